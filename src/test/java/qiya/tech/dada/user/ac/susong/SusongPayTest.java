/*
 * Drives the payment screen end to end under Robolectric against the DadaServer fake. Each test
 * reaches SusongPayActivity through the app's own screens or from a hand-built Intent, checks the
 * shown prices and the notice dialog, then pays through the fake Alipay or WeChat answers and
 * follows whatever activity starts next. The fake answers are static, so a test that wants a
 * payment to succeed sets that answer itself, and the @After hook resets them. started takes
 * intents from the started-activity queue one at a time, so its calls must follow the order in
 * which the screens start them.
 */
package qiya.tech.dada.user.ac.susong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dada.server.DadaServer;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.TestSupport;
import qiya.tech.dada.user.ac.QuickActivity;
import qiya.tech.dada.user.ac.WaitingActivity;
import qiya.tech.dada.user.chat.ChatActivity;
import qiya.tech.dada.user.conversation.CommonRequestApiUtil;
import qiya.tech.dada.user.conversation.LawerVoicveActivity;
import qiya.tech.dada.user.main.MainActivity;
import qiya.tech.dada.user.wxapi.WXPayEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class SusongPayTest {

    /**
     * Resets both fake payment channels to the answers under which these tests expect an order to
     * stay unpaid, so a success answer set by one test does not carry into the next.
     */
    @After
    public void unpaid() {
        WXAPIFactory.setPayAnswer(-2);
        PayTask.setResultStatus("6001");
    }

    /** A 5元 quick consult less the new user's 5元 coupon is paid at once → waiting screen. */
    @Test
    public void quickConsultCoveredByCouponIsPaidAtOnce() {
        MainActivity main = TestSupport.login();
        // The quick-consult click below runs only once the type-1 product amount is in the cache.
        TestSupport.idleUntil(() -> CommonRequestApiUtil.getProductAmountBaseByType(1) != null);
        main.findViewById(R.id.kuaisu_zixun_btn).performClick();
        QuickActivity quick = TestSupport.launch(TestSupport.nextStarted(QuickActivity.class));
        GridView grid = quick.findViewById(R.id.gr_relam);
        TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Position 1 of the realm grid is chosen, and the question goes into the EditText that is
        // the first child of the description container.
        grid.performItemClick(grid, 1, 1);
        ((EditText) ((ViewGroup) quick.findViewById(R.id.kuanwen_desc_textView)).getChildAt(0)).setText("借款不还怎么办");
        quick.findViewById(R.id.go_pay).performClick();
        SusongPayActivity pay = TestSupport.launch(TestSupport.nextStarted(SusongPayActivity.class));
        // A total of 0 is the 5元 price less the 5元 coupon (5 - 5 = 0), so the test waits until the
        // coupon has been applied before checking the price lines.
        TestSupport.idleUntil(() -> "0".equals(text(pay, R.id.total_price_Display)));
        assertTrue(TestSupport.texts(pay.getWindow().getDecorView()).containsAll(List.of("快速咨询(5分钟)", "5元", "-5元", "0元")));
        assertTrue(notice(pay).contains("快速咨询按分钟计费"));

        // No success answer is set for this payment, yet with a 0 total the tap still leads to
        // WaitingActivity.
        pay.findViewById(R.id.alipay_radio).performClick();
        pay.findViewById(R.id.agree).performClick();
        tap(pay);
        Intent waiting = started(WaitingActivity.class);
        // The waiting screen carries the order number, which is the key into the fake server's
        // orders map.
        DadaServer.Order order = TestSupport.server().orders.get(waiting.getStringExtra("orderNo"));
        // payStatus can change after the screen has moved on, so it is polled until it reads
        // PAY_SUCCESS.
        TestSupport.idleUntil(() -> order.payStatus == DadaServer.PAY_SUCCESS);
        synchronized (TestSupport.server()) { // the coupon is used up under the same lock
            assertTrue(TestSupport.server().coupons.get(order.couponUid).used);
        }
        // Paying closes both the pay screen and the quick screen that opened it.
        assertTrue(pay.isFinishing() && quick.isFinishing());
    }

    /** Checks, WeChat answering cancelled (order stays unpaid), then paid → chat with the lawyer. */
    @Test
    public void lawyerPageWechatCancelledThenPaidOpensChat() {
        TestSupport.login();
        // Service type 3 with sub type 1 is the 快速咨询 / 1小时 option at 30元.
        SusongPayActivity pay = lawyerPage(3, 1, 30.0);
        // 25 is the 30元 price less the 5元 coupon.
        TestSupport.idleUntil(() -> "25".equals(text(pay, R.id.total_price_Display)));
        assertTrue(TestSupport.texts(pay.getWindow().getDecorView()).containsAll(List.of("快速咨询(1小时)", "30元", "6元", "-5元")));
        assertTrue(notice(pay).contains("本次咨询时长分为1小时和24小时两种"));
        // Until the agreement and a payment method are both chosen, a tap only raises a toast: the
        // agreement check comes first, then the payment-method check.
        pay.findViewById(R.id.paynow_btn).performClick();
        assertEquals("需要首先同意用户使用协议", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.agree).performClick();
        pay.findViewById(R.id.paynow_btn).performClick();
        assertEquals("请选择一个支付方式", ShadowToast.getTextOfLatestToast());

        // While WeChat answers as cancelled, the tap opens WXPayEntryActivity, which titles itself
        // 取消支付.
        pay.findViewById(R.id.wechatpay_radio).performClick();
        tap(pay);
        Activity entry = TestSupport.launch(started(WXPayEntryActivity.class));
        assertEquals("取消支付", text(entry, R.id.title_textView));
        // The cancelled order is taken as the last lawyer01 order of 25 in the map's iteration
        // order. It must remain PAY_WAIT, and the pay screen stays open for another try.
        DadaServer.Order unpaid = TestSupport.server().orders.values().stream()
                .filter(o -> "lawyer01".equals(o.lawyerId) && o.money == 25).reduce((a, b) -> b).get();
        assertEquals(DadaServer.PAY_WAIT, unpaid.payStatus);
        assertTrue(!pay.isFinishing());

        // From here on WeChat answers with success, so the second tap goes through.
        WXAPIFactory.setPayAnswer(0);
        tap(pay);
        entry = TestSupport.launch(started(WXPayEntryActivity.class));
        assertEquals("支付成功", text(entry, R.id.title_textView));
        Intent chat = started(ChatActivity.class);
        ChatInfo info = (ChatInfo) chat.getSerializableExtra("chatInfo");
        assertEquals("lawyer01", info.getId());
        // The chat's ChatInfo carries the number of the paid order.
        DadaServer.Order paid = TestSupport.server().orders.get(info.getOrderNo());
        TestSupport.idleUntil(() -> paid.payStatus == DadaServer.PAY_SUCCESS);
        synchronized (TestSupport.server()) { // the coupon that lowered the total is used up
            assertTrue(TestSupport.server().coupons.get(paid.couponUid).used);
        }
        // The cancelled order is still waiting while the paid one has succeeded, so the second tap
        // paid a separate order.
        assertEquals(DadaServer.PAY_WAIT, unpaid.payStatus);
        assertTrue(pay.isFinishing() && entry.isFinishing());
    }

    /** Lawsuit fee plus urgent fee less coupon; Alipay paid → lawsuit success; unpaid stays unpaid. */
    @Test
    public void lawsuitAlipayPaidOpensLawsuitSuccessUnpaidStaysUnpaid() {
        TestSupport.login();
        DadaServer server = TestSupport.server();
        DadaServer.Lawsuit lawsuit = new DadaServer.Lawsuit();
        // The nanoTime suffix gives this lawsuit an id that is unlikely to collide with any other
        // in the server's lawsuits map.
        lawsuit.lawsuitId = "ls" + System.nanoTime();
        synchronized (server) {
            server.lawsuits.put(lawsuit.lawsuitId, lawsuit);
        }
        // Page type 3 pays for an existing lawsuit. The lawsuit id goes in as orderNo, and the
        // urgent fee (jiajiFee 50 with is_jiaji 1) comes on top of the 99.0 total.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SusongPayActivity.class)
                .putExtra("pageType", 3).putExtra("serviceType", 6).putExtra("serviceTypeDesc", "官司诉讼")
                .putExtra("serviceSubTypeDesc", "").putExtra("orderNo", lawsuit.lawsuitId)
                .putExtra("jiajiFee", 50).putExtra("is_jiaji", 1).putExtra("totalPrice", 99.0);
        SusongPayActivity pay = TestSupport.launch(intent);
        // 144 = 99 + 50 urgent fee - 5 coupon.
        TestSupport.idleUntil(() -> "144".equals(text(pay, R.id.total_price_Display)));
        // The urgent-fee line stays hidden on this page even though is_jiaji is 1.
        assertTrue(!pay.findViewById(R.id.jiaji_line_layout).isShown());
        assertTrue(notice(pay).contains("案件委托服务"));
        pay.findViewById(R.id.alipay_radio).performClick();
        pay.findViewById(R.id.agree).performClick();
        // With Alipay answering 9000, the tap opens SusongSuccessActivity.
        PayTask.setResultStatus("9000");
        tap(pay);
        Intent success = started(SusongSuccessActivity.class);
        // The success screen is given the order number that the server recorded on the lawsuit.
        assertEquals(lawsuit.orderNo, success.getStringExtra("orderNo"));
        TestSupport.idleUntil(() -> lawsuit.paid);
        assertTrue(pay.isFinishing());
        synchronized (server) {
            assertTrue(server.coupons.get(server.orders.get(lawsuit.orderNo).couponUid).used);
        }

        PayTask.setResultStatus("6001");
        SusongPayActivity again = TestSupport.launch(intent);
        again.findViewById(R.id.alipay_radio).performClick();
        again.findViewById(R.id.agree).performClick();
        // This is a second attempt on the same lawsuit, with Alipay answering 6001. The old order
        // number is kept so that the wait below can see the server record a new order on the
        // lawsuit.
        String paid = lawsuit.orderNo;
        tap(again);
        TestSupport.idleUntil(() -> !paid.equals(lawsuit.orderNo));
        // Half a second of settling gives any late navigation the chance to happen before the test
        // checks that no activity was started.
        TestSupport.settle(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(DadaServer.PAY_WAIT, server.orders.get(lawsuit.orderNo).payStatus);
        assertTrue(!again.isFinishing());

        // Closing the screen lets go of its close receiver.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        // setup registers the receiver and destroy must drop it, so the count taken before
        // building equals the count after destroying.
        Robolectric.buildActivity(SusongPayActivity.class, intent).setup().destroy();
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    /** A lawyer-page voice order priced 0 (no sub-option) less the coupon is refused; paid → voice screen. */
    @Test
    public void lawyerVoiceRefusesNegativeTotalAndPaidOpensVoice() {
        TestSupport.login();
        // 0.0 less the 5元 coupon gives -5, which the pay button refuses with a toast even though
        // no payment method has been chosen.
        SusongPayActivity zero = lawyerPage(4, 1, 0.0);
        TestSupport.idleUntil(() -> "-5".equals(text(zero, R.id.total_price_Display)));
        zero.findViewById(R.id.agree).performClick();
        zero.findViewById(R.id.paynow_btn).performClick();
        assertEquals("支付金额要大于0", ShadowToast.getTextOfLatestToast());

        // Sub type 3 is the 30分钟 option: 20 - 5 = 15.
        SusongPayActivity pay = lawyerPage(4, 3, 20.0);
        TestSupport.idleUntil(() -> "15".equals(text(pay, R.id.total_price_Display)));
        assertTrue(notice(pay).contains("该项服务使用流量通话"));
        pay.findViewById(R.id.agree).performClick();
        pay.findViewById(R.id.alipay_radio).performClick();
        PayTask.setResultStatus("9000");
        tap(pay);
        ChatInfo info = (ChatInfo) started(LawerVoicveActivity.class).getSerializableExtra("chatInfo");
        DadaServer.Order order = TestSupport.server().orders.get(info.getOrderNo());
        // The voice order records 30 minutes, matching the 30分钟 sub type.
        assertEquals(30, order.caseHandleMinute);
        TestSupport.idleUntil(() -> order.payStatus == DadaServer.PAY_SUCCESS);
    }

    /**
     * Builds a pay screen opened from lawyer01's page (pageType 1). serviceType must be 3 or 4 and
     * subType 1 to 3, because they index the description arrays; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private static SusongPayActivity lawyerPage(int serviceType, int subType, double price) {
        return TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), SusongPayActivity.class)
                .putExtra("lawyerId", "lawyer01").putExtra("pageType", 1).putExtra("serviceType", serviceType)
                .putExtra("serviceTypeDesc", new String[] {"快速咨询", "语音快问"}[serviceType - 3])
                .putExtra("serviceSubType", subType)
                .putExtra("serviceSubTypeDesc", new String[] {"1小时", "24小时", "30分钟"}[subType - 1])
                .putExtra("totalPrice", price));
    }

    /** The notice dialog the question button shows: its texts. */
    private static String notice(Activity pay) {
        pay.findViewById(R.id.questionImgBtn).performClick();
        // Idling the main looper lets the dialog show before ShadowDialog is asked for the latest
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        String texts = TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
        assertTrue(texts.contains("温馨提示"));
        // The dialog is dismissed so that no dialog sits over the pay screen during the taps that
        // follow.
        ShadowDialog.getLatestDialog().dismiss();
        return texts;
    }

    /** Taps the pay button as a user would, a second after the last tap. */
    private static void tap(Activity pay) {
        // Advancing the main looper clock by a second runs any pending work first. The
        // validation-toast checks click the button directly instead of going through this method.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pay.findViewById(R.id.paynow_btn).performClick();
    }

    private static Intent started(Class<? extends Activity> type) {
        // A one-slot array lets the polling lambda keep the intent it took. Each
        // getNextStartedActivity call removes that intent from the queue, so an intent for the
        // wrong class fails the assertion rather than being skipped.
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
