/*
 * STAND-IN for Huawei push's PushReceiver (push SDK, not obtainable): holds the event kinds of
 * PushEventReceiver.onEvent.
 */
package com.huawei.android.pushagent;

public class PushReceiver {
    public enum Event {
        NOTIFICATION_OPENED
    }
}
