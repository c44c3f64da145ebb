// Stand-in for the nestedradiobutton library's NestedLinearRadioGroup: a LinearLayout in which
// one NestedRadioButton, at any depth, is checked at a time. The nearest ancestor of a button
// inside the group with android:clickable="true" checks that button when clicked.
package com.jbvincey.nestedradiobutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class NestedLinearRadioGroup extends LinearLayout {

    private final NestedRadioGroupManager manager = new NestedRadioGroupManager(this);

    public NestedLinearRadioGroup(Context context) {
        super(context);
    }

    public NestedLinearRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    NestedRadioGroupManager getManager() {
        return manager;
    }

    public void setOnCheckedChangeListener(NestedRadioGroupManager.OnCheckedChangeListener listener) {
        manager.setOnCheckedChangeListener(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hookButtons(this);
    }

    private void hookButtons(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof NestedRadioButton) {
                final NestedRadioButton button = (NestedRadioButton) child;
                if (button.isChecked()) {
                    manager.onChecked(button);
                }
                for (View v = (View) button.getParent(); v != this; v = (View) v.getParent()) {
                    if (v.isClickable()) {
                        v.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                button.setChecked(true);
                            }
                        });
                        break;
                    }
                }
            } else if (child instanceof ViewGroup) {
                hookButtons((ViewGroup) child);
            }
        }
    }
}
