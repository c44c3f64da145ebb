/*
 * Exercises the lawyer detail screen under Robolectric. openDetail logs in through TestSupport,
 * taps a home tile and launches the detail activity that the tap started. waitForComments then
 * idles until the section container holds enough texts for the profile and comments to be on
 * screen. The first test checks what is shown against the record DadaServer holds for lawyer01,
 * then walks the service dialog through to the pay screen and the tip button. The second opens
 * lawyer02 while the server's lock is held, so the screen starts before its data arrives. TipTest
 * reuses openDetail.
 */
package qiya.tech.dada.user.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dada.server.DadaServer;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.TestSupport;
import qiya.tech.dada.user.ac.susong.SusongPayActivity;
import qiya.tech.dada.user.customview.TabScrollTest;
import qiya.tech.dada.user.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LawyerDetailTest {

    /** Logs in and opens the first recommended lawyer from the home tab; waits for its comments. */
    static LawerDetailActivity openDetail() {
        MainActivity main = TestSupport.login();
        View tile = main.findViewById(R.id.huyin_jiashi_imageView);
        // The click is repeated on each pass of idleUntil until the application has a started
        // activity queued; peekNextStartedActivity leaves that intent in the queue for nextStarted
        // below.
        TestSupport.idleUntil(() -> {
            tile.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        return waitForComments(TestSupport.launch(TestSupport.nextStarted(LawerDetailActivity.class)));
    }

    static LawerDetailActivity waitForComments(LawerDetailActivity detail) {
        // More than five texts in the container marks the point where the profile and the comment
        // rows are both on screen; the comment assertions in detailShowsLawyerAndBuysService
        // depend on this wait.
        TestSupport.idleUntil(() -> TestSupport.texts(detail.findViewById(R.id.container)).size() > 5);
        return detail;
    }

    /** Profile, realms, rating, intro, comments, tab sync; the service dialog → pay screen; tip. */
    @Test
    public void detailShowsLawyerAndBuysService() {
        LawerDetailActivity detail = openDetail();
        // Expected name, firm, years, intro and prices come from the server's own record, so these
        // assertions follow the seed data rather than repeating it.
        DadaServer.Lawyer l = TestSupport.server().lawyers.get("lawyer01");
        assertEquals("lawyer01", detail.getIntent().getStringExtra("lawId"));
        List<String> texts = TestSupport.texts(detail.getWindow().getDecorView());
        // containsAll ignores order, and the failure message prints every text found, which shows
        // what the screen held when a string is missing.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(l.name, "北京 | " + l.workFirm,
                "婚姻家庭", "继承纠纷", "房产纠纷", l.years + "年", "96.0%", l.intro,
                "李女士", "很耐心，给了具体的建议。")));
        // The comment time must be four digits, two digits and two digits joined by hyphens, as in
        // a year-month-day date.
        assertTrue(((TextView) detail.findViewById(R.id.comment_time)).getText().toString()
                .matches("\\d{4}-\\d{2}-\\d{2}"));
        // The detail screen must keep its three sections and its tabs in step, just as
        // TabScrollActivity does.
        TabScrollTest.checkTabSync(detail);

        detail.findViewById(R.id.service_btn).performClick();
        TextView price = detail.findViewById(R.id.tv_price);
        // The int cast drops the fraction of the double price, so a price of 200.0 is expected as
        // ¥200/小时.
        assertEquals("¥" + (int) l.prices[0] + "/小时", price.getText().toString());
        // radioButton2 is the voice quick-ask service; its second sub-option is 60 minutes, priced
        // from prices[3].
        detail.findViewById(R.id.radioButton2).performClick();
        RadioGroup sub = detail.findViewById(R.id.sub_type_radio_group);
        assertEquals("60分钟", ((TextView) sub.getChildAt(1)).getText().toString());
        sub.getChildAt(1).performClick();
        assertEquals("¥" + (int) l.prices[3] + "/60分钟", price.getText().toString());
        detail.findViewById(R.id.paynow_btn).performClick();
        // With RECORD_AUDIO not yet granted, the first pay tap only starts the system permission
        // request; after the grant, a second tap reaches the pay screen.
        assertEquals("voice asks for the audio permission first", PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        detail.findViewById(R.id.paynow_btn).performClick();
        Intent pay = TestSupport.nextStarted(SusongPayActivity.class);
        // Every extra that the pay screen receives is checked: page type, lawyer id, service and
        // sub-service codes with their labels, and the total price, compared with a delta of 0.
        assertEquals(PageTypeEnum.LV_SERVICE_PAGE.getValue(), pay.getIntExtra("pageType", 0));
        assertEquals("lawyer01", pay.getStringExtra("lawyerId"));
        assertEquals(OrderSourceEnum.LV_YUYINKUANWEN.getValue().intValue(), pay.getIntExtra("serviceType", 0));
        assertEquals("语音快问", pay.getStringExtra("serviceTypeDesc"));
        assertEquals(SubTypeOfOrderEnum.LIUSHIFENZHONG.getValue().intValue(), pay.getIntExtra("serviceSubType", 0));
        assertEquals("60分钟", pay.getStringExtra("serviceSubTypeDesc"));
        assertEquals(l.prices[3], pay.getDoubleExtra("totalPrice", 0), 0);

        detail.findViewById(R.id.dashangBtn).performClick();
        assertEquals("lawyer01", TestSupport.nextStarted(DaShangActivity.class).getStringExtra("lawyerId"));
    }

    /**
     * The service button waits for the detail; a lawyer of one realm shows it. A new service starts
     * with no sub-option: paying is refused until one is chosen; totals follow.
     */
    @Test
    public void serviceDialogNeedsSubOption() {
        // TestSupport.withRealms runs the check with lawyer02 set to one realm, which is why the
        // second realm text is expected empty below.
        TestSupport.withRealms("lawyer02", 1, LawyerDetailTest::waitsForDetailAndNeedsSubOption);
    }

    private static void waitsForDetailAndNeedsSubOption() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LawerDetailActivity.class)
                .putExtra("lawId", "lawyer02");
        LawerDetailActivity detail;
        // The launch and the first service tap happen while the server object is locked, so both
        // run before the detail data is in; a null tv_price shows that no priced dialog opened
        // without it.
        synchronized (TestSupport.server()) { // the detail is still on its way
            detail = TestSupport.launch(intent);
            detail.findViewById(R.id.service_btn).performClick();
            assertNull(detail.findViewById(R.id.tv_price));
        }
        // A non-empty name marks the detail as loaded, and only after that does the service button
        // open the dialog.
        TestSupport.idleUntil(() -> ((TextView) detail.findViewById(R.id.name_textView)).length() > 0);
        assertEquals("", ((TextView) detail.findViewById(R.id.relam2_textView)).getText().toString());
        DadaServer.Lawyer l = TestSupport.server().lawyers.get("lawyer02");
        detail.findViewById(R.id.service_btn).performClick();
        TextView price = detail.findViewById(R.id.tv_price);
        // Both the voice and the third service start with no sub-option, so each pay tap must
        // toast and start nothing. ShadowToast.reset keeps a toast from the previous round from
        // satisfying the check.
        for (int service : new int[] {R.id.radioButton2, R.id.radioButton3}) {
            detail.findViewById(service).performClick();
            ShadowToast.reset();
            detail.findViewById(R.id.paynow_btn).performClick();
            assertEquals("需要选择时长或类型", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        // The first service needs no sub-option tap: paying at once sends 1小时 at prices[0].
        detail.findViewById(R.id.radioButton1).performClick();
        assertEquals("¥" + (int) l.prices[0] + "/小时", price.getText().toString());
        detail.findViewById(R.id.paynow_btn).performClick();
        Intent pay = TestSupport.nextStarted(SusongPayActivity.class);
        assertEquals("1小时", pay.getStringExtra("serviceSubTypeDesc"));
        assertEquals(l.prices[0], pay.getDoubleExtra("totalPrice", 0), 0);
    }
}
