/*
 * Pager adapter backed by two parallel lists, one of fragments and one of tab titles. addFragment
 * appends to both, so index i in each always belongs to the same page. The page count follows the
 * fragment list, and getItem returns the stored instance rather than creating one.
 */
package adcache.listener;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class TitledFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private int selectedIndex = 0;

    public TitledFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final Fragment getItem(int position) {
        return this.fragments.get(position);
    }


    @Override
    public final CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    public final void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @Override
    public final int getCount() {
        return this.fragments.size();
    }
}
