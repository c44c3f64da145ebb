package qiya.tech.dada.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import qiya.tech.dada.user.R;

/**
 * Like CustomConfirmDialog, with only a title and two buttons; built through Builder.
 */
public class MatchLawerConfirmDialog extends Dialog {

    public MatchLawerConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private View mLayout;
        private MatchLawerConfirmDialog mDialog;
        private View.OnClickListener mButtonCancelClickListener, mButtonConfirmClickListener;
        private TextView tvTitle;
        private Button btnCancel, btnConfirm;

        public Builder(Context context) {
            mDialog = new MatchLawerConfirmDialog(context, R.style.custom_confirm_dialog_style);
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLayout = vi.inflate(R.layout.dialog_match_lawer_confirm, null, false);
            mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tvTitle = (TextView) mLayout.findViewById(R.id.tv_title);
            btnCancel = (Button) mLayout.findViewById(R.id.btn_cancel);
            btnConfirm = (Button) mLayout.findViewById(R.id.btn_confirm);
        }

        public Builder setTitle(String title) {
            tvTitle.setText(title);
            return this;
        }

        public Builder setButtonCancel(String title, View.OnClickListener listener) {
            btnCancel.setText(title);
            this.mButtonCancelClickListener = listener;
            return this;
        }

        public Builder setButtonConfirm(String title, View.OnClickListener listener) {
            btnConfirm.setText(title);
            this.mButtonConfirmClickListener = listener;
            return this;
        }

        public MatchLawerConfirmDialog create() {
            // Each click dismisses first and then calls the stored listener.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    mButtonCancelClickListener.onClick(v);
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    mButtonConfirmClickListener.onClick(v);
                }
            });
            mDialog.setContentView(mLayout);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            return mDialog;
        }
    }
}
