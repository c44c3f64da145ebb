/*
 * Tests the waiting screen shown after paying for a consultation, against the backend replacement.
 * payQuickOrder runs the whole flow from login through the quick form and the pay screen and
 * returns the intent that starts WaitingActivity. The tests hand that intent's orderNo to
 * takeOrder, which acts as the lawyer side over real HTTP. They then move the main looper's clock
 * to fire the screen's polling, send the accept broadcast, or use the cancel dialog, and check
 * which screen opens, if any.
 */
package qiya.tech.dada.user.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.Pulse;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dada.server.DadaServer;
import qiya.tech.dada.user.PushActionEnum;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.TestSupport;
import qiya.tech.dada.user.ac.susong.SusongPayActivity;
import qiya.tech.dada.user.chat.ChatActivity;
import qiya.tech.dada.user.conversation.CommonRequestApiUtil;
import qiya.tech.dada.user.conversation.LawerVoicveActivity;
import qiya.tech.dada.user.utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class WaitingActivityTest {

    /** Logs in, pays a 5元 quick consult with the new user's 5元 coupon; the waiting screen's intent. */
    private static Intent payQuickOrder() {
        View home = TestSupport.login().findViewById(R.id.rl_voice);
        // Waits until product type 1 is cached before clicking the entry.
        TestSupport.idleUntil(() -> CommonRequestApiUtil.getProductAmountBaseByType(1) != null);
        home.performClick();
        QuickActivity quick = TestSupport.launch(TestSupport.nextStarted(QuickActivity.class));
        GridView grid = quick.findViewById(R.id.gr_relam);
        TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        ((EditText) ((ViewGroup) quick.findViewById(R.id.kuanwen_desc_textView)).getChildAt(0)).setText("合同纠纷");
        // Picks the first realm by position alone; no cell view is passed.
        grid.performItemClick(null, 0, 0);
        quick.findViewById(R.id.go_pay).performClick();
        SusongPayActivity pay = TestSupport.launch(TestSupport.nextStarted(SusongPayActivity.class));
        TextView total = pay.findViewById(R.id.total_price_Display2);
        // The 5元 price less the new user's 5元 coupon shows as 0元, so waiting for it ensures the
        // coupon is applied before paying.
        TestSupport.idleUntil(() -> "0元".equals(total.getText().toString()));
        pay.findViewById(R.id.agree).performClick();
        pay.findViewById(R.id.alipay_radio).performClick();
        // A second on the looper's clock passes the fast-click window before the pay tap.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        pay.findViewById(R.id.paynow_btn).performClick();
        // peek leaves the started intent queued, so nextStarted can still take it and check that
        // it is WaitingActivity.
        TestSupport.idleUntil(() -> shadowOf(pay.getApplication()).peekNextStartedActivity() != null);
        return TestSupport.nextStarted(WaitingActivity.class);
    }

    /** The lawyer app's part: a lawyer takes the order. */
    private static void takeOrder(String form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // Pairs are split on & and = with no URL decoding: a pair with nothing after = throws
        // ArrayIndexOutOfBoundsException, and with a second = only the text before it is kept as
        // the value.
        for (String pair : form.split("&")) {
            body.add(pair.split("=")[0], pair.split("=")[1]);
        }
        Request request = new Request.Builder().url(Constants.LAWYER_TAKE_ORDER).post(body.build()).build();
        // Runs synchronously on the test thread with a fresh OkHttp client, outside the app, and
        // requires a code of 200 in the JSON reply.
        assertTrue(new OkHttpClient().newCall(request).execute().body().string().contains("\"code\":200"));
    }

    /** The paid order waits (text panel, Pulse); a lawyer takes it; the next poll starts it and opens chat. */
    @Test
    public void lawyerTakesOrderOpensChat() throws Exception {
        Intent intent = payQuickOrder();
        String orderNo = intent.getStringExtra("orderNo");
        WaitingActivity waiting = TestSupport.launch(intent);
        // ll_text becomes visible for a text order, which is what payQuickOrder pays for.
        TestSupport.idleUntil(() -> waiting.findViewById(R.id.ll_text).getVisibility() == View.VISIBLE);
        assertTrue(((ProgressBar) waiting.findViewById(R.id.spin_kit)).getIndeterminateDrawable() instanceof Pulse);

        takeOrder("orderNo=" + orderNo);
        // settle only runs what is already due on the main looper and never moves its clock, so
        // the screen cannot have polled yet and must still be open.
        TestSupport.settle(1000);
        assertFalse(waiting.isFinishing());
        // Three seconds on the looper's clock let the next poll fire and see the taken order.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        TestSupport.idleUntil(waiting::isFinishing);
        ChatInfo info = (ChatInfo) TestSupport.nextStarted(ChatActivity.class).getSerializableExtra("chatInfo");
        assertEquals(orderNo, info.getOrderNo());
        // The chat carries the order number and the 5 minutes bought.
        assertEquals(5, info.getTime());
    }

    /** A lawyer took the order before the screen opened: the first load and the timer's first tick both see it; one chat opens. */
    @Test
    public void orderTakenBeforeOpeningStartsOnce() throws Exception {
        Intent intent = payQuickOrder();
        // The order is taken before the screen exists, so its first load already finds a lawyer.
        takeOrder("orderNo=" + intent.getStringExtra("orderNo"));
        WaitingActivity waiting = TestSupport.launch(intent);
        TestSupport.idleUntil(waiting::isFinishing);
        TestSupport.settle(1000);
        // Exactly one chat: a second ChatActivity from the timer's first tick would stay queued
        // and fail the null check.
        TestSupport.nextStarted(ChatActivity.class);
        assertNull(shadowOf(waiting.getApplication()).getNextStartedActivity());
    }

    /** Back, the title's left icon and btn_cancel ask first; 退出匹配 cancels the match; polling stops on destroy and finish. */
    @Test
    public void cancelAsksThenRefundsAndPollingStops() throws Exception {
        Intent intent = payQuickOrder();
        String orderNo = intent.getStringExtra("orderNo");
        // A first instance with the same order runs through to destroy, so the silence checked at
        // the end also covers polling after destroy.
        Robolectric.buildActivity(WaitingActivity.class, intent).setup().pause().stop().destroy();
        WaitingActivity waiting = TestSupport.launch(intent);
        TestSupport.settle(300);
        // null stands for the back key, which the loop sends through onBackPressed.
        View[] triggers = {null, ((TitleBarLayout) waiting.findViewById(R.id.tb_titlebar)).getLeftIcon(),
                waiting.findViewById(R.id.btn_cancel)};
        for (View trigger : triggers) {
            if (trigger == null) {
                waiting.onBackPressed();
            } else {
                trigger.performClick();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("是否退出匹配退款", ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
            // The back key and the title icon are answered with btn_cancel and must leave the
            // screen open. btn_cancel's own dialog is confirmed, which closes the dialog, but the
            // screen finishes only later, as the wait below shows.
            dialog.findViewById(trigger == triggers[2] ? R.id.btn_confirm : R.id.btn_cancel).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(waiting.isFinishing());
        }
        TestSupport.idleUntil(waiting::isFinishing);
        DadaServer server = TestSupport.server();
        synchronized (server) {
            DadaServer.Order order = server.orders.get(orderNo);
            // After the cancel, the order stays paid and carries refund 2 on the server.
            assertEquals(DadaServer.PAY_FINISH, order.payStatus);
            assertEquals(2, order.refund);
            // Giving the order a lawyer now would let any poll still running open a chat, so none
            // may start.
            order.lawyerId = "lawyer01";
        }
        // Four seconds on the looper's clock, more than the three that sufficed for a poll in
        // lawyerTakesOrderOpensChat, followed by real time for any network answer.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        TestSupport.settle(1500);
        assertNull(shadowOf(waiting.getApplication()).getNextStartedActivity());
    }

    /** The order-accepted push checks at once (its own order only); a voice order opens the voice screen. */
    @Test
    public void acceptBroadcastOpensVoiceScreen() throws Exception {
        Intent intent = payQuickOrder();
        String orderNo = intent.getStringExtra("orderNo");
        DadaServer server = TestSupport.server();
        synchronized (server) {
            // Marking the order as a voice consultation before the screen opens makes it show the
            // voice panel.
            server.orders.get(orderNo).orderSource = DadaServer.YUYINKUANWEN;
        }
        WaitingActivity waiting = TestSupport.launch(intent);
        TestSupport.idleUntil(() -> waiting.findViewById(R.id.ll_vloice).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, waiting.findViewById(R.id.ll_text).getVisibility());
        // lawyer02 takes it, so the voice screen later shows that lawyer's name.
        takeOrder("orderNo=" + orderNo + "&lawyerId=lawyer02");
        String action = PushActionEnum.ACCEPT_OERDE.getAction();
        // A push for another order number is ignored; settle does not move the clock, so no poll
        // can finish the screen in the meantime either.
        waiting.sendBroadcast(new Intent(action).putExtra("msg", "other"));
        TestSupport.settle(1000);
        assertFalse(waiting.isFinishing());
        // The matching push makes the screen check at once and finish without waiting for a poll.
        waiting.sendBroadcast(new Intent(action).putExtra("msg", orderNo));
        TestSupport.idleUntil(waiting::isFinishing);
        // The voice screen shows the lawyer, the order number and the minutes.
        LawerVoicveActivity voice = TestSupport.launch(TestSupport.nextStarted(LawerVoicveActivity.class));
        assertTrue(TestSupport.texts(voice.getWindow().getDecorView()).containsAll(Arrays.asList(
                server.lawyers.get("lawyer02").name, "订单号：" + orderNo, "购买时长：5分钟")));
    }
}
