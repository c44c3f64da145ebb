// Stand-in for DialogPlus's OnClickListener: clicks on the views with ids inside the content.
package com.orhanobut.dialogplus;

import android.view.View;

public interface OnClickListener {

    void onClick(DialogPlus dialog, View view);
}
