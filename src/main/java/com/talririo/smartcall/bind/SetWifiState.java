/*
 * Pushes the home Wi-Fi settings to a device whose own hotspot the phone has joined, as one state
 * of the bind flow. startAction checks that Wi-Fi is on and merges the passed ArrayObject into the
 * retained object. It then posts either the standard or the extended message to a private
 * HandlerThread, plus a 20 s timeout message. The standard path matches the hotspot SSID to the
 * cid, pings the device, stores its reply details and sends the config over UDP in a loop.
 * Completion then reaches onDoAction from that loop or from the delayed runnable that onPong
 * schedules. The extended path calls TOCOPlayerHelper on the handler thread and reads the device
 * id from its JSON reply.
 */
package com.talririo.smartcall.bind;

import java.util.concurrent.atomic.AtomicBoolean;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.WifiUtils;
import com.talririo.smartcall.activity.video.TOCOPlayerHelper;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.smartcall.entity.msg.MsgClientPost;
import com.talririo.smartcall.push.ToseePushHelper;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.HandlerThreadUtils;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.ixretro.playlibrary.TOCOPlayer;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own messages on the connect_thread looper, so both config paths and the ping setup
 * run off the main thread.
 */
public class SetWifiState extends ABindState implements Handler.Callback {


    /**
     * Failure code given to onActionFailed, not a handler message; sendWifi reports it when object
     * is null.
     */
    public static final int MSG_FAILED_OBJECT_NULL = 7;
    public static final int MSG_FAILED_WIFI_DISABLED = 8;
    private static final int MSG_START_SEND_WIFI_CONFIG = 5;
    private static final int MSG_START_SEND_WIFI_CONFIG_EXT = 7;
    public static final int MSG_START_SEND_WIFI_CONFIG_OVER_TIME = 6;
    /**
     * 20 * 1000 ms = 20 seconds between startAction and the posted timeout message.
     */
    private static final int SEND_CONFIG_TIME_OUT = 20 * 1000;
    private static final String SET_WIFI_FAILED = "setWifi_8_1";


    private Handler handler;
    /**
     * Shared by startAction, the handler thread, the ping callback, the sender thread and the pong
     * runnable. It is only ever merged into, so values from earlier startAction calls survive
     * unless replaced.
     */
    private MsgClientPost.ArrayObject object = new MsgClientPost.ArrayObject();
    /**
     * Filled lazily by getWifi; null until then.
     */
    private String ssid;
    /** set by whichever of the pong runnable and the send loop finishes the step first */
    private final AtomicBoolean finished = new AtomicBoolean();
    /** true once stopAction has quit the handler thread's looper */
    private volatile boolean looperQuit;


    /**
     * Each instance starts its own HandlerThread, and handleMessage always runs on it.
     */
    public SetWifiState() {
        HandlerThread ht = new HandlerThread("connect_thread");
        ht.start();
        handler = new Handler(ht.getLooper(), this);
    }

    /**
     * onPong posts this with a 1 s delay. removeCallbacks(this) drops any other pending copies, so
     * several pongs finish the step once. It acts only while this is still the context's current
     * state, so a late pong after a state change does nothing.
     */
    private Runnable mPendingStopRunnable = new Runnable() {
        @Override
        public void run() {
            AContext context = getAContext();
            if (context != null) {
                HandlerThreadUtils.mHandler.removeCallbacks(this);
                if (context.getCurrentState() instanceof SetWifiState && finished.compareAndSet(false, true)) {
                    DswLog.d("setWifiState: set wifi action completed");
                    ClientUDP.getInstance().removeIUdpListener(SetWifiState.this);
                    stopAction();
                    context.getActionListener().onDoAction(SetWifiState.this, object);
                }
            }
        }
    };

