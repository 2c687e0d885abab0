package com.talririo.smartcall.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.talririo.smartcall.activity.websupport.WebViewActivity;
import com.talririo.smartcall.widget.dialog.PrivacyPolicyDialog;

/**
 * Build (OEM) switches and the privacy consent. The OEM name comes from the application's
 * meta-data "OEM" (default "talririo"); the consent is kept in preferences.
 */
public class OEMConf {

    private static final String DEFAULT_OEM = "talririo";
    private static final String GECURITY = "gecurity";
    private static final String DEFAULT_VID = "0001";
    private static final String DEFAULT_CAM_AP_PREFIX = "DOG-";
    private static final String PREF_NAME = "oem_conf";
    private static final String KEY_PRIVACY_ACCEPTED = "privacy_accepted";

    public static String UseOEM = DEFAULT_OEM;

    public static void LoadConf(Application application) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.getString("OEM") != null) {
                UseOEM = metaData.getString("OEM");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getOEM() {
        return UseOEM;
    }

    /**
     * Vendor code sent with ad and version requests.
     */
    public static String getOemCode() {
        return DEFAULT_VID;
    }

    /**
     * Vendor id sent when binding a device.
     */
    public static String getVid() {
        return DEFAULT_VID;
    }

    /**
     * SSID prefix of a camera's own access point.
     */
    public static String getDefaultCamApPrefix() {
        return DEFAULT_CAM_AP_PREFIX;
    }

    public static boolean isGecurity() {
        return GECURITY.equals(UseOEM);
    }

    /**
     * Whether the app checks for a newer version of itself.
     */
    public static boolean isNeedUpdate() {
        return !isGecurity();
    }

    public static boolean showCopyright() {
        return !isGecurity();
    }

    public static boolean showServelTel() {
        return !isGecurity();
    }

    public static boolean showWeb() {
        return !isGecurity();
    }

    /**
     * Privacy policy page, on the server the app is set to.
     */
    public static String showPrivacyUrl() {
        Context context = ContextUtils.getContext();
        return String.format("http://%1$s/privacy/%2$s.html", PreferenceUtil.getIP(context),
                Utils.getShortCountryName(context));
    }

    /**
     * Terms of use page, on the server the app is set to.
     */
    public static String showTreayUrl() {
        Context context = ContextUtils.getContext();
        return String.format("http://%1$s/treaty/%2$s.html", PreferenceUtil.getIP(context),
                Utils.getShortCountryName(context));
    }

    public static boolean checkPrivacyAccepted() {
        return ContextUtils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_PRIVACY_ACCEPTED, false);
    }

    public static void updatePrivacyAccepted(boolean accepted) {
        ContextUtils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_PRIVACY_ACCEPTED, accepted).apply();
    }

    /**
     * With needConsent, shows the consent dialog over the activity and returns it (the caller sets
     * its listener); otherwise opens the privacy page and returns null.
     */
    public static PrivacyPolicyDialog openPrivacy(Activity activity, boolean needConsent) {
        if (!needConsent) {
            activity.startActivity(new Intent(activity, WebViewActivity.class)
                    .putExtra("web_url", showPrivacyUrl())
                    .putExtra("load_from_cache", true));
            return null;
        }
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
        dialog.show(activity.getFragmentManager(), "PrivacyPolicyDialog");
        activity.getFragmentManager().executePendingTransactions();
        return dialog;
    }

    /**
     * Opens the privacy page.
     */
    public static void openPrivacy(Activity activity) {
        openPrivacy(activity, false);
    }
}
