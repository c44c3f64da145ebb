/*
 * Dialog with a title, an optional warning, an info text and cancel and confirm buttons, built
 * through its nested Builder. The Builder creates the dialog and inflates its layout in its
 * constructor, so setters change the live views directly and can be chained in any order; create
 * then attaches the click handlers that dismiss and forward to the stored listeners. The dialog
 * closes on the back key but not on a touch outside it.
 */
package qiya.tech.dada.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import qiya.tech.dada.user.R;

public class CustomConfirmDialog extends Dialog {

    public CustomConfirmDialog(Context context) {
        super(context);
    }

    public CustomConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {
        /**
         * Root of the inflated layout; every view field below is looked up in it once in the
         * constructor.
         */
        private View mLayout;
        private CustomConfirmDialog mDialog;
        private View.OnClickListener mButtonCancelClickListener, mButtonConfirmClickListener;
        private TextView tvTitle, tvWarning, tvInfo;
        private Button btnCancel, btnConfirm;

        /**
         * Exposes the info view so callers can restyle it beyond what the setters offer.
         */
        public TextView getTvInfo() {
            return tvInfo;
        }

        /**
         * Replacing the field only redirects later setInfo and setInfoClick calls; the dialog
         * keeps showing its own inflated view.
         */
        public void setTvInfo(TextView tvInfo) {
            this.tvInfo = tvInfo;
        }

        public Builder(Context context) {
            mDialog = new CustomConfirmDialog(context, R.style.custom_confirm_dialog_style);
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLayout = vi.inflate(R.layout.dialog_confirm_custom, null, false);
            mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tvTitle = mLayout.findViewById(R.id.tv_title);
            tvWarning = mLayout.findViewById(R.id.tv_warning);
            tvInfo = mLayout.findViewById(R.id.tv_info);
            btnCancel = mLayout.findViewById(R.id.btn_cancel);
            btnConfirm = mLayout.findViewById(R.id.btn_confirm);
        }

        public Builder setTitle(String title) {
            tvTitle.setText(title);
            // Visibility is forced to VISIBLE on each call, even for a null or empty title.
            tvTitle.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setWarning(String warning) {
            tvWarning.setText(warning);
            // Only hides; a later non-empty warning sets the text but does not restore visibility.
            if (warning == null || warning.equals("")) {
                tvWarning.setVisibility(View.GONE);
            }
            return this;
        }

        public Builder setBtnCancelVisibility(int visibility){
            btnCancel.setVisibility(visibility);
            return this;
        }

        public Builder setBtnConfirmVisibility(int visibility){
            btnConfirm.setVisibility(visibility);
            return this;
        }


        /**
         * No movement method is set here, so ClickableSpans in the text do not react to taps
         * unless one is set elsewhere.
         */
        public Builder setInfoClick(SpannableStringBuilder spannable) {
            tvInfo.setText(spannable);
            return this;
        }
        public Builder setInfo(String info) {
            tvInfo.setText(info);
            return this;
        }

        public Builder setButtonCancel(String title, View.OnClickListener listener) {
            btnCancel.setText(title);
            // Read at click time by the handler create installs, so calling this again after
            // create still replaces the listener.
            this.mButtonCancelClickListener = listener;
            return this;
        }

        public Builder setButtonConfirm(String title, View.OnClickListener listener) {
            btnConfirm.setText(title);
            this.mButtonConfirmClickListener = listener;
            return this;
        }

        public CustomConfirmDialog create() {
            // Each click dismisses first and then calls the stored listener, if any. A button whose
            // setter was never called, or got null, only dismisses.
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
            // Back press cancels the dialog without running either button listener, while taps
            // outside it are ignored.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }

    }
}
