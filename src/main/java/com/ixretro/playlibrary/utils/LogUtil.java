package com.ixretro.playlibrary.utils;

import android.util.Log;

/**
 * Log output of the play library.
 */
public class LogUtil {

    public static void LOGI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void LOGE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
