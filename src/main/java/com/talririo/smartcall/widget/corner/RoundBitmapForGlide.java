/*
 * Glide bitmap transformation that redraws a source bitmap at its own size with chosen corners
 * rounded to quarter circles of the configured radius. A BitmapShader paints the source through a
 * center rectangle plus, per corner flag, a border strip and either a pie arc or a square that
 * keeps the corner sharp. Radius and mask feed the cache key and hash.
 */
package com.talririo.smartcall.widget.corner;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public abstract class RoundBitmapForGlide extends BitmapTransformation {

    private static final String TAG = "RoundBitmapForGlide";
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.RoundBitmapForGlide";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);


    int roundRadius = 50;

    /**
     * Corner mask built from Corner flags; 15 is 1|2|4|8, so all four corners are rounded.
     */
    int cornerTYpe = 15;

    public RoundBitmapForGlide(int roundRadius) {
        this.roundRadius = roundRadius;
    }

    public RoundBitmapForGlide(int roundRadius, @Corner int cornerType) {
        this.roundRadius = roundRadius;
        this.cornerTYpe = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        final int width = toTransform.getWidth();
        final int height = toTransform.getHeight();
        // A pooled bitmap of matching size is reused when available; outWidth and outHeight are
        // unread, so the result keeps the source size.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        //draw center rect
        canvas.drawRect(roundRadius, roundRadius, width - roundRadius, height - roundRadius, paint);
        // draw left middle rect
        if ((cornerTYpe & Corner.TOP_LEFT) == Corner.TOP_LEFT) {
            // With radius 20 on a 300x200 source, the center is [20,20,280,180] and this strip
            // [0,20,20,180]; the arc fills the corner.
            canvas.drawRect(0, roundRadius, roundRadius, height - roundRadius, paint);
            canvas.drawArc(new RectF(0, 0, roundRadius * 2, roundRadius * 2), 180, 90, true, paint);//top left arc
        } else {
            // When the flag is clear, the strip starts at y = 0, covering the corner square so the
            // corner stays sharp.
            canvas.drawRect(0, 0, roundRadius, height - roundRadius, paint);
        }

        // draw top middle rect
        if ((cornerTYpe & Corner.TOP_RIGHT) == Corner.TOP_RIGHT) {
            canvas.drawRect(roundRadius, 0, width - roundRadius, roundRadius, paint);
            // Wedge centered at (width - roundRadius, roundRadius), sweeping clockwise from
            // straight up.
            canvas.drawArc(new RectF(width - roundRadius * 2, 0, width, roundRadius * 2), -90, 90, true, paint);//top right corner
        } else {
            canvas.drawRect(roundRadius, 0, width, roundRadius, paint);
        }


        if ((cornerTYpe & Corner.BOTTOM_LEFT) == Corner.BOTTOM_LEFT) {
            canvas.drawRect(roundRadius, height - roundRadius, width - roundRadius, height, paint);
            canvas.drawArc(new RectF(0, height - roundRadius * 2, roundRadius * 2, height), 90, 90, true, paint);//bottom left corner
        } else {
            // The bottom strip starts at x = 0, taking in the bottom-left square.
            canvas.drawRect(0, height - roundRadius, width - roundRadius, height, paint);

        }


        // draw right middle rect
        if ((cornerTYpe & Corner.BOTTOM_RIGHT) == Corner.BOTTOM_RIGHT) {
            canvas.drawRect(width - roundRadius, roundRadius, width, height - roundRadius, paint);
            canvas.drawArc(new RectF(width - roundRadius * 2, height - roundRadius * 2, width, height), 0, 90, true, paint);//bottom right corner
        } else {
            // The right strip runs to y = height, taking in the bottom-right square.
            canvas.drawRect(width - roundRadius, roundRadius, width, height, paint);
        }

        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // ByteBuffer is big-endian, so radius 50 with mask 15 appends 00 00 00 32 00 00 00 0F
        // after the ID bytes.
        messageDigest.update(ByteBuffer.allocate(8).putInt(roundRadius).putInt(cornerTYpe).array());
    }

    @Override
    public int hashCode() {
        // Nests radius, ID hash and mask, so instances differing in either setting usually hash
        // apart.
        return Util.hashCode(cornerTYpe,
                Util.hashCode(ID.hashCode(),
                        Util.hashCode(roundRadius)));
    }
}
