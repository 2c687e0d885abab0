/*
 * Adds each given idle handler to the calling thread's message queue. Each handler then runs when
 * that queue next goes idle. A null or empty argument list adds nothing.
 */
package com.talririo.smartcall.idletask;

import android.os.Looper;
import android.os.MessageQueue;

public class IdleManager {
    public static void launchIdleHandler(MessageQueue.IdleHandler... idleHandler) {
        MessageQueue queue = Looper.myQueue();
        if (queue == null) {
            return;
        }
        if (idleHandler == null || idleHandler.length == 0) {
            return;
        }
        for (MessageQueue.IdleHandler item : idleHandler) {
            queue.addIdleHandler(item);
        }
    }
}
