/*
 * Backs a fragment pager with a fixed list of VaultFragment pages and a parallel list of tab
 * titles, both indexed by page position. The page count comes from pages alone, so titles needs at
 * least that many entries. getItem simply returns the stored fragment.
 */
package app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class FilePagerAdapter extends FragmentStatePagerAdapter{

    private List<VaultFragment> pages;
    private List<String> titles;

    @Override
    public Fragment getItem(int position) {
        return getFragmentAt(position);
    }

    public FilePagerAdapter(FragmentManager fm, List<VaultFragment> pages, List<String> titles) {
        super(fm);
        this.pages = pages;
        this.titles = titles;
    }

    public VaultFragment getFragmentAt(int position){
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
