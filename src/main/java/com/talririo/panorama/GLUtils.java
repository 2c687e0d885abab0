/*
 * Logging and GL error checks shared by the panorama renderer classes.
 */
package com.talririo.panorama;

import android.opengl.GLES20;
import android.util.Log;

public class GLUtils {
    private static final String TAG = "PANORAMA";

    /**
     * Whether pictures are uploaded as three Y/U/V planes (true) or as one RGB texture.
     */
    public static boolean USE_YUV_TEXTURE = false;

    public static void Logi(String msg) {
        Log.i(TAG, msg);
    }

    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }
}
