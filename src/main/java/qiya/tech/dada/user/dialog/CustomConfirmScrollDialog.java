/*
 * Confirmation dialog built like CustomConfirmDialog but inflating dialog_confirm_custom_scroll.
 * Its Builder creates the dialog and inflates the layout up front, so title, warning, info and
 * button setters write straight into the live views; it has no button-visibility or spannable
 * setters. create installs click handlers that dismiss and then call the stored listeners, and the
 * dialog closes on back but not on an outside touch.
 */
package qiya.tech.dada.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import qiya.tech.dada.user.R;

public class CustomConfirmScrollDialog extends Dialog {

    public CustomConfirmScrollDialog(Context context) {
        super(context);
    }

    public CustomConfirmScrollDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomConfirmScrollDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {
        /**
         * Inflated root; the title, warning, info and button fields are all found in it by the
         * constructor.
         */
        private View mLayout;
        private CustomConfirmScrollDialog mDialog;
        private View.OnClickListener mButtonCancelClickListener, mButtonConfirmClickListener;
        private TextView tvTitle, tvWarning, tvInfo;
        private Button btnCancel, btnConfirm;

        /**
         * Lets callers restyle the info view directly, as ConfirmDialogUtil does for text size and
         * line spacing.
         */
        public TextView getTvInfo() {
            return tvInfo;
        }

        /**
         * Swapping the field changes only what later setInfo calls write to, not what the dialog
         * displays.
         */
        public void setTvInfo(TextView tvInfo) {
            this.tvInfo = tvInfo;
        }

        public Builder(Context context) {
            mDialog = new CustomConfirmScrollDialog(context, R.style.custom_confirm_dialog_style);
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLayout = vi.inflate(R.layout.dialog_confirm_custom_scroll, null, false);
            mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tvTitle = mLayout.findViewById(R.id.tv_title);
            tvWarning = mLayout.findViewById(R.id.tv_warning);
            tvInfo = mLayout.findViewById(R.id.tv_info);
            btnCancel = mLayout.findViewById(R.id.btn_cancel);
            btnConfirm = mLayout.findViewById(R.id.btn_confirm);
        }

        public Builder setTitle(String title) {
            tvTitle.setText(title);
            // Shown on every call regardless of the title value.
            tvTitle.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setWarning(String warning) {
            tvWarning.setText(warning);
            // A null or empty warning hides the line; visibility is never set back to VISIBLE
            // here.
            if (warning == null || warning.equals("")) {
                tvWarning.setVisibility(View.GONE);
            }
            return this;
        }


        public Builder setInfo(String info) {
            tvInfo.setText(info);
            return this;
        }

        public Builder setButtonCancel(String title, View.OnClickListener listener) {
            btnCancel.setText(title);
            // The handler from create looks this field up on each click, so the last listener set
            // before the tap is the one called.
            this.mButtonCancelClickListener = listener;
            return this;
        }

        public Builder setButtonConfirm(String title, View.OnClickListener listener) {
            btnConfirm.setText(title);
            this.mButtonConfirmClickListener = listener;
            return this;
        }

        /**
         * Handlers dismiss first, then call the stored listener if it is not null; a button with
         * no listener only dismisses.
         */
        public CustomConfirmScrollDialog create() {
            // Dismisses before calling the listener, if any; a button without one only dismisses.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (mButtonCancelClickListener != null) {
                        mButtonCancelClickListener.onClick(v);
                    }
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (mButtonConfirmClickListener != null) {
                        mButtonConfirmClickListener.onClick(v);
                    }
                }
            });
            mDialog.setContentView(mLayout);
            // Back press cancels without calling the button listeners; outside taps do nothing.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }

    }
}
