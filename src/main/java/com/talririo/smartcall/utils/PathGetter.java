package com.talririo.smartcall.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders and files of the app. Shared files live under Smarthome/ on external storage (as
 * CleanLog and AudioUtil expect); per-app pictures live in the app's files folder. Folders end
 * with "/" and are created when asked for.
 */
public class PathGetter {

    private static String dir(String path) {
        new File(path).mkdirs();
        return path;
    }

    private static String appDir(Context context, String name) {
        return dir(context.getFilesDir().getAbsolutePath() + File.separator + name + File.separator);
    }

    /**
     * Root folder, also handed to the native SDK.
     */
    public static String getSmartCallPath() {
        return dir(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "Smarthome" + File.separator);
    }

    /**
     * Firmware and OTA files; the native HTTP server serves this folder.
     */
    public static String getUpgradePath() {
        return dir(getSmartCallPath() + "upgrade" + File.separator);
    }

    /**
     * Played and downloaded cloud videos.
     */
    public static String getVideoPath() {
        return dir(getSmartCallPath() + "video" + File.separator);
    }

    /**
     * Cloud video fragments (TS).
     */
    public static String getTsPath() {
        return dir(getSmartCallPath() + "ts" + File.separator);
    }

    public static String getOpenCvModelPath() {
        return dir(getSmartCallPath() + "models" + File.separator);
    }

    /**
     * Snapshots saved by the user.
     */
    public static String getJiaFeiGouPhotos() {
        return dir(getSmartCallPath() + "photos" + File.separator);
    }

    /**
     * Splash ad picture.
     */
    public static String getAdimagePaht() {
        return dir(getSmartCallPath() + "ad" + File.separator) + "ad_image";
    }

    /**
     * Picture behind the title bar, cut from the home cover.
     */
    public static String getBgTitleBarPath(Context context) {
        return appDir(context, "titlebar") + "bg_title_bar.png";
    }

    /**
     * Last live frame of a device, keyed by cid (or did-cid).
     */
    public static String getCoverPath(Context context, String key) {
        return appDir(context, "cover") + key + ".png";
    }

    /**
     * Live picture of a device used as the detection-area background.
     */
    public static String getLivePicPath(Context context, String cid) {
        return appDir(context, "livepic") + cid + ".png";
    }
}
