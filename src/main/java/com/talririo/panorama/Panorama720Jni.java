/*
 * Owns one native 720 panorama object through a long handle made in the constructor. It forwards
 * configuration, display mode, VR and gyro switches, GL surface events, gestures and device motion
 * to native methods with that handle. Configuration comes either from a call with no arguments or
 * from an XML string. Display mode, VR and gyro flags live on the native side and are read back
 * through getters. dispose destroys the object and zeroes the handle, which finalize checks before
 * disposing.
 */
package com.talririo.panorama;

import android.graphics.Bitmap;
import android.util.Log;

public class Panorama720Jni implements CommonPanoJniInterface {
    private static final String TAG = "PANORAMA720";
    /**
     * Native object address; 0 before creation and after dispose.
     */
    private long _nativeObj = 0;

    private TextureLoader mTextureLoader = new TextureLoader();


    public Panorama720Jni() {
        _nativeObj = native_create();
    }

    @Override
    public void finalize() throws Throwable {
        Log.i(TAG, "Panorama720Jni finalize ");
        super.finalize();
        // Disposes on collection only if dispose was not already called.
        if (_nativeObj != 0) {
            dispose();
        }
    }

    public void configV720() {
        native_configV720(_nativeObj);
    }

    /**
     * The XML is passed through unchanged, and nothing on the Java side parses or checks it.
     */
    public void configV720WithXML(String xmlString) {
        native_configV720WithXML(_nativeObj, xmlString);
    }

    public void set720DisplayMode(int mode) {
        // Panoramic720View sends its DM_ values 0 to 3 here, but any int is forwarded.
        native_set720DisplayMode(_nativeObj, mode);
    }

    public int get720DisplayMode() {
        return native_get720DisplayMode(_nativeObj);
    }

    public void enableVRMode(boolean enable) {
        // Only sets the native flag; Panoramic720View.enableVRMode is what switches display mode
        // and gyro first.
        native_enableVRMode(_nativeObj, enable);
    }

    public void enableGyro(boolean enable) {
        // Sets only the native gyro flag, and starting the sensor is left to
        // Panoramic720View.enableGyro.
        native_enableGyro(_nativeObj, enable);
    }

    public boolean isVREnabled() {
        return native_isVREnabled(_nativeObj);
    }

    public boolean isGyroEnabled() {
        return native_isGyroEnabled(_nativeObj);
    }

    @Override
    public void dispose() {
        native_destroy(_nativeObj);
        // Zeroing the handle lets finalize skip a second destroy.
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

    public void updateOfflineTexture() {
        // Panoramic720View.onTextureUpdated calls this when its texture changes.
        native_updateOfflineTexture(_nativeObj);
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
        // Unlike the 360 wrappers, this one sends the motion values to native code, as four floats
        // in the order given.
        native_onDeviceMotionChanged(_nativeObj, x, y, z, w);
    }

    @Override
    public void onFirstFrameEvent() {
        native_onFirstFrameEvent(_nativeObj);
    }

    @Override
    public void loadImage(Bitmap image) {
        // A null bitmap is ignored; other bitmaps go to the texture loader, not through the
        // handle.
        if (image == null) {
            return;
        }
        GLUtils.Logi("loadtexture from image");
        mTextureLoader.loadImage(image);
    }

    public long getNativeHandler() {
        // Exposes the raw handle, which is 0 after dispose.
        return _nativeObj;
    }

    private native void native_onTouchEnd(long ptr);

    private native void native_onTouchBegin(long ptr);

    private native void native_onFirstFrameEvent(long ptr);

    private native long native_create();

    private native void native_configV720(long ptr);

    private native void native_configV720WithXML(long ptr, String xmlString);

    private native void native_destroy(long ptr);

    private native void native_onSurfaceCreated(long ptr);

    private native void native_onSurfaceChanged(long ptr, int width, int height);

    private native void native_onDraw_gl(long ptr);

    private native void native_setOrientation(long ptr, int orientation);

    private native void native_onPinch(long ptr, float scale, float focusX, float focusY);

    private native void native_onDoubleTap(long ptr, float x, float y);

    private native void native_onPan(long ptr, float velocityX, float velocityY, float x0, float y0, float x1, float y1);

    private native void native_onFling(long ptr, float velocityX, float velocityY);

    private native void native_onDeviceMotionChanged(long ptr, float x, float y, float z, float w);

    private native void native_set720DisplayMode(long ptr, int m);

    private native int native_get720DisplayMode(long ptr);

    private native void native_enableVRMode(long ptr, boolean enable);

    private native void native_enableGyro(long ptr, boolean enable);

    private native boolean native_isVREnabled(long ptr);

    private native boolean native_isGyroEnabled(long ptr);

    private native void native_updateOfflineTexture(long ptr);

}
