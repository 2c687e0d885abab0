/*
 * STAND-IN for OkGo's download table (com.lzy.okgo.db.DownloadManager): the download records are
 * kept in memory for the life of the process, by tag.
 */
package com.lzy.okgo.db;

import android.content.ContentValues;

import com.lzy.okgo.model.Progress;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, Progress> records = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public Progress get(String tag) {
        return tag == null ? null : records.get(tag);
    }

    public void replace(Progress progress) {
        records.put(progress.tag, progress);
    }

    public void delete(String tag) {
        if (tag != null) records.remove(tag);
    }

    /** Writes the columns of buildUpdateContentValues into the record with this tag. */
    public void update(ContentValues values, String tag) {
        Progress p = get(tag);
        if (p == null) return;
        if (values.containsKey("fraction")) p.fraction = values.getAsFloat("fraction");
        if (values.containsKey("totalSize")) p.totalSize = values.getAsLong("totalSize");
        if (values.containsKey("currentSize")) p.currentSize = values.getAsLong("currentSize");
        if (values.containsKey("status")) p.status = values.getAsInteger("status");
        if (values.containsKey("filePath")) p.filePath = values.getAsString("filePath");
        if (values.containsKey("fileName")) p.fileName = values.getAsString("fileName");
    }
}
