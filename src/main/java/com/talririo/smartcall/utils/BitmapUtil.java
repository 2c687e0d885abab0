/*
 * Bitmap work around Universal Image Loader and files: saving as PNG while priming ImageLoader's
 * memory cache, NV21 frames to bitmaps through JPEG, cropping, a box blur on a shrunken copy,
 * drawable conversion and flattening over black. blurDrawable chains drawableToBitmap and
 * fastBlur, which runs boxBlur for its passes.
 */
package com.talririo.smartcall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talririo.publicApi.DswLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap helpers: save, cut, blur, convert.
 */
public class BitmapUtil {

    /**
     * Saves the bitmap to the path and puts it in the image loader's memory cache for the given
     * size (the bitmap's own size when null). Returns the image key to display it with
     * ImageLoader ("file://" + path).
     */
    public static String addBitmapToLruCache(String path, ImageView imageView, ImageSize imageSize, Bitmap bitmap) {
        saveBitmap2file(bitmap, path);
        String uri = "file://" + path;
        ImageSize size = imageSize != null ? imageSize : new ImageSize(bitmap.getWidth(), bitmap.getHeight());
        ImageLoader loader = ImageLoader.getInstance();
        // Old cache entries for this uri are dropped first so views don't keep showing the
        // previous image saved at the same path.
        MemoryCacheUtils.removeFromCache(uri, loader.getMemoryCache());
        DiskCacheUtils.removeFromCache(uri, loader.getDiskCache());
        // Stored under the key ImageLoader derives from uri and target size, so a display with the
        // same size finds this bitmap without decoding the file.
        loader.getMemoryCache().put(MemoryCacheUtils.generateKey(uri, size), bitmap);
        return uri;
    }

    /**
     * Saves as PNG, creating the folders; false on failure.
     */
    public static boolean saveBitmap2file(Bitmap bitmap, String path) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        FileUtils.makeDirs(path);
        try (OutputStream out = new FileOutputStream(new File(path))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            DswLog.ex("saveBitmap2file: " + e);
            return false;
        }
    }

    /**
     * Frame in NV21 to a bitmap, null when it cannot be decoded.
     */
    public static Bitmap byte2bitmap(int width, int height, byte[] yuv) {
        try {
            YuvImage image = new YuvImage(yuv, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, width, height), 100, out);
            byte[] jpeg = out.toByteArray();
            return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The top-left width x height part.
     */
    public static Bitmap cutBitmap(Bitmap bitmap, int width, int height) {
        // Clamping to the bitmap's size means a request larger than it returns the whole bitmap
        // instead of throwing.
        return Bitmap.createBitmap(bitmap, 0, 0, Math.min(width, bitmap.getWidth()),
                Math.min(height, bitmap.getHeight()));
    }

    /**
     * Blurs by shrinking scale times, box-blurring with the radius and growing back.
     */
    public static Bitmap fastBlur(Bitmap bitmap, int scale, int radius) {
        // scale must be at least 1, since zero divides by zero; for a 400x300 bitmap, scale 4 and
        // radius 20 give a 100x75 copy and r = 5, so each pass averages up to 11 pixels.
        int w = Math.max(1, bitmap.getWidth() / scale);
        int h = Math.max(1, bitmap.getHeight() / scale);
        // The scaled copy is made mutable ARGB_8888 because setPixels below needs a mutable
        // bitmap.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, radius / scale);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Three horizontal-then-vertical box passes; tmp holds the horizontal result and pixels
        // receives the vertical one, so pixels has the final values after each pass.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, r, true);
            boxBlur(tmp, pixels, w, h, r, false);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        // Scaling back up to the source size smooths the result further; the source bitmap is left
        // unchanged.
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    /**
     * Averages each channel over a window of up to 2r + 1 pixels along rows (horizontal) or
     * columns, reading src and writing dst, which must be different arrays.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                // The window is cut at the edges, so at i = 0 with r = 5 it covers 0..5 and count
                // is 6; it always includes i, so count is never zero.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = horizontal ? src[line * w + k] : src[k * w + line];
                    a += Color.alpha(c);
                    red += Color.red(c);
                    green += Color.green(c);
                    blue += Color.blue(c);
                    count++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                dst[index] = Color.argb(a / count, red / count, green / count, blue / count);
            }
        }
    }

    /**
     * Blurred copy of the drawable, null when there is none.
     */
    public static Drawable blurDrawable(Drawable drawable, int scale, int radius) {
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(ContextUtils.getContext().getResources(), fastBlur(bitmap, scale, radius));
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable hands back its own bitmap, not a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so they are drawn into a 1x1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The frame drawn over black into a new opaque bitmap of the same size.
     */
    public static Bitmap mergeBitmap(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }
}
