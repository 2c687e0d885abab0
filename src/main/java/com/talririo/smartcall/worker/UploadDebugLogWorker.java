/*
 * Running it drops the executing thread to Android's background priority and does nothing more.
 */
package com.talririo.smartcall.worker;

import android.content.Context;

public class UploadDebugLogWorker implements Runnable {
    private Context context;
    public UploadDebugLogWorker(Context context) {
        this.context = context;
    }
    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }
}
