/*
 * A 720 panorama GL view backed by Panorama720Jni, which is also stored in the base class field
 * mCommonPanoJni. It forwards configuration and display modes to the wrapper and ties the native
 * gyro flag to starting and stopping mGyroSensor. Whenever VR is enabled, it also turns on normal
 * display and the gyro. mConstRender runs from construction and resume until pause or destroy.
 */
package com.talririo.panorama;

import android.content.Context;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

public class Panoramic720View extends CommonPanoramicView {
    public static final int DM_Equirectangular = 0;
    public static final int DM_Normal = 1;
    public static final int DM_LittlePlanet = 2;
    public static final int DM_Fisheye = 3;

    private static final String TAG = "PANORAMA720";

    private Panorama720Jni mPanoJni = null;

    public Panoramic720View(Context context) {
        super(context);
        mPanoJni = new Panorama720Jni();
        mCommonPanoJni = mPanoJni;

        mConstRender.start();
    }

    public void configV720() {
        mPanoJni.configV720();
    }

    public void configV720WithXML(String xmlString) {
        mPanoJni.configV720WithXML(xmlString);
    }


    public void enableVRMode(boolean enable) {
        // Enabling sets DM_Normal and the gyro before the VR flag, while disabling changes only
        // the VR flag and leaves display mode and gyro as they were.
        if (enable)
        {
            setDisplayMode(DM_Normal);
            enableGyro(true);
        }
        mPanoJni.enableVRMode(enable);
    }

    public boolean isVREnabled() {
        return mPanoJni.isVREnabled();
    }

    public void enableGyro(boolean enable) {
        mPanoJni.enableGyro(enable);
        // The native flag is set first, then mGyroSensor is started or stopped to match it.
        if(enable) {
            mGyroSensor.start();
        } else {
            mGyroSensor.stop();
        }
    }

    public boolean isGyroEnabled() {
        return mPanoJni.isGyroEnabled();
    }

    public void setDisplayMode(int mode) {
        mPanoJni.set720DisplayMode(mode);
    }

    public int getDisplayMode() {
        return mPanoJni.get720DisplayMode();
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        super.onDrawFrame(unused);
    }

    @Override
    public void onTextureUpdated() {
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
        // The gyro sensor also pauses with the view and resumes in onResume.
        mGyroSensor.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "PanoramicView onResume");

        mConstRender.start();
        mGyroSensor.onResume();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "PanoramicView onDestroy");

        mConstRender.stop();
        mPanoJni.dispose();mPanoJni = null;
    }
}
