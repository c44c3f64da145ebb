// Stand-in for DialogPlus's ViewHolder: a Holder whose content is a layout resource.
package com.orhanobut.dialogplus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Takes only a layout id; the library's View-taking constructor and header or footer are absent.
 */
public class ViewHolder implements Holder {

    private final int layoutRes;
    private View inflatedView;

    public ViewHolder(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        inflatedView = inflater.inflate(layoutRes, parent, false);
        return inflatedView;
    }

    @Override
    public View getInflatedView() {
        return inflatedView;
    }
}
