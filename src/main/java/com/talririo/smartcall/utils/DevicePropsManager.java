/*
 * Keeps the app's in-memory picture of scenes, the devices (cids) listed in each scene, and each
 * device's latest property values, all fed by msgpack notifications from AppMsgManager. One shared
 * instance registers as a message listener and as a background-state listener when it is built. A
 * scene-list response rebuilds the scene and cid indexes and then sends one multi-property
 * request. The reply is decoded per property id into a per-device cache, the MsgCidData objects
 * and an AppDevicePropsTable. Observers are called on the main thread, but in the background each
 * notification is held by a pending flag and replayed on return to the foreground.
 */
package com.talririo.smartcall.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.talririo.publicApi.Constants;
import com.talririo.publicApi.DP;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.JniPlay;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgLoginServers;
import com.talririo.smartcall.entity.msg.MsgRelayServer;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.entity.msg.MsgSceneDataNew;
import com.talririo.smartcall.entity.msg.MsgSceneDataOld;
import com.talririo.smartcall.entity.msg.MsgServer;
import com.talririo.smartcall.entity.msg.MsgServerConfig;
import com.talririo.smartcall.entity.msg.MsgStatusSdcardToClient;
import com.talririo.smartcall.entity.msg.MsgSyncCidOnline;
import com.talririo.smartcall.entity.msg.RspMsgHeader;
import com.talririo.smartcall.entity.msg.req.ClientSceneCidListReq;
import com.talririo.smartcall.entity.msg.req.MIDRobotGetMultiDataReq;
import com.talririo.smartcall.entity.msg.rsp.ClientSceneCidListRsp;
import com.talririo.smartcall.entity.msg.rsp.MIDRobotGetMultiDataRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgEnableSceneRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgSeqCidlistRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgSeqEnableSceneRsp;
import com.talririo.smartcall.oss.Oss;
import com.talririo.smartcall.push.ToseePushHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * A single process-wide instance whose maps, lists and flags are read and written from the message
 * listener, the thread pool used by save/restore, and main-thread runnables.
 */
public class DevicePropsManager {

    private static final String TAG = "DevicePropsManager";
    /**
     * Returned by getSceneIdByCid for a cid with no scene mapping; the same value -1 marks "no
     * enabled scene" in mEnabledSceneId.
     */
    public static final int SCENE_ID_INVALIDED = -1;
    /**
     * Property ids that applyProps knows how to decode. Any other id in an incoming batch is
     * skipped and counts as unchanged. Ids 206 and 553 are cached as numbers; the others are
     * cached as their decoded objects.
     */
    public static final int ID_201_NET = 201;
    public static final int ID_204_SD_STATUS = 204;
    public static final int ID_206_BATTERY = 206;
    public static final int ID_207_DEVICE_VERSION = 207;
    public static final int ID_222_SD_INFO = 222;
    public static final int ID_501_CAMERA_ALARM_FLAG = 501;
    public static final int ID_543_BODY_DETECT = 543;
    public static final int ID_553_SIGNAL_DETECT = 553;
    /**
     * Maps each cid to a map from property id to the last decoded value. Because the cache
     * outlives the MsgCidData objects, adapterPropsCompat can re-apply old values when a new scene
     * list brings fresh objects.
     */
    private Map<String, Map<Integer, Object>> mDeviceProps = new ConcurrentHashMap<>();
    //local:key=scene_id,value=MsgSceneData
    private SparseArray<MsgSceneData> mSceneDataMap = new SparseArray<>();
    //server:MsgSceneData列表
    private List<MsgSceneData> mSceneDataList = new ArrayList<>();
    /**
     * Maps each full cid to its data. It is written only through putCidData, which keeps
     * mCidSuffixDataMap in step with it.
     */
    private Map<String, MsgCidData> mCidDataMap = new ConcurrentHashMap<>();
    // key ---> cid suffix
    private Map<String, MsgCidData> mCidSuffixDataMap = new ConcurrentHashMap<>();
    // key ---> cid
    private Map<String, Integer> mCidSceneMap = new ConcurrentHashMap<>();
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile DevicePropsManager sInstance;
    /**
     * Copy-on-write lists let the notify loops iterate while observers are added or removed,
     * without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<DevicePropObserver> mObservers = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<SceneObserver> mSceneObservers = new CopyOnWriteArrayList<>();
    /**
     * Maps each cid to a props table, created on demand by getPropTable. Every adapter method
     * mirrors its value into this table.
     */
    private Map<String, AppDevicePropsTable> mPropsTableMap = new ConcurrentHashMap<>();
    /**
     * Request arrays cached by the os value that callers pass as pid. Only non-empty arrays are
     * stored, so an os with no ids is looked up again on every sync.
     */
    private SparseArray<DP.MapVersionArray> mDevicePropsDpIds = new SparseArray<>();
    private MsgRelayServer mMsgRelayServer;
    /**
     * -1 means no scene is enabled. Only notifyEnabledSceneChanged and clear change it.
     */
    private volatile int mEnabledSceneId = -1;
    /**
     * Taken from the list response (time or vid) and set to -1 by clear. It is handed to observers
     * with every scene-list notification.
     */
    private volatile long mSceneModifyTime;

    /**
     * The latest scene error is kept so that a notification deferred while in the background can
     * be replayed with the same id and message.
     */
    private volatile int mLastSceneErrorId;
    private volatile String mLastSceneErrorMessage;

    private Gson mGson = new Gson();
    private List<MsgServer> mServerList = new CopyOnWriteArrayList<>();

    /**
     * Both listeners are registered exactly once, because only the singleton path reaches this
     * private constructor.
     */
    private DevicePropsManager() {
        AppMsgManager.getInstance().addListener(this::handleMsgpackNotification);
        AppBackgroundChecker.getInstance().addAppBackgroundListener(this::onAppBackgroundStateChanged);
    }

