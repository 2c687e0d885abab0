/*
 * A 360 panorama GL view backed by Panorama360JniRS, which is assigned to the base class field
 * mCommonPanoJni. Camera parameters, mount mode, display mode, auto rotation and shake events pass
 * straight through to the wrapper, and texture updates trigger a native offline-texture refresh.
 * mConstRender runs from construction and resume until pause or destroy.
 */
package com.talririo.panorama;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class Panoramic360ViewRS extends CommonPanoramicView implements GLSurfaceView.Renderer,
        PGesture.OnGestureListener {
    private static final String TAG = "PANORAMA_RS";

    public static final int SFM_Normal = 0;
    public static final int SFM_Cylinder = 1;
    public static final int SFM_Quad = 2;


    private Panorama360JniRS mPanoJni = null;
    private MountMode mMode = MountMode.TOP;

    public Panoramic360ViewRS(Context context) {
        super(context);
        mPanoJni = new Panorama360JniRS();
        mCommonPanoJni = mPanoJni;

        mConstRender.start();
    }

    public void configV360(CameraParam param) {
        GLUtils.Logi(String.format("configV360 param: %s", param));
        // The same parameter text is also logged at error level through android.util.Log.
        Log.e(TAG, "configV360: " + String.format("configV360 param: %s", param));
        mPanoJni.configV360(param.cx, param.cy, param.r, param.w, param.h, param.fov);
    }

    public void setMountMode(MountMode mode) {
        mMode = mode;
        mPanoJni.setMountMode(mode);
        Log.d("setMountMode", "setMountMode " + mode);
    }

    /**
     * Any int is forwarded to native code without a range check.
     */
    public void setDisplayMode(int mode) {
        mPanoJni.setDisplayMode(mode);
    }

    public int getDisplayMode() {
        return mPanoJni.getDisplayMode();
    }

    public void enableAutoRotation(boolean enable) {
        mPanoJni.enableAutoRotation(enable);
    }

    public void phoneShook() {
        mPanoJni.phoneShook();
    }

    @Override
    public void onTextureUpdated() {
        // Each texture update asks the native object to refresh its offline texture.
        mPanoJni.updateOfflineTexture();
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
        Log.d(TAG, "PanoramicView onDestroy");

        mConstRender.stop();
        // Disposes the native object and drops the wrapper, so no wrapper call may follow
        // onDestroy.
        mPanoJni.dispose();
        mPanoJni = null;
    }

    public enum MountMode{
        TOP, WALL
    }
}
