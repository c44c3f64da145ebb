// Stand-in for the DialogPlus library: the content is shown as an overlay (dim background,
// content at the given gravity) added to the activity's android.R.id.content, so
// Activity.findViewById finds the views inside it. The OnClickListener gets the clicks of the
// views with ids inside the content; checkable buttons, radio groups and the views that hold
// them, views that already have a listener, and adapter views are left to the caller.
package com.orhanobut.dialogplus;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

public class DialogPlus {

    private final Activity activity;
    private final FrameLayout overlay;

    DialogPlus(DialogPlusBuilder builder) {
        activity = findActivity(builder.context);
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x80000000);
        // The overlay takes the touches so the screen below does not get them.
        overlay.setClickable(true);

        FrameLayout content = new FrameLayout(activity);
        if (builder.contentBackgroundResource != 0) {
            content.setBackgroundResource(builder.contentBackgroundResource);
        } else {
            content.setBackgroundColor(Color.WHITE);
        }
        content.setClickable(true);
        View view = builder.holder.getView(LayoutInflater.from(activity), content);
        content.addView(view);
        overlay.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, builder.gravity));
        if (builder.onClickListener != null) {
            assignClicks(view, builder.onClickListener, false);
        }
    }

    public static DialogPlusBuilder newDialog(Context context) {
        return new DialogPlusBuilder(context);
    }

    public void show() {
        if (overlay.getParent() == null) {
            ViewGroup root = activity.findViewById(android.R.id.content);
            root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    // insideClickable: an ancestor takes clicks, so plain texts and images below it are left to it.
    private void assignClicks(View view, final OnClickListener listener, boolean insideClickable) {
        if (view instanceof CompoundButton || view instanceof RadioGroup || view instanceof AdapterView) {
            return;
        }
        boolean take = view.getId() != View.NO_ID && !view.hasOnClickListeners();
        if (view instanceof ViewGroup) {
            take = take && view.isClickable() && !holdsCompoundButton((ViewGroup) view);
        } else {
            take = take && (view.isClickable()
                    || (!insideClickable && (view instanceof TextView || view instanceof ImageView)));
        }
        if (take) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(DialogPlus.this, v);
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                assignClicks(group.getChildAt(i), listener, insideClickable || view.isClickable());
            }
        }
    }

    private static boolean holdsCompoundButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CompoundButton
                    || (child instanceof ViewGroup && holdsCompoundButton((ViewGroup) child))) {
                return true;
            }
        }
        return false;
    }
}
