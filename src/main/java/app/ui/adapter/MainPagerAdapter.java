/*
 * Pages for a ViewPager: the page count is the length of pageIds, position 0 is UserAppsFragment
 * and position 1 is AppUninstallFragment.
 */
package app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    private int[] pageIds;

    public MainPagerAdapter(FragmentManager fm, int[] pageIds) {
        super(fm);
        this.pageIds = pageIds;
    }

    @Override
    public Fragment getItem(int position) {
        BaseLazyFragment fragment = null;

        // Any other position returns null, so pageIds must have at most two entries.
        switch (position) {
            case 0:
                fragment = new UserAppsFragment();
                break;
            case 1:
                fragment = new AppUninstallFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return pageIds.length;
    }

}
