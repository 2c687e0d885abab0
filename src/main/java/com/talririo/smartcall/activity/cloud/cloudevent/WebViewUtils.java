/*
 * Static helpers for web pages and activities. They copy a fixed account string to the clipboard
 * and launch another app by package name. They also answer WebView URL-override checks and decide
 * where a back action goes based on login state. Every helper works from a Context, either passed
 * in or taken from ContextUtils.
 */
package com.talririo.smartcall.activity.cloud.cloudevent;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.utils.ContextUtils;

public class WebViewUtils {
    /**
     * Copies the text before opening the app, so it is already on the clipboard when that app
     * starts. Nothing opens if the package has no launch intent.
     */
    public static void launchWeixin() {
        copyTextToClipboard(ContextUtils.getContext(), "示例账号");

        openApp(ContextUtils.getContext(), "com.tencent.mm");
    }

    public static void launchFacebook() {
        copyTextToClipboard(ContextUtils.getContext(), "SampleAccount");

        openApp(ContextUtils.getContext(), "com.facebook.katana");
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
     * activity, and then nothing happens. NEW_TASK lets the launch work from a non-Activity
     * context such as the application context.
     */
    public static void openApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);

        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Does nothing if the clipboard service is unavailable. The clip is plain text with a null
     * label and replaces the current primary clip.
     */
    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboardManager != null) {
            ClipData clipData = ClipData.newPlainText(null, text);

            clipboardManager.setPrimaryClip(clipData);
        }
    }

    /**
     * Returns true for every URL, which tells the WebView not to load it itself.
     */
    public static boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return true;
    }

    /**
     * The request-based variant gives the same answer for every request.
     */
    public static boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        return true;
    }


    /**
     * Logged-in users are passed to MyApp.startActivityToSmartCall. Otherwise the Activity behind
     * context is finished, and nothing happens if no Activity can be found.
     */
    public static void decideBackTo(Context context) {
        if (MyService.getIsLogin()) {
            MyApp.startActivityToSmartCall(context);
        } else {
            Activity activity = getActivityFromContext(context);

            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 将Context转化为Activity
     */
    public static Activity getActivityFromContext(Context context) { // 沿基础Context向上查找Activity
        // Unwraps ContextWrapper layers, such as a theme wrapper around an Activity, until an
        // Activity appears. An application or service context ends in a non-wrapper base and
        // yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
