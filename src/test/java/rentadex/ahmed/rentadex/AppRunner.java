package rentadex.ahmed.rentadex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.ahmed.rentadex.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app under Robolectric against the stand-in news server, and reads what its tabs show. */
class AppRunner {

    static NewsApiServer server;
    /** News answers, or their errors, that reached the tabs since the last launch. */
    static int answers;

    /** Saves a setting as the settings screen would. */
    static void save(int keyId, String value) {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(keyId), value).commit();
    }

    /** Starts the app; unless a test saved another, its news server setting points at the stand-in. */
    static ActivityController<MainActivity> launch() throws Exception {
        if (server == null) {
            server = new NewsApiServer();
        }
        Application app = RuntimeEnvironment.getApplication();
        if (!PreferenceManager.getDefaultSharedPreferences(app).contains(app.getString(R.string.settings_server_key))) {
            save(R.string.settings_server_key, server.articlesUrl());
        }
        answers = 0;
        // Robolectric drops the main looper's messages between tests, which would strand the image
        // loader's pending batch, so each test gets its own queue and loader.
        ReflectionHelpers.setStaticField(NetworkController.class, "instance", null);
        NetworkController.getInstance(app).getRequestQueue().addRequestFinishedListener(request -> {
            if (request.getUrl().contains("/v1/articles")) {
                answers++;
            }
        });
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper until n news answers have reached the tabs since the launch. */
    static void awaitAnswers(int n) throws InterruptedException {
        for (int i = 0; i < 1000 && answers < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n, answers);
    }

    /** The fragment that the pager made for a tab. */
    static Fragment tab(MainActivity activity, int tab) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
    }

    static RecyclerView list(MainActivity activity, int tab) {
        return tab(activity, tab).getView().findViewById(R.id.recyclerview);
    }

    /** Each row of a tab, bound as the list binds it, whether or not it is on the screen. */
    static List<MyRecyclerAdapter.ViewHolder> rows(MainActivity activity, int tab) {
        RecyclerView list = list(activity, tab);
        MyRecyclerAdapter adapter = (MyRecyclerAdapter) list.getAdapter();
        List<MyRecyclerAdapter.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MyRecyclerAdapter.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            rows.add(row);
        }
        return rows;
    }

    static List<String> titles(MainActivity activity, int tab) {
        List<String> titles = new ArrayList<>();
        for (MyRecyclerAdapter.ViewHolder row : rows(activity, tab)) {
            titles.add(row.title.getText().toString());
        }
        return titles;
    }
}
