/*
 * Lazily created singleton that buffers byte payloads in FIFO order on a concurrent queue until
 * sendQueueMsg hands each one to JniPlay.SendBytes.
 */
package com.talririo.smartcall.engine;

import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.JniPlay;

import java.util.concurrent.ConcurrentLinkedQueue;

public class UnSendQueue {
    private static volatile UnSendQueue instance;

    private ConcurrentLinkedQueue<byte[]> mQueue = new ConcurrentLinkedQueue<>();

    public static UnSendQueue getInstance() {
        if (instance == null) {
            synchronized (UnSendQueue.class) {
                if (instance == null) {
                    instance = new UnSendQueue();
                }
            }
        }
        return instance;
    }

    public void clear() {
        try {
            mQueue.clear();
        } catch (Exception e) {
            e.printStackTrace();
            DswLog.e("clear error:" + e.getMessage());
        }
    }

    public void addQueue(byte[] data) {
        // null payloads are dropped, because ConcurrentLinkedQueue rejects null.
        if (data != null) {
            try {
                mQueue.offer(data);
            } catch (Exception e) {
                e.printStackTrace();
                DswLog.e("addQueue error:" + e.getMessage());
            }
        }
    }

    public byte[] pollBytes() {
        try {
            // Returns null when the queue is empty.
            return mQueue.poll();
        } catch (Exception e) {
            e.printStackTrace();
            DswLog.e("pollBytes error:" + e.getMessage());
        }
        return null;
    }

    public int remainCount() {
        // ConcurrentLinkedQueue.size walks the whole queue, so it takes time linear in its length
        // and may be stale under concurrent changes.
        return mQueue.size();
    }

    public void sendQueueMsg() {
        byte[] bytes;
        // Drains until the queue is empty, so items added during the loop are sent too. Each
        // payload is removed before it is sent and is not queued again.
        while ((bytes = mQueue.poll()) != null) {
            JniPlay.SendBytes(bytes);
        }
    }
}
