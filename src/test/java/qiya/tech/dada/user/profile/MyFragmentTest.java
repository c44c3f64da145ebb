/*
 * Robolectric tests of the My tab in MainActivity and the screens it opens. Each test starts from
 * the MainActivity that TestSupport.login returns, switches to the tab with myTab, clicks views,
 * and then checks one of three things: the intent TestSupport.nextStarted takes for the expected
 * class, a dialog's texts through dialog(), or UserInfo and DadaServer state. Screens reached by a
 * click are built with TestSupport.launch so their own views can be clicked in turn. Server data
 * is read under the server's monitor, the lock MyOrdersTest.order also takes before writing
 * orders.
 */
package qiya.tech.dada.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dada.server.DadaServer;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.TestSupport;
import qiya.tech.dada.user.login.EasyWebActivity;
import qiya.tech.dada.user.login.UserInfo;
import qiya.tech.dada.user.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * Package-private, so other tests in this package can reach it too. TestSupport.settle runs
     * after the tab click so the tab's views can be found by the time callers look them up.
     */
    static MainActivity myTab() {
        MainActivity main = TestSupport.login();
        main.findViewById(R.id.tab_my).performClick();
        TestSupport.settle(100);
        return main;
    }

    /**
     * The cast requires the id to name a TextView or a subclass of it. An id missing from the
     * layout gives a NullPointerException rather than an empty string.
     */
    static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the most recent dialog is checked, so any earlier dialog must already be gone (see the
     * cancel at 66). The text is matched by the collection's contains, so it must equal one whole
     * text in the dialog; that is why 68 gives the full multi-line message.
     */
    private static Dialog dialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(TestSupport.texts(d.getWindow().getDecorView()).contains(text));
        return d;
    }

    /** The My tab shows the user and the coupon total, and opens its screens and dialogs. */
    @Test
    public void myTabShowsUserAndOpensItsScreens() {
        MainActivity main = myTab();
        // The coupon total can appear after the tab does, so the test keeps idling until it reads
        // the expected amount rather than reading it once.
        TestSupport.idleUntil(() -> "￥5".equals(shown(main, R.id.youhui_yuer_textView)));
        assertEquals(UserInfo.getInstance().getName(), shown(main, R.id.name_textView));

        // The order of the entries matters: the entry at index i must open OrderListTabActivity on
        // ViewPager page i. For example, yifukuan_btn at index 1 must open page 1.
        int[] entries = {R.id.daifukuan_btn, R.id.yifukuan_btn, R.id.yiwancheng_btn};
        for (int i = 0; i < 3; i++) {
            main.findViewById(entries[i]).performClick();
            Activity list = TestSupport.launch(TestSupport.nextStarted(OrderListTabActivity.class));
            assertEquals(i, ((ViewPager) list.findViewById(R.id.viewpager)).getCurrentItem());
        }

        main.findViewById(R.id.lawer_renzheng_zone).performClick();
        // Cancelling here closes the certification dialog, so the latest dialog at 68 is the
        // group-join one.
        dialog("请下载答答律师-律师端安装并完成注册认证").findViewById(R.id.btn_cancel).performClick();
        main.findViewById(R.id.jiaru_qunliao_zone).performClick();
        Dialog join = dialog("您好，若要免费加入律师群\n请添加微信：service_demo\n客服会为您即时服务");
        join.findViewById(R.id.btn_confirm).performClick();
        assertFalse(join.isShowing());

        main.findViewById(R.id.yh).performClick();
        Intent web = TestSupport.nextStarted(EasyWebActivity.class);
        // Only the ending of the url is checked, so this test does not pin the host part.
        assertTrue(web.getStringExtra("url").endsWith("/RegisAgreement.html"));
        assertEquals("协议", web.getStringExtra("title"));
        main.findViewById(R.id.ys).performClick();
        assertTrue(TestSupport.nextStarted(EasyWebActivity.class).getStringExtra("url").endsWith("/userPrivacyPolicy.html"));

        main.findViewById(R.id.system_setting_layout).performClick();
        Activity settings = TestSupport.launch(TestSupport.nextStarted(SettingActivity.class));
        // The settings screen has its own privacy link, which must open the same page as the one
        // on the My tab.
        settings.findViewById(R.id.ys).performClick();
        assertTrue(TestSupport.nextStarted(EasyWebActivity.class).getStringExtra("url").endsWith("/userPrivacyPolicy.html"));
        settings.findViewById(R.id.logout_btn).performClick();
        dialog("是否要退出登录").findViewById(R.id.btn_cancel).performClick();
        // Cancelling the logout dialog must leave the saved auto-login in place; logoutLogsInAgain
        // covers the confirm path.
        assertTrue(UserInfo.getInstance().isAutoLogin());

        main.findViewById(R.id.header_name_layout).performClick();
        Activity info = TestSupport.launch(TestSupport.nextStarted(PersonInfoActivity.class));
        assertEquals(UserInfo.getInstance().getName(), shown(info, R.id.name_textView));
        assertEquals(UserInfo.getInstance().getPhone(), shown(info, R.id.phone_textView));
        info.findViewById(R.id.name_layout).performClick();
        // The current name is passed as the "name" extra to the editor screen.
        assertEquals(UserInfo.getInstance().getName(), TestSupport.nextStarted(EditViewActivity.class).getStringExtra("name"));
    }

    /** Feedback is posted to the backend; empty text is refused. */
    @Test
    public void suggestionIsPostedAndEmptyRefused() {
        // The server is taken up front so the posted suggestion can be read at 107.
        DadaServer server = TestSupport.server();
        myTab().findViewById(R.id.suggest_layout).performClick();
        Activity suggest = TestSupport.launch(TestSupport.nextStarted(SuggestionActivity.class));
        suggest.findViewById(R.id.submit_btn).performClick();
        // With the field empty, no post is made and a toast refuses it.
        assertEquals("意见内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) suggest.findViewById(R.id.suggestion_editText)).setText("希望增加夜间咨询");
        suggest.findViewById(R.id.submit_btn).performClick();
        // The screen finishes only after a successful post, so waiting for isFinishing also waits
        // for the post to complete.
        TestSupport.idleUntil(suggest::isFinishing);
        synchronized (server) {
            // The last entry is the newest one, and it must carry both the text and the poster's
            // user id.
            Object last = server.suggestions.get(server.suggestions.size() - 1);
            assertTrue(last.toString().contains("希望增加夜间咨询"));
            assertTrue(last.toString().contains(UserInfo.getInstance().getUserId()));
        }
    }

    /** Logout asks, clears the saved login and starts MainActivity, which logs in again. */
    @Test
    public void logoutLogsInAgain() {
        MainActivity main = myTab();
        // The user id is kept so the automatic re-login at 126 can be shown to restore the same
        // user.
        String user = UserInfo.getInstance().getUserId();
        main.findViewById(R.id.logout_imgbtn).performClick();
        dialog("是否要退出登录").findViewById(R.id.btn_confirm).performClick();
        TestSupport.idleUntil(main::isFinishing);
        // Confirming the dialog clears both the auto-login flag and the user id.
        assertFalse(UserInfo.getInstance().isAutoLogin());
        assertNull(UserInfo.getInstance().getUserId());
        Intent restart = TestSupport.nextStarted(MainActivity.class);
        // The restart intent carries FLAG_ACTIVITY_NEW_TASK, and that flag is checked here.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        TestSupport.launch(restart);
        // Launching the restarted MainActivity must log in again without further input, which sets
        // isAutoLogin back to true.
        TestSupport.idleUntil(() -> UserInfo.getInstance().isAutoLogin());
        assertEquals(user, UserInfo.getInstance().getUserId());
    }
}
