/*
 * What CommonPanoramicView asks of a panorama renderer (Panorama360Jni, Panorama360JniRS,
 * Panorama720Jni): GL lifecycle, view orientation, touch gestures, device motion and pictures.
 */
package com.talririo.panorama;

import android.graphics.Bitmap;

public interface CommonPanoJniInterface {
    void dispose();

    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onDraw_gl();

    void setOrientation(int orientation);

    void onPinch(float scale, float focusX, float focusY);

    void onDoubleTap(float x, float y);

    void onPan(float velocityX, float velocityY, float x0, float y0, float x1, float y1);

    void onTouchBegin();

    void onTouchEnd();

    void onFling(float velocityX, float velocityY);

    void onDeviceMotionChanged(float x, float y, float z, float w);

    void onFirstFrameEvent();

    void loadImage(Bitmap image);
}
