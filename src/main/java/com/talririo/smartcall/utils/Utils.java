/*
 * Static helpers over Android system services and files; the class has no fields, so no state
 * carries between calls. Version, locale, network and process queries read the package manager,
 * configuration or system services and fall back to empty text or false when data is missing. The
 * log path chains zipLog into sendLog: zipLog packs the log folder into ZipLog.logFileName and
 * sendLog posts that file as a multipart form. Other helpers format sizes, split stored lists,
 * hash bytes and ask the media scanner to index saved files.
 */
package com.talririo.smartcall.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;

import com.talririo.publicApi.Constants;
import com.talririo.publicApi.DswLog;
import com.talririo.utils.entity.ZipLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * App, device and network helpers.
 */
public class Utils {

    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 asks only for basic package data, which is enough for versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is null when the manifest sets none, so empty text is returned instead.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * App version as sent to the server and shown in About.
     */
    public static String getVersion(Context context) {
        return getAppVersionName(context);
    }

    public static String getApplicationName(Context context) {
        // loadLabel falls back to the package name when no label is set, so the result is not
        // null.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Log upload address on the web server named by the server config (msg 18).
     */
    public static String getFeedbackUrl(String id, String session, int type) {
        // Query order is sessid, id, type: id "a", session "s" and type 2 end the URL with
        // "sessid=s&id=a&type=2".
        return "http://" + Constants.WEB_ADDR + ":" + Constants.WEB_PORT
                + "/index.php?mod=client&act=feedback_photo&sessid=" + session
                + "&id=" + id + "&type=" + type;
    }

    /**
     * Bytes per GB.
     */
    public static long getGBUnit() {
        // Long literals keep the product, 1073741824, in long arithmetic.
        return 1024L * 1024L * 1024L;
    }

    /**
     * Server language code: 0 Chinese, 1 English.
     */
    public static int getLanguageType(Context context) {
        // Only the language part counts, so zh-CN and zh-TW both map to 0; every other language
        // maps to 1.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        return "zh".equalsIgnoreCase(language) ? 0 : 1;
    }

    /**
     * Lower-case hex MD5.
     */
    public static String getMD5(byte[] data) {
        try {
            // An MD5 digest is 16 bytes, hence 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives an int in 0..255, so byte -1 is formatted as 255, "ff"; %02x pads
                // 10 to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Random number in [min, max).
     */
    public static int getRandom(int min, int max) {
        // nextInt needs a positive bound, so max must be greater than min; min 3 and max 5 give 3
        // or 4.
        return min + new Random().nextInt(max - min);
    }

    /**
     * Lower-case country code of the current locale, e.g. "us".
     */
    public static String getShortCountryName(Context context) {
        // Locale.US keeps lower-casing independent of the device language; the country is empty
        // when the locale has none.
        return context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.US);
    }

    /**
     * IPv4 address of the phone on Wi-Fi, empty when there is none.
     */
    public static String getlocalip(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        // getIpAddress gives 0 when no address is assigned.
        if (ip == 0) {
            return "";
        }
        // The first octet sits in the lowest byte, so octets are read from low to high: 0x0101A8C0
        // gives 192.168.1.1.
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    public static boolean isInMainProcess(Application application) {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null list, or one without this pid, ends in false.
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    // The main process runs under the bare package name, so a process with any
                    // other name is reported as not main.
                    return application.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * True when the device version is older than the minimum version.
     */
    public static boolean isNoSurrortVersion(String minVersion, String version) {
        // Arguments reach compareVersion in swapped order: minimum "2.1" and version "2.0.9"
        // compare as -1, so the result is true.
        return StringUtils.compareVersion(version, minVersion) < 0;
    }

    public static boolean isRunOnBackground(Context context) {
        return AppBackgroundChecker.getInstance().isBackground();
    }

    public static boolean isServerRunning(Context context, String serviceClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                // Full class names are compared, so serviceClassName must include the package.
                if (info.service.getClassName().equals(serviceClassName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lets the gallery find a saved picture.
     */
    public static void sendBroad2System(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The URI is built from the path, so path must name a local file.
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * Lets the gallery find a saved video.
     */
    public static void sendVideoBroad2System(Context context, String path) {
        // The mime type is fixed to video/mp4 and no callback is given, so the caller is not told
        // when indexing ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"video/mp4"}, null);
    }

    /**
     * Zips the log and posts it to the given address (runs on the caller's thread).
     */
    public static void sendLog(String url) {
        try {
            // Zipping first makes the posted file hold the current logs.
            zipLog();
            File file = new File(ZipLog.logFileName);
            // The server receives the zip in the form field "log_file" under the zip's own file
            // name.
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("log_file", file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
            Request request = new Request.Builder().url(url).post(body).build();
            // try-with-resources closes the response; only the HTTP status code is logged.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                DswLog.i("sendLog: " + response.code());
            }
        } catch (Exception e) {
            // Zip, file and network errors are all logged here and not passed to the caller.
            DswLog.ex("sendLog: " + e);
        }
    }

    /**
     * 1023 B, 1.00 KB, 2.50 MB, 1.20 GB.
     */
    public static String size2String(long size) {
        // Each step divides as float: 1536 gives "1.50 KB" and 1048576 gives "1.00 MB", with the
        // decimal mark of the device locale.
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.getDefault(), "%.2f KB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2f MB", size / 1024f / 1024f);
        }
        return String.format(Locale.getDefault(), "%.2f GB", size / 1024f / 1024f / 1024f);
    }

    /**
     * Splits a stored list ("a,b", also "[a, b]" or with quotes) into its items.
     */
    public static List<String> string2List(String s) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(s)) {
            return list;
        }
        // Brackets and double quotes are removed before splitting, then items are trimmed and
        // blanks dropped: [a, , "b"] gives a and b.
        for (String item : s.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            if (!item.trim().isEmpty()) {
                list.add(item.trim());
            }
        }
        return list;
    }

    /**
     * Zips the files of the log folder into ZipLog.logFileName.
     */
    public static void zipLog() throws IOException {
        File dir = new File(PathGetter.getSmartCallPath() + "WSLog");
        File zip = new File(ZipLog.logFileName);
        // Creates the zip's folder so FileOutputStream can create the file.
        zip.getParentFile().mkdirs();
        byte[] buffer = new byte[4096];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // listFiles is null when the folder is missing or unreadable; returning inside the try
            // still closes the stream and leaves an empty archive.
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                // Subfolders are skipped, and the zip itself is skipped so it is never read while
                // it is being written.
                if (!file.isFile() || file.equals(zip)) {
                    continue;
                }
                // Entries carry bare file names, so the archive is flat.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                out.closeEntry();
            }
        }
    }

    /**
     * Copies an asset into the upgrade folder, which the native HTTP server serves.
     */
    public static void copyAssetFile(Context context, String fileName) throws IOException {
        // An existing file of that name is overwritten; the upgrade folder must exist, or
        // FileOutputStream throws.
        File target = new File(PathGetter.getUpgradePath(), fileName);
        try (InputStream in = context.getAssets().open(fileName);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    /**
     * Blocks further taps on the view for a second.
     */
    public static void deBounceClick(View view) {
        view.setEnabled(false);
        // The view is re-enabled after 1000 ms through its own message queue, even if other code
        // disabled it in the meantime.
        view.postDelayed(() -> view.setEnabled(true), 1000);
    }
}
