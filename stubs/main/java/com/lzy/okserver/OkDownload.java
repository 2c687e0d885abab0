/*
 * STAND-IN for OkServer 2.x's download manager (com.lzy.okserver.OkDownload): keeps the download
 * tasks in memory by tag and runs them, three at a time, into the folder set with setFolder.
 */
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();

    private final Map<String, DownloadTask> taskMap = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "OkDownload");
        t.setDaemon(true);
        return t;
    });
    private volatile String folder = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The task with this tag, or a new one downloading the request's URL. */
    public static DownloadTask request(String tag, GetRequest<File> request) {
        DownloadTask task = INSTANCE.taskMap.get(tag);
        if (task == null) {
            task = new DownloadTask(tag, request.getUrl(), INSTANCE.folder);
            INSTANCE.taskMap.put(tag, task);
        }
        return task;
    }

    /** The task for a stored record, made again from the record when it is not in memory. */
    public static DownloadTask restore(Progress progress) {
        DownloadTask task = INSTANCE.taskMap.get(progress.tag);
        if (task == null) {
            task = new DownloadTask(progress);
            INSTANCE.taskMap.put(progress.tag, task);
        }
        return task;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public DownloadTask getTask(String tag) {
        return tag == null ? null : taskMap.get(tag);
    }

    public Map<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

    /** Stops the task and forgets it; the downloaded file is kept. */
    public void removeTask(String tag) {
        DownloadTask task = taskMap.remove(tag);
        if (task != null) {
            task.remove();
        } else {
            DownloadManager.getInstance().delete(tag);
        }
    }

    public void startAll() {
        for (DownloadTask task : taskMap.values()) {
            if (task.progress.status != Progress.FINISH) {
                task.start();
            }
        }
    }
}
