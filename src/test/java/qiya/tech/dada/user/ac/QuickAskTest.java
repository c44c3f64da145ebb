/*
 * Drives the quick text and voice consultation screens from the home tab against the backend
 * replacement, checking prices, refusals and the extras handed to the pay screen. Each test logs
 * in as a new user through TestSupport.login and opens a screen with openFromHome. It then moves
 * through the screen with tap, which waits out the fast-click guard, and pick, which also checks
 * that the chosen realm is highlighted. Server data such as coupons is read or changed only while
 * holding the server's monitor, the same lock TestSupport.withRealms takes.
 */
package qiya.tech.dada.user.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dada.server.DadaServer;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.TestSupport;
import qiya.tech.dada.user.ac.susong.SusongPayActivity;
import qiya.tech.dada.user.chat.ChatActivity;
import qiya.tech.dada.user.conversation.CommonRequestApiUtil;
import qiya.tech.dada.user.conversation.OrderSourceEnum;
import qiya.tech.dada.user.conversation.PageTypeEnum;
import qiya.tech.dada.user.conversation.SubTypeOfOrderEnum;
import qiya.tech.dada.user.login.UserInfo;
import qiya.tech.dada.user.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class QuickAskTest {

    /** Waits for the home tab to fill the product cache, taps a home entry; the screen it opens. */
    static Activity openFromHome(MainActivity main, int entryId, Class<? extends Activity> type) {
        // Waits until product type 5 is cached, a sign that the home tab's product request has
        // been answered, before tapping the entry.
        TestSupport.idleUntil(() -> CommonRequestApiUtil.getProductAmountBaseByType(5) != null);
        main.findViewById(entryId).performClick();
        // nextStarted fails unless the entry started exactly the expected class; launch then
        // builds that screen from the same intent.
        return TestSupport.launch(TestSupport.nextStarted(type));
    }

    /** Taps a view once the fast-click window has passed. */
    static void tap(Activity screen, int id) {
        // Moving the main looper's clock on by a second passes the fast-click window, so the tap
        // is not dropped as a repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
    }

    static GridView realms(Activity screen) {
        GridView grid = screen.findViewById(R.id.gr_relam);
        // Ready means an adapter is set and ten realm cells are laid out; any other realm count
        // makes this wait fail after 15 seconds.
        TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 10);
        return grid;
    }

    static void pick(GridView grid, int position) {
        // The position doubles as the row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        TextView cell = grid.getChildAt(position).findViewById(R.id.relam_name);
        // Compares against a neighbouring cell (cell 1 when the pick is cell 0), so a selected
        // cell must differ in text colour from an unselected one.
        TextView other = grid.getChildAt(position == 0 ? 1 : 0).findViewById(R.id.relam_name);
        assertTrue(cell.getCurrentTextColor() != other.getCurrentTextColor());
    }

    static void assertNextChat() {
        Intent chat = TestSupport.nextStarted(ChatActivity.class);
        // Customer-service chats are recognised by the chat id customerService.
        assertEquals("customerService", ((ChatInfo) chat.getSerializableExtra("chatInfo")).getId());
        TestSupport.launch(chat);
    }

    /** Price, urgent fee and coupon rows; refusals; the pay screen with the choices; notice; chat. */
    @Test
    public void quickConsultOpensPayScreen() {
        Activity quick = openFromHome(TestSupport.login(), R.id.kuaisu_zixun_btn, QuickActivity.class);
        GridView grid = realms(quick);
        // The coupon text fills in asynchronously, so the wait comes before reading the price
        // rows.
        TestSupport.idleUntil(() -> ((TextView) quick.findViewById(R.id.youhui_textView)).getText().length() > 0);
        assertEquals("5元/5分钟", ((TextView) quick.findViewById(R.id.kuanwen_price_TextView)).getText().toString());
        assertEquals("加6元加急费，优先派送大律师",
                ((TextView) quick.findViewById(R.id.jiaji_desc_textView)).getText().toString().trim());
        assertEquals("-5元", ((TextView) quick.findViewById(R.id.youhui_textView)).getText().toString());
        assertTrue(quick.findViewById(R.id.yh_ll).isShown());

        // With neither description nor realm, the description refusal comes first; once a
        // description is set, the realm refusal follows.
        tap(quick, R.id.go_pay);
        assertEquals("问题描述不能为空", ShadowToast.getTextOfLatestToast());
        EditText desc = (EditText) ((ViewGroup) quick.findViewById(R.id.kuanwen_desc_textView)).getChildAt(0);
        desc.setText("房租押金不退怎么办");
        tap(quick, R.id.go_pay);
        assertEquals("请选择问题领域", ShadowToast.getTextOfLatestToast());
        // Neither refusal started an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Cell 2 is sent as realm03 further down.
        pick(grid, 2);
        quick.findViewById(R.id.jiaji_checkbox).performClick();
        quick.findViewById(R.id.youhui_checkbox).performClick();
        tap(quick, R.id.go_pay);
        Intent pay = TestSupport.nextStarted(SusongPayActivity.class);
        assertEquals(PageTypeEnum.HOME_TUWENKUANWEN.getValue(), pay.getIntExtra("pageType", 0));
        // totalPrice stays at 5, the listed price, although both urgent and coupon are chosen;
        // those choices travel as is_jiaji and is_youhui.
        assertEquals(5, pay.getIntExtra("totalPrice", 0));
        assertEquals("房租押金不退怎么办", pay.getStringExtra("desc"));
        assertEquals("realm03", pay.getStringExtra("relamId"));
        assertEquals((int) OrderSourceEnum.KUAISUZIXUN.getValue(), pay.getIntExtra("serviceType", 0));
        assertEquals(OrderSourceEnum.KUAISUZIXUN.getDesc(), pay.getStringExtra("serviceTypeDesc"));
        assertEquals((int) SubTypeOfOrderEnum.HOME_KUAIWEN_TIME.getValue(), pay.getIntExtra("serviceSubType", 0));
        assertEquals("5分钟", pay.getStringExtra("serviceSubTypeDesc"));
        assertEquals(1, pay.getIntExtra("is_jiaji", 0));
        assertEquals(1, pay.getIntExtra("is_youhui", 0));
        DadaServer server = TestSupport.server();
        // The couponUid in the intent must name a coupon owned by the logged-in user.
        synchronized (server) {
            DadaServer.Coupon coupon = server.coupons.get(pay.getStringExtra("couponUid"));
            assertEquals(UserInfo.getInstance().getUserId(), coupon.userUid);
        }

        // The notice link opens WenxinTextActivity here, while the voice screen opens
        // WenxinActivity.
        tap(quick, R.id.wenxin_layout);
        TestSupport.launch(TestSupport.nextStarted(WenxinTextActivity.class));
        tap(quick, R.id.lianxi_kefu_btn);
        assertNextChat();
    }

    /** A user with no coupon sees no coupon row. */
    @Test
    public void quickConsultWithoutCouponHidesCouponRow() {
        MainActivity main = TestSupport.login();
        DadaServer server = TestSupport.server();
        // Marking every coupon of this user as used before the screen opens leaves no coupon to
        // offer.
        synchronized (server) {
            for (DadaServer.Coupon c : server.coupons.values()) {
                if (UserInfo.getInstance().getUserId().equals(c.userUid)) {
                    c.used = true;
                }
            }
        }
        // Here rl_voice is the entry, and it also opens QuickActivity.
        Activity quick = openFromHome(main, R.id.rl_voice, QuickActivity.class);
        // Waits rather than asserting at once, because the row's visibility can change as answers
        // arrive on the main looper.
        TestSupport.idleUntil(() -> quick.findViewById(R.id.yh_ll).getVisibility() == View.GONE);
    }

    /** Price per 10 minutes, urgent flag, no realm (or none loaded) refused, pay screen, notice, chat. */
    @Test
    public void voiceQuickAskOpensPayScreen() {
        // Recording audio is granted before anything starts, so a check such as
        // Utils.checkPermissionAudio returns true instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = TestSupport.login();
        TestSupport.idleUntil(() -> CommonRequestApiUtil.getProductAmountBaseByType(5) != null);
        Activity voice;
        // Opening and tapping inside the server's monitor covers the case where no realm has
        // loaded yet; login's freshTaps already cleared the fast-click guard, so a direct
        // performClick counts.
        synchronized (TestSupport.server()) { // the realms are still on their way: paying is refused
            voice = openFromHome(main, R.id.yuyin_kuanwen_btn, VoiceActivity.class);
            voice.findViewById(R.id.go_pay).performClick();
            assertEquals("请选择问题领域", ShadowToast.getTextOfLatestToast());
        }
        // Outside the monitor the realms load, and realms waits for all ten cells.
        GridView grid = realms(voice);
        assertEquals("10元/10分钟", ((TextView) voice.findViewById(R.id.yunyin_price_textView)).getText().toString());
        assertEquals("加6元加急费，优先派送大律师",
                ((TextView) voice.findViewById(R.id.jiaji_desc_textView)).getText().toString().trim());

        // Unlike quick consult, no description is asked for: with realms loaded but none picked,
        // the realm refusal comes first.
        tap(voice, R.id.go_pay);
        assertEquals("请选择问题领域", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Cell 0 maps to realm01.
        pick(grid, 0);
        tap(voice, R.id.go_pay);
        Intent pay = TestSupport.nextStarted(SusongPayActivity.class);
        assertEquals(PageTypeEnum.HOME_YUYINKUANWEN.getValue(), pay.getIntExtra("pageType", 0));
        assertEquals(10, pay.getIntExtra("totalPrice", 0));
        assertEquals("realm01", pay.getStringExtra("relamId"));
        assertEquals((int) OrderSourceEnum.YUYINKUANWEN.getValue(), pay.getIntExtra("serviceType", 0));
        assertEquals(OrderSourceEnum.YUYINKUANWEN.getDesc(), pay.getStringExtra("serviceTypeDesc"));
        assertEquals((int) SubTypeOfOrderEnum.HOME_YUYIN_TIME.getValue(), pay.getIntExtra("serviceSubType", 0));
        assertEquals("10分钟", pay.getStringExtra("serviceSubTypeDesc"));
        // The default of -1 proves that is_jiaji is present and set to 0, not merely missing.
        assertEquals(0, pay.getIntExtra("is_jiaji", -1));
        // Without a coupon choice, neither coupon extra is sent.
        assertTrue(!pay.hasExtra("couponUid") && !pay.hasExtra("is_youhui"));

        tap(voice, R.id.wenxin_layout);
        TestSupport.launch(TestSupport.nextStarted(WenxinActivity.class));
        tap(voice, R.id.lianxi_kefu_btn);
        assertNextChat();
    }
}
