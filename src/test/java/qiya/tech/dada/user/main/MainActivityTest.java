/*
 * Tests MainActivity's login path under Robolectric. A logged-out launch of the manifest's
 * launcher activity runs one-tap login against the test server, and once logged in it starts
 * MainActivity again, which shows the five tabs with the home fragment visible. A launch while
 * already logged in shows the tabs and starts nothing. A carrier token failure, forced through
 * QuickLogin.setFailToken, is toasted and leaves the user logged out.
 */
package qiya.tech.dada.user.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.netease.nis.quicklogin.QuickLogin;

import qiya.tech.dada.user.R;
import qiya.tech.dada.user.TestSupport;
import qiya.tech.dada.user.fm.HomeFragment;
import qiya.tech.dada.user.login.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launcher activity of the manifest, logged out, logs in and shows the five tabs. */
    @Test
    public void launcherLogsInAndShowsTabs() throws Exception {
        // Starts the test server before any launch; the returned server is not needed here.
        TestSupport.server();
        // Gives this login a phone number from TestSupport.newPhone, through the dada.phone system
        // property.
        System.setProperty("dada.phone", TestSupport.newPhone());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertFalse(UserInfo.getInstance().isAutoLogin());
        TestSupport.launch(launch);
        // Login is finished once isAutoLogin turns true; user ids served by the test server start
        // with "user".
        TestSupport.idleUntil(() -> UserInfo.getInstance().isAutoLogin());
        assertTrue(UserInfo.getInstance().getUserId().startsWith("user"));

        // After login, MainActivity is started again, and that intent is launched to reach the tab
        // screen.
        MainActivity main = TestSupport.launch(TestSupport.nextStarted(MainActivity.class));
        assertTrue(TestSupport.texts(main.findViewById(R.id.tab_home).getRootView())
                .containsAll(java.util.Arrays.asList("首页", "找律师", "消息", "会话", "我的")));
        Fragment shown = null;
        // The loop keeps the last visible fragment, which must be the home tab.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown = f;
            }
        }
        assertTrue(shown instanceof HomeFragment);
    }

    /** Logged in, the tabs show at once and no login runs. */
    @Test
    public void loggedInShowsTabsAtOnce() {
        TestSupport.login();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.tab_my).isShown());
        // No started activity means that no login step or restart ran.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A failed carrier token is toasted and the user stays logged out. */
    @Test
    public void failedTokenStaysLoggedOut() {
        TestSupport.server();
        QuickLogin.setFailToken(true);
        // The finally block resets the flag even when an assertion fails, so later logins are not
        // forced to fail.
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            TestSupport.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取运营商token失败"));
            // Settling after the toast gives any later login step the chance to run before the
            // logged-out state is checked.
            TestSupport.settle(300);
            assertFalse(UserInfo.getInstance().isAutoLogin());
            assertEquals(null, UserInfo.getInstance().getUserId());
            assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            QuickLogin.setFailToken(false);
        }
    }
}
