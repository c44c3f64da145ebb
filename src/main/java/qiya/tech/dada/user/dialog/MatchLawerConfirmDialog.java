package qiya.tech.dada.user.dialog;

import android.content.Context;
import android.view.View;

/**
 * Like CustomConfirmDialog, with only a title and two buttons; built through Builder.
 */
public class MatchLawerConfirmDialog extends CustomConfirmDialog {

    public MatchLawerConfirmDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomConfirmDialog.Builder {

        public Builder(Context context) {
            super(context);
            setWarning("");
            getTvInfo().setVisibility(View.GONE);
        }
    }
}
