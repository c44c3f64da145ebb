/*
 * Checks the top-up screen opened from a chat. The pay button's checks run in a fixed order:
 * agreement, then amount, then payment method. The shown amount follows the preset or the typed
 * value. Paying with Alipay creates an order on the fake server, and that order stays unpaid while
 * the screen remains open.
 */
package qiya.tech.dada.user.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dada.server.DadaServer;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.TestSupport;
import qiya.tech.dada.user.login.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class ChongZhiTest {

    /** A chat top-up: checks in order, preset then typed amount, order by page type (unpaid). */
    @Test
    public void chatTopUpOrdersTypedAmount() {
        TestSupport.login();
        ChongZhiActivity top = TestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), ChongZhiActivity.class)
                .putExtra("pageType", PageTypeEnum.CHAT.getValue()).putExtra("lawyerId", "lawyer02")
                .putExtra("serviceType", OrderSourceEnum.LV_KUAISUZIXUN.getValue()).putExtra("serviceTypeDesc", "快速咨询")
                .putExtra("serviceSubType", SubTypeOfOrderEnum.YIXIAOSHI.getValue()).putExtra("serviceSubTypeDesc", "1小时")
                .putExtra("totalPrice", 30.0));
        top.findViewById(R.id.paynow_btn).performClick();
        assertEquals("需要首先同意用户使用协议", ShadowToast.getTextOfLatestToast());
        top.findViewById(R.id.agree).performClick();
        top.findViewById(R.id.paynow_btn).performClick();
        assertEquals("请选择或输入金额", ShadowToast.getTextOfLatestToast());
        top.findViewById(R.id.shiyuan).performClick();
        TextView shown = top.findViewById(R.id.display_amount);
        // The 10元 preset fills in the shown amount, so the next refusal concerns the missing
        // payment method.
        assertEquals("10元", shown.getText().toString());
        top.findViewById(R.id.paynow_btn).performClick();
        assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());

        EditText typed = top.findViewById(R.id.shuru_amount);
        typed.requestFocus();
        typed.setText("8.25"); // two decimals are let through; the amount counts in whole yuan
        // The shown amount is updated when the field loses focus, and 8.25 shows as 8元.
        typed.clearFocus();
        assertEquals("8元", shown.getText().toString());
        typed.requestFocus();
        typed.setText("12");
        typed.clearFocus();
        assertEquals("12元", shown.getText().toString());
        top.findViewById(R.id.alipay_radio).performClick();
        top.findViewById(R.id.paynow_btn).performClick();
        DadaServer server = TestSupport.server();
        DadaServer.Order[] order = new DadaServer.Order[1];
        // Orders are read under the server's lock. The first order belonging to the logged-in user
        // is taken as the one this top-up created.
        TestSupport.idleUntil(() -> {
            synchronized (server) {
                return (order[0] = server.orders.values().stream().filter(o -> o.userId.equals(UserInfo.getInstance().getUserId()))
                        .findFirst().orElse(null)) != null;
            }
        });
        // 12元 buys 12 minutes, and the description joins the service name with 充值12分钟.
        assertEquals(12.0, order[0].money, 0);
        assertEquals(12, order[0].caseHandleMinute);
        assertEquals("快速咨询(充值12分钟)", order[0].orderDesc);
        // The order source is the serviceType extra that the screen was opened with.
        assertEquals(OrderSourceEnum.LV_KUAISUZIXUN.getValue().intValue(), order[0].orderSource.intValue());
        TestSupport.settle(300);
        assertEquals(DadaServer.PAY_WAIT, order[0].payStatus);
        assertTrue(!top.isFinishing());
    }
}
