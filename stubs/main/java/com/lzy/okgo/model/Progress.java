/*
 * STAND-IN for OkGo's download progress record (com.lzy.okgo.model.Progress): the state of one
 * download task, kept by DownloadManager under its tag.
 */
package com.lzy.okgo.model;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * OkGo's record also carries fields such as priority, date, the request and extra1 to extra3. This
 * stub lacks them.
 */
public class Progress implements Serializable {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    /** bytes per second */
    public long speed;
    public int status = NONE;
    public Throwable exception;

    /** The columns of a stored record, for DownloadManager.update. */
    public static ContentValues buildUpdateContentValues(Progress progress) {
        ContentValues values = new ContentValues();
        values.put("fraction", progress.fraction);
        values.put("totalSize", progress.totalSize);
        values.put("currentSize", progress.currentSize);
        values.put("status", progress.status);
        values.put("filePath", progress.filePath);
        values.put("fileName", progress.fileName);
        return values;
    }

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", fraction=" + fraction
                + ", currentSize=" + currentSize + ", totalSize=" + totalSize + ", filePath=" + filePath + "}";
    }
}
