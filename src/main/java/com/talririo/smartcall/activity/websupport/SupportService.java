/*
 * Bound service that passes remote calls on to listeners in the same process. Components register
 * with addSupportCallBack and unregister with removeSupportCallback, and both lock the shared
 * static set. onBind returns a new stub for each binding. Each incoming basicTypes call copies the
 * set while holding the lock, then notifies the copied listeners with the lock released, so a
 * listener may add or remove itself during delivery.
 */
package com.talririo.smartcall.activity.websupport;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.HashSet;

public class SupportService extends Service {

    public static HashSet<SupportCallback> callbacks = new HashSet<>();

    public static void addSupportCallBack(SupportCallback supportCallback) {
        synchronized (callbacks) {
            SupportService.callbacks.add(supportCallback);
        }
    }

    public static void removeSupportCallback(SupportCallback supportCallback) {
        synchronized (callbacks) {
            SupportService.callbacks.remove(supportCallback);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MainSupport();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the start
        // intent itself is not read.
        return START_STICKY;
    }

    class MainSupport extends com.talririo.jiafeigou.MainSupport.Stub {

        @Override
        public void basicTypes(int anInt, int anInt2, String aString) throws RemoteException {
            final SupportCallback[] snapshot;
            synchronized (callbacks) {
                snapshot = callbacks.toArray(new SupportCallback[0]);
            }
            if (snapshot.length != 0) {
                for (SupportCallback call : snapshot
                        ) {
                    call.onMessageBack(anInt, anInt2, aString);
                }
            }
        }

    }

}
