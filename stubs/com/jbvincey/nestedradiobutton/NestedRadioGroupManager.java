// Stand-in for the nestedradiobutton library's NestedRadioGroupManager: keeps one button of a
// NestedLinearRadioGroup checked and tells the listener its id.
package com.jbvincey.nestedradiobutton;

import android.view.View;
import android.view.ViewGroup;

public class NestedRadioGroupManager {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestedRadioGroupManager groupManager, int checkedId);
    }

    private final ViewGroup group;
    private OnCheckedChangeListener listener;
    private int checkedId = View.NO_ID;

    NestedRadioGroupManager(ViewGroup group) {
        this.group = group;
    }

    void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    // Called when a button of the group becomes checked: the others are unchecked.
    void onChecked(NestedRadioButton button) {
        uncheckOthers(group, button);
        checkedId = button.getId();
        if (listener != null) {
            listener.onCheckedChanged(this, checkedId);
        }
    }

    private static void uncheckOthers(ViewGroup parent, NestedRadioButton checked) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof NestedRadioButton && child != checked && ((NestedRadioButton) child).isChecked()) {
                ((NestedRadioButton) child).setChecked(false);
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, checked);
            }
        }
    }
}
