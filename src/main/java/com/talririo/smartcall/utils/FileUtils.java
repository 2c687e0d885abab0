/*
 * File and asset reads and writes built on two private stream loops: copy drains a stream into a
 * file and readAll into a byte array. Every writer first creates missing parent folders through
 * makeDirs; readers return null on any IOException, while copyAssetsFile and saveBitmap pass
 * theirs to the caller.
 */
package com.talririo.smartcall.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /**
     * Creates the folders above the file.
     */
    public static boolean makeDirs(String filePath) {
        File parent = new File(filePath).getParentFile();
        // isDirectory is checked first because mkdirs returns false when the folder already
        // exists; a bare name with no parent gives false.
        return parent != null && (parent.isDirectory() || parent.mkdirs());
    }

    public static void copyAssetsFile(Context context, File dst, String assetPath) throws IOException {
        makeDirs(dst.getAbsolutePath());
        // The asset stream is closed here by try-with-resources; the output file is closed inside
        // copy.
        try (InputStream in = context.getAssets().open(assetPath)) {
            copy(in, dst);
        }
    }

    /**
     * Text of an asset, null when it cannot be read.
     */
    public static String readAsset(AssetManager assets, String name) {
        try (InputStream in = assets.open(name)) {
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Text of a file, null when it cannot be read.
     */
    public static String readFile(String path, String charset) {
        try (InputStream in = new FileInputStream(path)) {
            // Any read error, including an unknown charset name (UnsupportedEncodingException is
            // an IOException), gives null.
            return new String(readAll(in), charset);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeFile(String path, String content) {
        makeDirs(path);
        // Replaces any existing content; a folder that couldn't be made shows up here as
        // FileNotFoundException, giving false.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the stream to the file and closes the stream.
     */
    public static boolean writeFile(String path, InputStream in) {
        makeDirs(path);
        try {
            copy(in, new File(path));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The stream is closed whether or not the copy worked; errors on close are ignored.
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Saves the bitmap as PNG; false when there is no bitmap.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) throws IOException {
        if (bitmap == null) {
            return false;
        }
        makeDirs(path);
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Overwrites dst and closes only the output; the caller owns the input stream.
     */
    private static void copy(InputStream in, File dst) throws IOException {
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    /**
     * Reads to the end of the stream, holding the whole content in memory.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
