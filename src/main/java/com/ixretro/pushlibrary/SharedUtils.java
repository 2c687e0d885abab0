package com.ixretro.pushlibrary;

import android.content.Context;

/**
 * Values the push library keeps between runs (the DPS token).
 */
public class SharedUtils {
    private static final String PREFS_NAME = "toco_push";

    /**
     * Returns "" when the key was never stored.
     */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
