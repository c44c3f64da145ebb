/*
 * Base LinearLayout for the scrollable page sections; TabScrollActivity keeps its sections in a
 * list of this type and reads their tops to scroll to them and to pick tabs.
 */
package qiya.tech.dada.user.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class AnchorView extends LinearLayout {

    public AnchorView(Context context) {
        this(context,null);
    }

    public AnchorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AnchorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Private, so subclasses' own private init methods do not override it; the constructor chain
     * here always runs this empty body.
     */
    private void init(Context context) {

    }


}
