/*
 * Tests MainActivity's home tab under Robolectric. The first test runs while lawyer01 has four
 * realms. It waits for the first page of lawyers, the banner and the cached recommendations, then
 * drives load more and pull to refresh with pull, which sends a synthetic drag through the window.
 * It then checks that the spinners sort and filter the list, and that a new MainActivity shows the
 * cached pages at once. The second test checks the midnight countdown, that reattaching the
 * fragment leaves a single timer, the entry buttons and the microphone permission flow. rows and
 * name read through the adapter, so off-screen rows count too.
 */
package qiya.tech.dada.user.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.haohaohu.cachemanage.CacheUtil;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import qiya.tech.dada.user.R;
import qiya.tech.dada.user.TestSupport;
import qiya.tech.dada.user.ac.QuickActivity;
import qiya.tech.dada.user.ac.VoiceActivity;
import qiya.tech.dada.user.ac.susong.SusongFormActivity;
import qiya.tech.dada.user.conversation.LawerDetailActivity;
import qiya.tech.dada.user.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /** Banner, tiles, the list (a row of four realms too) with its filters, pull to refresh, load more and the cache. */
    @Test
    public void homeListFiltersPagesAndCache() {
        TestSupport.withRealms("lawyer01", 4, HomeTabTest::listFiltersPagesAndCache);
    }

    private static void listFiltersPagesAndCache() {
        MainActivity main = TestSupport.login();
        ListView list = main.findViewById(R.id.law_listv);
        ViewGroup banner = main.findViewById(R.id.banner);
        // A complete first load shows three signs: ten rows (one page), three banner children, and
        // the recommended-lawyer cache entry written.
        TestSupport.idleUntil(() -> rows(list) == 10 && banner.getChildCount() == 3
                && CacheUtil.get("four_recommand_lawer_v2") != null);
        assertTrue(CacheUtil.get("banner_home").contains("banner1.png"));
        main.findViewById(R.id.hetong_qinquan_imageView).performClick();
        // The hetong_qinquan tile opens lawyer08's detail.
        assertEquals("lawyer08", TestSupport.nextStarted(LawerDetailActivity.class).getStringExtra("lawId"));

        // The spring view's first child is the scroll view; scrolling to 100000 pins it to the
        // bottom, so an upward drag of 200 px asks for the next page.
        ScrollView scroll = (ScrollView) ((ViewGroup) main.findViewById(R.id.springView)).getChildAt(0);
        scroll.scrollTo(0, 100000);
        pull(main, -200);
        // The second page adds two rows, for 12 in all; the next load more returns nothing and
        // only toasts.
        TestSupport.idleUntil(() -> rows(list) == 12);
        scroll.scrollTo(0, 100000);
        pull(main, -200);
        TestSupport.idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rows(list));
        // A new screen shows both cached pages and loads on after them, not page 2 again.
        MainActivity pages = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The new activity fills its list from the cache of both pages, so 12 rows are there right
        // after setup, with no idling.
        ListView cachedPages = pages.findViewById(R.id.law_listv);
        assertEquals(12, rows(cachedPages));
        // The reset makes sure the no-more toast awaited next comes from this screen's own load.
        ShadowToast.reset();
        ((ViewGroup) pages.findViewById(R.id.springView)).getChildAt(0).scrollTo(0, 100000);
        pull(pages, -200);
        TestSupport.idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // Reaching the no-more toast with the rows still at 12 shows that this screen asked for
        // the page after the two cached ones.
        assertEquals(12, rows(cachedPages));
        scroll.scrollTo(0, 0);
        // At the top of the scroll, a downward drag refreshes the list back to the first page of
        // ten.
        pull(main, 200);
        TestSupport.idleUntil(() -> rows(list) == 10);

        Spinner local = main.findViewById(R.id.spinner_local);
        Spinner realm = main.findViewById(R.id.spinner_realm);
        Spinner sort = main.findViewById(R.id.spinner_recommand);
        assertEquals("地域筛选", local.getAdapter().getItem(0));
        assertEquals("擅长领域", realm.getAdapter().getItem(0));
        assertEquals(3, sort.getAdapter().getCount());
        // Sort option 2 puts 陈涛 first. Region option 1 then leaves three rows, and realm option 3
        // narrows them to two.
        sort.setSelection(2);
        TestSupport.idleUntil(() -> "陈涛".equals(name(list, 0)));
        local.setSelection(1);
        TestSupport.idleUntil(() -> rows(list) == 3);
        assertEquals("王立明", name(list, 1));
        realm.setSelection(3);
        TestSupport.idleUntil(() -> rows(list) == 2);
        // performItemClick with position 1 opens the second filtered row, lawyer12.
        list.performItemClick(null, 1, 0);
        assertEquals("lawyer12", TestSupport.nextStarted(LawerDetailActivity.class).getStringExtra("lawId"));

        // The next view shows the cached list at once, without asking the server.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView cached = again.findViewById(R.id.law_listv);
        // The new screen shows the two filtered rows straight from the cache; after settling, the
        // second row must still be 孙浩.
        assertEquals(2, rows(cached));
        TestSupport.settle(500);
        assertEquals("孙浩", name(cached, 1));
    }

    /** The countdown and the entries; voice asks for the microphone first. */
    @Test
    public void entriesAndCountdown() throws Exception {
        MainActivity main = TestSupport.login();
        // One second of idling lets the countdown's first tick reach the text view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // left is the number of seconds until the next local midnight; at 23:00:00, for example,
        // it is 3600, which is shown as 01:00:00.
        long left = Duration.between(java.time.ZonedDateTime.now(),
                LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault())).getSeconds();
        TextView time = main.findViewById(R.id.time_text);
        String[] hms = time.getText().toString().split(":");
        // The hh:mm:ss text is turned into seconds; the 3-second slack covers the gap between the
        // tick and this clock reading.
        long shown = Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
        assertTrue(time.getText() + " vs " + left, Math.abs(shown - left) <= 3);
        // The countdown is compared with real time, so a real sleep of 1.1 s moves that clock, and
        // idleFor then runs the next tick.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both strings have the same hh:mm:ss width, so comparing them as strings orders them like
        // numbers, and a smaller string means less time left.
        assertTrue(time.getText().toString().compareTo(String.join(":", hms)) < 0);

        // A new view of the tab has one countdown, not one more: one tick a second.
        Fragment home = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        // Detaching and attaching rebuilds the fragment's view; the tick count below then shows
        // whether a second timer was started.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        int[] ticks = {0};
        ((TextView) main.findViewById(R.id.time_text)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) { }
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Counts each change to the countdown text; exactly one change in one second of
                // idling means a single timer is running.
                ticks[0]++;
            }
            public void afterTextChanged(Editable text) { }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ticks[0]);

        main.findViewById(R.id.ll_susong).performClick();
        TestSupport.nextStarted(SusongFormActivity.class);
        main.findViewById(R.id.kuaisu_zixun_btn).performClick();
        TestSupport.nextStarted(QuickActivity.class);
        main.findViewById(R.id.hetong_muban_imageView).performClick();
        // The contract-template tile only toasts that the feature is not finished.
        assertEquals("该功能还没有完成", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.ll_yuyin).performClick();
        // With the microphone not yet granted, ll_yuyin requests RECORD_AUDIO with code 256. The
        // denial is fed in by hand to reach the refusal toast; after the grant, the voice button
        // goes straight to VoiceActivity.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(256, asked.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        main.onRequestPermissionsResult(256, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未授权，无法使用语音快问", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.yuyin_kuanwen_btn).performClick();
        TestSupport.nextStarted(VoiceActivity.class);
    }

    private static int rows(ListView list) {
        // Before the first data arrives the adapter is null, which counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String name(ListView list, int row) {
        // A fresh row view is built from the adapter, so names can be read for rows that are not
        // on screen.
        View item = list.getAdapter().getView(row, null, list);
        return ((TextView) item.findViewById(R.id.lawer_name)).getText().toString();
    }

    /** A finger drag of dy pixels in the middle of the screen, as the window delivers it. */
    static void pull(android.app.Activity activity, float dy) {
        // Settling first lets pending layout and loading finish before the drag starts.
        TestSupport.settle(100);
        View decor = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // The touch is at x = 10, halfway down the window; a negative dy drags upward.
        float y = decor.getHeight() / 2f;
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves are sent 10 ms apart, each a fifth further along; dy = -200 gives offsets
            // of -40, -80, -120, -160 and -200, then the release comes at t + 60.
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, y + dy * i / 5, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }
}
