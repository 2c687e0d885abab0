/*
 * ContentProvider used for its onCreate hook, which Android runs at process start before
 * Application.onCreate, to bring up the app's singletons. These are the ObjectBox store, the
 * background checker, the network monitor, the message, callback and notification managers, OSS,
 * the native HTTP root, the OEM configuration, crash reporting and the area list. The provider
 * registers itself as the background listener. Whenever the app returns to the foreground, and
 * once at startup, it starts MyService and SupportService if they are not running. Its data
 * operations serve nothing and return 0 or null.
 */
package com.talririo.smartcall.engine;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talririo.publicApi.JniPlay;
import com.talririo.smartcall.activity.websupport.SupportService;
import com.talririo.smartcall.bugly.BugCenter;
import com.talririo.smartcall.entity.MyObjectBox;
import com.talririo.smartcall.oss.OssHelper;
import com.talririo.smartcall.utils.AppBackgroundChecker;
import com.talririo.smartcall.utils.AppMsgManager;
import com.talririo.smartcall.utils.AreaListUtils;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.MsgTypeMap;
import com.talririo.smartcall.utils.NetworkMonitor;
import com.talririo.smartcall.utils.NetworkShakeRepeater;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.Utils;

import io.objectbox.BoxStore;

public class SdkInitializerProvider extends ContentProvider implements AppBackgroundChecker.AppBackgroundListener {
    private static final String TAG = "SdkInitializerProvider";
    private Application mApplication;
    private BoxStore boxStore;
    public static long sAppStartedTimeInMillis;

    @Override
    public boolean onCreate() {
        // Taken before any setup, so the timestamp marks the start of provider creation rather
        // than the end of initialization.
        sAppStartedTimeInMillis = System.currentTimeMillis();
        Log.e(TAG, "onCreate:" );
        // Kept so the service checks in onAppBackgroundStateChanged can query and start services.
        mApplication = (Application) getContext().getApplicationContext();
        // buildDefault also installs the store as ObjectBox's default instance, so other code can
        // reach it without this field.
        boxStore = MyObjectBox.builder().androidContext(mApplication).buildDefault();
        AppBackgroundChecker.getInstance().init(mApplication);
        AppBackgroundChecker.getInstance().addAppBackgroundListener(this);
        NetworkMonitor.getInstance().initNetworkMonitor(mApplication);
        AppMsgManager.getInstance().initAppMsgManager();
        DevicePropsManager.getInstance().restore();
        NetworkShakeRepeater.getInstance().initShakeRepeater();
        CallbackManager.getInstance().initCallbackManager();
        AppNotificationManager.getInstance().initNotificationManager();
        OssHelper.ensureLoaded();
        JniPlay.SetHttpRoot(PathGetter.getUpgradePath());
        OEMConf.LoadConf(mApplication);
        BugCenter.init(mApplication);
        AreaListUtils.loadResource();
        // Called directly with false so the service check runs once at startup, not only after a
        // later switch from background to foreground.
        onAppBackgroundStateChanged(false);
        // Returning false reports the provider as not successfully loaded. It serves no data in
        // any case.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the message-type map and the area list refresh from resources after a configuration
        // change such as a locale switch.
        MsgTypeMap.onConfigurationChanged();
        AreaListUtils.loadResource();
    }


    @Override
    public void onAppBackgroundStateChanged(boolean background) {
        Log.e(TAG, "onAppBackgroundStateChanged: " + background);
        // back in the foreground: make sure the services are running
        if (!background) {
            if (!Utils.isServerRunning(mApplication, MyService.class.getName())) {
                try {
                    Log.i(TAG, "onAppBackgroundStateChanged: MyService is not running ,restart it!");
                    // Start failures, such as Android's background start restrictions, are caught
                    // and ignored, so a foreground switch does not crash here.
                    mApplication.startService(new Intent(mApplication, MyService.class));
                } catch (Exception ex) {
                }
            }
            if (!Utils.isServerRunning(mApplication, SupportService.class.getName())) {
                try {
                    Log.i(TAG, "onAppBackgroundStateChanged: SupportService is not running ,restart it!");
                    Intent intent = new Intent();
                    // The intent names an explicit package and class name rather than a Class
                    // reference, so it targets that package.
                    intent.setClassName("com.talririo.jiafeigou", SupportService.class.getName());
                    mApplication.startService(intent);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * None of the data operations is supported: delete and update report 0 rows, and getType,
     * insert and query return null.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
