/*
 * Reads and writes int settings in the private "<package>_preferences" file, the name the platform
 * uses for default preferences.
 */
package com.talririo.smartcall.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain int values in the app's default preferences file.
 */
public class PreferencesUtils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return sp(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply updates memory at once and writes the file later, so a following getInt already
        // sees the value.
        sp(context).edit().putInt(key, value).apply();
    }
}
