/*
 * Serves a fixed list of page fragments to a ViewPager. getCount reports the list size, or zero
 * for a null or empty list, and getItem returns the fragment at a position below that count.
 */
package qiya.tech.dada.user.profile;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FmPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;

    public FmPagerAdapter(List<Fragment> list, FragmentManager fm) {
        super(fm);
        fragmentList = list;
    }

    @Override
    public int getCount() {
        if (fragmentList != null && !fragmentList.isEmpty()) {
            return fragmentList.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }
}
