/*
 * Tests the lawsuit form reached from the home tab: its spinners, help dialog and field checks,
 * and the intent it sends to the pay screen once the backend replacement has stored the case. open
 * logs in and opens the form, and fill sets all five text fields to valid values. type replaces
 * one field's text, and submit taps the pay button past the fast-click window and returns the
 * latest toast.
 */
package qiya.tech.dada.user.ac.susong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dada.server.DadaServer;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.TestSupport;
import qiya.tech.dada.user.conversation.CommonRequestApiUtil;
import qiya.tech.dada.user.conversation.OrderSourceEnum;
import qiya.tech.dada.user.conversation.PageTypeEnum;
import qiya.tech.dada.user.login.UserInfo;
import qiya.tech.dada.user.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SusongFormTest {

    private static SusongFormActivity open() {
        MainActivity main = TestSupport.login();
        // Waits for product type 4 to be cached before tapping the lawsuit entry.
        TestSupport.idleUntil(() -> CommonRequestApiUtil.getProductAmountBaseByType(4) != null);
        main.findViewById(R.id.susong_btn).performClick();
        return TestSupport.launch(TestSupport.nextStarted(SusongFormActivity.class));
    }

    private static void type(Activity form, int id, String text) {
        android.view.View view = form.findViewById(id);
        // Some ids name the EditText itself, others a container whose first child is the EditText.
        EditText edit = view instanceof EditText ? (EditText) view : (EditText) ((ViewGroup) view).getChildAt(0);
        edit.setText(text);
    }

    private static void fill(Activity form) {
        type(form, R.id.anjian_desc_linesEditView, "借款二十万逾期未还");
        type(form, R.id.suqiu_desc_linesEditView, "归还本金及利息");
        // An 11-digit number; the 10-digit 1391234567 is refused below.
        type(form, R.id.telephone_editText, "13912345678");
        type(form, R.id.anJian_editText, "200000");
        type(form, R.id.lawer_fee_editText, "8000");
    }

    private static String submit(Activity form) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        form.findViewById(R.id.topay_btn).performClick();
        // Returns whatever toast came last, which after a successful submit can be an earlier one,
        // so success is checked by the started activity instead.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Spinners, help dialog, an urgent case created → pay screen with base and urgent fee. */
    @Test
    public void urgentLawsuitOpensPayScreen() {
        SusongFormActivity form = open();
        Spinner city = form.findViewById(R.id.city_name_spinner);
        Spinner kind = form.findViewById(R.id.anjian_type_spinner);
        // The city spinner offers every entry of city_array.
        assertEquals(form.getResources().getStringArray(R.array.city_array).length, city.getAdapter().getCount());
        assertEquals(form.getResources().getStringArray(R.array.susong_realm_array)[0], kind.getSelectedItem());
        // Kind 1 and city 2 reach the server below as caseType 合同纠纷 and provinceName 广州.
        kind.setSelection(1);
        city.setSelection(2);

        ((TitleBarLayout) form.findViewById(R.id.group_list_titlebar)).getRightIcon().performClick();
        // The title bar's right icon opens the help dialog.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertTrue(TestSupport.texts(help.getWindow().getDecorView()).contains("温馨提示"));

        fill(form);
        // This radio makes the case urgent: urgentStatus 1 on the server, and is_jiaji with
        // jiajiFee 50 in the intent.
        form.findViewById(R.id.jixu_lawer_radio).performClick();
        submit(form);
        // The pay screen starts only after the server answers, so the test waits for it.
        TestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent pay = TestSupport.nextStarted(SusongPayActivity.class);
        assertEquals(PageTypeEnum.HOME_SUSONG.getValue(), pay.getIntExtra("pageType", 0));
        assertEquals((int) OrderSourceEnum.GUANSISUSONG.getValue(), pay.getIntExtra("serviceType", 0));
        assertEquals(OrderSourceEnum.GUANSISUSONG.getDesc(), pay.getStringExtra("serviceTypeDesc"));
        assertEquals("", pay.getStringExtra("serviceSubTypeDesc"));
        // totalPrice is a double here, unlike the int price of the quick consultation, and stays
        // at 99 with the urgent fee carried separately.
        assertEquals(99.0, pay.getDoubleExtra("totalPrice", 0), 0);
        assertEquals(1, pay.getIntExtra("is_jiaji", 0));
        assertEquals(50, pay.getIntExtra("jiajiFee", 0));
        DadaServer server = TestSupport.server();
        synchronized (server) {
            // The lawsuit is stored under the orderNo the intent carries.
            DadaServer.Lawsuit lawsuit = server.lawsuits.get(pay.getStringExtra("orderNo"));
            assertEquals(UserInfo.getInstance().getUserId(), lawsuit.userUid);
            assertEquals("合同纠纷", lawsuit.form.get("caseType").getAsString());
            assertEquals("广州", lawsuit.form.get("provinceName").getAsString());
            assertEquals(1, lawsuit.form.get("urgentStatus").getAsInt());
            assertEquals(200000, lawsuit.form.get("caseAmount").getAsInt());
        }
    }

    /** The checks refuse in order, each with its toast; a case without urgency has no urgent fee. */
    @Test
    public void formChecksInOrderThenPlainCase() {
        SusongFormActivity form = open();
        assertEquals("案件基本情况填写不正确", submit(form));
        // 501 copies of one character: a description that is filled in but too long gets the same
        // refusal.
        type(form, R.id.anjian_desc_linesEditView, new String(new char[501]).replace('\0', '案'));
        assertEquals("案件基本情况填写不正确", submit(form));
        // Each later step refills every field and then breaks one, so only that field's check can
        // refuse.
        fill(form);
        type(form, R.id.suqiu_desc_linesEditView, "");
        assertEquals("当事人诉求填写不正确", submit(form));
        fill(form);
        type(form, R.id.telephone_editText, "1391234567");
        assertEquals("手机号码填写不正确", submit(form));
        fill(form);
        // A decimal amount is refused as not an integer, and an empty fee below gets the matching
        // message.
        type(form, R.id.anJian_editText, "2000.5");
        assertEquals("案件金额需要是整数", submit(form));
        fill(form);
        type(form, R.id.lawer_fee_editText, "");
        assertEquals("预期律师费需要是整数", submit(form));
        TestSupport.settle(200);
        // None of the refused submits started an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        fill(form);
        submit(form);
        TestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent pay = TestSupport.nextStarted(SusongPayActivity.class);
        assertEquals(0, pay.getIntExtra("is_jiaji", -1));
        assertFalse(pay.hasExtra("jiajiFee"));
        // Without urgency the total is 99 as well, so here the urgent fee stays out of totalPrice.
        assertEquals(99.0, pay.getDoubleExtra("totalPrice", 0), 0);
    }
}
