/*
 * Starts one background HandlerThread when the class loads and keeps a Handler on its looper and
 * one on the main looper; post and postDelay queue work in order on that single thread, and
 * postToMain runs it on the UI thread. The thread is never quit.
 */
package com.talririo.smartcall.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One background looper thread and the main-thread handler.
 */
public class HandlerThreadUtils {

    private static final HandlerThread sThread;

    public static final Handler mHandler;
    public static final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    static {
        sThread = new HandlerThread("HandlerThreadUtils");
        sThread.start();
        mHandler = new Handler(sThread.getLooper());
    }

    public static void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public static void postDelay(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public static void postToMain(Runnable runnable) {
        mMainThreadHandler.post(runnable);
    }
}
