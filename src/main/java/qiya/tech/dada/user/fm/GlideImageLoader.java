package qiya.tech.dada.user.fm;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.tencent.qcloud.tim.tuikit.live.utils.GlideEngine;
import com.yyydjk.library.BannerLayout;

/**
 * One image loader for the image picker and the home banner, both loading through Glide. The path
 * is a URL or a local file path, handed on as is.
 */
public class GlideImageLoader implements com.lzy.imagepicker.loader.ImageLoader, BannerLayout.ImageLoader {

    public GlideImageLoader() {
    }

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        GlideEngine.loadImage(imageView, path);
    }

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        GlideEngine.loadImage(imageView, path);
    }
}
