/*
 * Tests the tip screen, DaShangActivity, under Robolectric. One test reaches it from lawyer01's
 * detail through LawyerDetailTest.openDetail; the other launches it directly for lawyer03. Both
 * tests press pay through payNow, which first advances the main looper past the fast-click guard.
 * userOrders reads the server's orders under its lock and keeps those of the logged-in user, so
 * the first test can find its new tip order and the second can count that none was made.
 */
package qiya.tech.dada.user.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dada.server.DadaServer;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.TestSupport;
import qiya.tech.dada.user.login.EasyWebActivity;
import qiya.tech.dada.user.login.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class TipTest {

    /**
     * Copies the matching orders into a new list while holding the server's monitor, so the scan
     * does not interleave with changes the server makes under that same lock; UserInfo must
     * already hold a user id, since equals is called on it.
     */
    private static List<DadaServer.Order> userOrders(DadaServer server) {
        List<DadaServer.Order> out = new ArrayList<>();
        synchronized (server) {
            for (DadaServer.Order o : server.orders.values()) {
                if (UserInfo.getInstance().getUserId().equals(o.userId)) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** Taps pay now after the fast-click guard's half second. */
    private static void payNow(DaShangActivity tip) {
        // 600 ms is more than the half-second guard, so each payNow call counts as a fresh tap
        // even right after the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tip.findViewById(R.id.paynow_btn).performClick();
    }

    /** A typed amount replaces the preset; Alipay answers unpaid, so the tip order stays 待付款. */
    @Test
    public void tipCreatesUnpaidOrder() {
        LawerDetailActivity detail = LawyerDetailTest.openDetail();
        detail.findViewById(R.id.dashangBtn).performClick();
        DaShangActivity tip = TestSupport.launch(TestSupport.nextStarted(DaShangActivity.class));

        TextView xieyi = tip.findViewById(R.id.xieyi);
        ((Spanned) xieyi.getText()).getSpans(0, xieyi.length(), ClickableSpan.class)[0].onClick(xieyi);
        assertEquals("用户服务协议", TestSupport.nextStarted(EasyWebActivity.class).getStringExtra("title"));

        TextView display = tip.findViewById(R.id.display_amount);
        tip.findViewById(R.id.shiyuan).performClick();
        assertEquals("10元", display.getText().toString());
        EditText typed = tip.findViewById(R.id.shuru_amount);
        // The typed amount is read when the field loses focus, so each entry is wrapped in
        // requestFocus and clearFocus.
        typed.requestFocus();
        typed.setText("15.5"); // two decimals are let through; the amount counts in whole yuan
        typed.clearFocus();
        assertEquals("15元", display.getText().toString());
        typed.requestFocus();
        typed.setText("20");
        typed.clearFocus(); // as a tap outside the field does
        assertEquals("20元", display.getText().toString());
        // A typed amount also unchecks the 10-yuan preset chosen earlier.
        assertFalse(((RadioButton) tip.findViewById(R.id.shiyuan)).isChecked());

        tip.findViewById(R.id.alipay_radio).performClick();
        tip.findViewById(R.id.agree).performClick();
        payNow(tip);
        DadaServer server = TestSupport.server();
        // The order appears asynchronously; the settle after it lets the Alipay reply finish
        // before the order's state is read.
        TestSupport.idleUntil(() -> !userOrders(server).isEmpty());
        TestSupport.settle(1000);
        DadaServer.Order order = userOrders(server).get(0);
        assertEquals(OrderSourceEnum.DASHANG.getValue(), order.orderSource);
        assertEquals("lawyer01", order.lawyerId);
        assertEquals(20.0, order.money, 0);
        // payType 1 is the value expected for the Alipay radio chosen above, and an unpaid reply
        // leaves the status at PAY_WAIT.
        assertEquals(Integer.valueOf(1), order.payType);
        assertEquals(DadaServer.PAY_WAIT, order.payStatus);
        // An unpaid answer starts no further screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The checks toast in order: agreement, amount, pay type; nothing is ordered until all pass. */
    @Test
    public void tipChecksInOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DaShangActivity.class)
                .putExtra("lawyerId", "lawyer03");
        DaShangActivity tip = TestSupport.launch(intent);
        TestSupport.freshTaps();
        DadaServer server = TestSupport.server();
        // The order count before any tap, compared at the end to show that no check let an order
        // through.
        int orders = server.orders.size();
        payNow(tip);
        // Each tap fails on the first unmet check, and the test fixes one check at a time to
        // expose the next: agreement, then amount, then pay type.
        assertEquals("需要首先同意用户使用协议", ShadowToast.getTextOfLatestToast());
        tip.findViewById(R.id.agree).performClick();
        payNow(tip);
        assertEquals("请选择或输入金额", ShadowToast.getTextOfLatestToast());
        tip.findViewById(R.id.sanshiyuan).performClick();
        payNow(tip);
        assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());
        // The settle gives any request that a tap might have sent time to reach the server before
        // the count is compared.
        TestSupport.settle(300);
        assertEquals(orders, server.orders.size());
    }
}
