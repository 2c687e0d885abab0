/*
 * Watches wired headset plug events (ACTION_HEADSET_PLUG) between startListen and stopListen and
 * reports each change, including the current state sent right after registering.
 */
package com.talririo.smartcall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HeadsetPlugObserver extends BroadcastReceiver {

    public interface OnHeadsetPlugListener {
        void onHeadsetPlugOn();

        void onHeadsetPlugOff();
    }

    private final Context context;
    private OnHeadsetPlugListener listener;
    /**
     * Guards registerReceiver and unregisterReceiver so repeated startListen or stopListen calls
     * do nothing; unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private boolean listening;

    public HeadsetPlugObserver(Context context) {
        this.context = context;
    }

    public void setHeadsetPlugListener(OnHeadsetPlugListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        if (listening) return;
        listening = true;
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public void stopListen() {
        if (!listening) return;
        listening = false;
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // ACTION_HEADSET_PLUG is sticky, so the current state arrives right after registering;
        // with no listener set, events are dropped, not kept for later.
        if (listener == null || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) return;
        // The "state" extra is 1 when plugged in and 0 when unplugged; a missing extra reads as 0,
        // so it counts as unplugged.
        if (intent.getIntExtra("state", 0) == 1) {
            listener.onHeadsetPlugOn();
        } else {
            listener.onHeadsetPlugOff();
        }
    }
}
