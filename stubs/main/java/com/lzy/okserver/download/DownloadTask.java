/*
 * STAND-IN for OkServer 2.x's download task: downloads one URL over HTTP with OkGo's OkHttp client
 * into its folder (file name from the URL's last path segment), resuming a paused or failed
 * download with a Range request when the partial file is still there. Its Progress is updated as
 * the bytes arrive and saved to DownloadManager on each change of state; listeners are told on
 * the main thread.
 */
package com.lzy.okserver.download;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.utils.HttpUtils;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
    private static final long PROGRESS_INTERVAL_MS = 300;

    public Progress progress;
    public Map<String, DownloadListener> listeners = new ConcurrentHashMap<>();

    private volatile Call call;
    private volatile Future<?> future;

    public DownloadTask(String tag, String url, String folder) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = url;
        progress.folder = folder;
    }

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public void start() {
        synchronized (this) {
            int status = progress.status;
            if (status == Progress.WAITING || status == Progress.LOADING) return;
            // OkServer reports an error here when the finished file is missing, asking for
            // restart(). This stub instead resets the counts and downloads the file again.
            if (status == Progress.FINISH) {
                File file = progress.filePath == null ? null : new File(progress.filePath);
                if (file != null && file.exists()) {
                    postFinish(file);
                    return;
                }
                // the finished file is gone: download it again
                progress.currentSize = 0;
                progress.fraction = 0;
            }
            progress.status = Progress.WAITING;
            progress.exception = null;
        }
        save();
        post(l -> l.onStart(progress));
        future = OkDownload.getInstance().getExecutor().submit(this);
    }

    public void pause() {
        synchronized (this) {
            if (progress.status != Progress.WAITING && progress.status != Progress.LOADING) return;
            progress.status = Progress.PAUSE;
            progress.speed = 0;
        }
        stopTransfer();
        save();
        post(l -> l.onProgress(progress));
    }

    /** Stops the task and forgets it and its record; the file stays. */
    public void remove() {
        synchronized (this) {
            if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                progress.status = Progress.PAUSE;
                progress.speed = 0;
            }
        }
        stopTransfer();
        OkDownload.getInstance().getTaskMap().remove(progress.tag);
        DownloadManager.getInstance().delete(progress.tag);
        post(l -> l.onRemove(progress));
    }

    private void stopTransfer() {
        Call c = call;
        if (c != null) c.cancel();
        Future<?> f = future;
        if (f != null) f.cancel(false);
    }

    @Override
    public void run() {
        synchronized (this) {
            if (progress.status != Progress.WAITING) return;
            progress.status = Progress.LOADING;
        }
        File folder = new File(progress.folder == null ? OkDownload.getInstance().getFolder() : progress.folder);
        progress.folder = folder.getAbsolutePath();
        if (TextUtils.isEmpty(progress.fileName)) progress.fileName = fileNameOf(progress.url, progress.tag);
        File file = new File(folder, progress.fileName);
        progress.filePath = file.getAbsolutePath();
        save();
        post(l -> l.onProgress(progress));

        // If the partial file is missing or its length differs from currentSize, this stub starts
        // again from byte 0. OkServer reports a missing-breakpoint error instead.
        long start = file.exists() && file.length() == progress.currentSize ? progress.currentSize : 0;
        Request.Builder builder = new Request.Builder().url(progress.url);
        if (start > 0) builder.header("Range", "bytes=" + start + "-");
        try {
            if (!folder.exists() && !folder.mkdirs()) throw new IOException("cannot create folder " + folder);
            Call c = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
            call = c;
            if (progress.status != Progress.LOADING) c.cancel();
            try (Response response = c.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
                // A server that ignores the Range header answers 200, and this stub then rewrites
                // the file from the start. OkServer fails the task with an expired-breakpoint
                // error instead.
                boolean append = start > 0 && response.code() == 206;
                if (!append) start = 0;
                long length = body.contentLength();
                progress.totalSize = length < 0 ? -1 : start + length;
                progress.currentSize = start;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    long lastTime = System.currentTimeMillis();
                    long lastSize = start;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (progress.status != Progress.LOADING) return;
                        out.write(buf, 0, n);
                        progress.currentSize += n;
                        long now = System.currentTimeMillis();
                        if (now - lastTime >= PROGRESS_INTERVAL_MS) {
                            progress.speed = (progress.currentSize - lastSize) * 1000 / (now - lastTime);
                            progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
                            lastTime = now;
                            lastSize = progress.currentSize;
                            post(l -> l.onProgress(progress));
                        }
                    }
                }
            }
            synchronized (this) {
                if (progress.status != Progress.LOADING) return;
                progress.totalSize = progress.currentSize;
                progress.fraction = 1;
                progress.speed = 0;
                progress.status = Progress.FINISH;
            }
            save();
            post(l -> l.onProgress(progress));
            postFinish(file);
        } catch (IOException e) {
            synchronized (this) {
                // a pause or remove cancels the call: that is not an error
                if (progress.status != Progress.LOADING) return;
                progress.status = Progress.ERROR;
                progress.speed = 0;
                progress.exception = e;
            }
            save();
            post(l -> l.onError(progress));
        } finally {
            call = null;
        }
    }

    private void postFinish(File file) {
        post(l -> l.onFinish(file, progress));
    }

    private interface Event {
        void send(DownloadListener listener);
    }

    private void post(Event event) {
        List<DownloadListener> targets = new ArrayList<>(listeners.values());
        HttpUtils.runOnUiThread(() -> {
            for (DownloadListener l : targets) event.send(l);
        });
    }

    private static String fileNameOf(String url, String tag) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl != null) {
            List<String> segments = httpUrl.pathSegments();
            for (int i = segments.size() - 1; i >= 0; i--) {
                if (!segments.get(i).isEmpty()) return segments.get(i);
            }
        }
        return String.valueOf(tag).replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
