/*
 * Saves the top quarter of a bitmap as the title bar background at the path from PathGetter. The
 * constructor already queues deletion of the existing file through HandlerThreadUtils.
 */
package com.talririo.smartcall.worker;

import android.content.Context;
import android.graphics.Bitmap;

import com.talririo.smartcall.utils.BitmapUtil;
import com.talririo.smartcall.utils.HandlerThreadUtils;
import com.talririo.smartcall.utils.PathGetter;

import java.io.File;

public class SaveTitlebarRunnable implements Runnable {

    private Context mContext;
    private String  mTitlebarUrl;
    private Bitmap  bitmap;

    public SaveTitlebarRunnable(Context context, Bitmap bitmap) {
        this.mContext = context;
        this.bitmap = bitmap;
        mTitlebarUrl = PathGetter.getBgTitleBarPath(mContext);
        HandlerThreadUtils.post(() -> new File(mTitlebarUrl).delete());
    }

    @Override
    public void run() {
        if (bitmap == null) return;
        // 将顶部标题栏部分裁剪下来
        Bitmap top = BitmapUtil.cutBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight() / 4);
        BitmapUtil.saveBitmap2file(top, mTitlebarUrl);
        // The cropped bitmap is recycled after saving, so no one else may hold on to it.
        if (top != null && !top.isRecycled())
            top.recycle();
    }
}
