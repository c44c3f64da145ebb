package qiya.tech.dada.user.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qiya.tech.dada.user.R;
import qiya.tech.dada.user.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class TabScrollTest {

    /**
     * A tab tap smooth-scrolls to its section; a finger scroll moves only the tab indicator to the
     * section shown, down to the last one (stretched so its top can reach the top).
     */
    public static void checkTabSync(Activity activity) {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        CustomScrollView scroll = activity.findViewById(R.id.scrollView);
        ViewGroup container = activity.findViewById(R.id.container);
        ViewGroup tabViews = (ViewGroup) tabs.getChildAt(0);
        assertEquals(3, container.getChildCount());

        tabViews.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scroll.computeScroll(); // the frame that draws the smooth scroll
        assertEquals(container.getChildAt(1).getTop(), scroll.getScrollY());

        int[] sections = {2, 0};
        for (int section : sections) {
            long now = SystemClock.uptimeMillis();
            scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            scroll.scrollTo(0, container.getChildAt(section).getTop());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            scroll.computeScroll();
            assertEquals(container.getChildAt(section).getTop(), scroll.getScrollY());
            for (int i = 0; i < 3; i++) {
                assertEquals("tab " + i, i == section, tabViews.getChildAt(i).isSelected());
            }
            assertEquals(1, tabs.getSelectedTabPosition());
        }
    }

    /** TabScrollActivity, started by intent, keeps tabs and its three sections in step. */
    @Test
    public void tabsFollowSections() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabScrollActivity.class);
        Activity activity = TestSupport.launch(intent);
        TestSupport.settle(100);
        checkTabSync(activity);
    }
}
