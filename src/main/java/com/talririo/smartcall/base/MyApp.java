/*
 * Keeps the application context in a static from attachBaseContext, the earliest hook, and sets up
 * the universal image loader in onCreate. At start it also records which Wi-Fi the phone is joined
 * to. The static methods let screens reach the AppConnector session without a reference to it:
 * sending bytes, checking login, reading the last error code and logging out. Other helpers show a
 * blocking notice, or restart the app at SmartCall as a fresh task.
 */
package com.talririo.smartcall.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.SmartCall;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.ContextUtils;

/**
 * The application: makes the context available before the SdkInitializerProvider runs, sets up the
 * image loader, and gives the static session calls that the screens use.
 */
public class MyApp extends Application {
    public static boolean isNativeInit;
    private static Context sContext;
    private static String sUpdateUrl;
    private static WifiInfo sConnectNet;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here rather than in onCreate so getContext already works for code that runs before
        // Application.onCreate.
        sContext = this;
        ContextUtils.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ImageLoader must be initialised before any displayImage call, such as the title bar
        // image in BaseActivity.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // the Wi-Fi the phone is on before a bind switches it to the camera's access point
        sConnectNet = wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void wsRequest(byte[] bytes) {
        AppConnector.getInstance().checkSessionAndSendBytes(bytes);
    }

    public static boolean getIsLogin() {
        return AppConnector.getInstance().isSessionAvailable();
    }

    public static int getMsgID() {
        // This is the code that BaseActivity.checkLogin puts in its "(-n)" prefix.
        return AppConnector.getInstance().getReportedErrorCode();
    }

    public static void setUpdateUrl(Context context, String url) {
        // The url is only held in a static field.
        sUpdateUrl = url;
    }

    public static WifiInfo getConnectNet() {
        return sConnectNet;
    }

    public static void logout(Context context) {
        // The server is told first, then the local session is cleared.
        AppConnector.getInstance().logoutFromServer();
        AppConnector.getInstance().logout();
    }

    public static void showForceNotifyDialog(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityToSmartCall(activity);
                    }
                }).show();
    }

    public static void startActivityToSmartCall(Context context) {
        Intent intent = new Intent(context, SmartCall.class);
        // NEW_TASK lets this start from a non-Activity context. Together with CLEAR_TASK it
        // removes every screen in the task, leaving SmartCall alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
