/*
 * STAND-IN for the vendor's DPS receiving service: it would keep the DPS link and broadcast each
 * message as "com.ixretro.push" with extra "payload"; no DPS server is reachable here, so it
 * has nothing to receive and stops at once.
 */
package com.ixretro.tocopush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DPS_Service extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
