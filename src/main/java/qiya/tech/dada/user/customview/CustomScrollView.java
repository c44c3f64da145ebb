/*
 * A ScrollView that passes each scroll change to at most one registered Callbacks listener, after
 * the normal scroll handling.
 */
package qiya.tech.dada.user.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll to its Callbacks.
 */
public class CustomScrollView extends ScrollView {

    public interface Callbacks {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Holds a single listener. Setting a new one replaces the old one, and null stops the
     * forwarding.
     */
    private Callbacks mCallbacks;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the view has already moved by the time the listener
        // receives l, t and the old values.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
