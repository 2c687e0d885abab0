/*
 * Makes a blurred strip from a bitmap off the caller's thread and hands it to the given handler as
 * message 3.
 */
package com.talririo.smartcall.worker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.utils.BitmapUtil;

public class SaveMenuBackgroundRunnable implements Runnable {

    private Context mContext;
    private Handler mHandler;
    private Bitmap bitmap;

    public SaveMenuBackgroundRunnable(Context context, Handler handler, Bitmap bitmap) {
        mContext = context;
        mHandler = handler;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Log.e("AAAAA:", "run----------------!");
        // A null bitmap ends the run without sending a message, so the handler gets nothing to
        // wait for.
        if (bitmap == null) {
            Log.e("AAAAA:", "run:bitmap is null!");
            return;
        }
        long start = System.currentTimeMillis();
        Bitmap blur = bitmap;
        // Keeps the full height but only one eighth of the width, so 1080x1920 becomes 135x1920
        // and the blur works on far fewer pixels.
        blur = BitmapUtil.cutBitmap(blur, blur.getWidth() / 8, bitmap.getHeight());
        blur = BitmapUtil.fastBlur(blur, 5, 20);
        DswLog.i("blur menuPic  use time : " + (System.currentTimeMillis() - start));
        Log.e("AAAAA:", "blur menuPic  use time : " + (System.currentTimeMillis() - start));
        // The message's obj is the blurred bitmap.
        mHandler.obtainMessage(3, blur).sendToTarget();
    }
}
