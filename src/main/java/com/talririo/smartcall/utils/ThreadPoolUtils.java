/*
 * Runs background tasks on one process-wide cached pool that starts threads on demand and reuses
 * idle ones.
 */
package com.talririo.smartcall.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pool for background work.
 */
public class ThreadPoolUtils {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
