/*
 * STAND-IN for Tencent MTA's StatService (analytics SDK, not obtainable): reports are accepted
 * and dropped.
 */
package com.tencent.stat;

import android.content.Context;

public class StatService {
    public static void trackBeginPage(Context context, String page) {
    }

    public static void trackEndPage(Context context, String page) {
    }

    public static void trackCustomEvent(Context context, String event, String... args) {
    }

    public static void trackCustomBeginEvent(Context context, String event, String... args) {
    }

    public static void trackCustomEndEvent(Context context, String event, String... args) {
    }
}