    @Override
    public void startAction(Object... objects) {
        DswLog.i("what is this action --> " + (objects != null ? objects : " null ?"));

        // The Wi-Fi check comes before the argument check, so a disabled radio is reported even
        // when no objects are given.
        if (!getAContext().getWifiManager().isWifiEnabled()) {
            getAContext().getActionListener().onActionFailed(this, MSG_FAILED_WIFI_DISABLED);
            return;
        }

        // Empty or null arguments, and a first argument that is not an ArrayObject, return
        // silently with no listener callback.
        if (objects == null || objects.length == 0) {
            DswLog.d("object is null");
            return;
        }

        Object object0 = objects[0];
        if (null != object0 && object0 instanceof MsgClientPost.ArrayObject) {
            getAContext().getActionListener().onActionStart(this);
            retainObject((MsgClientPost.ArrayObject) object0);
            finished.set(false);
            // Clears every pending message, including an earlier timeout, so a repeated start
            // restarts the 20 s window.
            ensureHandler();
            handler.removeCallbacksAndMessages(null);
            // device types 5 and 14 use the extended config
            if(getAContext().getBindDevType() == 5 || getAContext().getBindDevType() == 14){
                handler.sendEmptyMessage(MSG_START_SEND_WIFI_CONFIG_EXT);
            }else{
                handler.sendEmptyMessage(MSG_START_SEND_WIFI_CONFIG);
            }

            handler.sendEmptyMessageDelayed(MSG_START_SEND_WIFI_CONFIG_OVER_TIME, SEND_CONFIG_TIME_OUT);
        }

    }

    private void ensureHandler() {
        if (looperQuit) {
            HandlerThread ht = new HandlerThread("connect_thread");
            ht.start();
            handler = new Handler(ht.getLooper(), this);
            looperQuit = false;
        }
    }

    /**
     * Copies only non-empty strings, and security only when non-zero, so 0 acts as "not given" and
     * cannot overwrite a stored value.
     */
    private void retainObject(MsgClientPost.ArrayObject object0) {
        if (!TextUtils.isEmpty(object0.alias)) {
            object.alias = object0.alias;
        }
        if (!TextUtils.isEmpty(object0.cid)) {
            this.object.cid = object0.cid;
        }
        if (!TextUtils.isEmpty(object0.ssid)) {
            this.object.ssid = object0.ssid;
        }
        if (!TextUtils.isEmpty(object0.pwd)) {
            this.object.pwd = object0.pwd;
        }
        if (!TextUtils.isEmpty(object0.frequency)) {
            this.object.frequency = object0.frequency;
        }
        if (0 != object0.security) {
            this.object.security = object0.security;
        }
    }

    /**
     * Clears the handler queue and quits its thread; a sendWifi thread already running keeps
     * looping until its own exit condition.
     */
    @Override
    public void stopAction() {
        DswLog.d("SetWifiState stopAction");
        handler.removeMessages(MSG_START_SEND_WIFI_CONFIG_OVER_TIME);
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quitSafely();
        looperQuit = true;
    }

