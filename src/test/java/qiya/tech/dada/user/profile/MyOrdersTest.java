/*
 * Robolectric tests of the order lists reached from the My tab and the 消息 tab, and of paying,
 * rating and refunding from them. Each test logs in, puts orders straight into DadaServer.orders
 * through order(), and opens a list with myOrders or the 消息 tab. page() then waits until that
 * list's adapter holds the expected number of rows. Rows are built from the adapter with row(),
 * their buttons are clicked, and started screens are taken from the started-intent queue and
 * launched with open() or launch(). Tests change server orders under the server's monitor and read
 * the same DadaServer.Order objects back, so fields changed by the app (payStatus) can be asserted
 * on directly.
 */
package qiya.tech.dada.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qiya.tech.dada.user.TestSupport.idleUntil;
import static qiya.tech.dada.user.TestSupport.launch;
import static qiya.tech.dada.user.TestSupport.nextStarted;
import static qiya.tech.dada.user.TestSupport.texts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.google.android.material.tabs.TabLayout;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import dada.server.DadaServer;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.TestSupport;
import qiya.tech.dada.user.ac.WaitingActivity;
import qiya.tech.dada.user.ac.susong.OrderPayActivity;
import qiya.tech.dada.user.chat.ChatActivity;
import qiya.tech.dada.user.dialog.CustomConfirmDialog;
import qiya.tech.dada.user.helper.CustomOderMessage;
import qiya.tech.dada.user.login.UserInfo;
import qiya.tech.dada.user.main.MainActivity;
import qiya.tech.dada.user.utils.ButtonUtil;

