package com.talririo.smartcall.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times with a new formatter each call, so it is safe on any thread.
 */
public class DateFormatSyncUtils {

    public static final String yyyymmddHHmm = "yyyy-MM-dd HH:mm";

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
