package rentadex.ahmed.rentadex;

import android.support.v4.view.ViewPager;

import com.ahmed.rentadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (mvn -q test -Dtest=StartApp): runs the app under Robolectric against the
 * stand-in news server, shows each tab in turn as a swipe would, and prints the rows it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppRunner.launch().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            pager.setCurrentItem(tab);
            // The pager makes the tab beside the one shown as well; each tab asks the server once.
            AppRunner.awaitAnswers(Math.min(tab + 2, pager.getAdapter().getCount()));
            System.out.println(pager.getAdapter().getPageTitle(tab));
            for (MyRecyclerAdapter.ViewHolder row : AppRunner.rows(activity, tab)) {
                System.out.println("  " + row.source.getText() + " | " + row.title.getText() + " | " + row.time.getText());
            }
        }
    }
}
