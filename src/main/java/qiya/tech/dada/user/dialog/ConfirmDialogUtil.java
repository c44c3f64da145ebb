/*
 * Static helpers that build and show confirmation dialogs with a title, an info text and two
 * labeled buttons, each button wired to a caller's listener. Most use CustomConfirmDialog.Builder,
 * chaining setters and then create and show; one uses CustomConfirmScrollDialog's builder and one
 * MatchLawerConfirmDialog's. The long variants restyle the info TextView through the builder's
 * getter between setInfo and the button setters. Only the spannable variant returns its dialog, so
 * callers of the others keep no reference to it.
 */
package qiya.tech.dada.user.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.huawei.secure.android.common.util.LogsUtil;

import qiya.tech.dada.user.R;

public class ConfirmDialogUtil {

    /**
     * The empty warning hides the warning line. Both listeners are called after dismissal; a null
     * listener leaves its button only dismissing the dialog.
     */
    public static void createDialog(Context context,
                                           String tvTitle,
                                           String tvInfo,
                                           String tvCancel,
                                           View.OnClickListener cancelClickListener,
                                           String tvConfirm,
                                           View.OnClickListener confirmClickListener) {

        CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(context);
        builder.setTitle(tvTitle)
                .setWarning("")
                .setInfo(tvInfo)
                .setButtonCancel(tvCancel,cancelClickListener)
                .setButtonConfirm(tvConfirm,confirmClickListener)
                .create()
                .show();
    }

    /**
     * Builds a MatchLawerConfirmDialog with only a title and two buttons; no info or warning is
     * set here.
     */
    public static void lawerMatchDialog(Context context, String tvTitle,
                                        String tvCancel, View.OnClickListener cancelClickListener,
                                        String tvConfirm, View.OnClickListener confirmClickListener){

        MatchLawerConfirmDialog.Builder builder = new MatchLawerConfirmDialog.Builder(context);
        builder.setTitle(tvTitle)
                .setButtonCancel(tvCancel,cancelClickListener)
                .setButtonConfirm(tvConfirm,confirmClickListener)
                .create().show();
    }

    public static void createLongDialog(Context context,
                                        String tvTitle,
                                        String tvInfo,
                                        String tvCancel,
                                        View.OnClickListener cancelClickListener,
                                        String tvConfirm,
                                        View.OnClickListener confirmClickListener) {
        CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(context);
        builder.setTitle(tvTitle)
                .setWarning("")
                .setInfo(tvInfo);
        // Restyles the info view before create: size 14 uses TextView's default sp unit, and
        // setLineSpacing adds 9 pixels per line at a multiplier of 1. This reaches the shown
        // dialog because the getter hands out the same TextView the builder fills.
        builder.getTvInfo().setGravity(4);
        builder.getTvInfo().setTextSize(14);
        builder.getTvInfo().setLineSpacing(9,1);
        builder.setButtonCancel(tvCancel,cancelClickListener)
                .setButtonConfirm(tvConfirm,confirmClickListener)
                .create()
                .show();
    }

    /**
     * Shows the dialog, then sets the clickable spannable text as its info.
     */
    public static CustomConfirmDialog createIsConfirmOnDialogClick(Context context,
                                                                   String tvTitle,
                                                                   String tvInfo,
                                                                   String tvCancel,
                                                                   View.OnClickListener cancelClickListener,
                                                                   String tvConfirm,
                                                                   View.OnClickListener confirmClickListener,
                                                                   int btnCancelVisibility,
                                                                   int btnConfirmVisibility,
                                                                   SpannableStringBuilder spannable) {

        CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(context);
        // Visibility arguments are View constants such as VISIBLE or GONE; a hidden button keeps
        // its listener but cannot be tapped.
        builder.setTitle(tvTitle)
                .setWarning("")
                .setInfo(tvInfo)
                .setButtonCancel(tvCancel,cancelClickListener)
                .setButtonConfirm(tvConfirm,confirmClickListener)
                .setBtnConfirmVisibility(btnConfirmVisibility)
                .setBtnCancelVisibility(btnCancelVisibility)
                ;
        CustomConfirmDialog customConfirmDialog = builder.create();
        // Same TextView the builder filled with tvInfo, found through the dialog because create
        // has already set its content.
        TextView textView = customConfirmDialog.findViewById(R.id.tv_info);


        customConfirmDialog.show();

        // The spannable replaces the tvInfo text set above; LinkMovementMethod is needed for
        // ClickableSpans in it to receive taps.
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return customConfirmDialog;
    }


    public static void createLongScrollDialog(Context context,
                                        String tvTitle,
                                        String tvInfo,
                                        String tvCancel,
                                        View.OnClickListener cancelClickListener,
                                        String tvConfirm,
                                        View.OnClickListener confirmClickListener) {
        CustomConfirmScrollDialog.Builder builder = new CustomConfirmScrollDialog.Builder(context);
        builder.setTitle(tvTitle)
                .setWarning("")
                .setInfo(tvInfo);
        // Same restyling as createLongDialog, applied to the scroll dialog's info view; buttons
        // and dismissal follow the same builder pattern.
        builder.getTvInfo().setGravity(4);
        builder.getTvInfo().setTextSize(14);
        builder.getTvInfo().setLineSpacing(9,1);
        builder.setButtonCancel(tvCancel,cancelClickListener)
                .setButtonConfirm(tvConfirm,confirmClickListener)
                .create()
                .show();
    }

    /**
     * For buttons that need no action.
     */
    public static View.OnClickListener doNothingListener(){
        // Each call returns a new listener that only writes an info log line; since the dialog
        // dismisses before calling it, the effect matches passing null apart from the log.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
                LogsUtil.i("dsy","common cancel click");
            }
        };
    }
}
