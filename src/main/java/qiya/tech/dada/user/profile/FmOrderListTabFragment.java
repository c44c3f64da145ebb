/*
 * Builds a two-tab pager of order lists under a title bar whose icons are both hidden.
 * onCreateView inflates the layout, sets up the title bar and calls init. init adds one tab per
 * title and recreates the two page fragments. It then binds the TabLayout to the ViewPager through
 * FmPagerAdapter, labels the tabs and adds a listener. The titles array and the fragments list
 * must keep the same length and order, because tab i is labelled titles[i] and shows
 * fragments.get(i).
 */
package qiya.tech.dada.user.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

import java.util.ArrayList;

import qiya.tech.dada.user.R;

public class FmOrderListTabFragment extends Fragment
{
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FmPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Tab labels in page order: index 0 is "in progress" and index 1 is "completed".
     */
    private String[] titles = {"进行中", "已完成"};

    private TitleBarLayout mTitleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_order_list_tab,container, false);

        mTitleBar = view.findViewById(R.id.group_list_titlebar);
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        mTitleBar.setTitle("消息", ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.getRightIcon().setVisibility(View.GONE);
        mTitleBar.getLeftIcon().setVisibility(View.GONE);
        // The pager always opens on the first page, index 0.
        init(0,view);
        return view;
    }

    private void init(int index,View view) {
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.viewpager);
        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        // A new view of this fragment builds its pages again; the pages of an earlier view go.
        fragments.clear();
        fragments.add(new YifukuanFragment());
        fragments.add(new YiWanchengFragment());
        // With autoRefresh false, the tabs are not rebuilt from the adapter when its data set
        // changes.
        tabLayout.setupWithViewPager(viewPager, false);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // host activity.
        pagerAdapter = new FmPagerAdapter(fragments, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        for (int i = 0; i < titles.length; i++) {
            // FmPagerAdapter supplies no page titles, so the text is set here after the adapter is
            // attached. getTabAt(i) must find a tab for each title.
            tabLayout.getTabAt(i).setText(titles[i]);

        }
        viewPager.setCurrentItem(index);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Switches the pager to the page of the chosen tab.
                    viewPager.setCurrentItem(tab.getPosition());
                    if (tab.getPosition() == 0){

                    } else if (tab.getPosition() == 1){

                    } else if (tab.getPosition() == 2){

                    }
                }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
