/*
 * Tracks firmware updates per device id: it asks the server for the newest firmware, caches each
 * valid reply in a map keyed by device id, downloads its packages through OkDownload and tells the
 * device over UDP to fetch them. Server replies arrive as AppMsgManager notifications and device
 * replies as ClientUDP raw data, both handled by the singleton from getInstance. Per-device
 * listener lists fan results out to callers for version checks, download progress and upgrade
 * status. downloadNewVersion and sendFirmwareUpgradeCommand both read the reply cached by an
 * earlier checkNewVersion, and the upgrade command names only packages whose downloads have
 * finished. A main-thread heartbeat keeps polling upgrade listeners and reporting status 2 or 5
 * while any of them asks it to continue.
 */
package com.talririo.smartcall.activity.upgrade;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.math.MathUtils;

import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MD5Util;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.bind.UpdateDogState;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.smartcall.entity.msg.MsgSyncCidOnline;
import com.talririo.smartcall.entity.msg.req.CheckCidVersionReq;
import com.talririo.smartcall.entity.msg.req.CheckVersionReq;
import com.talririo.smartcall.entity.msg.rsp.CheckCidVersionRsp;
import com.talririo.smartcall.entity.msg.rsp.CheckVersionRsp;
import com.talririo.smartcall.utils.AppDevicePropsTable;
import com.talririo.smartcall.utils.AppMsgManager;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.FileUtils;
import com.talririo.smartcall.utils.MsgpackNotificationHelper;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.StringUtils;
import com.talririo.smartcall.utils.ThreadPoolUtils;
import com.talririo.smartcall.utils.Utils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备固件版本管理
 */
public class DeviceUpgradeManager implements ClientUDP.RawDataListener {

    // 一个普通一个安防固件版本号中可能出现的最大的数字:2147483647(范围：-2,147,483,648 到 2,147,483,647(含)))
    private static final String FACK_VERSION = "2147483647.2147483647.2147483647";

