/*
 * Supplies four tabs: a new fragment per position from getItem, plus a title from tabTitles.
 */
package rentadex.ahmed.rentadex;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must match the length of tabTitles, because getPageTitle indexes that array directly.
     */
    final int PAGE_COUNT = 4;
    Context context;
    String tabTitles[] = {"News", "Sports", "Economist", "Variety"};


    public MyFragmentPagerAdapter(FragmentManager fm){
        super(fm);
        
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 2 map to ChannelOne to ChannelThree. Every other position, not just 3,
        // returns ChannelFour.
        if (position == 0) {
            return ( new ChannelOne());
        } else if (position == 1) {
            return ( new ChannelTwo());
        }   else if (position == 2) {
            return ( new ChannelThree());
        } else {
                return (new ChannelFour());
        }

    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return tabTitles[position];
    }
}
