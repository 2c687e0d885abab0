package com.talririo.smartcall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Image loading through Universal Image Loader.
 */
public class MyImageLoader {

    /**
     * Shows the title bar picture cut from the home cover (SaveTitlebarRunnable); it changes
     * under the same path, so it is not cached.
     */
    public static void loadTitlebarImage(Context context, ImageView imageView) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage("file://" + PathGetter.getBgTitleBarPath(context), imageView, options);
    }

    public static void loadImageFromNet(String url, ImageView imageView) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
