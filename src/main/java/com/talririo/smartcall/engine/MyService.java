package com.talririo.smartcall.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talririo.smartcall.listener.RequestCallback;
import com.talririo.smartcall.utils.AppConnector;

/**
 * The app's long-lived service. Its observer calls are the CallbackManager's; on start it loads the
 * native layer again, since permissions may have been granted after the process started.
 */
public class MyService extends Service {
    public static int mNum;

    @Override
    public void onCreate() {
        super.onCreate();
        JniPlayCallbackManager.ensureLoaded();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void addObserver(RequestCallback callback) {
        CallbackManager.getInstance().addObserver(callback);
    }

    public static void delObserver(RequestCallback callback) {
        CallbackManager.getInstance().delObserver(callback);
    }

    public static boolean getIsConnectServer() {
        return AppConnector.getInstance().isServerConnected();
    }

    public static boolean getIsLogin() {
        return AppConnector.getInstance().isSessionAvailable();
    }
}
