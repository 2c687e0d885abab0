package com.talririo.smartcall.utils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Key to JSON store: one file per key (named by the key's MD5) in the app's files folder.
 * Strings are kept as they are, other objects as Gson JSON.
 */
public class CacheUtil {

    private static final Gson sGson = new Gson();

    private static File dir() {
        File dir = new File(ContextUtils.getContext().getFilesDir(), "cache_util");
        dir.mkdirs();
        return dir;
    }

    private static File file(String key) {
        return new File(dir(), Utils.getMD5(key.getBytes(StandardCharsets.UTF_8)));
    }

    private static String account() {
        return PreferenceUtil.getBindingPhone(ContextUtils.getContext());
    }

    /**
     * The stored text, null when there is none.
     */
    public static synchronized String readJson(String key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int len;
            while (off < data.length && (len = in.read(data, off, data.length - off)) != -1) {
                off += len;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static synchronized void saveObject(Object object, String key) {
        String json = object instanceof String ? (String) object : sGson.toJson(object);
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void remove(String key) {
        file(key).delete();
    }

    public static synchronized void clear() {
        File[] files = dir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Device list of the signed-in account.
     */
    public static String getCID_LIST_KEY() {
        return "CID_LIST_" + account();
    }

    /**
     * Last bind request (MsgBindCidReq).
     */
    public static String getADD_DEVICE_CACHE() {
        return "ADD_DEVICE_CACHE_" + account();
    }

    /**
     * Last bind request of the newer kind (ClientBindCidReq).
     */
    public static String getADD_DEVICE_CACHE_NEW() {
        return "ADD_DEVICE_CACHE_NEW_" + account();
    }

    public static String getCID_RELAYMASKINFO_KEY(String cid) {
        return "CID_RELAYMASKINFO_" + cid;
    }

    public static String getMSG_VIDEO_CONFIG_KEY(String cid) {
        return "MSG_VIDEO_CONFIG_" + cid;
    }

    /**
     * Image key of a device's last live frame (from BitmapUtil.addBitmapToLruCache), null if none.
     */
    public static String getVideoPreviewKey(String key) {
        return readJson("VIDEO_PREVIEW_" + key);
    }

    public static void setVideoPreviewKey(String key, String md5) {
        saveObject(md5, "VIDEO_PREVIEW_" + key);
    }
}
