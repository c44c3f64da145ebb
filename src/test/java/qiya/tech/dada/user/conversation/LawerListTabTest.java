/*
 * Drives the find-lawyer tab. lawyer01 and lawyer03 get 4 and 1 realms through nested
 * TestSupport.withRealms calls, and everything runs inside both, so those realms hold for the
 * whole test. The list is paged by 6 with synthetic drags. A second MainActivity and a
 * detach/attach check that the loaded rows are kept. Finally the spinners filter and sort the
 * list, and a row opens the lawyer detail.
 */
package qiya.tech.dada.user.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import qiya.tech.dada.user.R;
import qiya.tech.dada.user.TestSupport;
import qiya.tech.dada.user.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LawerListTabTest {

    /** The find-lawyer tab pages by 6 (rows of four realms and of one too), filters and sorts, and a row opens the lawyer. */
    @Test
    public void findLawyerTabPagesFiltersAndOpensDetail() {
        TestSupport.withRealms("lawyer01", 4, () -> TestSupport.withRealms("lawyer03", 1, LawerListTabTest::pagesFiltersAndOpensDetail));
    }

    private static void pagesFiltersAndOpensDetail() {
        MainActivity main = TestSupport.login();
        View tab = listTab(main).getView();
        ListView list = tab.findViewById(R.id.law_listv);
        View spring = tab.findViewById(R.id.springView);
        TestSupport.idleUntil(() -> rows(list) == 6);
        assertTrue(list.getAdapter() instanceof ItemAdapter);

        // The list is scrolled to its last row before the upward drag, which loads the next page
        // of 6.
        list.setSelection(5);
        pull(spring, -200);
        TestSupport.idleUntil(() -> rows(list) == 12);
        list.setSelection(11);
        pull(spring, -200);
        // After the second page there is no more data; the toast reports it and the row count
        // stays at 12.
        TestSupport.idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rows(list));
        cachedPagesGoOnAndSurviveNewView();
        list.setSelection(0);
        // A downward drag at the top refreshes the list back to the first page of 6 rows.
        pull(spring, 200);
        TestSupport.idleUntil(() -> rows(list) == 6);

        Spinner realm = tab.findViewById(R.id.spinner_realm);
        assertEquals("擅长领域", realm.getAdapter().getItem(0));
        // Item 0 of the realm spinner is the 擅长领域 header, so selection 5 picks a real realm.
        realm.setSelection(5);
        TestSupport.idleUntil(() -> "李静".equals(name(list, 0)));
        ((Spinner) tab.findViewById(R.id.spinner_recommand)).setSelection(2);
        TestSupport.idleUntil(() -> "陈涛".equals(name(list, 0)));
        assertEquals("吴强", name(list, 1));
        ((Spinner) tab.findViewById(R.id.spinner_local)).setSelection(2);
        // The location filter cuts the list to two rows, and row 1 opens lawyer02's detail.
        TestSupport.idleUntil(() -> rows(list) == 2);
        list.performItemClick(null, 1, 0);
        assertEquals("lawyer02", TestSupport.nextStarted(LawerDetailActivity.class).getStringExtra("lawId"));
    }

    /** A new screen shows the two cached pages and loads on after them; a new view of the tab keeps the rows. */
    private static void cachedPagesGoOnAndSurviveNewView() {
        // The new MainActivity shows the 12 cached rows straight away, with no pull needed.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment tab = listTab(again);
        ListView cached = tab.getView().findViewById(R.id.law_listv);
        assertEquals(12, rows(cached));
        // Clearing the toasts keeps the earlier 没有更多数据了 toast from satisfying the wait below.
        ShadowToast.reset();
        cached.setSelection(11);
        pull(tab.getView().findViewById(R.id.springView), -200);
        TestSupport.idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rows(cached));
        // Detaching and then attaching the fragment rebuilds its view; the new list must still
        // hold 12 rows.
        again.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        again.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        assertEquals(12, rows(tab.getView().findViewById(R.id.law_listv)));
    }

    private static Fragment listTab(MainActivity main) {
        main.findViewById(R.id.tab_lawyer).performClick();
        TestSupport.settle(200);
        // get throws NoSuchElementException if no LawerListFragment has been added.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LawerListFragment).findFirst().get();
    }

    private static int rows(ListView list) {
        // A missing adapter counts as 0 rows, so polling can start before the first page arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String name(ListView list, int row) {
        // A fresh row view is built from the adapter, independent of what is currently on screen.
        View item = list.getAdapter().getView(row, null, list);
        return ((TextView) item.findViewById(R.id.lawer_name)).getText().toString();
    }

    /** A finger drag of dy pixels in the middle of the view. */
    private static void pull(View view, float dy) {
        TestSupport.settle(100);
        // Builds a drag: a press at the vertical middle, five moves 10 ms apart that each cover a
        // fifth of dy, then a release at y + dy. With dy of -200 the finger ends 200 px above
        // where it started, which is an upward drag.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }
}
