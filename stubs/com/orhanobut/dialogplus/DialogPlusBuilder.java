// Stand-in for DialogPlus's builder: collects gravity, content background, content holder and
// click listener, and creates the dialog.
package com.orhanobut.dialogplus;

import android.content.Context;
import android.view.Gravity;

/**
 * Only four settings; the library's cancelable, header, footer, margin and dismiss-listener
 * options have no setters here.
 */
public class DialogPlusBuilder {

    final Context context;
    int gravity = Gravity.BOTTOM;
    int contentBackgroundResource = 0;
    Holder holder;
    OnClickListener onClickListener;

    DialogPlusBuilder(Context context) {
        this.context = context;
    }

    public DialogPlusBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public DialogPlusBuilder setContentBackgroundResource(int resource) {
        this.contentBackgroundResource = resource;
        return this;
    }

    public DialogPlusBuilder setContentHolder(Holder holder) {
        this.holder = holder;
        return this;
    }

    public DialogPlusBuilder setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    public Holder getHolder() {
        return holder;
    }

    public DialogPlus create() {
        return new DialogPlus(this);
    }
}
