// Stand-in for DialogPlus's Holder: supplies the dialog content view.
package com.orhanobut.dialogplus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Holder {

    /** Inflates the content into parent (without attaching it) and keeps it. */
    View getView(LayoutInflater inflater, ViewGroup parent);

    /** The content view made by getView, or null before the dialog is created. */
    View getInflatedView();
}
