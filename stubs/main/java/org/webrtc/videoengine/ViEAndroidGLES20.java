/*
 * STAND-IN for the WebRTC GLES render view (its renderer is native): a TextureView the native
 * layer would draw into; a snapshot is the view's current picture (a plain frame of the asked
 * size while nothing has been drawn), handed to the listener.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;

public class ViEAndroidGLES20 extends TextureView {
    private ViEAndroidGLES20Listener listener;

    public interface ViEAndroidGLES20Listener {
        void onTakeSnapshot(Bitmap bmp, boolean isSave);
    }

    public ViEAndroidGLES20(Context context) {
        super(context);
    }

    public void setViEAndroidGLES20Listener(ViEAndroidGLES20Listener listener) {
        this.listener = listener;
    }

    /**
     * Scales the current frame to width x height (the view's size when either is not positive).
     */
    public void takeSnapshot(boolean isSave, int width, int height) {
        if (listener == null) return;
        Bitmap bmp = isAvailable() ? (width > 0 && height > 0 ? getBitmap(width, height) : getBitmap())
                : width > 0 && height > 0 ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : null;
        listener.onTakeSnapshot(bmp, isSave);
    }
}
