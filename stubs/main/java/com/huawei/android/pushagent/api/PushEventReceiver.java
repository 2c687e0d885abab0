/*
 * STAND-IN for Huawei push's PushEventReceiver (push SDK, not obtainable): a broadcast receiver
 * that hands a received token (extra "device_token", a string) to onToken, a message (extra
 * "msg", bytes) to onPushMsg, and anything else to onEvent as a notification opened. The Huawei
 * push service sends them as the broadcasts com.huawei.android.push.intent.REGISTRATION and
 * RECEIVE (here its stand-in, PushServices in the tests).
 */
package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (extras.containsKey("device_token")) {
            onToken(context, extras.getString("device_token"), extras);
        } else if (extras.containsKey("msg")) {
            onPushMsg(context, extras.getByteArray("msg"), extras);
        } else {
            onEvent(context, PushReceiver.Event.NOTIFICATION_OPENED, extras);
        }
    }

    public abstract void onToken(Context context, String token, Bundle extras);

    public abstract boolean onPushMsg(Context context, byte[] msg, Bundle extras);

    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    }
}