    @Override
    public void onPong(ClientUDP.JFGCFG_HEADER header, byte[] data) {

        // Only header message id 5 is handled; every other reply is ignored.
        if (header.mMsgid != 5) return;

        // The reply must come from the cid being bound, which also rules out an empty target cid.
        if (object == null || TextUtils.isEmpty(object.cid) || !TextUtils.equals(object.cid, header.mCid))
            return;

        // The parsed response is used only for the log line below.
        ClientUDP.JFG_SET_WIFI_RSP rsp = new ClientUDP.JFG_SET_WIFI_RSP(data);

        DswLog.d("SetWifiState : setWifi Rsp: " + header.mCid  + " " + rsp );

        HandlerThreadUtils.mHandler.postDelayed(mPendingStopRunnable, 1000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        //获取ssid  的时候此时可能未连接上此wifi

        switch (msg.what){
            case MSG_START_SEND_WIFI_CONFIG: {
                String ssid = WifiUtils.getSSID(ContextUtils.getContext());
                DswLog.i("发送wifi配置前，手机连接的ssid是: " + ssid);
                // The SSID must carry one of the three prefixes and be longer than six characters,
                // so the six-character suffix below always exists.
                if (ssid != null && (ssid.startsWith("AI-") || ssid.startsWith("DOG-") || ssid.startsWith("Canink-"))
                        && ssid.length() > 6) {
                    // connect to the device SSID WIFI
                    // last six characters of the ssid
                    StringBuilder builder = new StringBuilder(ssid).reverse();
                    String sub = builder.substring(0, 6);
                    builder.delete(0, builder.length());
                    builder.append(sub);
                    String s = builder.reverse().toString();

                    // On a mismatch it returns without a failure callback, leaving only the
                    // timeout message pending.
                    if (!object.cid.endsWith(s)) {
                        DswLog.d("目标设备为：" + object.cid + " 当前连接的wifi为：" + ssid);
                        return true;
                    }

                    PingDevice pingr    = new PingDevice(ssid, true);
                    pingr.setPingListener(new PingDevice.PingListener() {
                        @Override
                        public void onSuccess(BindUtils.DevicePortrait portrait) {
                            DswLog.e("ping 得到的回复：" + portrait.toString());
                            // A reply with no cid is taken to come from the target device.
                            if( TextUtils.isEmpty(portrait.cid)){
                                portrait.cid = object.cid;
                            }
                            if(!TextUtils.equals(portrait.cid,object.cid)){
                                DswLog.e("目标设备为：" + object.cid+" 当前回复的CID为：" + portrait.cid);
                                return  ;
                            }
                            // The context's ping info is set before the UDP client gets the cid,
                            // and both are set before sendWifi starts sending.
                            getAContext().getCidPingInfo().jfgFPong = new ClientUDP.JFG_F_PONG((short) 0,portrait.cid,portrait.mac,portrait.version,portrait.ip,portrait.port );
                            object.mac = portrait.mac;
                            ClientUDP.getInstance().setCid(portrait.cid);
                            BindUtils.setupDevicesServer();
                            DswLog.d("SetWifiState START_SEND_IMMEDIATELY " + getAContext().getCidPingInfo().jfgFPong);
                            sendWifi(object.cid);
                            // Drops any repeated standard message still queued so the ping does
                            // not run twice.
                            handler.removeMessages(MSG_START_SEND_WIFI_CONFIG);
                        }

                        @Override
                        public void onFailed(int err) {
                            DswLog.e("ping device error: " + err);
                            // A ping failure is reported with the timeout code.
                            if (finished.compareAndSet(false, true))
                                getAContext().getActionListener().onActionFailed(SetWifiState.this,  MSG_START_SEND_WIFI_CONFIG_OVER_TIME);
                        }
                    });
                    pingr.start();
                } else {
                    DswLog.d("目标设备为：" + object.cid + " 当前连接的wifi为：" + ssid);
                    // Literal 5 is the failure code when the phone is not on a hotspot with a
                    // recognised prefix.
                    if (finished.compareAndSet(false, true))
                        getAContext().getActionListener().onActionFailed(SetWifiState.this,  5);
                }
                break;
            }
            case MSG_START_SEND_WIFI_CONFIG_EXT: {
                String ssid = WifiUtils.getSSID(ContextUtils.getContext());
                DswLog.i("发送wifi配置前，手机连接的ssid是: " + ssid);

                // Unlike the standard path, the cid must end with the whole SSID, not just six
                // characters; a mismatch is logged only, with no failure callback.
                if(ssid != null && ssid.startsWith("TOSEE_")){
                    if (!object.cid.endsWith(ssid)) {
                        DswLog.d("目标设备为：" + object.cid + " 当前连接的wifi为：" + ssid);
                    } else {
                        // Output buffer that TOCO_SetWifiConfig fills; trim() strips the trailing
                        // NUL bytes (all ≤ U+0020) before JSON parsing.
                        byte[] bvdid = new byte[128];
                        // A short display name of the default zone's standard time, not a zone ID.
                        String timeZoneId = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.getDefault());
                        // Locale.toString lowercased, e.g. zh_CN → "zh_cn" picks simplified
                        // Chinese; zh_TW or zh_HK picks traditional; anything else falls back to
                        // English.
                        String lang = Locale.getDefault().toString().toLowerCase();
                        Log.e("IBindState", "handleMessage: " + lang);
                        TOCOPlayer.DEV_LANG_TYPE languageType;
                        if (lang.contains("zh_cn")) {
                            languageType = TOCOPlayer.DEV_LANG_TYPE.DEV_LANG_CN_SIM;
                        } else if (lang.contains("zh_tw") || lang.contains("zh_hk")) {
                            languageType = TOCOPlayer.DEV_LANG_TYPE.DEVICE_LANG_CN_TRAN;
                        } else {
                            languageType = TOCOPlayer.DEV_LANG_TYPE.DEVICE_LANG_EN;
                        }
                        int iRet = TOCOPlayerHelper.TOCO_SetWifiConfig(object.ssid, object.pwd, "88888888", PreferenceUtil.getBindingPhone(ContextUtils.getContext()), timeZoneId, languageType, bvdid);
                        Log.e("IBindState", "handleMessage TOCO_SetWifiConfig: " + iRet);

                        if (iRet == 0) {
                            String s = new String(bvdid).trim();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // the reply must carry a sub_chan field
                                jsonObject.getString("sub_chan");
                                // getString throws JSONException when a key is missing, so a reply
                                // lacking sub_chan or did is reported as a failure.
                                String did = jsonObject.getString("did");
                                object.sn = did;
                                ToseePushHelper.getInstance().clearDid(object.sn);
                                Log.e("IBindState", "handleMessage: " + s);
                                handler.removeMessages(MSG_START_SEND_WIFI_CONFIG_EXT);
                                finished.set(true);
                                // Unlike the standard path, this completion is delivered on the
                                // handler thread, not the main thread.
                                getAContext().getActionListener().onDoAction(this, object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (finished.compareAndSet(false, true))
                                    getAContext().getActionListener().onActionFailed(this, MSG_START_SEND_WIFI_CONFIG_OVER_TIME);
                            }
                        } else {
                            // Any non-zero iRet is reported with the timeout code.
                            if (finished.compareAndSet(false, true))
                                getAContext().getActionListener().onActionFailed(this, MSG_START_SEND_WIFI_CONFIG_OVER_TIME);
                        }
                    }
                }else{
                    DswLog.d("目标设备为：" + object.cid + " 当前连接的wifi为：" + ssid);
                    if (finished.compareAndSet(false, true))
                        getAContext().getActionListener().onActionFailed(SetWifiState.this,  5);
                }
                break;
            }
            case MSG_START_SEND_WIFI_CONFIG_OVER_TIME: {
                if (finished.compareAndSet(false, true))
                    getAContext().getActionListener().onActionFailed(this, MSG_START_SEND_WIFI_CONFIG_OVER_TIME);
                break;
            }
            default:
                break;
        }
        return true;
    }

