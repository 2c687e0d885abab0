/*
 * A GL view for 360 panoramas backed by a Panorama360Jni, which it also stores in the base class
 * field mCommonPanoJni. It passes camera parameters and mount mode to that wrapper. mConstRender
 * starts in the constructor and onResume and stops in onPause and onDestroy, and the native object
 * is disposed on destroy.
 */
package com.talririo.panorama;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class Panoramic360View extends CommonPanoramicView implements GLSurfaceView.Renderer {
    private static final String TAG = "PANORAMA";

    private Panorama360Jni mPanoJni = null;
    private MountMode mMode = MountMode.TOP;

    public Panoramic360View(Context context) {
        super(context);
        mPanoJni = new Panorama360Jni();
        mCommonPanoJni = mPanoJni;

        // Asks GLSurfaceView to keep the EGL context across pause where the device allows it, so
        // GL resources need not be rebuilt on resume.
        setPreserveEGLContextOnPause(true);

        mConstRender.start();
    }

    public void configV360(CameraParam param) {
        GLUtils.Logi(String.format("configV360 param: %s", param));
        mPanoJni.configV360(param.cx, param.cy, param.r, param.w, param.h, param.fov);
    }

    public void setMountMode(MountMode mode) {
        mMode = mode;
        mPanoJni.setMountMode(mode);
        Log.d("setMountMode", "setMountMode " + mode);
    }

    public long getNativeHandler() {
        return mPanoJni.getNativeHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "PanoramicView onPause");

        mConstRender.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "PanoramicView onResume");

        mConstRender.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "PanoramicView onDestroy");

        mConstRender.stop();
        // mPanoJni is null afterwards, so onDestroy must be the last call that reaches the
        // wrapper.
        mPanoJni.dispose();mPanoJni = null;
    }

    public enum MountMode{
        TOP, WALL
    }
}
