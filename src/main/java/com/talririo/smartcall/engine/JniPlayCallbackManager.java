/*
 * Owns the one-time start of the native JniPlay library and fans native messages out to registered
 * listeners. getInstance creates the singleton, a ContextWrapper over the application context,
 * then calls ensureLoaded, which passes that instance to JniPlay.NativeInit. Listeners are kept in
 * a copy-on-write list, so adding or removing one during dispatch leaves an iteration in progress
 * untouched.
 */
package com.talririo.smartcall.engine;

import android.Manifest;
import android.app.Application;
import android.content.ContextWrapper;
import android.os.Build;
import android.util.Log;

import androidx.core.content.PermissionChecker;

import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.JniPlay;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.Utils;

import java.util.concurrent.CopyOnWriteArrayList;

public class JniPlayCallbackManager extends ContextWrapper {

    private static final String TAG = "JniPlayCallbackManager";
    private static volatile JniPlayCallbackManager sInstance;

    /**
     * addIfAbsent keeps each listener at most once.
     */
    private CopyOnWriteArrayList<Callback> mJniPlayListeners = new CopyOnWriteArrayList<>();


    private JniPlayCallbackManager() {
        super(ContextUtils.getContext());
    }

    /**
     * Double-checked creation; ensureLoaded runs on every call but returns at once after the flag
     * is set.
     */
    public static JniPlayCallbackManager getInstance() {
        if (sInstance == null) {
            synchronized (JniPlayCallbackManager.class) {
                if (sInstance == null) {
                    sInstance = new JniPlayCallbackManager();
                }
            }
        }
        ensureLoaded();
        return sInstance;
    }

    public static void ensureLoaded() {
        if (!JniPlay.sNativeLibraryInited) {
            synchronized (JniPlay.class) {
                // Rechecked inside the lock so two threads racing here cannot both initialize.
                if (!JniPlay.sNativeLibraryInited) {

                    try {
                        boolean sdCardWritePermission =
                                true;
                        boolean sdCardReadPermission = true;
                        // Below API 23 storage permissions come with installation, so they count
                        // as granted.
                        if (Build.VERSION.SDK_INT >= 23) {
                            sdCardWritePermission =
                                    PermissionChecker.checkSelfPermission(ContextUtils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
                            sdCardReadPermission = PermissionChecker.checkSelfPermission(ContextUtils.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
                        }
                        // Only the main process initializes; other processes record isNativeInit
                        // as false.
                        boolean inMainProcess = Utils.isInMainProcess((Application) ContextUtils.getContext());
                        if (sdCardReadPermission && sdCardWritePermission && inMainProcess) {
                            DswLog.i("JniPlay:initNative start ");
                            // The flag is set before NativeInit, so an init that throws is not
                            // retried. In the else branch the flag stays false, so a later call,
                            // for example after permissions are granted, checks again.
                            JniPlay.sNativeLibraryInited = true;
                            // NativeInit's result is stored in MyApp.isNativeInit. sInstance is
                            // passed as the context; through getInstance it has already been
                            // assigned.
                            MyApp.isNativeInit = JniPlay.NativeInit(sInstance, false, PathGetter.getSmartCallPath());
                            JniPlay.SetDefaultOutputVolumeScale(3.0f);
                            JniPlay.EnableLog(true);
                        } else {
                            MyApp.isNativeInit = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DswLog.e("NativeInit error:" + e.getMessage());
                    }
                    DswLog.i("JniPlayNativeInit should only init once duration application lifecycle.init success:" + MyApp.isNativeInit);

                }

            }
        }
    }

    private void handleMsg(int errorCode, byte[] obj) {
        Log.e(TAG, "handleMsg: " + errorCode + ",obj:" + MsgPackUtils.unpackToStrNoThrow(obj));
        // Each listener runs in its own try, so one that throws does not stop the rest.
        for (Callback callback : mJniPlayListeners) {
            try {
                callback.handleMsg(errorCode,obj);
            } catch (Exception e) {
                Log.e(TAG, "handleMsg: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void addJniPlayCallback(Callback callback) {
        mJniPlayListeners.addIfAbsent(callback);
    }

    public void removeJniPlayCallback(Callback callback) {
        mJniPlayListeners.remove(callback);
    }


    public interface Callback {
        void handleMsg(int errorCode, byte[] obj);
    }

}
