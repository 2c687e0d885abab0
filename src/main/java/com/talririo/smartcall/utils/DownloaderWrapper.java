/*
 * Downloads cloud video fragments through OkDownload and records each requested time range as a
 * VideoDownloadItem in an ObjectBox box. Each fragment is keyed by a "cid:begin" tag. Progress
 * lookups try the live download task first, then an in-memory cache, then OkGo's DownloadManager
 * database, and each hit is written back into the cache. Start, check and delete paths drop a tag
 * from the cache so the next lookup re-reads current state. Fragments are later checked for file
 * presence and status and can be joined by mergeTs; deletion clears box records, tasks, failed
 * progress rows and the merged mp4.
 */
package com.talririo.smartcall.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.entity.VideoDownloadItem;
import com.talririo.smartcall.entity.VideoDownloadItem_;
import com.talririo.smartcall.oss.CloudVideo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.reactive.SubscriptionBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloaderWrapper {

    private static final String CLOUD_VIDEO_DOWNLOAD_PATH = PathGetter.getVideoPath();
    /**
     * Shared progress cache keyed by getVideoTag tags; entries are removed whenever a fragment is
     * restarted, failed or deleted, so stale progress is not served.
     */
    private static Map<String, Progress> videoDBCache = new ConcurrentHashMap<>();
    public static Map<String, Progress> getVideoDBCache() {
        return videoDBCache;
    }

    private static Box<VideoDownloadItem> videoDownloadItemBox;

    /**
     * Lazy double-checked initialisation, locked on DownloadManager.class. If no default BoxStore
     * exists yet, it returns null and tries again on the next call, which is why most callers
     * check for null.
     */
    public static Box<VideoDownloadItem> getVideoDownloadItemBox() {
        if (videoDownloadItemBox == null) {
            synchronized (DownloadManager.class) {
                if (videoDownloadItemBox == null) {
                    if (BoxStore.getDefault() != null)
                        videoDownloadItemBox = BoxStore.getDefault().boxFor(VideoDownloadItem.class);
                }
            }
        }
        return videoDownloadItemBox;
    }

    private DownloaderWrapper() {
        throw new AssertionError();
    }

    /**
     * A null or empty list only logs. For each video, a missing task or a status 4 task gets a new
     * saved request; the old failed task is removed first. A status 3 task is restored, and tasks
     * in any other status are left alone.
     */
    public static void startDownload(String cid, String videoHttpPrefix, ArrayList<CloudVideo> videoList) {
        if (videoList != null && videoList.size() != 0) {
            for (CloudVideo video : videoList) {
                String url = videoHttpPrefix + video.url;

                String tag = DownloaderWrapper.getVideoTag(cid, String.valueOf(video.begin));

                videoDBCache.remove(tag);

                // status 4: failed task, restarted; status 3: paused task, resumed
                DownloadTask task = OkDownload.getInstance().getTask(tag);
                if (task == null || task.progress.status == 4) {
                    if (task != null && task.progress.status == 4) {
                        OkDownload.getInstance().removeTask(tag);
                    }
                    OkDownload.request(tag, OkGo.<File>get(url)).save().start();
                } else {
                    if (task.progress.status == 3) {
                        OkDownload.restore(task.progress);
                    }
                }
            }
        } else {
            DswLog.d("Cloud Video Download Information is NULL,SKIPPED");
        }
    }

    /**
     * videoTimeRange must hold at least two elements (begin, end). Every fragment's begin time is
     * recorded in the item, whether or not a download was started for it. The item is stored once,
     * after the loop.
     */
    public static void startDownloadCloudVideoTask(String cid, long[] videoTimeRange, String videoHttpPrefix, ArrayList<CloudVideo> videoList) {
        if (videoList != null && videoList.size() != 0) {
            // Sets the shared OkDownload folder, so fragments requested here are saved under the
            // ts path.
            OkDownload.getInstance().setFolder(PathGetter.getTsPath());
            VideoDownloadItem item = new VideoDownloadItem();
            item.cid = cid;
            item.videoBeginTime = videoTimeRange[0];
            item.videoEndTime = videoTimeRange[1];
            item.videoHttpPrefix = videoHttpPrefix;
            List<String> fragments = new ArrayList<>();
            for (CloudVideo video : videoList) {
                fragments.add(String.valueOf(video.begin));

                String url = videoHttpPrefix + video.url;

                String tag = DownloaderWrapper.getVideoTag(cid, String.valueOf(video.begin));

                videoDBCache.remove(tag);

                DownloadTask task = OkDownload.getInstance().getTask(tag);
                if (task == null || task.progress.status == 4) {
                    // A fresh request is made only when no finished file is known. For a failed
                    // task, getCloudVideoFragmentItemPath sees status 4 and calls removeDownTask
                    // before returning null, which clears the old task so the new request can take
                    // the tag.
                    if (TextUtils.isEmpty(getCloudVideoFragmentItemPath(cid, String.valueOf(video.begin)))) {
                        OkDownload.request(tag, OkGo.<File>get(url)).save().start();
                    }
                } else {
                    if (task.progress.status == 3) {
                        OkDownload.restore(task.progress);
                    }
                }
            }
            item.videoFragments = fragments;
            if (getVideoDownloadItemBox() != null)
                getVideoDownloadItemBox().put(item);
        } else {
            DswLog.d("Cloud Video Download Information is NULL,SKIPPED");
        }
    }

    /**
     * Example: cid "abc" and begin "1500" give tag "abc:1500"; every cache, task and database
     * lookup uses this form.
     */
    public static String getVideoTag(String cid, String beginTime) {
        return cid + ":" + beginTime;
    }

    public static String getPreviewPicturePath(String cid, String url) {
        return cid + ":" + "preview" + ":" + url;
    }

    /**
     * Returns an empty list instead of null when the box is unavailable.
     */
    public static List<VideoDownloadItem> getDownloadItems(String cid) {
        if (getVideoDownloadItemBox() != null)
            return getVideoDownloadItemBox().query().equal(VideoDownloadItem_.cid, cid).build().find();
        else return new ArrayList<>();
    }

    public static List<VideoDownloadItem> getDownloadItems() {
        if (getVideoDownloadItemBox() != null)
            return getVideoDownloadItemBox().query().build().find();
        else return new ArrayList<>();
    }

    public static SubscriptionBuilder<List<VideoDownloadItem>> subscribeDownloadItems(String cid) {
        return getVideoDownloadItemBox().query().equal(VideoDownloadItem_.cid, cid).build().subscribe();
    }

    public static boolean checkIsVideoFileExist(VideoDownloadItem item) {
        return FileUtils.isFileExist(getCloudVideoDownloadPath(item));
    }

    /**
     * Runs only when the box is available. Order: box records, then running tasks for each
     * fragment, then failed progress rows and merged files.
     */
    public static void deleteDownloadItem(List<VideoDownloadItem> items) {
        if (items != null && items.size() > 0 && getVideoDownloadItemBox() != null) {
            getVideoDownloadItemBox().remove(items);
            deleteInProgressDownloadTask(items);
            deleteDownloadVideoFile(items);
        }
    }

    /**
     * Unlike the list version, tasks and files are removed even when the box is unavailable. item
     * must not be null, since its fields are read directly.
     */
    public static void deleteDownloadItem(VideoDownloadItem item) {
        if (getVideoDownloadItemBox() != null)
            getVideoDownloadItemBox().remove(item);

        if (item.videoFragments != null && item.videoFragments.size() > 0) {
            for (String fragment : item.videoFragments) {
                OkDownload.getInstance().removeTask(DownloaderWrapper.getVideoTag(item.cid, fragment));
            }
        }

        // Only failed fragment rows are deleted here; finished fragment rows stay in the
        // DownloadManager database.
        deleteErrorDownloadItemIfNeeded(item);
        FileUtils.deleteFile(getCloudVideoDownloadPath(item));
    }

    private static void deleteInProgressDownloadTask(List<VideoDownloadItem> items) {
        if (items != null && items.size() > 0) {
            for (VideoDownloadItem item : items) {
                if (item.videoFragments != null && item.videoFragments.size() > 0) {
                    for (String fragment : item.videoFragments) {
                        OkDownload.getInstance().removeTask(DownloaderWrapper.getVideoTag(item.cid, fragment));
                    }
                }
            }
        }
    }

    public static void deleteDownloadVideoFile(List<VideoDownloadItem> items) {
        if (items != null && items.size() > 0) {
            for (VideoDownloadItem item : items) {
                deleteErrorDownloadItemIfNeeded(item);
                FileUtils.deleteFile(getCloudVideoDownloadPath(item));
            }
        }
    }

    /**
     * Example: cid "abc", begin 100, end 200 give ".../DCIM/Camera/abc-100-200.mp4". makeDirs is
     * called on every call, so building the path also prepares its directories.
     */
    public static String getCloudVideoDownloadPath(VideoDownloadItem item) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/"
                + item.cid + "-"
                + item.videoBeginTime + "-"
                + item.videoEndTime + ".mp4";
        FileUtils.makeDirs(path);
        return path;
    }

    /**
     * For each fragment whose progress has status 4, deletes its DownloadManager row and cache
     * entry; other statuses are untouched.
     */
    public static void deleteErrorDownloadItemIfNeeded(VideoDownloadItem item) {
        if (item == null || item.videoFragments == null || item.videoFragments.size() == 0)
            return;
        for (String fragment : item.videoFragments) {
            Progress progress = DownloaderWrapper.getProgress(item.cid, fragment);

            if (progress != null && progress.status == 4) {
                DownloadManager.getInstance().delete(progress.tag);
                videoDBCache.remove(progress.tag);
            }
        }
    }

    /**
     * Returns a path only when the progress has status 5 and its file exists. Any other known
     * progress is wiped from the task list, the database and the cache, and null is returned. Null
     * is also returned when no progress exists.
     */
    public static String getCloudVideoFragmentItemPath(String cid, String fragment) {
        Progress progress = DownloaderWrapper.getProgress(cid, fragment);
        if (progress != null) {
            boolean isFileExist = FileUtils.isFileExist(progress.filePath);
            Log.d("GETPATH:", "isFileExist:" + isFileExist + ",filePath:" + progress.filePath);
            if (isFileExist && progress.status == 5) {
                return progress.filePath;
            } else {
                removeDownTask(cid, fragment);
                return null;
            }
        }
        return null;
    }

    /**
     * Rebuilds both lists from scratch. videoFragmentPaths keeps the order of videoFragments,
     * which is the order mergeTs will join them in. isMergeSuccess only reflects whether the
     * merged mp4 file exists.
     */
    public static void loadVideoCacheAndCheckFile(VideoDownloadItem item) {
        if (item == null || item.videoFragments == null) return;
        item.videoFragmentPaths.clear();
        item.errorFragments.clear();
        item.isMergeSuccess = FileUtils.isFileExist(DownloaderWrapper.getCloudVideoDownloadPath(item));
        for (String fragment : item.videoFragments) {
            Progress progress = DownloaderWrapper.getProgress(item.cid, fragment);
            if (progress != null) {
                // A fragment counts as an error if its file is missing or its status is 4 or 0.
                // Its cache entry is dropped so the next check re-reads it.
                if (!FileUtils.isFileExist(progress.filePath) || progress.status == 4 || progress.status == 0) {
                    item.errorFragments.add(fragment);
                    videoDBCache.remove(progress.tag);
                } else item.videoFragmentPaths.add(progress.filePath);
            } else {
                item.errorFragments.add(fragment);
                videoDBCache.remove(DownloaderWrapper.getVideoTag(item.cid, fragment));
            }
        }
    }

    /**
     * Lookup order: live task progress (also refreshes the cache), then the cache, then the
     * DownloadManager database. A database hit is cached; null means the tag is unknown
     * everywhere.
     */
    public static Progress getProgress(String cid, String beginTime) {
        long s = System.currentTimeMillis();
        String tag = DownloaderWrapper.getVideoTag(cid, beginTime);
        DownloadTask task = OkDownload.getInstance().getTask(tag);
        Log.e("GETP:", "point1 cost:" + (System.currentTimeMillis() - s) + "ms");
        Progress progress = null;
        if (task != null) {
            Log.e("GETP:", "Task Progress:" + task.progress);
            progress = task.progress;
        }
        if (progress != null) {
            videoDBCache.put(tag, progress);
        } else progress = videoDBCache.get(tag);

        if (progress != null) {
            return progress;
        }

        progress = DownloadManager.getInstance().get(tag);

        if (progress != null) {
            videoDBCache.put(tag, progress);
        }
        Log.e("GETP:", "getProgress cost:" + (System.currentTimeMillis() - s) + "ms");
        return progress;
    }

    /**
     * Clears the tag from all three stores: running tasks, the database and the cache.
     */
    public static void removeDownTask(String cid, String beginTime) {
        String tag = DownloaderWrapper.getVideoTag(cid, beginTime);
        OkDownload.getInstance().removeTask(tag);
        DownloadManager.getInstance().delete(tag);
        videoDBCache.remove(tag);
    }

    /**
     * @param filePathList ts坐标列表
     */
    public static int mergeTs(List<String> filePathList, String outPutFilePath) {
        // Returns 0 on success and -1 for an empty list or any exception during copying.
        if (filePathList.size() == 0) return -1;
        final List<File> files = new ArrayList<>();
        for (String path : filePathList) {
            files.add(new File(path));
        }
        try {
            File desFile = new File(outPutFilePath);
            System.gc();
            // An existing output is deleted; the FileOutputStream below creates it again, so the
            // output never keeps old bytes.
            if (desFile.exists()) {
                desFile.delete();
            } else {
                desFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(desFile);
            try {
                // Inputs are appended whole, in list order, in 4096-byte chunks. If an input
                // cannot be opened, the method returns -1 and the output keeps whatever was
                // already written.
                byte[] bt = new byte[4096];
                for (File files1 : files) {
                    FileInputStream fis = new FileInputStream(files1);
                    try {
                        int len;
                        while ((len = fis.read(bt)) != -1) {
                            fos.write(bt, 0, len);
                        }
                    } finally {
                        fis.close();
                    }
                    fos.flush();
                }
            } finally {
                fos.close();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
