/*
 * Registers TOSEE and TOUSA device IDs with two push channels, FCM and DPS, once per ID, through
 * one shared helper. addDid drops IDs it has already seen. It then either posts each new ID
 * straight to the background "registerpush" handler thread or queues it until that channel's init
 * callback reports success, and the callback drains the queue onto the same thread. initDPSPush
 * and setupFCMToken start the two channels, and until their callbacks succeed, IDs only pile up in
 * the queues. clearDid undoes this bookkeeping so a device can be registered again, while getCh
 * separately connects to a device to read and store its sub-channel number.
 */
package com.talririo.smartcall.push;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.video.TOCOPlayerHelper;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.ixretro.listener.OnInitListener;
import com.ixretro.playlibrary.TOCOPlayer;
import com.ixretro.tocopush.DPS_Service;
import com.ixretro.tocopush.TOCOPushDPS;
import com.ixretro.tocopush.TOCOPushFCM;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class ToseePushHelper {
    private final String TAG = ToseePushHelper.class.getSimpleName();
    private TOCOPushFCM mTocoPushFCM;
    private TOCOPushDPS mTocoPushDPS;
    private DPSPushReceiver dpsPushReceiver;
    /**
     * Set by the init callbacks; addDid reads these flags to choose between posting a task and
     * queueing the ID.
     */
    private boolean mInitDpsSuccessful = false;
    private boolean mInitFcmSuccessful = false;

    /**
     * Every ID accepted by addDid, so a repeat call for the same device is ignored until clearDid
     * removes it.
     */
    private ArrayList<String> alreadReport = new ArrayList<>();
    /**
     * addDid pushes to the front and the drain pops from the front, so queued IDs are registered
     * newest first.
     */
    private LinkedList<String> fcmDIDQueue = new LinkedList<>();
    private LinkedList<String> dpsDiDQueue = new LinkedList<>();

    /**
     * The worker thread is started once, when HelperHolder first builds the instance on the first
     * getInstance call.
     */
    private ToseePushHelper() {
        handlerThread = new HandlerThread("registerpush");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    HandlerThread handlerThread;
    Handler handler;

    /**
     * Loading HelperHolder on first access creates exactly one instance without explicit locking.
     */
    private static class HelperHolder {
        public static ToseePushHelper instance = new ToseePushHelper();
    }

    public static ToseePushHelper getInstance() {
        return HelperHolder.instance;
    }

    /**
     * DPS 推送服务注册，并监听推送广播
     */
    public void initDPSPush(Context context) {
        // The dpsPushReceiver object is created once and reused if this method is called again.
        setupDPSToken(context.getApplicationContext());
        startService(context);
        if (dpsPushReceiver == null) {
            dpsPushReceiver = new DPSPushReceiver();
        }
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.ixretro.push");
            context.registerReceiver(dpsPushReceiver, intentFilter);
        } catch (Exception e) {
            DswLog.e("TOCE DPS registerReceiver failed: " + e);
        }
    }

    private void startService(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), DPS_Service.class);
        context.startService(intent);
    }

    /**
     * FCM 推送服务注册
     */
    public void setupFCMToken(Context context, String registerId) {
        // The push name passed depends on the OEM: "jiafeigoupush" only when the OEM is "talririo",
        // otherwise "dobypush".
        mTocoPushFCM = TOCOPushFCM.getFCMInstance(context, !"talririo".equals(OEMConf.getOEM()) ? "dobypush" : "jiafeigoupush", registerId);
        mTocoPushFCM.tocoPushInit(new OnInitListener() {
            @Override
            public void onInitResult(boolean b, int i) {
                mInitFcmSuccessful = b;
                if (b) {
                    DswLog.e("TOCE FCM 初始化成功");
                    // On failure the queue is left untouched and the flag stays false, so later
                    // addDid calls keep queueing.
                    while (!fcmDIDQueue.isEmpty()) {
                        String did = fcmDIDQueue.pop();
                        handler.post(new RegisterToFcmTask(did, mTocoPushFCM));
                    }
                } else {
                    DswLog.e("TOCE FCM 初始化失败，错误码" + i);
                }
            }
        });
    }


    /**
     * DPS 推送服务注册
     */
    private void setupDPSToken(Context context) {
        mTocoPushDPS = TOCOPushDPS.getDPSInstance(context);

        mTocoPushDPS.tocoPushInit(new OnInitListener() {
            @Override
            public void onInitResult(boolean isSuccess, int i) {
                mInitDpsSuccessful = isSuccess;
                DswLog.e("TOCE DPS 初始化 " + isSuccess + " ret:" + i);
                if (isSuccess) {
                    while (!dpsDiDQueue.isEmpty()) {
                        handler.post(new RegisterDpsTask(dpsDiDQueue.pop(), mTocoPushDPS));
                    }
                }
            }
        });
    }

    public void addDid(String did) {
        // Null or empty IDs, and IDs such as "ABC123" that lack both prefixes, return at once and
        // are not remembered.
        if (TextUtils.isEmpty(did) || (!did.startsWith("TOSEE") && !did.startsWith("TOUSA"))) {
            return;
        }
        //已经上报过的设备，不再进行上报
        if (alreadReport.contains(did)) {
            return;
        }
        {
            // The ID counts as reported as soon as it is accepted, even if it only sits in a queue
            // waiting for init.
            alreadReport.add(did);
        }
        {
            if (mInitFcmSuccessful) {
                handler.post(new RegisterToFcmTask(did, mTocoPushFCM));
            } else {
                fcmDIDQueue.push(did);
            }
        }

        {
            if (mInitDpsSuccessful) {
                handler.post(new RegisterDpsTask(did, mTocoPushDPS));
            } else {
                dpsDiDQueue.push(did);
            }
        }
    }


    /**
     * 请求获取tosee设备的通道号
     */
    public static int getCh(String dev_did) {
        // Holding both class locks means only one channel lookup runs at a time across all
        // callers.
        synchronized (ToseePushHelper.class) {
            TOCOPlayerHelper helper = TOCOPlayerHelper.getInstance();
            synchronized (TOCOPlayerHelper.class) {
                String strLoginAccount = PreferenceUtil.getBindingPhone(ContextUtils.getContext());
                MsgCidData msgCidData = DevicePropsManager.getInstance().getDataByDid(dev_did);
                // For a shared device, the share account replaces the bound phone as the login
                // account.
                if (msgCidData != null && !TextUtils.isEmpty(msgCidData.share_account)) {
                    strLoginAccount = msgCidData.share_account;
                }
                long handle = helper.initPlayer(dev_did, strLoginAccount);
                int ch = -1;
                int timeout = 0;
                int ret = -1;
                // With the limit at 1 the connect is tried exactly once, and ch stays -1 unless it
                // returns 0.
                while (timeout < 1 && ret < 0) {
                    ret = TOCOPlayer.TOCO_Connect(handle, dev_did, null, strLoginAccount, "1.0.0", null, null);
                    timeout++;
                }
                if (ret == 0) {
                    byte[] config = new byte[2049];
                    TOCOPlayer.TOCO_GetConfig(handle, TOCOPlayer.DEVICETYPE.DeviceType_sub_chan, config);
                    // trim() strips the unused trailing zero bytes of the buffer along with any
                    // whitespace.
                    String result = new String(config).trim();
                    DswLog.e("channel is :" + result);
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            // For example, {"sub_chan":2} yields ch 2, which is saved for this
                            // device; a negative value is returned but not saved, and a parse
                            // error leaves ch at -1.
                            ch = jsonObject.getInt("sub_chan");
                            if (ch >= 0) {
                                PreferenceUtil.saveTOCOch(dev_did, ch);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    DswLog.e("注册推送链接设备失败　错误码：" + ret);
                }
                return ch;
            }
        }
    }

    /**
     * Clearing all three collections makes the next addDid for this ID register it again; tasks
     * already posted to the handler still run.
     */
    public void clearDid(String dev_did) {
        alreadReport.remove(dev_did);
        dpsDiDQueue.remove(dev_did);
        fcmDIDQueue.remove(dev_did);
    }
}
