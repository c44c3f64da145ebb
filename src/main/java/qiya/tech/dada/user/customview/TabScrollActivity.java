/*
 * Screen that stacks three section views in one scroll container and keeps a TabLayout in step
 * with them. Selecting a tab smooth-scrolls to that section's top; a user's drag reports offsets
 * through CustomScrollView's callback, which picks the last section whose top has been passed and
 * moves the tab indicator. The isScroll flag separates the two: a tab selection clears it so the
 * programmatic scroll does not move tabs, and a touch-down sets it again. A one-shot layout
 * listener stretches the last section to at least the scroll view's height.
 */
package qiya.tech.dada.user.customview;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import qiya.tech.dada.user.BaseActivity;
import qiya.tech.dada.user.R;

public class TabScrollActivity extends BaseActivity {

    private CustomScrollView scrollView;
    private TabLayout tabLayout;
    /**
     * onScrollChanged only checks indexes below this array's length, so it holds one title for
     * each of the three sections.
     */
    private String[] tabTxt = {"服务保障","律师简介","用户评价"};
    private boolean isScroll;
    private List<AnchorView> anchorList = new ArrayList<>();
    private LinearLayout container;
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    /**
     * Index the indicator was last moved to; setScrollPos compares against it to skip repeat
     * updates.
     */
    private int lastPos=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_scroll);
        tabLayout = findViewById(R.id.tablayout);
        scrollView = findViewById(R.id.scrollView);
        container = findViewById(R.id.container);

        FuWuBaoZhangAnchorView fuWuBaoZhangAnchorView = new FuWuBaoZhangAnchorView(this);
        fuWuBaoZhangAnchorView.setTvTitle(tabTxt[0]);
        // Add order into anchorList must match tab positions, since tab i scrolls to
        // anchorList.get(i) and the scroll callback maps back the same way.
        anchorList.add(fuWuBaoZhangAnchorView);
        container.addView(fuWuBaoZhangAnchorView);

        LawIntroAnchorView lawIntroAnchorView = new LawIntroAnchorView(this);
        lawIntroAnchorView.setTvTitle(tabTxt[1]);
        anchorList.add(lawIntroAnchorView);
        container.addView(lawIntroAnchorView);

        UserCommentAnchorView userCommentAnchorView = new UserCommentAnchorView(this);
        userCommentAnchorView.setTvTitle("用户评论");
        anchorList.add(userCommentAnchorView);
        container.addView(userCommentAnchorView);

        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The target height is the scroll view's visible height, so that selecting the last
                // tab can scroll the section's top up to the tabs.
                int targetHeight = scrollView.getHeight();
                AnchorView userCommentAnchorViewNew = anchorList.get(anchorList.size()-1);
                int userCommentViewHeight = userCommentAnchorViewNew.getHeight();
                if (userCommentViewHeight<targetHeight){
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.height = targetHeight;
                    userCommentAnchorViewNew.setLayoutParams(params);
                }
                // Removed after the first pass so the height is set once; otherwise every later
                // layout, including the one setLayoutParams requests, would run it again.
                container.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
        };
        container.getViewTreeObserver().addOnGlobalLayoutListener(listener);


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                isScroll = false;
                int pos = tab.getPosition();

                int toTop = anchorList.get(pos).getTop();
                scrollView.smoothScrollTo(0,toTop);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    isScroll = true;
                }

                // Returning false leaves the event to the scroll view, so the drag still scrolls.
                return false;
            }
        });

        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (!isScroll){
                    return;
                }
                // Scans from the last section down and takes the first whose top less 10 pixels is
                // below the offset. For tops 0, 800 and 1500, t = 795 fails 1490 but passes 790,
                // selecting index 1; t = 5 falls through to index 0 since 5 > -10.
                for (int i = tabTxt.length-1; i >= 0; i--) {
                    if (t > anchorList.get(i).getTop()-10){
                        setScrollPos(i);
                        return;
                    }
                }
            }
        });
    }

    private void setScrollPos(int i) {
        if (lastPos != i){
            // Offset 0 places the indicator squarely on tab i, and true also updates which tab
            // text is shown as selected.
            tabLayout.setScrollPosition(i, 0.0F, true);
        }
        lastPos = i;
    }

}
