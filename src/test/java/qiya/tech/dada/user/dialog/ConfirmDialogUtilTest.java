/*
 * Checks ConfirmDialogUtil's dialogs under Robolectric. For each dialog, check shows it once per
 * button, reads its texts from the window, taps the button, and uses note to record whether the
 * dialog was still showing when the listener ran. The shared clicks list is cleared each round, so
 * one expected entry such as "confirm dismissed" proves that exactly one listener ran, and that it
 * ran after dismissal. A second test passes null listeners and checks that the buttons still close
 * the dialogs.
 */
package qiya.tech.dada.user.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableStringBuilder;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qiya.tech.dada.user.R;
import qiya.tech.dada.user.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogUtilTest {
    /**
     * Holds one entry per listener call, in the form "<button> shown" or "<button> dismissed".
     */
    private final List<String> clicks = new ArrayList<>();

    /** A listener that notes its button and whether the dialog was still showing when it ran. */
    private View.OnClickListener note(String button) {
        // getLatestDialog is read when the listener runs, which in each round is the dialog that
        // was just shown.
        return v -> clicks.add(button + (ShadowDialog.getLatestDialog().isShowing() ? " shown" : " dismissed"));
    }

    /** Shows the dialog twice: its texts are shown; each button dismisses it, then runs its listener. */
    private void check(BiConsumer<View.OnClickListener, View.OnClickListener> show, String... texts) {
        // Two rounds, cancel then confirm; the dialog is shown afresh in each round because the
        // previous round's tap closed it.
        for (int button : new int[] {R.id.btn_cancel, R.id.btn_confirm}) {
            clicks.clear();
            show.accept(note("cancel"), note("confirm"));
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            List<String> shown = TestSupport.texts(d.getWindow().getDecorView());
            for (String t : texts) {
                assertTrue(shown + " lacks " + t, shown.contains(t));
            }
            d.findViewById(button).performClick();
            // In the cancel round, for example, the list must be exactly "cancel dismissed"; a
            // second entry, or "shown", fails the test.
            assertEquals((button == R.id.btn_cancel ? "cancel" : "confirm") + " dismissed", String.join(",", clicks));
        }
    }

    /** The five confirm dialogs of ConfirmDialogUtil. */
    @Test
    public void dialogsShowTextsAndDismissBeforeListener() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        check((c, o) -> ConfirmDialogUtil.createDialog(a, "提示", "信息", "取消", c, "确认", o),
                "提示", "信息", "取消", "确认");
        check((c, o) -> ConfirmDialogUtil.createLongDialog(a, "温馨提示", "长文", "不同意", c, "同意", o),
                "温馨提示", "长文", "不同意", "同意");
        check((c, o) -> ConfirmDialogUtil.createLongScrollDialog(a, "温馨提示", "滚动", "关闭", c, "好的", o),
                "温馨提示", "滚动", "关闭", "好的");
        // The expected texts list the spannable 可点的协议 and leave out the plain message 旧文, which
        // the test does not check.
        check((c, o) -> ConfirmDialogUtil.createIsConfirmOnDialogClick(a, "协议", "旧文", "拒绝", c, "接受", o,
                View.VISIBLE, View.VISIBLE, new SpannableStringBuilder("可点的协议")),
                "协议", "可点的协议", "拒绝", "接受");
        // lawerMatchDialog takes no separate title, so only the message and the two button labels
        // are expected.
        check((c, o) -> ConfirmDialogUtil.lawerMatchDialog(a, "是否取消匹配律师", "再等等", c, "取消匹配", o),
                "是否取消匹配律师", "再等等", "取消匹配");
    }

    /** A button given no listener (null) only dismisses its dialog. */
    @Test
    public void buttonsWithoutListenerOnlyDismiss() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        for (int button : new int[] {R.id.btn_cancel, R.id.btn_confirm}) {
            // Each round opens a plain dialog and a scroll dialog with null listeners, and taps
            // the same button on both; both must end up closed.
            ConfirmDialogUtil.createDialog(a, "提示", "信息", "取消", null, "确认", null);
            Dialog plain = ShadowDialog.getLatestDialog();
            plain.findViewById(button).performClick();
            ConfirmDialogUtil.createLongScrollDialog(a, "温馨提示", "滚动", "关闭", null, "好的", null);
            Dialog scroll = ShadowDialog.getLatestDialog();
            scroll.findViewById(button).performClick();
            assertTrue(!plain.isShowing() && !scroll.isShowing());
        }
    }
}
