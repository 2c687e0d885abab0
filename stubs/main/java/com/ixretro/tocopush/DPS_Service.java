/*
 * STAND-IN for the vendor's DPS receiving service: while it runs, it waits for the pushes the DPS
 * server sends down the phone's DPS link (DPS_API) and broadcasts each to this app as
 * "com.ixretro.push" with extra "payload".
 */
package com.ixretro.tocopush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dps.ppcs_api.DPS_API;

public class DPS_Service extends Service {
    private Thread receiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (receiver == null) {
            receiver = new Thread(this::receive, "DPS_Service");
            receiver.setDaemon(true);
            receiver.start();
        }
        return START_STICKY;
    }

    private void receive() {
        try {
            while (true) {
                String payload = DPS_API.DPS_RecvNotify(1000);
                if (payload != null) {
                    sendBroadcast(new Intent("com.ixretro.push").setPackage(getPackageName()).putExtra("payload", payload));
                }
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            receiver.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