    public static DevicePropsManager getInstance() {
        if (sInstance == null) {
            synchronized (DevicePropsManager.class) {
                if (sInstance == null) {
                    sInstance = new DevicePropsManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A one-shot listener: adapterSceneCompat calls onFound the first time a scene list contains
     * its cid, then sets the field to null.
     */
    private DeviceAddListener deviceAddListener;

    public interface DeviceAddListener {
        String getCid();

        void onFound();

    }

    public void setDeviceListener(DeviceAddListener listener) {
        deviceAddListener = listener;
    }

    public DeviceAddListener getDeviceListener() {
        return deviceAddListener;
    }

    /**
     * Only sends the request. The scene list arrives later as a notification and is applied in
     * handleMsgpackNotification.
     */
    public void refreshList() {
        Log.e("listener", "刷新首页列表");
        ClientSceneCidListReq req = new ClientSceneCidListReq();
        MyApp.wsRequest(req.toBytes());
    }

    /**
     * Returns the cached array for pid. On a miss it builds the array from the property table
     * helper. For example, ids [201, 206] give a two-entry array of DPVersion objects, which is
     * then cached. A null or empty id list returns null and caches nothing.
     */
    private DP.MapVersionArray getDpIdsByOsOrPid(int pid) {
        DP.MapVersionArray mapVersionArray = mDevicePropsDpIds.get(pid);
        if (mapVersionArray == null) {
            List<Integer> specifiedDpIds = PropsTableHelper.extractDpIdsFromPropTable(pid, false);
            if (specifiedDpIds != null && specifiedDpIds.size() > 0) {
                mapVersionArray = new DP.MapVersionArray();
                // The array is stored before it is filled. This is fine because the loop below
                // fills that same object.
                mDevicePropsDpIds.put(pid, mapVersionArray);
                for (Integer dpId : specifiedDpIds) {
                    mapVersionArray.add(new DP.DPVersion(dpId.intValue()));
                }
            }
        }
        return mapVersionArray;
    }

    /**
     * Syncs a single device. The cid must match exactly, because the fuzzy lookup is not used. An
     * unknown cid, or an os with no property ids, sends nothing.
     */
    public void syncDeviceProp(String id) {
        MsgCidData cidData = getCidDataByCid(id);
        if (cidData != null) {
            try {
                MIDRobotGetMultiDataReq req = new MIDRobotGetMultiDataReq();
                DP.MapVersionArray array = getDpIdsByOsOrPid(cidData.os);
                if (array == null) {
                    DswLog.i(TAG + "," + "device:" + cidData.cid + "has no dp props!");
                    return;
                }
                req.cidReqListMap.put(cidData.cid, array);
                MyApp.wsRequest(MsgPackUtils.pack(req));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counted down when a multi-data response (id 20213) has been applied. Its count is one and a
     * CountDownLatch cannot be reset, so only the first such response releases waiters.
     */
    public CountDownLatch countDownLatch = new CountDownLatch(1);

    /**
     * Builds one request that covers every device in every scene. limit and asc are set only when
     * some scene has a device list. The request is sent even when no device has property ids.
     * Responses are read through onRobotPropChanged, which uses element 0 of each property array.
     */
    public void syncDeviceProp() {
        try {
            MIDRobotGetMultiDataReq req = new MIDRobotGetMultiDataReq();
            for (int i = 0; i < mSceneDataMap.size(); i++) {
                MsgSceneData msgSceneData = mSceneDataMap.valueAt(i);
                if (msgSceneData != null && msgSceneData.getCidDataCompat() != null) {
                    req.limit = 1;
                    req.asc = false;
                    for (MsgCidData cidData : msgSceneData.getCidDataCompat()) {
                        DP.MapVersionArray array = getDpIdsByOsOrPid(cidData.os);
                        if (array == null) {
                            DswLog.i(TAG + "," + "device:" + cidData.cid + "has no dp props!");
                            continue;
                        }
                        // A cid listed in two scenes simply overwrites its entry with an
                        // equivalent array.
                        req.cidReqListMap.put(cidData.cid, array);
                        // For these device types the serial number (sn) is also added to the push
                        // helper's subscription list, as the existing comment says.
                        if (DeviceParamUtil.isTOCODevice(cidData.os)) {
                            //添加到订阅列表里面
                            ToseePushHelper.getInstance().addDid(cidData.sn);
                        }
                    }
                }
            }
            MyApp.wsRequest(MsgPackUtils.pack(req));
            Log.d(TAG, "handleMsgpackNotification: starttime ++>" + System.currentTimeMillis());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the thread pool and serializes whatever mSceneDataList holds when the task runs.
     */
    public void save() {
        ThreadPoolUtils.execute(this::saveToFileAsync);
    }

    public void restore() {
        ThreadPoolUtils.execute(this::restoreFromFileAsync);
    }

    /**
     * Resets every index and cache to empty and sets the enabled id to -1. Observers are then told
     * (or the notice is deferred). For the enabled scene, getSceneById(-1) is null after the
     * clear, so no enable flag changes, and the posted runnable finds no scene for -1 and calls no
     * observer.
     */
    public void clear() {
        mEnabledSceneId = -1;
        mSceneDataList.clear();
        mCidDataMap.clear();
        mCidSuffixDataMap.clear();
        mSceneDataMap.clear();
        mCidSceneMap.clear();
        mDeviceProps.clear();
        mPropsTableMap.clear();
        mDevicePropsDpIds.clear();
        mSceneModifyTime = -1;
        notifySceneListChanged();
        notifyEnabledSceneChanged(mEnabledSceneId);
        notifyPropChanged();
    }

    /**
     * Reads the JSON written by saveToFileAsync under the same key. It first parses the JSON as
     * the new scene type and falls back to the old type only if that parse throws or returns null.
     * A JSON that parses as the new type is never tried as the old one.
     */
    private void restoreFromFileAsync() {
        List<MsgSceneData> list;
        String sceneJson = CacheUtil.readJson(CacheUtil.getCID_LIST_KEY() + "_SCENE_LIST");
        if (sceneJson != null) {
            try {
                Type type = new TypeToken<List<MsgSceneDataNew>>() {
                }.getType();
                list = mGson.fromJson(sceneJson, type);
            } catch (Exception e) {
                list = null;
            }
            if (list == null) {
                try {
                    Type type = new TypeToken<List<MsgSceneDataOld>>() {
                    }.getType();
                    list = mGson.fromJson(sceneJson, type);
                } catch (Exception e) {
                    list = null;
                }
            }
            // Rebuilds the scene map, the list and both cid maps from the file. mCidSceneMap, the
            // property caches and the props tables are left as they are.
            if (list != null) {
                mSceneDataMap.clear();
                mSceneDataList.clear();
                mCidDataMap.clear();
                mCidSuffixDataMap.clear();
                mSceneDataList.addAll(list);
                for (MsgSceneData data : list) {
                    Log.e(TAG, "restoreFromFileAsync: " + data);
                    mSceneDataMap.put(data.scene_id, data);
                    List<MsgCidData> cidDataCompat = data.getCidDataCompat();
                    if (cidDataCompat != null) {
                        for (MsgCidData cidData : cidDataCompat) {
                            putCidData(cidData);
                        }
                    }
                    // If several stored scenes have enable == 1, each call moves the flag, so the
                    // last one in list order ends up enabled.
                    if (data.enable == 1) {
                        notifyEnabledSceneChanged(data.scene_id);
                    }
                }
                notifySceneListChanged();
            }
        }
    }

    /**
     * Indexes the data by full cid and by its last six characters. For example, "ABC1234567" is
     * also stored under "234567", and a cid shorter than six characters is stored under itself.
     * Two cids with the same suffix leave only the later one in the suffix map. Data with an empty
     * cid is not indexed.
     */
    private void putCidData(MsgCidData data) {
        if (!TextUtils.isEmpty(data.cid)) {
            mCidDataMap.put(data.cid, data);
            String key = data.cid.substring(Math.max(0, data.cid.length() - 6));
            mCidSuffixDataMap.put(key, data);
        }
    }

    /**
     * Any serialization or write error is swallowed, so a failed save leaves the previous file in
     * place.
     */
    private void saveToFileAsync() {
        try {
            String sceneJson = mGson.toJson(mSceneDataList);
            CacheUtil.saveObject(sceneJson, CacheUtil.getCID_LIST_KEY() + "_SCENE_LIST");
        } catch (Exception ignored) {
        }
    }

    /**
     * Appends the map's Map.Entry objects (not its values) to list, creating a new list if null.
     * Existing list contents are kept.
     */
    public static List mapToList(Map map, List list) {
        if (list == null) {
            list = new ArrayList();
        }
        Set<Map.Entry<Object, Object>> entries = map.entrySet();
        for (Object object : entries) {
            list.add(object);
        }
        return list;
    }

    /**
     * For each property id with a non-empty array, only element 0 is applied, and the change flags
     * are ORed together. When notify is true, observers are called directly on the calling thread,
     * not through notifyPropChanged, so this path is not deferred in the background.
     */
    private boolean onRobotPropChanged(String callee, Map<Integer, DP.MapArray> map, boolean notify) {
        if (map != null && map.size() != 0) {
            boolean changed = false;
            for (Map.Entry<Integer, DP.MapArray> entry : map.entrySet()) {
                Integer pro = entry.getKey();
                DP.MapArray array = entry.getValue();
                if (array.size() != 0) {
                    changed |= applyProps(callee, pro.intValue(), array.get(0).version, array.get(0).value);
                }
            }
            if (changed && notify) {
                for (DevicePropObserver observer : mObservers) {
                    observer.onDevicePropChanged();
                }
            }
            return changed;
        }
        return false;
    }

    /**
     * Decodes the raw bytes according to the property id and hands them to the matching adapter.
     * Every adapter returns true once its cache map is non-null, and getPropMap never returns
     * null, so any known id counts as a change even when the value is the same. Unknown ids return
     * false.
     */
    private boolean applyProps(String callee, int pro, long ver, byte[] data) {
        Map<Integer, Object> propMap = getPropMap(callee);
        MsgCidData cidData = getCidDataByCid(callee);
        boolean changed = false;
        switch (pro) {
            case ID_201_NET: {
                DP.DPNet net = MsgPackUtils.unpackNoThrow(data, DP.DPNet.class);
                changed = adapterNet201(callee, propMap, cidData, net);
                break;
            }
            case ID_204_SD_STATUS: {
                DP.DPSdStatus status = MsgPackUtils.unpackNoThrow(data, DP.DPSdStatus.class);
                changed = adapterSdCardStatus204(callee, propMap, cidData, status);
                break;
            }
            case ID_206_BATTERY: {
                Integer battery = MsgPackUtils.unpackNoThrow(data, Integer.class);
                changed = adapterBattery206(callee, propMap, cidData, battery);
                break;
            }
            case ID_207_DEVICE_VERSION: {
                String version = MsgPackUtils.unpackNoThrow(data, String.class);
                changed = adapterDeviceVersion207(callee, propMap, cidData, version);
                break;
            }
            case ID_222_SD_INFO: {
                DP.DPSdcardSummary info = MsgPackUtils.unpackNoThrow(data, DP.DPSdcardSummary.class);
                changed = adapterSdCardInfo222(callee, propMap, cidData, info);
                break;
            }
            case ID_501_CAMERA_ALARM_FLAG: {
                Boolean recv = MsgPackUtils.unpackNoThrow(data, Boolean.class);
                changed = adapterCameraWarnEnable501(callee, propMap, cidData, recv);
                break;
            }
            case ID_543_BODY_DETECT: {
                Boolean bodyDetect = MsgPackUtils.unpackNoThrow(data, Boolean.class);
                changed = adapterBodyDetect543(callee, propMap, cidData, bodyDetect);
                break;
            }
            // The adapter takes a primitive int here. A value of zero removes the cached entry
            // (see adapterBodyDetect553).
            case ID_553_SIGNAL_DETECT: {
                MsgPackUtils.unpackValue(data);
                int time = MsgPackUtils.unpackNoThrow(data, Integer.class).intValue();
                changed = adapterBodyDetect553(callee, propMap, cidData, time);
                break;
            }
            default:
                changed = false;
                break;
        }
        return changed;
    }


    /**
     * This is the pattern all adapters share. An empty argument means "reload from the cache"; a
     * non-empty one is stored in the cache. The result is then copied into MsgCidData and the
     * table only when both exist. The method returns true even if an exception was caught.
     */
    private boolean adapterDeviceVersion207(String callee, Map<Integer, Object> map, MsgCidData data, String version) {
        if (map == null) return false;
        try {
            if (TextUtils.isEmpty(version)) {
                //主动从缓存load
                version = (String) map.get(207);
            } else {
                //主动save
                map.put(207, version);
            }
            AppDevicePropsTable table = getPropTable(callee);
            if (data != null && !TextUtils.isEmpty(version)) {
                data.version = version;
                table.devVersion = version;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DswLog.e(e.getMessage());
        }
        return true;
    }

    /**
     * In the background it only sets the pending flag. Otherwise it posts to the main handler, and
     * the flag is cleared when that runnable runs.
     */
    public void notifyPropChanged() {
        if (AppBackgroundChecker.getInstance().isBackground()) {
            mHasPendingDevicePropsNotifyAction = true;
            Log.i(TAG, "notifyPropChanged: app is in background,notify action will resumed once app is resumed!!!");
            return;
        }
        HandlerThreadUtils.mMainThreadHandler.post(() -> {
            mHasPendingDevicePropsNotifyAction = false;
            for (DevicePropObserver observer : mObservers) {
                observer.onDevicePropChanged();
            }
        });
    }

    /**
     * Each flag is set when its notification is suppressed in the background.
     * onAppBackgroundStateChanged replays every set flag once the app is in the foreground again.
     */
    private volatile boolean mHasPendingDevicePropsNotifyAction;
    private volatile boolean mHasPendingSceneDeletedNotifyAction;
    private volatile boolean mHasPendingSceneErrorNotifyAction;
    private volatile boolean mHasPendingSceneListNotifyAction;
    private volatile boolean mHasPendingEnabledSceneNotifyAction;

    /**
     * The enable flags are moved before the background check, so scene state is correct even when
     * the notification is deferred. For example, with scene 3 enabled, a call with 5 sets scene
     * 3's enable to 0 and scene 5's to 1. The posted runnable reads mEnabledSceneId when it runs,
     * so observers see the latest id. It calls observers (and clears the pending flag) only if
     * that scene is in the map.
     */
    private void notifyEnabledSceneChanged(int sceneId) {
        MsgSceneData currentEnabled = getSceneById(this.mEnabledSceneId);
        if (currentEnabled != null) {
            currentEnabled.enable = 0;
        }
        this.mEnabledSceneId = sceneId;
        currentEnabled = getEnableSceneData();
        if (currentEnabled != null) {
            currentEnabled.enable = 1;
        }
        if (AppBackgroundChecker.getInstance().isBackground()) {
            mHasPendingEnabledSceneNotifyAction = true;
            Log.i(TAG, "notifyEnabledSceneChanged: app is in background,notify action " +
                    "will resumed once app is resumed!!!");
            return;
        }
        Log.i(TAG, "notifyEnabledSceneChanged" + "," + "enabled scene id:" + sceneId + "," +
                "data" + ":" + currentEnabled+",observer size:"+mSceneObservers.size());
        HandlerThreadUtils.mMainThreadHandler.post(() -> {
            if (mSceneDataMap.get(mEnabledSceneId) != null) {
                mHasPendingEnabledSceneNotifyAction = false;
                for (SceneObserver observer : mSceneObservers) {
                    try {
                        observer.onEnabledSceneChanged(this.mEnabledSceneId, getEnableSceneData());
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Every caller in this class passes 0. Exceptions thrown by observers are swallowed so that
     * one failing observer does not stop the others.
     */
    private void notifySceneDeleted(int sceneId) {
        if (AppBackgroundChecker.getInstance().isBackground()) {
            mHasPendingSceneDeletedNotifyAction = true;
            Log.i(TAG, "notifySceneDeleted: app is in background,notify action will resumed once app is resumed!!!");
            return;
        }
        Log.e(TAG, "notifySceneDeleted" + "," + "scene id:" + sceneId);
        HandlerThreadUtils.mMainThreadHandler.post(() -> {
            mHasPendingSceneDeletedNotifyAction = false;
            for (SceneObserver observer : mSceneObservers) {
                try {
                    observer.onSceneDeleted(sceneId);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Observers get the live mSceneDataList, not a copy, together with the current modify time.
     */
    private void notifySceneListChanged() {
        Log.d("Oss", "handleMsgpackNotification: 　首页列表数据刷新－－－");
        if (AppBackgroundChecker.getInstance().isBackground()) {
            mHasPendingSceneListNotifyAction = true;
            Log.i(TAG, "notifyEnabledSceneChanged: app is in background,notify action will resumed once app is resumed!!!");
            return;
        }
        Log.i(TAG, "notifySceneListChanged: scene list:" + mSceneDataList);
        HandlerThreadUtils.mMainThreadHandler.post(() -> {
            mHasPendingSceneListNotifyAction = false;
            Log.e(TAG, "scene observer size:"+mSceneObservers.size() );
            for (SceneObserver observer : mSceneObservers) {
                try {
                    observer.onSceneListChanged(mSceneDataList, mSceneModifyTime);
                } catch (Exception ignore) {

                }
            }
        });
    }

    /**
     * The error is stored before the background check so that the replay can use it. A second
     * error while in the background overwrites the first, so only the latest one is delivered.
     */
    private void notifySceneError(int msgId, String message) {
        mLastSceneErrorId = msgId;
        mLastSceneErrorMessage = message;

        if (AppBackgroundChecker.getInstance().isBackground()) {
            mHasPendingSceneErrorNotifyAction = true;
            Log.i(TAG, "notifySceneError: app is in background,notify action will resumed once app is resumed!!!");
            return;
        }
        Log.i(TAG, "notifySceneError: msgId:" + mLastSceneErrorId + "," + "message:" + mLastSceneErrorMessage);

        HandlerThreadUtils.mMainThreadHandler.post(() -> {
            mHasPendingSceneErrorNotifyAction = false;
            for (SceneObserver observer : mSceneObservers) {
                try {
                    observer.onSceneError(mLastSceneErrorId, mLastSceneErrorMessage);
                } catch (Exception ignore) {
                }
            }
        });
    }

    /**
     * Applies every device's properties without notifying each time, then sends a single
     * notifyPropChanged if anything changed.
     */
    private void onGetMultiDataRsp(Map<String, Map<Integer, DP.MapArray>> cidDataMap) {
        boolean changed = false;
        for (Map.Entry<String, Map<Integer, DP.MapArray>> entry : cidDataMap.entrySet()) {
            String callee = entry.getKey();
            Map<Integer, DP.MapArray> map = entry.getValue();
            changed |= onRobotPropChanged(callee, map, false);
        }
        if (changed) {
            notifyPropChanged();
        }
    }

    /**
     * A single-device query reply; observers are notified inline when a value changed.
     */
    private void onGetDataRsp(String callee, Map<Integer, DP.MapArray> map) {
        onRobotPropChanged(callee, map, true);
    }

    /**
     * Unlike the query paths, every DPMsg in the list is applied, not only the first.
     */
    private void onSyncDataRsp(boolean isPush, String callee, List<DP.DPMsg> dpMsgList) {
        boolean changed = false;
        if (dpMsgList != null) {
            for (DP.DPMsg dpMsg : dpMsgList) {
                changed |= applyProps(callee, (int) dpMsg.id, dpMsg.version, dpMsg.value);
            }
        }
        if (changed) {
            notifyPropChanged();
        }
    }

    /**
     * addIfAbsent stops a second registration from causing double callbacks.
     */
    public void addObserver(DevicePropObserver observer) {
        mObservers.addIfAbsent(observer);
    }

    public void removeObserver(DevicePropObserver observer) {
        mObservers.remove(observer);
    }

    public void addSceneObserver(SceneObserver observer) {
        mSceneObservers.addIfAbsent(observer);
    }

    public void removeSceneObserver(SceneObserver observer) {
        for (SceneObserver o : mSceneObservers) {
            try {
                mSceneObservers.remove(observer);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Creates an empty map on first access, so the result is never null.
     */
    public Map<Integer, Object> getPropMap(String callee) {
        Map<Integer, Object> propMap = mDeviceProps.get(callee);
        if (propMap == null) {
            propMap = new ConcurrentHashMap<>(16);
            mDeviceProps.put(callee, propMap);
        }
        return propMap;
    }

    /**
     * Registers the scene under its id and indexes each of its devices. It fires the one-shot add
     * listener when that device shows up and marks the scene as enabled if its flag says so.
     */
    private void adapterSceneCompat(MsgSceneData sceneData) {
        mSceneDataMap.put(sceneData.scene_id, sceneData);
        List<MsgCidData> cidDataCompat = sceneData.getCidDataCompat();
        if (cidDataCompat != null) {
            for (MsgCidData cidData : cidDataCompat) {
                adapterPropsCompat(cidData, sceneData.scene_id);
                if (deviceAddListener != null) {
                    // A device entry needs a non-null cid here.
                    if (cidData.cid.equals(deviceAddListener.getCid())) {
                        Log.e("listener", "找到列表的目标cid" + cidData.cid);
                        deviceAddListener.onFound();
                        deviceAddListener = null;
                    }
                }
            }
        }
        if (sceneData.enable == 1) {
            notifyEnabledSceneChanged(sceneData.scene_id);
            Log.e(TAG, "adapterSceneCompat: current enabled scene id:" + mEnabledSceneId);
        }
    }

    //需要留意，可能某些设备的数据没有被全部填充
    public void adapterPropsCompat(MsgCidData cidData, int scene_id) {
        // A new scene list brings fresh MsgCidData objects. Replaying every cached property onto
        // them keeps battery, network, SD card and similar fields from resetting to empty.
        if (cidData == null) return;
        AppDevicePropsTable propTable = getPropTable(cidData.cid);
        propTable.os = cidData.os;
        putCidData(cidData);
        mCidSceneMap.put(cidData.cid, scene_id);
        Map<Integer, Object> propMap = getPropMap(cidData.cid);
        //主动提取缓存
        adapterNet201(cidData.cid, propMap, cidData, null);
        adapterBattery206(cidData.cid, propMap, cidData, null);
        adapterDeviceVersion207(cidData.cid, propMap, cidData, null);
        // Both 222 and 204 write err and sdcard. Because 204 runs after 222, a cached 204 status
        // wins when data is rebuilt.
        adapterSdCardInfo222(cidData.cid, propMap, cidData, null);
        adapterSdCardStatus204(cidData.cid, propMap, cidData, null);
        adapterCameraWarnEnable501(cidData.cid, propMap, cidData, null);
        adapterBodyDetect543(cidData.cid, propMap, cidData, null);
        // 553 is cached as an Integer. A missing entry becomes 0, which removes nothing and leaves
        // cidData.signal untouched.
        Number cachedSignal = (Number) propMap.get(ID_553_SIGNAL_DETECT);
        adapterBodyDetect553(cidData.cid, propMap, cidData, cachedSignal != null ? cachedSignal.intValue() : 0);
    }

    /**
     * Copies the value only into the table; MsgCidData is not changed for this property.
     */
    private boolean adapterBodyDetect543(String callee, Map<Integer, Object> propMap, MsgCidData cidData, Boolean yesNo) {
        if (propMap == null) return false;
        try {
            if (yesNo == null) {
                //提取缓存
                yesNo = (Boolean) propMap.get(ID_543_BODY_DETECT);
            } else {
                //主动save
                propMap.put(ID_543_BODY_DETECT, yesNo);
            }
            AppDevicePropsTable propsTable = getPropTable(callee);
            if (cidData != null && yesNo != null) {
                propsTable.bodyDetect = yesNo;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DswLog.e(e.getMessage());
        }
        return true;
    }

    /**
     * Zero is treated as "no value": the cache entry is removed and cidData.signal is left as it
     * was. A non-zero value is cached and copied into cidData.signal. The table is fetched only so
     * that it exists.
     */
    private boolean adapterBodyDetect553(String callee, Map<Integer, Object> propMap, MsgCidData cidData, int signal) {
        if (propMap == null) return false;
        try {
            if (signal == 0) {
                propMap.remove(ID_553_SIGNAL_DETECT);
            } else {
                propMap.put(ID_553_SIGNAL_DETECT, signal);
            }
            AppDevicePropsTable table = getPropTable(callee);
            if (signal != 0 && cidData != null) {
                cidData.signal = signal;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DswLog.e(e.getMessage());
        }
        return true;
    }


    /**
     * The flag is stored in two forms: 1 or 0 in MsgCidData, and a boolean in the table.
     */
    private boolean adapterCameraWarnEnable501(String callee, Map<Integer, Object> propMap, MsgCidData cidData, Boolean yesNo) {
        if (propMap == null) return false;
        try {
            if (yesNo == null) {
                //提取缓存
                yesNo = (Boolean) propMap.get(ID_501_CAMERA_ALARM_FLAG);
            } else {
                //主动save
                propMap.put(ID_501_CAMERA_ALARM_FLAG, yesNo);
            }
            AppDevicePropsTable propsTable = getPropTable(callee);
            if (cidData != null && yesNo != null) {
                cidData.is_recv_warn = yesNo ? 1 : 0;
                propsTable.alarmEnabled = yesNo;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DswLog.e(e.getMessage());
        }
        return true;
    }

    /**
     * Copies the error code and SD card presence into both MsgCidData and the table.
     * adapterSdCardInfo222 writes the same fields, so whichever runs last decides their values.
     */
    private boolean adapterSdCardStatus204(String callee, Map<Integer, Object> propMap, MsgCidData cidData, DP.DPSdStatus status) {
        if (propMap == null) return false;
        try {
            if (status == null) {
                //提取缓存
                status = (DP.DPSdStatus) propMap.get(ID_204_SD_STATUS);
            } else {
                //主动save
                propMap.put(ID_204_SD_STATUS, status);
            }
            AppDevicePropsTable propsTable = getPropTable(callee);
            if (status != null && cidData != null) {
                cidData.err = status.err;
                cidData.sdcard = status.hasSdcard ? 1 : 0;
                propsTable.err = status.err;
                propsTable.sdcard = status.hasSdcard ? 1 : 0;
                propsTable.hasSdcard = status.hasSdcard;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DswLog.e(e.getMessage());
        }
        return true;
    }

    /**
     * Fills the same fields as the status adapter, but takes them from the card summary.
     */
    private boolean adapterSdCardInfo222(String callee, Map<Integer, Object> propMap, MsgCidData cidData, DP.DPSdcardSummary info) {
        if (propMap == null) return false;
        try {
            if (info == null) {
                //提取缓存
                info = (DP.DPSdcardSummary) propMap.get(ID_222_SD_INFO);
            } else {
                //主动save
                propMap.put(ID_222_SD_INFO, info);
            }
            AppDevicePropsTable propsTable = getPropTable(callee);
            if (info != null && cidData != null) {
                cidData.err = info.errCode;
                cidData.sdcard = info.hasSdcard ? 1 : 0;
                propsTable.err = info.errCode;
                propsTable.sdcard = info.hasSdcard ? 1 : 0;
                propsTable.hasSdcard = info.hasSdcard;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DswLog.e(e.getMessage());
        }
        return true;
    }

    /**
     * The cache is read back as a Number, so an integer stored as any numeric type still converts.
     */
    private boolean adapterBattery206(String callee, Map<Integer, Object> propMap, MsgCidData cidData, Integer battery) {
        if (propMap == null) return false;
        try {
            if (battery == null) {
                Number number = (Number) propMap.get(ID_206_BATTERY);
                if (number != null) {
                    battery = number.intValue();
                }
            } else {
                propMap.put(ID_206_BATTERY, battery);
            }
            AppDevicePropsTable propsTable = getPropTable(callee);
            if (battery != null && cidData != null) {
                cidData.battery = battery;
                propsTable.battery = battery;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DswLog.e(e.getMessage());
        }
        return true;
    }

    /**
     * Copies the network type and SSID into both MsgCidData and the table.
     */
    private boolean adapterNet201(String callee, Map<Integer, Object> propMap, MsgCidData cidData, DP.DPNet net) {
        if (propMap == null) return false;
        try {
            if (net == null) {
                net = (DP.DPNet) propMap.get(ID_201_NET);
            } else {
                propMap.put(ID_201_NET, net);
            }
            AppDevicePropsTable propsTable = getPropTable(callee);
            if (net != null && cidData != null) {
                cidData.net = net.net;
                cidData.netName = net.ssid;
                propsTable.ssid = net.ssid;
                propsTable.net = net.net;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DswLog.e(e.getMessage());
        }
        return true;
    }

    /**
     * Creates the table on first use, with its cid already set, so callers never get null.
     */
    public AppDevicePropsTable getPropTable(String callee) {
        AppDevicePropsTable table = mPropsTableMap.get(callee);
        if (table == null) {
            table = new AppDevicePropsTable();
            table.cid = callee;
            mPropsTableMap.put(callee, table);
        }
        return table;
    }


    /**
     * These getters return the internal structures themselves. Changes made by callers alter the
     * manager's state.
     */
    public SparseArray<MsgSceneData> getSceneData() {
        return mSceneDataMap;
    }

    public List<MsgSceneData> getSceneDataList() {
        return mSceneDataList;
    }

    /**
     * Null when no scene is enabled (-1) or when the enabled id is no longer in the map.
     */
    public MsgSceneData getEnableSceneData() {
        return mSceneDataMap.get(mEnabledSceneId);
    }

    /**
     * Messages that fail the safety check go to handleUnSafeNotification and are never cast. For
     * the rest, the payload is cast to the type that matches each message id.
     */
    private void handleMsgpackNotification(AppMsgManager.MsgpackNotification notification) {
        boolean isMsgSafe = MsgpackNotificationHelper.isSafe(notification);
        if (!isMsgSafe) {
            handleUnSafeNotification(notification);
            return;
        }
        int msgId = notification.msgId();
        switch (msgId) {
            case 18:
                MsgServerConfig config = (MsgServerConfig) notification.getNotification();
                // Only the first server is used, and only if at least one is listed. The heartbeat
                // interval is updated in the same branch.
                if (config.mServers.size() > 0) {
                    MsgServer server = config.mServers.get(0);
                    DswLog.i("httpserver [" + server.ip + ":" + server.port + "] ," + "old [" + Constants.WEB_ADDR + ":" + Constants.WEB_PORT + "]");
                    Constants.WEB_ADDR = server.ip;
                    Constants.WEB_PORT = server.port;
                    JniPlay.SetHeartbeatInterval(config.heartbeat);
                }
                break;
            case 19:
                // The stored relay server is what getRelayServer returns afterwards.
                mMsgRelayServer = (MsgRelayServer) notification.getNotification();
                JniPlay.UpdateRelayServer(mMsgRelayServer.toBytes());
                break;
            case 1:
                // The first login server replaces the connection address in Constants, and the
                // current server connection is dropped. The address is also saved to preferences
                // on the handler thread.
                MsgLoginServers servers = (MsgLoginServers) notification.getNotification();
                if (servers.mServers.size() > 0) {
                    MsgServer server = servers.mServers.get(0);
                    Constants.ADDR = server.ip;
                    Constants.CONFERENCE_PORT = server.port;
                    AppConnector.getInstance().disconnectFromServer();
                    HandlerThreadUtils.post(() -> {
                        Context context = ContextUtils.getContext();
                        Log.e(TAG, "handleMsgpackNotification: setIP");
                        PreferenceUtil.setIP(context, server.ip);
                        PreferenceUtil.setPort(context, server.port);
                    });
                }
                break;
            case 1029:
                Log.e(TAG, "handleMsgpackNotification:CLIENT_CIDLIST_RSP");
                // This id is answered by asking again for the scene list, through a send that
                // checks the session first.
                ClientSceneCidListReq req = new ClientSceneCidListReq();
                AppConnector.getInstance().checkSessionAndSendBytes(req.toBytes());
                break;
            case 1033:
                // Ids 1033 and 16503 are handled alike. Each moves the enabled scene and then
                // requests properties for all devices again.
                MsgEnableSceneRsp enableSceneRsp = (MsgEnableSceneRsp) notification.getNotification();
                Log.e(TAG, "handleMsgpackNotification: CLIENT_ENABLESCENE_RSP:" + enableSceneRsp.scene_id);
                notifyEnabledSceneChanged(enableSceneRsp.scene_id);
                syncDeviceProp();
                break;
            case 1067:
                MsgStatusSdcardToClient what = (MsgStatusSdcardToClient) notification.getNotification();
                // Only makes sure a props table exists for the caller's cid.
                getPropTable(what.caller);
                break;
            case 1064:
                MsgSyncCidOnline msgCidOnline = (MsgSyncCidOnline) notification.getNotification();
                // Applies the reported version through the 207 adapter, which reloads the cached
                // version when the reported one is empty. Observers are then notified.
                adapterDeviceVersion207(msgCidOnline.cid, getPropMap(msgCidOnline.cid), getCidDataByCid(msgCidOnline.cid), msgCidOnline.version);
                notifyPropChanged();
                break;
            case 1031:
                RspMsgHeader rsp = (RspMsgHeader) notification.getNotification();
                notifySceneDeleted(0);
                break;
            case 16219:
                Log.e("listener", "receiver list");
                ClientSceneCidListRsp listRsp = (ClientSceneCidListRsp) notification.getNotification();
                // The modify time is updated even when the list is null. The cid list update,
                // property sync and save below run in either case.
                mSceneModifyTime = listRsp.time;
                if (listRsp.sceneList != null) {
                    mSceneDataMap.clear();
                    mCidDataMap.clear();
                    mCidSuffixDataMap.clear();
                    mSceneDataList.clear();
                    mSceneDataList.addAll(listRsp.sceneList);
                    // The indexes were cleared first, so the maps end up holding exactly this
                    // list. Any scene in it with enable == 1 becomes the enabled scene again.
                    for (MsgSceneData sceneData : listRsp.sceneList) {
                        adapterSceneCompat(sceneData);
                    }
                    notifySceneListChanged();
                }
                Oss.getInstance().updateCidList();
                syncDeviceProp();
                save();
                break;
            case 20213:
                MIDRobotGetMultiDataRsp multiDataRsp = (MIDRobotGetMultiDataRsp) notification.getNotification();
                Log.d(TAG, "handleMsgpackNotification: endtime ++>" + System.currentTimeMillis());
                // The latch is counted down only after the values are applied, so waiters see the
                // updated state.
                onGetMultiDataRsp(multiDataRsp.cidDataMapList);
                countDownLatch.countDown();
                break;
            case 16501:
                BignumberRspMsgHeader releaseRsp = (BignumberRspMsgHeader) notification.getNotification();
                notifySceneDeleted(0);
                break;
            case 16503:
                MsgSeqEnableSceneRsp sceneRsp = (MsgSeqEnableSceneRsp) notification.getNotification();
                Log.e(TAG, "handleMsgpackNotification: MID_CLIENT_ENABLE_SCENE_RSP:" + sceneRsp.scene_id);
                notifyEnabledSceneChanged(sceneRsp.scene_id);
                syncDeviceProp();
                break;
            case 20201:
                DP.QueryDPRsp dpRsp = (DP.QueryDPRsp) notification.getNotification();
                onGetDataRsp(dpRsp.callee, dpRsp.map);
                break;
            case 20210:
            case 20211:
                DP.ReceivedDP receivedDP = (DP.ReceivedDP) notification.getNotification();
                // Ids 20210 and 20211 share one path; the isPush argument is true only for 20211.
                onSyncDataRsp(receivedDP.mId == 20211, receivedDP.callee, receivedDP.list);
                break;
            case 16205:
                Log.e(TAG, "handleMsgpackNotification:MID_CLIENT_CID_LIST_RSP");
                MsgSeqCidlistRsp listRsp1 = (MsgSeqCidlistRsp) notification.getNotification();
                // This path also clears mCidSceneMap before rebuilding. Its modify time comes from
                // vid.
                mSceneModifyTime = listRsp1.vid;
                if (listRsp1.data != null) {
                    mSceneDataMap.clear();
                    mCidSceneMap.clear();
                    mCidDataMap.clear();
                    mCidSuffixDataMap.clear();
                    mSceneDataList.clear();
                    mSceneDataList.addAll(listRsp1.data);
                    for (MsgSceneData sceneData : listRsp1.data) {
                        adapterSceneCompat(sceneData);
                    }
                    notifySceneListChanged();
                }
                Oss.getInstance().updateCidList();
                syncDeviceProp();
                save();
                break;
        }

    }

    /**
     * Copies the first server's address and port into Constants and saves them to preferences on
     * the handler thread.
     */
    private void saveServer(List<MsgServer> serverList) {
        //保存所有连接服务器
        mServerList.clear();
        mServerList.addAll(serverList);
        mServerList = serverList;
        if (mServerList.size() > 0) {
            MsgServer server = mServerList.get(0);
            Constants.ADDR = server.ip;
            Constants.CONFERENCE_PORT = server.port;
            //保存第一个的信息
            HandlerThreadUtils.post(() -> {
                Context context = ContextUtils.getContext();
                Log.e(TAG, "saveServer: setIP save server");
                PreferenceUtil.setIP(context, server.ip);
                PreferenceUtil.setPort(context, server.port);
            });
        }
    }

    /**
     * Only scene-serial message ids produce an error notification. Other failed messages are
     * dropped without any callback.
     */
    private void handleUnSafeNotification(AppMsgManager.MsgpackNotification notification) {
        int msgId = notification.msgId();
        boolean serial = MsgpackNotificationHelper.isSceneSerialMessage(msgId);
        if (serial) {
            notifySceneError(msgId, notification.getDescription());
        }
    }

    /**
     * Returns -1 when no scene is enabled, as long as the list holds no null entries.
     */
    public int getEnableSceneIndex() {
        return mSceneDataList.indexOf(getEnableSceneData());
    }

    public int getEnabledSceneId() {
        return mEnabledSceneId;
    }

    public MsgSceneData getSceneById(int id) {
        return mSceneDataMap.get(id);
    }

    public MsgCidData getCidDataByCid(String cid) {
        return getCidDataByCid(cid, false);
    }

    /**
     * Scans every scene's devices for a matching sn. The break ends only the inner loop, so a
     * later scene with the same sn replaces the result: the last match in key order wins.
     */
    public MsgCidData getDataByDid(String sn) {
        if (TextUtils.isEmpty(sn)) return null;
        MsgCidData realData = null;
        for (int i = 0; i < mSceneDataMap.size(); ++i) {
            MsgSceneData sceneData = mSceneDataMap.valueAt(i);
            List<MsgCidData> compat = sceneData.getCidDataCompat();
            if (compat != null) {
                for (MsgCidData data : compat) {
                    if (sn.equals(data.sn)) {
                        realData = data;
                        break;
                    }
                }
            }
        }
        return realData;
    }

    /**
     * Tries an exact cid match first. In fuzzy mode it then tries the six-character suffix map,
     * and finally scans for any full cid ending with the text. For example, "234567" is found
     * through the suffix map, while "4567" reaches the scan and returns the first match in map
     * iteration order.
     */
    public MsgCidData getCidDataByCid(String cid, boolean fuzzy) {
        if (TextUtils.isEmpty(cid)) return null;
        MsgCidData realData = null;
        realData = mCidDataMap.get(cid);
        if (realData == null && fuzzy) {
            realData = mCidSuffixDataMap.get(cid);
            if (realData == null) {
                Set<Map.Entry<String, MsgCidData>> entrySet = mCidDataMap.entrySet();
                for (Map.Entry<String, MsgCidData> entry : entrySet) {
                    String key = entry.getKey();
                    if (key.endsWith(cid)) {
                        realData = entry.getValue();
                        break;
                    }
                }
            }
        }
        return realData;
    }

    /**
     * Reads the cid-to-scene map filled by adapterPropsCompat.
     */
    public int getSceneIdByCid(String cid) {
        Integer sceneId = mCidSceneMap.get(cid);
        return sceneId != null ? sceneId : SCENE_ID_INVALIDED;
    }

    public long getSceneLastModifyTime() {
        return mSceneModifyTime;
    }

    /**
     * Null when the cid has no mapping or when its scene is no longer in the map.
     */
    public MsgSceneData getSceneByCid(String cid) {
        Integer sceneId = mCidSceneMap.get(cid);
        return sceneId != null ? mSceneDataMap.get(sceneId) : null;
    }


    /**
     * Never null: before id 19 arrives, each call returns a new empty MsgRelayServer.
     */
    public MsgRelayServer getRelayServer() {
        return mMsgRelayServer == null ? new MsgRelayServer() : mMsgRelayServer;
    }

    public List<MsgServer> getServerList() {
        return mServerList;
    }

    public interface DevicePropObserver {
        void onDevicePropChanged();
    }

    /**
     * The notify methods call these on the main thread and swallow any exception an observer
     * throws. onEnabledSceneChanged receives the enabled scene id and that scene's data.
     */
    public interface SceneObserver {
        void onSceneListChanged(List<MsgSceneData> list, long vid);

        void onEnabledSceneChanged(int msgId, MsgSceneData data);

        void onSceneDeleted(int msgId);

        void onSceneError(int msgId, String msg);
    }

    public Map<String, MsgCidData> getCidDataMap() {
        return mCidDataMap;
    }

    /**
     * Returns an empty string when no device has this sn. sn must be non-null.
     */
    public String getCidBySN(String sn) {
        String cid = "";
        Set<Map.Entry<String, MsgCidData>> entries = mCidDataMap.entrySet();
        for (Map.Entry<String, MsgCidData> set : entries) {
            MsgCidData msgCidData = set.getValue();
            if (sn.equals(msgCidData.sn)) {
                cid = msgCidData.cid;
                break;
            }
        }
        return cid;
    }

    /**
     * Fills list with the array's values in ascending key order, since SparseArray keeps its keys
     * sorted. The given list is cleared only when sparseArray is non-null.
     */
    public static List<MsgSceneData> toList(SparseArray<MsgSceneData> sparseArray, List<MsgSceneData> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (sparseArray != null) {
            list.clear();
            for (int i = 0; i < sparseArray.size(); ++i) {
                list.add(sparseArray.valueAt(i));
            }
        }
        return list;
    }

    /**
     * Entering the background does nothing here. On return to the foreground, deferred notices are
     * replayed in a fixed order: enabled scene, properties, scene list, deletion (always id 0),
     * then the last error.
     */
    private void onAppBackgroundStateChanged(boolean enter) {
        if (enter) return;
        if (mHasPendingEnabledSceneNotifyAction) {
            notifyEnabledSceneChanged(mEnabledSceneId);
        }

        if (mHasPendingDevicePropsNotifyAction) {
            notifyPropChanged();
        }

        if (mHasPendingSceneListNotifyAction) {
            notifySceneListChanged();
        }

        if (mHasPendingSceneDeletedNotifyAction) {
            notifySceneDeleted(0);
        }

        if (mHasPendingSceneErrorNotifyAction) {
            notifySceneError(mLastSceneErrorId, mLastSceneErrorMessage);
        }
    }

    /**
     * Returns -1 for an unknown cid. The lookup is exact, not fuzzy.
     */
    public int getOsByCid(String cid) {
        MsgCidData cidData = getCidDataByCid(cid);
        if (cidData != null) {
            return cidData.os;
        }
        return -1;
    }
}
