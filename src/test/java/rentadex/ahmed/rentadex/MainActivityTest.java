/*
 * Robolectric tests that launch the app through AppRunner against the local news server and check
 * tab titles and fragment classes, what each channel lists, row binding, picture loading and the
 * browser intent. They also cover requests held while the screen is stopped, the settings round
 * trip, and error or incomplete answers. Each test starts a fresh activity and waits on the count
 * of news answers to know when tabs have loaded.
 */
package rentadex.ahmed.rentadex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.ahmed.rentadex.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheFourChannelsAsTitledTabs() throws Exception {
        MainActivity activity = AppRunner.launch().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Jumping to the last page makes the pager add the remaining fragments, so a fragment can
        // be found by tag for each of the four pages.
        pager.setCurrentItem(3);
        List<String> tabs = new ArrayList<>();
        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            tabs.add(pager.getAdapter().getPageTitle(tab) + " " + AppRunner.tab(activity, tab).getClass().getSimpleName());
        }
        // Four answers: tabs 0 and 1 ask at launch, tabs 2 and 3 after the jump.
        AppRunner.awaitAnswers(4);
        assertEquals(Arrays.asList("News ChannelOne", "Sports ChannelTwo", "Economist ChannelThree", "Variety ChannelFour"), tabs);
    }

    @Test
    public void aTabListsItsSavedSourceLatestFirstOnlyWhenTheSourceIsInTheLatestList() throws Exception {
        // Saved before launch, so tab 1 reads this source when it builds its first request.
        AppRunner.save(R.string.settings_channel2_key, "bbc-news");
        MainActivity activity = AppRunner.launch().get();
        // Only two answers, because at launch the pager makes just the shown page and the one
        // beside it.
        AppRunner.awaitAnswers(2);
        assertEquals(Arrays.asList("Flooding closes coastal roads", "Talks resume on regional trade pact"),
                AppRunner.titles(activity, 0));
        assertEquals(Arrays.asList("Rail strike called off", "New museum opens its doors"), AppRunner.titles(activity, 1));

        // rows() binds fresh holders, so the text is checked whether or not the row is on screen.
        MyRecyclerAdapter.ViewHolder row = AppRunner.rows(activity, 0).get(0);
        assertEquals("al-jazeera-english Heavy rain cut three towns off overnight. 2026-12-17T06:30:00Z",
                row.source.getText() + " " + row.description.getText() + " " + row.time.getText());
        // The stand-in's images are 80 pixels wide, the placeholder 64.
        BitmapDrawable image = null;
        // Each round advances the main looper so Volley can deliver, then sleeps so its network
        // thread can progress; the holder comes from the live list because the picture only lands
        // in the on-screen row.
        for (int i = 0; i < 500 && (image == null || image.getBitmap().getWidth() != 80); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            image = (BitmapDrawable) ((MyRecyclerAdapter.ViewHolder) AppRunner.list(activity, 0)
                    .findViewHolderForAdapterPosition(0)).image.getDrawable();
        }
        assertEquals(80, image.getBitmap().getWidth());

        // Back from the last tabs, the pager makes tab 1's list and request anew: each article is a new row.
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Without animation, page 3 makes tabs 2 and 3 ask (answers 3 and 4) and drops the views
        // of tabs 0 and 1; going back to page 0 rebuilds both, so two more answers bring the total
        // to 6.
        pager.setCurrentItem(3, false);
        AppRunner.awaitAnswers(4);
        pager.setCurrentItem(0, false);
        List<String> events = new ArrayList<>();
        // Registered on tab 1's new adapter before its answer arrives, so it records how the
        // answer's articles reach the list.
        AppRunner.list(activity, 1).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("inserted " + start);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                events.add("changed " + start);
            }
        });
        AppRunner.awaitAnswers(6);
        // Two articles give two single insertions at positions 0 and 1 and no change notices.
        assertEquals(Arrays.asList("inserted 0", "inserted 1"), events);
    }

    @Test
    public void tappingARowOpensItsArticleInTheBrowser() throws Exception {
        MainActivity activity = AppRunner.launch().get();
        AppRunner.awaitAnswers(2);
        // Lets the list lay out so a holder exists for position 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 1 is the second article, whose url the intent must carry.
        AppRunner.list(activity, 0).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.aljazeera.com/news/trade-talks", intent.getDataString());
    }

    @Test
    public void aTabsRequestWaitsWhileTheScreenIsStoppedAndRunsOnResume() throws Exception {
        ActivityController<MainActivity> controller = AppRunner.launch();
        AppRunner.awaitAnswers(2);
        // The page change happens while stopped: tab 3 gets a view but must not send its request,
        // so after a sleep and a 500 ms idle the count stays at 2 and its list is empty.
        controller.pause().stop();
        ((ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(3);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, AppRunner.answers);
        assertEquals(Collections.emptyList(), AppRunner.titles(controller.get(), 3));

        // Resuming sends the held requests of tabs 2 and 3, bringing the count to 4, after which
        // tab 3 lists three articles.
        controller.start().resume();
        AppRunner.awaitAnswers(4);
        assertEquals(3, AppRunner.titles(controller.get(), 3).size());
    }

    @Test
    public void theSettingsMenuSavesTheSourceThatTheTabThenLists() throws Exception {
        ActivityController<MainActivity> controller = AppRunner.launch();
        MainActivity activity = controller.get();
        AppRunner.awaitAnswers(2);
        RoboMenu menu = new RoboMenu(activity);
        // RoboMenu collects what onCreateOptionsMenu adds, so its single item can be read and
        // selected directly.
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.getItem(0);
        assertEquals("Settings", item.getTitle());
        activity.onOptionsItemSelected(item);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ((EditTextPreference) settings.findPreference(settings.getString(R.string.settings_channel1_key))).setText("techcrunch");
        settings.finish();

        // Any result makes onActivityResult recreate the activity; the new tabs 0 and 1 ask again
        // (answers 3 and 4) and tab 0 lists the saved source.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        AppRunner.awaitAnswers(4);
        assertEquals(Arrays.asList("Phone makers agree on one charger", "Startup raises seed round for sensors"),
                AppRunner.titles(controller.get(), 0));
    }

    @Test
    public void anErrorAnswerLeavesTheListEmpty() throws Exception {
        // A source missing from the server data gets a 404 error answer; the request still
        // finishes, so it counts as one of the two answers.
        AppRunner.save(R.string.settings_channel1_key, "no-such-source");
        MainActivity activity = AppRunner.launch().get();
        AppRunner.awaitAnswers(2);
        assertEquals(Collections.emptyList(), AppRunner.titles(activity, 0));
    }

    @Test
    public void aMissingFieldEndsTheListAndOnlyChannelThreeListsAnAnswerWithoutSource() throws Exception {
        // A loopback server on a free port answers every path with the same three articles, the
        // second one lacking description and the answer lacking a top-level source.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] answer = ("{\"status\":\"ok\",\"articles\":["
                + "{\"title\":\"Kept\",\"description\":\"d\",\"url\":\"u\",\"urlToImage\":\"i\",\"publishedAt\":\"p\"},"
                + "{\"title\":\"No description\",\"url\":\"u\",\"urlToImage\":\"i\",\"publishedAt\":\"p\"},"
                + "{\"title\":\"After\",\"description\":\"d\",\"url\":\"u\",\"urlToImage\":\"i\",\"publishedAt\":\"p\"}]}")
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        AppRunner.save(R.string.settings_server_key, "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/articles");
        MainActivity activity = AppRunner.launch().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        AppRunner.awaitAnswers(4);
        server.stop(0);
        // Tabs 1 and 3 list nothing from it, while tab 2 keeps the article before the one missing
        // its description and drops that one and the one after.
        assertEquals(Collections.emptyList(), AppRunner.titles(activity, 1));
        assertEquals(Collections.singletonList("Kept"), AppRunner.titles(activity, 2));
        assertEquals(Collections.emptyList(), AppRunner.titles(activity, 3));
    }
}
