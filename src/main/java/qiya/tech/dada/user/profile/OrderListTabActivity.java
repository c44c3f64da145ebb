package qiya.tech.dada.user.profile;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

import java.util.ArrayList;

import qiya.tech.dada.user.BaseActivity;
import qiya.tech.dada.user.R;

/**
 * My orders: unpaid, paid and finished pages in tabs, opened on the page of the "index" extra.
 */
public class OrderListTabActivity extends BaseActivity {
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles = {"待付款", "已付款", "已完成"};
    private TitleBarLayout mTitleBar;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list_tab);

        mTitleBar = findViewById(R.id.group_list_titlebar);
        mTitleBar.setTitle("我的订单", ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.getRightIcon().setVisibility(View.GONE);

        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        fragments.add(new DaifukuanFragment());
        fragments.add(new YifukuanFragment());
        fragments.add(new YiWanchengFragment());
        viewPager.setAdapter(new FmPagerAdapter(fragments, getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager, false);
        // The adapter supplies no page titles, so the tabs are named here.
        for (int i = 0; i < titles.length; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }
        // Each page asks for its own status, so the "status" extra is not needed here.
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