    /**
     * Held in a volatile field so the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile DeviceUpgradeManager instance;

    /**
     * Creates the manager lazily; only a caller that passes both null checks runs the constructor,
     * so the message and UDP subscriptions it makes are added once.
     */
    public static DeviceUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (DeviceUpgradeManager.class) {
                if (instance == null) {
                    instance = new DeviceUpgradeManager();
                }
            }
        }
        return instance;
    }


    /**
     * Receives each version-check reply for a device id whether or not it is newer; isNewFirmware
     * is also false when either version string is empty.
     */
    public interface OnNewFirmwareListener {
        /**
         * @param upgradeInfo   固件升级信息
         * @param isNewFirmware true 表示有新固件; false 表示无新固件
         */
        void onNewFirmwareAvailable(CheckCidVersionRsp upgradeInfo, boolean isNewFirmware);
    }

    /**
     * Receives progress combined over all packages of one device; when more than one package is
     * tracked both sizes arrive as 0 and only fraction and status carry information.
     */
    public interface FirmwareDownloadListener {
        void onFirmwareDownloadProgressChanged(float fraction, long currentSize, long totalSize, int downloadStatus);
    }

    /**
     * The boolean answers to onReportFirmwareUpgradeError drive the heartbeat, and a true answer
     * to onFirmwareDeviceIpReady lets the manager send the upgrade command.
     */
    public interface FirmwareUpgradeListener {
        int ERROR_TYPE_TICK = 1;
        int ERROR_TYPE_BOOST = 2;

        /**
         * Asked with TICK and BOOST on every heartbeat pass, where either true keeps polling alive
         * and BOOST true selects the faster rate; a true TICK answer after the device reports its
         * version also gets the listener status 5.
         */
        boolean onReportFirmwareUpgradeError(int errType);

        /**
         * @param ip
         * @param port
         * @return {@code true} 已经处理了设备IP数据； 其它情况都为{@code false}
         */
        boolean onFirmwareDeviceIpReady(String ip, int port);

        void onFirmwareUpgradeStatusChanged(float fraction, long currentSize, long totalSize, int upgradeStatus);
    }

    /** 2 downloading, 4 failed, 5 downloaded. */
    @androidx.annotation.IntDef({2, 4, 5})
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
    public @interface FirmwareDownloadStatus {
    }

    /** 2 not upgraded yet, 4 failed, 5 upgraded. */
    @androidx.annotation.IntDef({2, 4, 5})
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
    public @interface FirmwareUpgradeStatus {
    }

    /** FirmwareUpgradeListener.ERROR_TYPE_TICK or ERROR_TYPE_BOOST. */
    @androidx.annotation.IntDef({FirmwareUpgradeListener.ERROR_TYPE_TICK, FirmwareUpgradeListener.ERROR_TYPE_BOOST})
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
    public @interface FirmwareUpgradeErrorCode {
    }

    /**
     * Version-check listeners per device id; CopyOnWriteArrayList lets a reply be dispatched while
     * callers add or remove listeners.
     */
    private ConcurrentHashMap<String, CopyOnWriteArrayList<OnNewFirmwareListener>> mFirmwareListenerMap = new ConcurrentHashMap<>();

    /**
     * Latest valid server reply per device id, replaced by each new one; the download, size,
     * file-list and upgrade methods all read their package list from here.
     */
    private ConcurrentHashMap<String, CheckCidVersionRsp> mFirmwareUpgradeInfoMap = new ConcurrentHashMap<>();

    /**
     * One download adapter per device id, owning both that device's download tasks and its
     * progress listeners.
     */
    private ConcurrentHashMap<String, FirmwareDownloadListenerAdapter> mFirmwareDownloadListenerMap = new ConcurrentHashMap<>();

    /**
     * Upgrade listeners per device id; the heartbeat walks every entry, so a device keeps being
     * polled while its list holds listeners.
     */
    private ConcurrentHashMap<String, CopyOnWriteArrayList<FirmwareUpgradeListener>> mFirmwareUpgradeListenerMap = new ConcurrentHashMap<>();

    /**
     * A single helper shared by all devices, so its frequency and continue flag are global rather
     * than per device.
     */
    private FirmwareUpgradeHeartbeatHelper mFirmwareUpgradeHeartbeatHelper = new FirmwareUpgradeHeartbeatHelper();

    /**
     * Subscribes to server notifications and raw UDP data for the life of the singleton; no method
     * in this class removes these subscriptions.
     */
    private DeviceUpgradeManager() {
        AppMsgManager.getInstance().addListener(notification -> handleMsgpackNotification(notification));
        ClientUDP.getInstance().addRawDataListenerList(this);
    }

    /**
     * Creates the list on first use for an id; addIfAbsent keeps a listener from being registered
     * twice, so it is called once per reply.
     */
    public void addOnNewFirmwareListener(String cid, OnNewFirmwareListener listener) {
        CopyOnWriteArrayList<OnNewFirmwareListener> listeners = mFirmwareListenerMap.get(cid);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            mFirmwareListenerMap.put(cid, listeners);
        }
        listeners.addIfAbsent(listener);
    }

    public void removeOnNewFirmwareListener(String cid, DeviceUpgradeManager.OnNewFirmwareListener listener) {
        CopyOnWriteArrayList<OnNewFirmwareListener> listeners = mFirmwareListenerMap.get(cid);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Creates the device's adapter on first use with the device id as its tag, then adds the
     * listener to the adapter's fan-out list without duplicates.
     */
    public void addOnFirmwareDownloadListener(String cid, FirmwareDownloadListener listener) {
        FirmwareDownloadListenerAdapter firmwareDownloadListeners = mFirmwareDownloadListenerMap.get(cid);
        if (firmwareDownloadListeners == null) {
            firmwareDownloadListeners = new FirmwareDownloadListenerAdapter(cid);
            mFirmwareDownloadListenerMap.put(cid, firmwareDownloadListeners);
        }
        firmwareDownloadListeners.firmwareDownloadListeners.addIfAbsent(listener);
    }

    public void removeOnFirmwareDownloadListener(String cid, FirmwareDownloadListener listener) {
        FirmwareDownloadListenerAdapter firmwareDownloadListeners = mFirmwareDownloadListenerMap.get(cid);
        if (firmwareDownloadListeners != null) {
            firmwareDownloadListeners.firmwareDownloadListeners.remove(listener);
        }
    }

    /**
     * 需要单独对固件是否多固件升级覆盖
     */
    public void checkNewVersion(String cid, OnNewFirmwareListener listener, boolean isMultiBlock) {
        checkNewVersionInternal(cid, listener, isMultiBlock);
    }

    /**
     * Picks the request format from the device's cached os property, so a prop table for this id
     * must already exist.
     */
    public void checkNewVersion(String cid, OnNewFirmwareListener listener) {
        AppDevicePropsTable ipt = DevicePropsManager.getInstance().getPropTable(cid);
        boolean isMultiBlockDevice = DeviceParamUtil.isMultiBlockDevice(ipt.os);
        checkNewVersionInternal(cid, listener, isMultiBlockDevice);
    }

    /**
     * Registers the listener before sending so the asynchronous reply, handled in
     * handleMsgpackNotification, finds it; the listener stays registered after the reply until
     * removed.
     */
    private void checkNewVersionInternal(String cid, OnNewFirmwareListener listener, boolean isMultiBlockDevice) {
        addOnNewFirmwareListener(cid, listener);
        byte[] zipContent;
        // Multi-block devices are queried by id alone and answer with a package list; others send
        // os and current version in the single-package request, whose reply is converted in
        // handleMsgpackNotification.
        if (isMultiBlockDevice) {
            zipContent = new CheckCidVersionReq(cid).toByte();
        } else {
            AppDevicePropsTable ipt = DevicePropsManager.getInstance().getPropTable(cid);
            zipContent = MsgPackUtils.packNoThrow(new CheckVersionReq(ipt.os, ipt.devVersion, cid));
        }
        MyApp.wsRequest(zipContent);
    }

    @Deprecated
    public CheckCidVersionRsp getDeviceUpgradeInfo(String cid) {
        return mFirmwareUpgradeInfoMap.get(cid);
    }

    /**
     * Compares property 207, which this class reads as the device's current version, with the
     * cached server version; false when no reply is cached or either version is empty.
     */
    public boolean hasNewFirmware(String cid) {

        String deviceVersion = (String) DevicePropsManager.getInstance().getPropMap(cid).get(207);

        CheckCidVersionRsp checkCidVersionRsp = this.mFirmwareUpgradeInfoMap.get(cid);
        if (checkCidVersionRsp == null) {
            return false;
        }

        return isNewCidVersion(deviceVersion, checkCidVersionRsp.version);
    }

    /**
     * Routes three server messages: 16221 carries a multi-package reply, 1064 reports a device
     * online with its version, and 3205 carries a single-package reply; notifications failing
     * isSafe and payloads of an unexpected type are dropped.
     */
    private void handleMsgpackNotification(AppMsgManager.MsgpackNotification notification) {
        if (!MsgpackNotificationHelper.isSafe(notification)) {
            return;
        }

        int msgId = notification.msgId();
        Object msg = notification.getNotification();
        if (msgId == 16221) {
            if (msg instanceof CheckCidVersionRsp)
                DeviceUpgradeManager.this.handleFirmwareUpgradeResponse((CheckCidVersionRsp) msg);
        } else if (msgId == 1064) {
            if (msg instanceof MsgSyncCidOnline) {
                MsgSyncCidOnline cidOnline = (MsgSyncCidOnline) msg;
                DswLog.i("DeviceUpgradeManager,CLIENT_SYNC_CIDONLINE:" + cidOnline + ",header cid:" + cidOnline.cid);
                this.considerNotifyFirmwareUpgradeFinished(cidOnline.cid, cidOnline.version);
            }
        } else if (msgId == 3205) {
            // Wraps the single-package reply into a CheckCidVersionRsp holding one package, so the
            // rest of the class handles both formats alike.
            if (msg instanceof CheckVersionRsp) {
                CheckVersionRsp cpr = (CheckVersionRsp) msg;
                CheckCidVersionRsp checkCidVersionRsp = new CheckCidVersionRsp();
                checkCidVersionRsp.callee = cpr.callee;
                checkCidVersionRsp.caller = cpr.caller;
                checkCidVersionRsp.content = cpr.content;
                checkCidVersionRsp.version = cpr.version;
                checkCidVersionRsp.pkgs = new ArrayList<>();

                CheckCidVersionRsp.VersionPkg pkg = new CheckCidVersionRsp.VersionPkg();
                pkg.fileSize = cpr.fileSize;
                pkg.md5 = cpr.md5;
                // The reply's upgrade_type becomes the package tag, which later forms part of that
                // package's download tag.
                pkg.tag = cpr.upgrade_type;
                pkg.url = cpr.url;
                pkg.version = cpr.version;
                checkCidVersionRsp.pkgs.add(pkg);

                this.handleFirmwareUpgradeResponse(checkCidVersionRsp);
            }
        }
    }

    /**
     * Validates, caches under the reply's caller id, then notifies that id's listeners; an invalid
     * reply leaves the earlier cached reply in place and notifies nobody.
     */
    private void handleFirmwareUpgradeResponse(CheckCidVersionRsp checkCidVersionRsp) {
        DswLog.i("DeviceUpgradeManager:" + checkCidVersionRsp);

        if (!isValidCidVersionRsp(checkCidVersionRsp)) {
            DswLog.i("cidVersionRsp is not valid,some pkg upgrade url is empty:" + checkCidVersionRsp);
            return;
        }

        String cid = checkCidVersionRsp.caller;
        String devVersion = (String) DevicePropsManager.getInstance().getPropMap(cid).get(207);
        boolean newVersionAvailable = isNewCidVersion(devVersion, checkCidVersionRsp.version);
        // Cached even when the version is not newer, so getLatestVersion and the download methods
        // see the server's current answer.
        mFirmwareUpgradeInfoMap.put(cid, checkCidVersionRsp);
        CopyOnWriteArrayList<OnNewFirmwareListener> listeners = mFirmwareListenerMap.get(cid);
        if (listeners != null) {
            for (OnNewFirmwareListener listener : listeners) {
                listener.onNewFirmwareAvailable(checkCidVersionRsp, newVersionAvailable);
            }
        }
    }

    /**
     * Needs a non-null reply whose package list exists and has a non-empty url in every entry; an
     * empty list passes here, while the download methods treat it as nothing to fetch.
     */
    private boolean isValidCidVersionRsp(CheckCidVersionRsp checkCidVersionRsp) {
        if (checkCidVersionRsp == null || checkCidVersionRsp.pkgs == null) {
            return false;
        }

        for (CheckCidVersionRsp.VersionPkg pkg : checkCidVersionRsp.pkgs) {
            if (TextUtils.isEmpty(pkg.url)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Runs when the device reports a version: it first records that version as the device's
     * current one, then, only if isNewCidVersion does not rank it below the cached latest version,
     * tells each upgrade listener that answers true to a TICK query that the upgrade finished.
     */
    private void considerNotifyFirmwareUpgradeFinished(String cid, String msgVersion) {
        String latestVersion = getLatestVersion(cid);
        boolean consumed = false;
        boolean isNewVersion = isNewCidVersion(msgVersion, latestVersion);
        Map<Integer, Object> propMap = DevicePropsManager.getInstance().getPropMap(cid);
        // Both the prop table and the prop map are updated, so getCurrentVersion and the request
        // built in checkNewVersionInternal use the reported version from now on.
        DevicePropsManager.getInstance().getPropTable(cid).devVersion = msgVersion;
        propMap.put(207, msgVersion);
        CopyOnWriteArrayList<FirmwareUpgradeListener> firmwareUpgradeListeners = mFirmwareUpgradeListenerMap.get(cid);
        int listenSize = 0;
        if (!isNewVersion && firmwareUpgradeListeners != null) {
            listenSize = firmwareUpgradeListeners.size();
            for (FirmwareUpgradeListener listener : firmwareUpgradeListeners) {
                if (listener.onReportFirmwareUpgradeError(FirmwareUpgradeListener.ERROR_TYPE_TICK)) {
                    consumed = true;
                    listener.onFirmwareUpgradeStatusChanged(0, 0L, 0L, 5);
                }
            }
        }
        DswLog.i("DEVICE_UPGRADE: considerNotifyFirmwareUpgradeFinished,isNewVersion:" + isNewVersion +
                ",cid:" + cid + ",listener size:" + listenSize + ",consumed:" + consumed);
    }

    /**
     * True only when both strings are non-empty and UpdateDogState.versionCompare ranks
     * currentVersion below serverVersion; null or empty input on either side gives false.
     */
    public boolean isNewCidVersion(String currentVersion, String serverVersion) {
        return !TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(serverVersion) && UpdateDogState.versionCompare(currentVersion, serverVersion) < 0;

    }

    /**
     * Because getLatestVersion falls back to the current version, this compares the current
     * version with itself for a device with no cached reply.
     */
    public boolean isNewCidVersion(String cid) {
        String currentVersion = getCurrentVersion(cid);
        String latestVersion = getLatestVersion(cid);
        boolean isNewCidVersion = isNewCidVersion(currentVersion, latestVersion);
        return isNewCidVersion;
    }

    /**
     * Never returns null: a missing or empty property 207 becomes an empty string.
     */
    public String getCurrentVersion(String cid) {
        Map<Integer, Object> propMap = DevicePropsManager.getInstance().getPropMap(cid);
        String currentVersion = (String) propMap.get(207);
        if (TextUtils.isEmpty(currentVersion)) {
            currentVersion = "";
        }
        return currentVersion;
    }

    /**
     * Uses the cached server version when present and non-empty, otherwise the device's current
     * version.
     */
    public String getLatestVersion(String cid) {
        CheckCidVersionRsp result = mFirmwareUpgradeInfoMap.get(cid);
        String latestVersion = (result != null && !TextUtils.isEmpty(result.version)) ? result.version : getCurrentVersion(cid);
        return latestVersion;
    }

    /**
     * 删除下载地址与新版本不同的旧版本固件文件
     *
     * @param cid                摄像头id
     * @param checkCidVersionRsp 新版本固件信息
     */
    void removeOldVersionIfNeeded(String cid, CheckCidVersionRsp checkCidVersionRsp) {
        // 获取存进SP的旧版本固件
        String cache = PreferenceUtil.getFirmwareUpgradeContent(ContextUtils.getContext(), cid);
        // No reply was cached by an earlier downloadNewVersion for this id, so there are no old
        // files to delete.
        if (TextUtils.isEmpty(cache)) {
            DswLog.i("no old version found");
            return;
        }
        try {
            // The JSON is the reply stored by the previous downloadNewVersion call; parse or
            // lookup failures are caught below and only logged.
            CheckCidVersionRsp result = new Gson().fromJson(cache, CheckCidVersionRsp.class);
            if (result == null) {
                return;
            }
            //下载链接一样忽略
            for (CheckCidVersionRsp.VersionPkg old : result.pkgs) {
                // An old package is kept when any new package has the same url, since its download
                // is still wanted.
                boolean stillUsed = false;
                for (CheckCidVersionRsp.VersionPkg newVersionPkg : checkCidVersionRsp.pkgs) {
                    if (TextUtils.equals(old.url, newVersionPkg.url))
                        stillUsed = true;
                }
                if (stillUsed)
                    continue;
                // Rebuilds the old package's download tag to find OkDownload's stored progress
                // record and delete its file; packages without a record are skipped.
                String oldTag = getFirmwareDownloadTag(cid, old.tag, old.version);
                Progress progress = DownloadManager.getInstance().get(oldTag);
                if (progress != null) {
                    FileUtils.deleteFile(progress.filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DswLog.e("removeOldVersion error:" + e.getMessage());
        }
    }

    /**
     * 下载最新版本固件
     */
    public void downloadNewVersion(String cid, FirmwareDownloadListener listener) {
        // With no cached reply or no packages the listener gets status 4 (failed) directly and no
        // task is created.
        CheckCidVersionRsp checkCidVersionRsp = this.mFirmwareUpgradeInfoMap.get(cid);
        if (checkCidVersionRsp == null || checkCidVersionRsp.pkgs == null || checkCidVersionRsp.pkgs.size() == 0) {
            //请求数据失败
            listener.onFirmwareDownloadProgressChanged(0.0f, 0L, 0L, 4);
            return;
        }

        //清理老旧固件
        removeOldVersionIfNeeded(cid, checkCidVersionRsp);
        // Old files are removed before this line overwrites the stored reply, because
        // removeOldVersionIfNeeded compares against the previous one.
        PreferenceUtil.updateFirmwareUpgradeContent(ContextUtils.getContext(), cid, new Gson().toJson(checkCidVersionRsp));

        // All firmware tasks share one download folder, set before any task is created.
        OkDownload.getInstance().setFolder(PathGetter.getUpgradePath());
        for (CheckCidVersionRsp.VersionPkg pkg : checkCidVersionRsp.pkgs) {
            // Repeating this each iteration is harmless because addIfAbsent ignores duplicates,
            // and it makes sure the adapter exists before the next line reads it.
            addOnFirmwareDownloadListener(cid, listener);
            FirmwareDownloadListenerAdapter mFirmwareDownloadListener = this.mFirmwareDownloadListenerMap.get(cid);
            String tag = getFirmwareDownloadTag(cid, pkg.tag, pkg.version);
            // Prefers the in-memory task, then restores one from OkDownload's stored progress so a
            // download from an earlier run can resume.
            DownloadTask firmwareDownloadTask = OkDownload.getInstance().getTask(tag);
            if (firmwareDownloadTask == null) {
                //老任务
                Progress progress = DownloadManager.getInstance().get(tag);
                if (progress != null) {
                    firmwareDownloadTask = OkDownload.restore(progress);
                }
            }

            // A task with no progress or whose file is gone from disk is discarded together with
            // its stored record and adapter entry, so a fresh request replaces it.
            if (firmwareDownloadTask == null || firmwareDownloadTask.progress == null
                    || !FileUtils.isFileExist(firmwareDownloadTask.progress.filePath)) {
                DownloadManager.getInstance().delete(tag);
                OkDownload.getInstance().removeTask(tag);
                mFirmwareDownloadListener.removeFirmwareDownloadTask(firmwareDownloadTask);
                //设置为空，恢复一个新的任务
                firmwareDownloadTask = null;
            }

            if (firmwareDownloadTask == null) {
                // New tasks are keyed by the device-specific tag, so later calls and status checks
                // find this task again by the same tag.
                firmwareDownloadTask = OkDownload.request(tag, OkGo.<File>get(pkg.url));
            }
            // An empty listener map is replaced by a new concurrent one before the adapter
            // attaches itself to it.
            if (firmwareDownloadTask.listeners.size() == 0) {
                firmwareDownloadTask.listeners = new ConcurrentHashMap<String, DownloadListener>(16);
            }
            // Tracking the task puts it into the combined progress, and the adapter attaches
            // itself only to a task that has no listener yet.
            mFirmwareDownloadListener.addFirmwareDownloadTask(firmwareDownloadTask);
            // Saves the progress record before starting, which lets isFirmwareDownloadFinished and
            // a later restore find the task by tag.
            firmwareDownloadTask.save().start();
        }
    }

    /**
     * True only when every package has a stored record in status 5, its file exists and its MD5
     * matches the server's; no cached reply or an empty package list gives false.
     */
    public boolean isFirmwareDownloadFinished(String cid) {
        CheckCidVersionRsp checkCidVersionRsp = this.mFirmwareUpgradeInfoMap.get(cid);
        if (checkCidVersionRsp == null || checkCidVersionRsp.pkgs == null || checkCidVersionRsp.pkgs.size() == 0) {
            return false;
        }
        for (CheckCidVersionRsp.VersionPkg pkg : checkCidVersionRsp.pkgs) {
            String tag = getFirmwareDownloadTag(cid, pkg.tag, pkg.version);
            Progress progress = DownloadManager.getInstance().get(tag);
            if (progress == null || progress.status != 5 || !FileUtils.isFileExist(progress.filePath)) {
                return false;
            } else {
                File file = new File(progress.filePath);
                String fileMD5 = MD5Util.getFileMD5(file);
                DswLog.i("check firmware md5 for file:" + file.getAbsolutePath() + ",except md5:" + pkg.md5 + ",actual md5:" + fileMD5);
                // Lowercasing both hashes makes the comparison ignore case, so an uppercase server
                // hash still matches a lowercase computed one.
                if (!TextUtils.equals(MD5Util.lowerCaseMD5(fileMD5), MD5Util.lowerCaseMD5(pkg.md5))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Adds fileSize over all packages, giving 0 when no reply is cached, and passes the total to
     * StringUtils with the unit argument K.
     */
    public String getFirmwarePackageSize(String cid) {
        long sizeCount = 0;
        CheckCidVersionRsp deviceUpgradeInfo = getDeviceUpgradeInfo(cid);
        if (deviceUpgradeInfo != null && deviceUpgradeInfo.pkgs != null && deviceUpgradeInfo.pkgs.size() > 0) {
            for (CheckCidVersionRsp.VersionPkg pkg : deviceUpgradeInfo.pkgs) {
                sizeCount += pkg.fileSize;
            }
        }
        return StringUtils.FormatSdCardSizeSpec(sizeCount, "K");
    }

    /**
     * Registers the listener, which also runs the heartbeat, then pings the device; onData handles
     * the pong carrying the device's ip and port. Exceptions are logged and not reported to the
     * listener.
     */
    public void upgradeDeviceVersion(String cid, DeviceUpgradeManager.FirmwareUpgradeListener listener) {
        try {
            addOnFirmwareUpgradeListener(cid, listener);
            ClientUDP.getInstance().setCid(cid);
            ClientUDP.getInstance().sendFPing();
        } catch (Exception e) {
            DswLog.e(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A heartbeat runs only when the listener is newly added, so registering the same listener
     * again starts no extra polling.
     */
    public void addOnFirmwareUpgradeListener(String cid, FirmwareUpgradeListener listener) {
        CopyOnWriteArrayList<FirmwareUpgradeListener> upgradeListeners = mFirmwareUpgradeListenerMap.get(cid);
        if (upgradeListeners == null) {
            upgradeListeners = new CopyOnWriteArrayList<>();
            mFirmwareUpgradeListenerMap.put(cid, upgradeListeners);
        }
        boolean added = upgradeListeners.addIfAbsent(listener);
        if (added) {
            // The inner call runs one pass without scheduling and returns whether any listener
            // asked to continue; the outer call runs a second pass and schedules the repeating run
            // only when that result was true.
            mFirmwareUpgradeHeartbeatHelper.heartbeat(mFirmwareUpgradeHeartbeatHelper.heartbeat(false));
        }
    }

    public void removeOnFirmwareUpgradeListener(String cid, FirmwareUpgradeListener listener) {
        CopyOnWriteArrayList<FirmwareUpgradeListener> upgradeListeners = mFirmwareUpgradeListenerMap.get(cid);
        if (upgradeListeners != null) {
            upgradeListeners.remove(listener);
        }
    }

    @Override
    public void onData(ClientUDP.JFGCFG_HEADER header, byte[] data) {
        // Message 4110 is the pong with the device's ip and port, answering the ping sent by
        // upgradeDeviceVersion.
        if (header.mMsgid == 4110) {
            // 设备ip+端口准备完毕
            ClientUDP.JFG_F_PONG pong = new ClientUDP.JFG_F_PONG(data);
            CheckCidVersionRsp deviceUpgradeInfo = getDeviceUpgradeInfo(pong.mCid);

            boolean sameVersion = false;
            // sameVersion is true only when a cached reply has a non-empty version equal to the
            // one in the pong.
            if (deviceUpgradeInfo != null && !TextUtils.isEmpty(deviceUpgradeInfo.version)) {
                sameVersion = TextUtils.equals(deviceUpgradeInfo.version, pong.version);
            }
            CopyOnWriteArrayList<FirmwareUpgradeListener> listeners = mFirmwareUpgradeListenerMap.get(pong.mCid);
            boolean needSendUpgradeCommand = false;
            if (listeners != null) {
                for (FirmwareUpgradeListener listener : listeners) {
                    // Only listeners returning true here get a status, 5 when the device already
                    // runs the cached version and 2 otherwise; the command is sent at most once
                    // after the loop, however many listeners accept.
                    if (listener.onFirmwareDeviceIpReady(pong.mIp, pong.mPort)) {
                        listener.onFirmwareUpgradeStatusChanged(0, 0L, 0L, sameVersion ? 5 : 2);
                        //如果版本一样那么不发送升级指令
                        needSendUpgradeCommand = !sameVersion;
                    }
                }
            }
            if (needSendUpgradeCommand) {
                sendFirmwareUpgradeCommand(pong.mCid, pong.mIp, pong.mPort);
            }
        } else if (header.mMsgid == 4099) {
            // 设备应答，检查升级是否完成
            ClientUDP.JFG_F_ACK ack = new ClientUDP.JFG_F_ACK(data);
            DswLog.i("DeviceUpgradeManager,JFG_MSG_F_ACK:" + ack.toString() + ",header cid:" + header.mCid);
            // Message 4099 is a device acknowledgement; the cached latest version is passed as the
            // reported one, so the stored current version becomes that version and the check
            // compares it with itself.
            this.considerNotifyFirmwareUpgradeFinished(header.mCid, getLatestVersion(header.mCid));
        }
    }

    /**
     * Runs on a pool thread because it reads local network state and sends over UDP; any exception
     * there is only logged.
     */
    public void sendFirmwareUpgradeCommand(final String cid, final String ip, final int port) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or empty file list (no cached reply or no finished download) or a
                    // missing local ip gives status 4 to the device's listeners so the user can
                    // retry.
                    String path = getFirmwareUpgradeContent(cid);
                    String localIP = Utils.getlocalip(ContextUtils.getContext());
                    if (TextUtils.isEmpty(path) || TextUtils.isEmpty(localIP)) {
                        DswLog.e("sendFirmwareUpgradeCommand Error,FirmwareUpgradeContent is:" + path + ",localIP:" + localIP);
                        //本地http代理失败交由用户判定重试
                        CopyOnWriteArrayList<FirmwareUpgradeListener> fwListener = mFirmwareUpgradeListenerMap.get(cid);
                        if (fwListener != null) {
                            for (FirmwareUpgradeListener listener : fwListener) {
                                listener.onFirmwareUpgradeStatusChanged(0, 0L, 0L, 4);
                            }
                        }
                        return;
                    }
                    //本地http代理地址
                    String httpUrl = "http://" + localIP + ":8998/" + path;
                    DswLog.i("sendFirmwareUpgradeCommand,content is:" + httpUrl);
                    //默认开启心跳
                    mFirmwareUpgradeHeartbeatHelper.heartbeat(true);
                    ClientUDP.getInstance().setCid(cid);
                    // The result is only logged; a failed send produces no status callback.
                    boolean sendUpgradeWithIP = ClientUDP.getInstance().sendUpgradeWithIP(httpUrl, cid, ip);
                    DswLog.i("sendUpgrade request success:" + sendUpgradeWithIP);
                } catch (Exception e) {
                    DswLog.e(e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Unique per device, package tag and version: cid abc, tag 1 and version 1.2.3 give
     * firmware_download_file-abc-1-1.2.3, so each version of a package keeps its own record.
     */
    String getFirmwareDownloadTag(String cid, int tag, String version) {
        return "firmware_download_file" + "-" + cid + "-" + tag + "-" + version;
    }


    /**
     * 获取所有已下载完成的升级文件名，以逗号分隔
     */
    public String getFirmwareUpgradeContent(String cid) {
        // Returns null without a cached reply or packages, and an empty string when no package has
        // finished.
        CheckCidVersionRsp checkCidVersionRsp = this.mFirmwareUpgradeInfoMap.get(cid);
        if (checkCidVersionRsp == null || checkCidVersionRsp.pkgs == null || checkCidVersionRsp.pkgs.size() == 0)
            return null;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < checkCidVersionRsp.pkgs.size(); i++) {
            CheckCidVersionRsp.VersionPkg pkg = checkCidVersionRsp.pkgs.get(i);
            String tag = getFirmwareDownloadTag(cid, pkg.tag, pkg.version);
            // Checks the live task first and falls back to the stored record, so downloads
            // finished in an earlier run still count.
            DownloadTask firmwareDownloadTask = OkDownload.getInstance().getTask(tag);
            Progress progress = null;
            if (firmwareDownloadTask != null) {
                progress = firmwareDownloadTask.progress;
            }
            if (progress == null) {
                Progress p = DownloadManager.getInstance().get(tag);
                progress = p;
            }
            // Only finished packages are listed, by stored file name; with two finished packages
            // a.bin and b.bin the result is a.bin,b.bin.
            if (progress != null && progress.status == Progress.FINISH) {
                stringBuilder.append(progress.fileName);
                if (i < checkCidVersionRsp.pkgs.size() - 1)
                    stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }


    /**
     * Removes this listener, then pauses every task tracked for the device even if other download
     * listeners remain; downloadNewVersion later finds and starts the same tasks again.
     */
    public void stopDownloadNewDeviceVersion(String cid, FirmwareDownloadListener listener) {
        removeOnFirmwareDownloadListener(cid, listener);
        FirmwareDownloadListenerAdapter mFirmwareDownloadListener = this.mFirmwareDownloadListenerMap.get(cid);
        if (mFirmwareDownloadListener != null) {
            mFirmwareDownloadListener.stopAllDownloadTask();
        }
    }

    /**
     * One adapter per device, registered as the OkDownload listener on each of its package tasks;
     * every download event recomputes one combined status from all tracked tasks and forwards it.
     */
    class FirmwareDownloadListenerAdapter extends DownloadListener {
        CopyOnWriteArrayList<FirmwareDownloadListener> firmwareDownloadListeners = new CopyOnWriteArrayList<>();
        private CopyOnWriteArrayList<DownloadTask> firmwareDownloadTasks = new CopyOnWriteArrayList<>();
        boolean isMultiBlockFirmware;

        FirmwareDownloadListenerAdapter(Object tag) {
            super(tag);
        }

        /**
         * Tracks the task without duplicates and marks the firmware multi-block once more than one
         * task is tracked.
         */
        void addFirmwareDownloadTask(DownloadTask task) {
            firmwareDownloadTasks.addIfAbsent(task);
            isMultiBlockFirmware = firmwareDownloadTasks.size() > 1;
            if (task.listeners.isEmpty()) {
                task.listeners.put("firmware_download_task", this);
            }
        }

        void removeFirmwareDownloadTask(DownloadTask task) {
            firmwareDownloadTasks.remove(task);
            isMultiBlockFirmware = firmwareDownloadTasks.size() > 1;
        }

        @Override
        public void onStart(Progress progress) {
            updateFirmwareDownloadStatus();
        }

        /**
         * Sums fraction and sizes over tasks, clamping negatives to 0, and averages fraction over
         * the task count (at least 1), so tasks at 0.5 and 1.0 report 0.75. Status starts at 5 and
         * becomes 2 for an unfinished task; an error sets 4 only while status is not 2, and a
         * later unfinished task turns 4 into 2, so [ERROR, LOADING] and [LOADING, ERROR] both
         * report 2.
         */
        void updateFirmwareDownloadStatus() {
            float fraction = 0.0f;
            int downloadStatus = 5;
            long currentSize = 0L;
            long totalSize = 0L;
            for (DownloadTask task : firmwareDownloadTasks) {
                Progress p = task.progress;
                fraction += Math.max(0.0f, p.fraction);
                currentSize += Math.max(0L, p.currentSize);
                totalSize += Math.max(0L, p.totalSize);
                if (downloadStatus != 2 && p.status == Progress.ERROR) {
                    downloadStatus = 4;
                } else if (p.status == Progress.LOADING || p.status == Progress.NONE || p.status == Progress.WAITING || p.status == Progress.PAUSE) {
                    downloadStatus = 2;
                }
            }
            fraction = fraction / Math.max(firmwareDownloadTasks.size(), 1);
            for (FirmwareDownloadListener listener : firmwareDownloadListeners) {
                listener.onFirmwareDownloadProgressChanged(fraction, isMultiBlockFirmware ? 0L : currentSize, isMultiBlockFirmware ? 0L : totalSize, downloadStatus);
            }
        }

        @Override
        public void onProgress(Progress progress) {
            updateFirmwareDownloadStatus();
        }

        @Override
        public void onError(Progress progress) {
            updateFirmwareDownloadStatus();
        }

        @Override
        public void onFinish(File file, Progress progress) {
            updateFirmwareDownloadStatus();
        }

        @Override
        public void onRemove(Progress progress) {
            updateFirmwareDownloadStatus();
        }

        /**
         * Pauses rather than removes, so progress records and partial files stay for a later
         * start.
         */
        void stopAllDownloadTask() {
            for (DownloadTask task : firmwareDownloadTasks) {
                task.pause();
            }
        }
    }

    /**
     * Polls every registered upgrade listener, reports status 2 or 5 on each pass and reschedules
     * itself with a jittered delay while any listener answers true to TICK or BOOST.
     */
    private class FirmwareUpgradeHeartbeatHelper implements Runnable {
        // 非升级模式频率
        static final int FREQUENCY_TICK = 500;
        // 升级模式频率
        static final int FREQUENCY_BOOST = 100;
        static final int FREQUENCY_RANDOM_RANGE = 100;

        /**
         * Bound to the main looper, so scheduled passes and their listener callbacks run on the
         * main thread.
         */
        Handler mHeartbeatHandler = new Handler(Looper.getMainLooper());
        Random mHeartbeatDurationRandom = new Random();

        /**
         * Shared by all devices and set by the last listener visited in a pass; it picks the delay
         * range for the next scheduled run.
         */
        int mHeartbeatFrequency = FREQUENCY_TICK;
        boolean mHeartbeatContinue = false;

        /**
         * nextInt yields 0 to frequency+99 and the clamp keeps it within frequency±100: at 500 the
         * delay is 400 to 599 ms, at 100 it is 0 to 199 ms.
         */
        long getRandomDelay() {
            int random = mHeartbeatDurationRandom.nextInt(mHeartbeatFrequency + FREQUENCY_RANDOM_RANGE);
            return MathUtils.clamp(random, mHeartbeatFrequency - FREQUENCY_RANDOM_RANGE, mHeartbeatFrequency + FREQUENCY_RANDOM_RANGE);
        }

        /**
         * 计算升级状态
         */
        int getUpgradeStatus(String cid) {
            // 升级状态：2 为未升级成功，5 为升级成功
            return isNewCidVersion(cid) ? 2 : 5;

        }

        /**
         * Asks each listener for TICK and BOOST, ORs both answers into mHeartbeatContinue and
         * reports getUpgradeStatus for its device. The flag is reset only after a run is
         * scheduled, so with recurrence false a true flag carries into the next call, and a call
         * that schedules returns false.
         */
        boolean heartbeat(boolean recurrence) {
            if (mFirmwareUpgradeListenerMap.size() > 0) {
                Set<Map.Entry<String, CopyOnWriteArrayList<FirmwareUpgradeListener>>> entries = mFirmwareUpgradeListenerMap.entrySet();
                for (Map.Entry<String, CopyOnWriteArrayList<FirmwareUpgradeListener>> entry : entries) {
                    final String keyCid = entry.getKey();
                    CopyOnWriteArrayList<FirmwareUpgradeListener> firmwareUpgradeListeners = entry.getValue();
                    for (FirmwareUpgradeListener listener : firmwareUpgradeListeners) {
                        boolean tick = listener.onReportFirmwareUpgradeError(FirmwareUpgradeListener.ERROR_TYPE_TICK);
                        Log.i("HEARTBEAT", "heartbeat,tick condition:" + tick);
                        mHeartbeatContinue |= tick;

                        boolean boost = listener.onReportFirmwareUpgradeError(FirmwareUpgradeListener.ERROR_TYPE_BOOST);
                        Log.i("HEARTBEAT", "heartbeat,boost condition:" + boost);
                        mHeartbeatContinue |= boost;

                        // boost 时使用快频率，否则使用普通频率
                        mHeartbeatFrequency = boost ? FREQUENCY_BOOST : FREQUENCY_TICK;

                        // 重新检查升级状态并回调
                        listener.onFirmwareUpgradeStatusChanged(0, 0L, 0L, getUpgradeStatus(keyCid));

                    }
                }
            }
            Log.i("HEARTBEAT", "run: heartbeat:" + mHeartbeatContinue + ",listener size:" + mFirmwareUpgradeListenerMap.size() + ",frequency:" + mHeartbeatFrequency);
            if (mHeartbeatContinue && recurrence) {
                mHeartbeatHandler.removeCallbacks(this);
                mHeartbeatHandler.postDelayed(this, getRandomDelay());
                // 需要reset状态
                mHeartbeatContinue = false;
            }

            return mHeartbeatContinue;
        }

        @Override
        public void run() {
            // Each scheduled pass may schedule the next; removeCallbacks in heartbeat keeps at
            // most one run pending.
            heartbeat(true);
        }
    }
}
