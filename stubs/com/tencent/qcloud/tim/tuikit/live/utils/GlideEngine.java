// Stand-in for TUIKit's GlideEngine: hands image loads on to the real Glide library. A null or
// empty URL clears the view instead of loading.
package com.tencent.qcloud.tim.tuikit.live.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideEngine {

    public static void loadCircleImage(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            clear(imageView);
            return;
        }
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void loadImage(ImageView imageView, int drawableId) {
        Glide.with(imageView).load(drawableId).into(imageView);
    }

    public static void loadImage(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            clear(imageView);
            return;
        }
        Glide.with(imageView).load(url).into(imageView);
    }

    // Cancels an earlier load into a reused view and leaves it blank.
    private static void clear(ImageView imageView) {
        Glide.with(imageView).clear(imageView);
        imageView.setImageDrawable(null);
    }
}