    private void sendWifi(final String cid) {
        if (object == null) {
            getAContext().getActionListener().onActionFailed(this, MSG_FAILED_OBJECT_NULL);
            return;
        }
        // An empty SSID returns without any listener callback.
        if (TextUtils.isEmpty(object.ssid)) {
            DswLog.d("ssid is null pwd is null");
            return;
        }


        MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_Send_UDP");
        // Sends the config, waits 500 ms and re-reads the phone's SSID, repeating while it still
        // contains the cid's last six characters. With cid ending "12AB34" and the phone on
        // "DOG-12AB34", it resends every 500 ms until the phone leaves that network. An empty cid
        // sends exactly once.
        new Thread() {
            @Override
            public void run() {

                try {
                    String s;
                    String suffix;
                    // keep sending while the phone is still on the device's wifi
                    do {
                        ClientUDP.getInstance().toSendWifi((short) object.security, object.ssid, object.pwd);
                        sleep(500);
                        if (TextUtils.isEmpty(cid)) break;
                        s = WifiUtils.getSSID(getAContext().getContext());
                        DswLog.d("set wifi state 当前wifi :" + s);
                        suffix = cid.substring(cid.length() - 6);
                    } while (!TextUtils.isEmpty(s) && s.contains(suffix));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Completion is posted to the main looper whether the loop ended normally or by an
                // exception.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (finished.compareAndSet(false, true))
                            getAContext().getActionListener().onDoAction(SetWifiState.this, object);
                    }
                });
            }
        }.start();
    }

    /**
     * Returns the cached SSID; if empty, it tries the ScanResult cached under
     * key_cache_scan_result. An empty result keeps the field empty, so the next call retries the
     * cache.
     */
    public String getWifi() {
        if (TextUtils.isEmpty(ssid)) {
            Object cacheScanResult = getAContext().getCache("key_cache_scan_result");
            if (null != cacheScanResult && cacheScanResult instanceof ScanResult) {
                ScanResult scanResult = (ScanResult) cacheScanResult;
                ssid = scanResult.SSID;
            }
        }
        return ssid;

    }

}
