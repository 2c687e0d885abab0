package com.ixretro.pushlibrary;

import android.util.Log;

/**
 * Log output of the push library.
 */
public class LogUtil {

    public static void LOGI(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * An error that stops the current step goes out at error level; a notice at warning level.
     */
    public static void LOGE(String tag, String msg, boolean isError) {
        if (isError) {
            Log.e(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }
}
