/*
 * Feeds the parental page's pager from two parallel lists, where position n uses fragments.get(n)
 * and titles.get(n).
 */
package app.event;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The parental page's tabs: one fragment and one title per page, in the order added. */
public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Add each fragment together with its title; a page without a title makes getPageTitle throw
     * IndexOutOfBoundsException.
     */
    public final List<BaseFragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
        // Only the page on screen is moved to the resumed state.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
