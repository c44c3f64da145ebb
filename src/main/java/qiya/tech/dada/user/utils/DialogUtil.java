/*
 * Keeps one static ProgressDialog. show always dismisses the previous dialog first, so at most one
 * is open, and shows nothing when the given activity is finishing.
 */
package qiya.tech.dada.user.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog for the whole app.
 */
public class DialogUtil {
    private static ProgressDialog dialog;

    public static void show(Context context, boolean cancelable, String msg) {
        dismiss();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Harmless when nothing is showing.
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so the static field drops any old dialog.
        dialog = null;
    }
}
