/*
 * Times named sections of code: stopTrace logs how long it was since the matching startTrace.
 */
package com.talririo.smartcall.block.log;

import android.os.SystemClock;

import com.talririo.publicApi.DswLog;

import java.util.concurrent.ConcurrentHashMap;

public class PerformanceUtils {
    private static final ConcurrentHashMap<String, Long> sStarts = new ConcurrentHashMap<>();

    public static void startTrace(String name) {
        sStarts.put(name, SystemClock.elapsedRealtime());
    }

    public static void stopTrace(String name) {
        Long start = sStarts.remove(name);
        if (start != null) {
            DswLog.d("trace " + name + ": " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
