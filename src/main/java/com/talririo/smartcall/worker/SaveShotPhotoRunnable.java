/*
 * Writes a bitmap to a path off the caller's thread. When the save succeeds and a handler exists,
 * it posts a SaveShotPhoto carrying the path and shot flag under the caller's message code.
 */
package com.talririo.smartcall.worker;

import android.graphics.Bitmap;
import android.os.Handler;

import com.talririo.smartcall.utils.BitmapUtil;

public class SaveShotPhotoRunnable implements Runnable {

    private Bitmap mBitmap;
    private String mPath;
    private Handler mHandler;
    private int mWhat;
    private boolean isShot;

    /**
     * params must be bitmap, path, handler and int code, optionally followed by a boolean. A wrong
     * type throws ClassCastException, fewer than four entries throw
     * ArrayIndexOutOfBoundsException, and isShot stays false when the boolean is omitted.
     */
    public SaveShotPhotoRunnable(Object... params) {
        mBitmap = (Bitmap) params[0];
        mPath = (String) params[1];
        mHandler = (Handler) params[2];
        mWhat = (int) params[3];
        if (params.length > 4) {
            isShot = (boolean) params[4];
        }
    }

    @Override
    public void run() {
        Boolean result = BitmapUtil.saveBitmap2file(mBitmap, mPath);
        // A failed save sends no message.
        if (result) {
            SaveShotPhoto photo = new SaveShotPhoto();
            photo.mPath = mPath;
            photo.isShot = isShot;
            if (mHandler != null)
                mHandler.obtainMessage(mWhat, photo).sendToTarget();
        }
    }

    public static class SaveShotPhoto {
        public String mPath;
        public boolean isShot;
    }
}