/** My orders, paying an order again, rating, refund, the 消息 tab. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    /** A 5元 order "order {source}" of the logged-in user, on the server. */
    private static DadaServer.Order order(int source, String lawyerId, int payStatus) {
        DadaServer.Order o = new DadaServer.Order();
        // The nanoTime suffix keeps order numbers apart when one test makes several orders.
        // Because the number is the map key at 204, a repeated number would replace the earlier
        // order.
        o.orderNo = "t" + System.nanoTime();
        // The order is owned by the current user, so it appears in that user's lists.
        o.userId = UserInfo.getInstance().getUserId();
        o.orderSource = source;
        o.lawyerId = lawyerId;
        // In these tests, 0 puts an order under 待付款, 1 under 已付款 and 2 under 已完成. Ending a paid
        // order moves it from 1 to 2 (see 271).
        o.payStatus = payStatus;
        o.money = 5;
        // The description "order {source}" is what requestRefund uses at 425 to find a row by its
        // text.
        o.orderDesc = "order " + source;
        o.createTime = "2026-01-02T03:04:05Z";
        // Server maps are written under the server's monitor, the same lock every other read or
        // write in these tests takes.
        synchronized (TestSupport.server()) {
            TestSupport.server().orders.put(o.orderNo, o);
        }
        return o;
    }

    private static OrderListTabActivity myOrders(MainActivity main, int entryId) {
        main.findViewById(R.id.tab_my).performClick();
        // Idling the main looper lets the My tab be shown before its entry button is clicked.
        // Which entry is clicked decides the page the list screen opens on.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(entryId).performClick();
        return launch(nextStarted(OrderListTabActivity.class));
    }

    private static ListView page(FragmentManager fm, Class<?> page, int rows) {
        // get() throws if no fragment of that class is attached.
        ListView list = fm.getFragments().stream().filter(page::isInstance).findFirst().get().getView().findViewById(R.id.order_list);
        // The wait is for an exact row count, so passing the expected count also checks that a
        // reload has happened. For example, 270 waits for 3 rows to become 2.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static View row(ListView list, int i) {
        // Passing a null convertView makes the adapter build a new row, separate from the rows the
        // ListView shows. Clicks on it still reach the adapter's listeners.
        return list.getAdapter().getView(i, null, list);
    }

    private static <T extends Activity> T open(View row, int buttonId, Class<T> screen) {
        row.findViewById(buttonId).performClick();
        // peek does not consume the queued start, so nextStarted at 229 can still take it. The
        // wait covers buttons that start their screen only after async work.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return launch(nextStarted(screen));
    }

    private static void toast(String text) {
        // This waits for the toast rather than reading it once, because toasts raised after async
        // work arrive late.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the view (after checking the box of that id, if any) past ButtonUtil's fast-click guard. */
    private static void tap(Activity screen, int check, int id) {
        // Passing 0 as check means no box is checked first.
        if (check != 0) {
            ((CompoundButton) screen.findViewById(check)).setChecked(true);
        }
        ButtonUtil.isNotFastClick();
        // isNotFastClick is called first, and then the looper's clock is moved 600 ms on, so the
        // click at 243 comes that long after the guard's last recorded click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        screen.findViewById(id).performClick();
    }

    /** 已付款 rows: unread mark, chat or waiting, tips bare; ending reloads. */
    @Test
    public void paidRowsOpenTheirScreensAndEnd() {
        MainActivity main = TestSupport.login();
        // This order is kept so the test can later see that ending it sets payStatus to 2 on the
        // same object.
        DadaServer.Order text = order(3, "lawyer01", 1);
        order(1, "", 1);
        order(7, "lawyer03", 1);
        // The message from lawyer01 gives that order's row the unread mark checked at 265.
        V2TIMManager.getInstance().receiveFrom("lawyer01", "hi");
        OrderListTabActivity tabs = myOrders(main, R.id.yifukuan_btn);
        assertEquals("[待付款, 已付款, 已完成]", texts(tabs.findViewById(R.id.tablayout)).toString());
        // Entering through yifukuan_btn must open page 1, 已付款.
        assertEquals(1, ((ViewPager) tabs.findViewById(R.id.viewpager)).getCurrentItem());
        ListView list = page(tabs.getSupportFragmentManager(), YifukuanFragment.class, 3);
        // Going by the assertions, row 0 is the bare row with its buttons hidden, row 1 opens
        // WaitingActivity, and row 2 is the lawyer01 chat.
        View tip = row(list, 0);
        assertEquals(View.GONE, tip.findViewById(R.id.yifukuan_layout).getVisibility());
        // A tip's row reused for a chat order shows that order's buttons again.
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, tip, list).findViewById(R.id.yifukuan_layout).getVisibility());
        row(list, 1).findViewById(R.id.message_history_btn).performClick();
        // nextStarted is used here only as the check that WaitingActivity was started.
        nextStarted(WaitingActivity.class);
        View chat = row(list, 2);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_msg_time).getVisibility());
        chat.findViewById(R.id.message_history_btn).performClick();
        assertEquals("lawyer01", ((ChatInfo) nextStarted(ChatActivity.class).getSerializableExtra("chatInfo")).getId());
        chat.findViewById(R.id.close_order_btn).performClick();
        // The end-order click asks for confirmation first, and only the confirm button ends the
        // order.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The reload drops the ended order, so 3 rows become 2.
        page(tabs.getSupportFragmentManager(), YifukuanFragment.class, 2);
        assertEquals(2, text.payStatus);

        V2TIMManager.getInstance().logout(null); // the unread marks can't be had: the failure is shown
        // With the chat login gone, reopening the list must still show the list and report the
        // failure as a toast.
        myOrders(main, R.id.yifukuan_btn);
        toast("not logged in");
    }

    private static OrderPayActivity loaded(OrderPayActivity pay) {
        TextView title = pay.findViewById(R.id.product_title_textView);
        // The title is filled once the order has loaded, so this wait marks the screen as ready.
        idleUntil(() -> title.getText().length() > 0);
        return pay;
    }

    /** The pay screen as a chat's order message (type null) or My orders (type 1) starts it. */
    private static OrderPayActivity payScreen(DadaServer.Order o, Integer type) {
        // The CustomOderMessage put in as the "chatInfo" extra is how the screen learns the order
        // number and its entry point.
        CustomOderMessage message = new CustomOderMessage();
        message.setOderNo(o.orderNo);
        message.setType(type);
        return loaded(launch(new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class).putExtra("chatInfo", message)));
    }

    /** 待付款 row → OrderPayActivity: the order's fee, notice, agreement and pay-type checks. */
    @Test
    public void payAgainChecks() {
        MainActivity main = TestSupport.login();
        order(3, "lawyer01", 0);
        ListView list = page(myOrders(main, R.id.daifukuan_btn).getSupportFragmentManager(), DaifukuanFragment.class, 1);
        OrderPayActivity pay = loaded(open(row(list, 0), R.id.fukuan_btn, OrderPayActivity.class));
        // The fee shown comes from money = 5 set in order().
        assertTrue(texts(pay.getWindow().getDecorView()).contains("5元"));
        pay.findViewById(R.id.questionImgBtn).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("1小时和24小时"));
        // The agreement is checked before the pay type, so with nothing checked only the agreement
        // toast appears.
        tap(pay, 0, R.id.paynow_btn);
        assertEquals("需要首先同意用户使用协议", ShadowToast.getTextOfLatestToast());
        tap(pay, R.id.agree, R.id.paynow_btn);
        assertEquals("请选择一个支付方式", ShadowToast.getTextOfLatestToast());

        // Closing the screen lets go of its close receiver.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        // A second screen is built from the same intent and then destroyed. The receiver count
        // must return to its earlier value, which still includes the live pay screen's own
        // receiver.
        Robolectric.buildActivity(OrderPayActivity.class, pay.getIntent()).setup().destroy();
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    /** Alipay set (by this test) to pay: chat opens, the screen closes, the lawyer is told of a chat's order; then 订单已支付. */
    @Test
    public void paidClosesAndTellsLawyerOfChatOrders() {
        TestSupport.login();
        DadaServer.Order o = null;
        Intent chat = null;
        // The first run enters as from My orders (type 1) and the second as from a chat (null). o
        // and chat keep the values from the second run.
        for (Integer type : new Integer[] {1, null}) {
            // order is a fresh local per run so the lambda at 326 can capture it, since o is
            // reassigned.
            DadaServer.Order order = o = order(3, "lawyer01", 0);
            OrderPayActivity pay = payScreen(o, type);
            ((CompoundButton) pay.findViewById(R.id.agree)).setChecked(true);
            // "9000" makes PayTask answer paid.
            PayTask.setResultStatus("9000");
            try {
                tap(pay, R.id.alipay_radio, R.id.paynow_btn);
                // The screen must both close and have the server mark the order paid (payStatus
                // 1).
                idleUntil(() -> pay.isFinishing() && order.payStatus == 1);
            } finally {
                // The reset sits in finally so that a failed wait cannot leave later payments
                // answering paid.
                PayTask.setResultStatus("6001");
            }
            // Both entry points open ChatActivity after payment.
            chat = nextStarted(ChatActivity.class);
        }
        ListView messages = launch(chat).findViewById(R.id.chat_message_list);
        idleUntil(() -> messages.getCount() > 1);
        // The header is item 0 and the order message is item 1. The count of 2 shows only one
        // message was sent to the lawyer, for the chat-started order o.
        assertEquals(2, messages.getCount()); // the order-number header and one message
        assertEquals("我：[自定义消息] {\"oderNo\":\"" + o.orderNo + "\",\"status\":2}", messages.getAdapter().getItem(1));
        // Reopening the paid order shows it as already paid, with the pay button no longer
        // clickable.
        OrderPayActivity paid = payScreen(o, 1);
        assertEquals("订单已支付", ((TextView) paid.findViewById(R.id.pay_text)).getText().toString());
        assertFalse(paid.findViewById(R.id.paynow_btn).isClickable());
    }

    private static RateCommentActivity rate(View row, int stars) {
        RateCommentActivity rate = open(row, R.id.rate_comment_btn, RateCommentActivity.class);
        TextView name = rate.findViewById(R.id.name_textView);
        idleUntil(() -> name.getText().length() > 0);
        ((ViewGroup) rate.findViewById(R.id.stars_view)).getChildAt(stars - 1).performClick();
        type(rate, R.id.comment_content, "很好");
        rate.findViewById(R.id.submit_btn).performClick();
        return rate;
    }

    private static void type(Activity screen, int linesEditId, String text) {
        ((TextView) ((ViewGroup) screen.findViewById(linesEditId)).getChildAt(0)).setText(text);
    }

    private static ListView finished(MainActivity main, int rows) {
        return page(myOrders(main, R.id.yiwancheng_btn).getSupportFragmentManager(), YiWanchengFragment.class, rows);
    }

    /** Under five stars thank; five → praise dialog → 重重表扬 opens the market; no second rating; one realm shown. */
    @Test
    public void rateOrders() {
        MainActivity main = TestSupport.login();
        order(3, "lawyer01", 2);
        order(4, "lawyer02", 2);
        // rateBoth runs with lawyer02 set up with one practice realm, which is the "one realm
        // shown" in the test's description.
        TestSupport.withRealms("lawyer02", 1, () -> rateBoth(main)); // a lawyer of one practice realm
    }

    private static void rateBoth(MainActivity main) {
        ListView list = finished(main, 2);
        // A 3-star rating ends with a thank-you toast and no dialog.
        rate(row(list, 0), 3);
        toast("感谢您的评价。");
        View row = row(list, 1);
        // The row is kept so the same view can be clicked again at 380.
        RateCommentActivity rate = rate(row, 5);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // launchFlags 0x10000000 is FLAG_ACTIVITY_NEW_TASK. The whole intent URI is compared, so
        // its package and id are fixed exactly.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=qiya.tech.dada.user#Intent;launchFlags=0x10000000;package=com.huawei.appmarket;end",
                market.getAction() + " " + market.toUri(0));
        assertTrue(rate.isFinishing());
        // The row view was built before the rating, yet its button now refuses a second rating.
        row.findViewById(R.id.rate_comment_btn).performClick();
        toast("已经点评过了哦");
    }

    private static void pickImage(RefundRequestActivity refund, GridView grid) {
        // There is no adapter until the first image is added, so the count before counts as 0.
        int before = grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
        refund.findViewById(R.id.uploadImage_btn).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(refund).getNextStartedActivityForResult();
        Activity picker = launch(asked.intent);
        // The picker's content root is expected to hold its ListView at child 1; item 0 is picked.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) root.getChildAt(1)).performItemClick(null, 0, 0);
        // The picker's result code and data are fed back by hand, since Robolectric does not
        // deliver them itself.
        shadowOf(refund).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == before + 1);
    }

    /** Reason required; image picked, deleted, picked again, three at most; sent; refused on the server: shown; no second request. */
    @Test
    public void requestRefund() throws Exception {
        MainActivity main = TestSupport.login();
        DadaServer.Order o = order(3, "lawyer01", 2);
        RefundRequestActivity refund = open(row(finished(main, 1), 0), R.id.request_refund_btn, RefundRequestActivity.class);
        refund.findViewById(R.id.submit_btn).performClick();
        assertEquals("退款理由不能为空", ShadowToast.getTextOfLatestToast());
        // A 4×4 PNG in the app's pictures folder gives the picker a file to offer.
        try (FileOutputStream out = new FileOutputStream(new File(refund.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "a.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GridView grid = refund.findViewById(R.id.gridview);
        pickImage(refund, grid);
        // After a delete, pickImage reads the lowered count as its new starting point.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_delete).performClick();
        pickImage(refund, grid);
        pickImage(refund, grid);
        pickImage(refund, grid);
        // A fourth upload click is refused once three images are held.
        refund.findViewById(R.id.uploadImage_btn).performClick(); // the request holds three images
        assertEquals("最多上传3张图片", ShadowToast.getTextOfLatestToast());
        type(refund, R.id.refund_desc_linesEditView, "没有回复");
        tap(refund, 0, R.id.submit_btn);
        toast("已经提交退款申请。");
        // attachment3 holds an uploaded file path, which shows that all three images were sent
        // with the request.
        assertTrue(refund.isFinishing() && TestSupport.server().refunds.get(o.orderNo).attachment3.contains("/file/"));

        synchronized (TestSupport.server()) {
            // Under the lock, the server now marks the refund refused and gives a reason.
            o.refundStatus = -2;
            o.auditrDesc = "已经提供服务";
        }
        order(4, "lawyer02", 2);
        ListView done = finished(main, 2);
        // The position of the refunded row is not fixed, so it is found through the "order 3"
        // description.
        int refunded = texts(row(done, 0)).contains("order 3") ? 0 : 1;
        View row = row(done, refunded);
        TextView button = row.findViewById(R.id.request_refund_btn);
        assertEquals("拒绝退款", button.getText().toString());
        // A refused refund greys the button and hides the rating button.
        assertEquals(main.getResources().getColor(R.color.colorGrey500), button.getCurrentTextColor());
        assertEquals(View.GONE, row.findViewById(R.id.rate_comment_btn).getVisibility());
        assertTrue(texts(row).contains("拒绝理由：已经提供服务"));
        button.performClick();
        toast("已经申请过退款了,处理中。");
        // The refunded row reused for the other order shows that order's buttons.
        View reused = done.getAdapter().getView(1 - refunded, row, done);
        // button belongs to the passed-in row, so these checks work only because the adapter
        // rebinds that same view for the other order.
        assertEquals("申请退款", button.getText().toString());
        assertTrue(button.getCurrentTextColor() != main.getResources().getColor(R.color.colorGrey500));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.rate_comment_btn).getVisibility());
        assertFalse(texts(reused).contains("拒绝理由：已经提供服务"));
    }

    /** The 消息 tab lists in-progress and finished orders in two tabs. */
    @Test
    public void messagesTabShowsTwoOrderPages() {
        MainActivity main = TestSupport.login();
        order(3, "lawyer01", 1);
        order(4, "lawyer02", 2);
        main.findViewById(R.id.tab_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the visible FmOrderListTabFragment is taken, so any other attached instance is
        // skipped.
        Fragment tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FmOrderListTabFragment && f.isVisible()).findFirst().get();
        assertEquals("[进行中, 已完成]", texts(tab.getView().findViewById(R.id.tablayout)).toString());
        // Each order appears on its own page: the paid one under 进行中 and the finished one under
        // 已完成.
        page(tab.getChildFragmentManager(), YifukuanFragment.class, 1);
        page(tab.getChildFragmentManager(), YiWanchengFragment.class, 1);
        // A new view of the tab (as after the back stack) has the same two pages.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        assertEquals(2, ((TabLayout) tab.getView().findViewById(R.id.tablayout)).getTabCount());
    }
}
