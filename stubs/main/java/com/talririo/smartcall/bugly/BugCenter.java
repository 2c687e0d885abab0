/*
 * STAND-IN for the crash reporting service (its SDK cannot be had): an uncaught exception is
 * logged, then passed on to the handler that was there before.
 */
package com.talririo.smartcall.bugly;

import android.app.Application;
import android.util.Log;

public class BugCenter {
    private static final String TAG = "BugCenter";

    public static void init(Application application) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof Reporter) return;
        Thread.setDefaultUncaughtExceptionHandler(new Reporter(previous));
    }

    private static class Reporter implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        Reporter(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            Log.e(TAG, "crash in thread " + thread.getName(), throwable);
            if (previous != null) previous.uncaughtException(thread, throwable);
        }
    }
}
