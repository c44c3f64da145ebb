// Stand-in for the nestedradiobutton library's NestedRadioButton: a RadioButton that, when
// checked, unchecks the other buttons of its enclosing NestedLinearRadioGroup.
package com.jbvincey.nestedradiobutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.RadioButton;

public class NestedRadioButton extends RadioButton {

    public NestedRadioButton(Context context) {
        super(context);
    }

    public NestedRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (checked && changed) {
            for (ViewParent p = getParent(); p != null; p = p.getParent()) {
                if (p instanceof NestedLinearRadioGroup) {
                    ((NestedLinearRadioGroup) p).getManager().onChecked(this);
                    return;
                }
            }
        }
    }
}
