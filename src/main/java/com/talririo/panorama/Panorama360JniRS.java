/*
 * Wraps a native 360 panorama object held as a long handle, which is created in the constructor
 * and passed to every native call after it. Besides the shared surface, draw and gesture calls, it
 * forwards display mode, auto rotation, a shake event and an offline texture refresh with the same
 * handle. dispose destroys the native object and zeroes the handle, and finalize disposes only if
 * the handle is still non-zero. Bitmaps are routed to a TextureLoader, and device motion is
 * discarded.
 */
package com.talririo.panorama;

import android.graphics.Bitmap;
import android.util.Log;

public class Panorama360JniRS implements CommonPanoJniInterface {
    private static final String TAG = "PANORAMA_RS";
    /**
     * Native object address; 0 before creation and after dispose.
     */
    private long _nativeObj = 0;
    private TextureLoader mTextureLoader = new TextureLoader();

    public Panorama360JniRS() {
        // The handle must exist before any configuration or surface call.
        _nativeObj = native_create();
    }

    @Override
    public void finalize() throws Throwable {
        Log.i(TAG, "Panorama360JniRS finalize ");
        super.finalize();
        // Avoids a second native_destroy when the owner has already called dispose.
        if (_nativeObj != 0) {
            dispose();
        }
    }

    public void configV360(int cx, int cy, int r, int w, int h, int fov) {
        native_configV360(_nativeObj, cx, cy, r, w, h, fov);
    }

    public void setMountMode(Panoramic360ViewRS.MountMode mode) {
        // TOP becomes 0, and WALL, the only other mode, becomes 1.
        int m = (mode == Panoramic360ViewRS.MountMode.TOP) ? 0 : 1;
        native_setMountMode(_nativeObj, m);
    }

    @Override
    public void dispose() {
        native_destroy(_nativeObj);
        // finalize checks for this zero to skip a second destroy.
        _nativeObj = 0;
    }

    @Override
    public void onSurfaceCreated() {
        native_onSurfaceCreated(_nativeObj);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        native_onSurfaceChanged(_nativeObj, width, height);
    }

    @Override
    public void onDraw_gl() {
        native_onDraw_gl(_nativeObj);
    }

    @Override
    public void setOrientation(int orientation) {
        native_setOrientation(_nativeObj, orientation);
    }

    @Override
    public void onPinch(float scale, float focusX, float focusY) {
        native_onPinch(_nativeObj, scale, focusX, focusY);
    }

    @Override
    public void onDoubleTap(float x, float y) {
        native_onDoubleTap(_nativeObj, x, y);
    }

    @Override
    public void onPan(float velocityX, float velocityY, float x0, float y0, float x1, float y1) {
        native_onPan(_nativeObj, velocityX, velocityY, x0, y0, x1, y1);
    }

    @Override
    public void onTouchBegin() {
        native_onTouchBegin(_nativeObj);
    }

    @Override
    public void onTouchEnd() {
        native_onTouchEnd(_nativeObj);
    }

    @Override
    public void onFling(float velocityX, float velocityY) {
        native_onFling(_nativeObj, velocityX, velocityY);
    }

    @Override
    public void onDeviceMotionChanged(float x, float y, float z, float w) {

    }

    @Override
    public void onFirstFrameEvent() {
        native_onFirstFrameEvent(_nativeObj);
    }

    @Override
    public void loadImage(Bitmap image) {
        // A null bitmap returns early; other bitmaps go to the texture loader, not through the
        // native handle.
        if (image == null) {
            return;
        }
        GLUtils.Logi("loadtexture from image");
        mTextureLoader.loadImage(image);
    }

    public long getNativeHandler() {
        return _nativeObj;
    }

    private native void native_onTouchEnd(long ptr);

    private native void native_onTouchBegin(long ptr);

    private native void native_onFirstFrameEvent(long ptr);

    private native long native_create();

    private native void native_configV360(long ptr, int cx, int cy, int r, int w, int h, int fov);

    private native void native_setMountMode(long ptr, int m);

    private native void native_destroy(long ptr);

    private native void native_onSurfaceCreated(long ptr);

    private native void native_onSurfaceChanged(long ptr, int width, int height);

    private native void native_onDraw_gl(long ptr);

    private native void native_setOrientation(long ptr, int orientation);

    private native void native_onPinch(long ptr, float scale, float focusX, float focusY);

    private native void native_onDoubleTap(long ptr, float x, float y);

    private native void native_onPan(long ptr, float velocityX, float velocityY, float x0, float y0, float x1, float y1);

    private native void native_onFling(long ptr, float velocityX, float velocityY);

    private native void native_phoneShook(long ptr);

    private native void native_setDisplayMode(long ptr, int m);

    private native int native_getDisplayMode(long ptr);

    private native void native_enableAutoRotation(long ptr, boolean enable);

    private native void native_updateOfflineTexture(long ptr);

    /**
     * The mode is an int passed straight to native code, with no range check on the Java side.
     */
    public void setDisplayMode(int mode) {
        native_setDisplayMode(_nativeObj, mode);
    }

    /**
     * Reads the mode back from the native object instead of caching it in Java.
     */
    public int getDisplayMode() {
        return native_getDisplayMode(_nativeObj);
    }

    public void enableAutoRotation(boolean enable) {
        native_enableAutoRotation(_nativeObj, enable);
    }

    /**
     * Signals a shake event to native code; no sensor handling happens here.
     */
    public void phoneShook() {
        native_phoneShook(_nativeObj);
    }

    /**
     * Panoramic360ViewRS.onTextureUpdated calls this so the native side refreshes its offline
     * texture.
     */
    public void updateOfflineTexture() {
        native_updateOfflineTexture(_nativeObj);
    }
}
