package com.talririo.smartcall.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day bounds and time texts; all times in ms.
 */
public class TimeUtils {

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 00:00:00.000 of the day of the time.
     */
    public static long getSpecificDayStartTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 23:59:59.999 of the day of the time.
     */
    public static long getSpecificDayEndTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getSpecificDayStartTime(time));
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() - 1;
    }

    public static String format2time(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /**
     * Title of a downloaded range: "yyyy-MM-dd HH:mm:ss-HH:mm:ss".
     */
    public static String getCloudDownloadTime(long begin, long end) {
        return format("yyyy-MM-dd HH:mm:ss", begin) + "-" + format("HH:mm:ss", end);
    }

    public static String getHMSTime(long time) {
        return format("HH:mm:ss", time);
    }

    /**
     * Day label ahead of the weekday name.
     */
    public static String getSpecifiedDate(long time) {
        return format("yyyy/MM/dd", time);
    }

    /**
     * Full time for logs.
     */
    public static String getTestTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss.SSS", time);
    }
}
