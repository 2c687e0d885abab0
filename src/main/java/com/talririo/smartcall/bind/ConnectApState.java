/*
 * Joins the Wi-Fi hotspot described by the ScanResult stored in the shared cache, doing the work
 * on its own HandlerThread. startAction reads that result and posts MSG_PRE_CONFIG_AP.
 * handleMessage then takes one of two paths. If Wi-Fi is already connected to the target SSID, it
 * reports success at once. Otherwise it records the previous SSID, arms a 30 second timeout and
 * runs a ConfigWIfiWorker on the thread pool. Network broadcasts cancel that timeout and report
 * MSG_WIFI_CONFIG_SUCCESSFULLY once the target connects. stopAction quits the looper, and
 * startAction builds a new thread when it finds the old one quit.
 */
package com.talririo.smartcall.bind;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.NetUtils;
import com.talririo.publicApi.WifiUtils;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.ThreadPoolUtils;
import com.talririo.smartcall.worker.ConfigWIfiWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * 连接设备发出的ap热点
 */
public class ConnectApState extends ABindState implements Handler.Callback {
    private static final String TAG = "ConnectApState";

    // 连接ap超时
    private final static int CONNECT_AP_TIME_OUT = 30 * 1000;

    //////////////handler//////////////
    public static final int MSG_CONNECT_AP_OVER_TIME = 1;
    /**
     * These codes are only passed to ConfigWIfiWorker together with the handler.
     */
    private static final int MSG_PRE_CONFIG_AP = 2;
    private static final int MSG_AFTER_CONFIG_AP = 3;
    /**
     * The public codes 1, 5, 6 and 7 are the values listeners receive through onActionFailed and
     * onDoAction.
     */
    public static final int MSG_STRUGGLE_BINDING_SSID = 5;
    public static final int MSG_ACTION_WIFI_ENABLED = 6; // wifi已打开
    public static final int MSG_WIFI_CONFIG_SUCCESSFULLY = 7; //wifi连接上

    /**
     * Event names passed to MtaManager.trackCustomEvent, one on success and one on timeout.
     */
    private static final String CONFIG_WIFI_S = "configWifiSuccess";
    private static final String CONFIG_WIFI_F = "configWifiFailed";

    ////////////data/////////////////
    private ScanResult scanResult;
    /**
     * Every SSID compared with this one is first passed through NetUtils.removeDoubleQuotes as
     * well.
     */
    private String targetSSid;
    private WifiManager wifiManager;

    private Handler handler;
    /**
     * Written by stopAction, which can run on the handler thread, and read by startAction;
     * volatile makes the write visible across threads.
     */
    private volatile boolean threadQuit;

    public ConnectApState() {
        // The thread starts in the constructor, so handler exists before setAContext or any
        // broadcast callback uses it.
        startHandlerThread();
    }

    private void startHandlerThread() {
        HandlerThread thread = new HandlerThread("connect_thread");
        thread.start();
        // This object's handleMessage runs on the new thread, which keeps Wi-Fi work off the
        // caller's thread.
        handler = new Handler(thread.getLooper(), this);
        threadQuit = false;
    }

    @SuppressLint("WifiManagerLeak")
    @Override
    public void setAContext(AContext context) {
        super.setAContext(context);
        // disableNetwork and MSG_PRE_CONFIG_AP use this field, so setAContext must come before
        // startAction.
        wifiManager = (WifiManager) context.getContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void startAction(Object... object) {
        // A quit looper drops new messages, so a stopped state needs a fresh thread and handler
        // before it can post anything.
        if (threadQuit) startHandlerThread();
        getAContext().getActionListener().onActionStart(this);
        Object cache = getAContext().getCache("key_cache_scan_result");
        DswLog.e("ConnectApState: startAction: " + cache);
        // onActionStart has already fired by the time this returns early.
        if (object == null) {
            DswLog.e("ConnectApState object is null");
            return;
        }
        // Without a cached ScanResult nothing is posted, so no connection attempt and no timeout
        // start.
        if (cache instanceof ScanResult) {
            scanResult = (ScanResult) cache;
            targetSSid = NetUtils.removeDoubleQuotes(scanResult.SSID);
            handler.sendEmptyMessage(MSG_PRE_CONFIG_AP);
        }

    }

    @Override
    public void stopAction() {
        handler.removeMessages(MSG_CONNECT_AP_OVER_TIME);
        // Clears the pending timeout and every queued message before quitting, so no stale failure
        // report fires later.
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
        threadQuit = true;
        // getAContext can be null here if setAContext was never called.
        if (getAContext() != null && getAContext().getClientUdp() != null) {
            getAContext().getClientUdp().removeIUdpListener(this);
        }
    }

    /**
     * Acts only when the reported SSID differs from the target. For example, with target cam and
     * extra info "home", it calls disableNetwork("home", "cam").
     */
    public void onStateChanged(NetworkInfo info) {
        // Skipped until startAction has set targetSSid, and whenever the info carries no SSID.
        if (info == null || TextUtils.isEmpty(targetSSid) || TextUtils.isEmpty(info.getExtraInfo()))
            return;
        if (!TextUtils.equals(targetSSid, NetUtils.removeDoubleQuotes(info.getExtraInfo()))) {
            disableNetwork(info.getExtraInfo(), targetSSid);
            DswLog.d("ConnectApState onStateChanged: " + info.getExtraInfo() + " " + info.getDetailedState());
        }
    }

    /**
     * Walks every saved configuration once. A config matching currentSsid is disabled and
     * recorded. One matching pbid, the target, is enabled with disableOthers true. A null list
     * leaves everything as it was.
     */
    private void disableNetwork(String currentSsid, String pbid) {
        List<WifiConfiguration> localList = wifiManager.getConfiguredNetworks();
        if (localList == null) return;
        for (WifiConfiguration c : localList) {
            if (TextUtils.equals(NetUtils.removeDoubleQuotes(currentSsid), NetUtils.removeDoubleQuotes(c.SSID))) {
                wifiManager.disableNetwork(c.networkId); //禁用
                wifiManager.disableNetwork(c.networkId);
                // Records the disabled configuration under key_disabled_wifi in the shared cache.
                assembleDisabled(c);
                DswLog.d("ConnectApState disableNetworkId: " + c.SSID);
            }
            if (TextUtils.equals(pbid, NetUtils.removeDoubleQuotes(c.SSID))) {
                wifiManager.enableNetwork(c.networkId, true);
                DswLog.d("ConnectApState enable networkId: " + c.networkId + " " + c.SSID);
            }
        }
    }

    /**
     * Appends to the cached DisabledWifiConfig, or creates it or its list when missing, then
     * writes it back. A network disabled twice is appended twice.
     */
    private void assembleDisabled(WifiConfiguration c) {
        Object old = getAContext().getCache("key_disabled_wifi");
        AContext.DisabledWifiConfig config;
        if (old != null && old instanceof AContext.DisabledWifiConfig) {
            config = (AContext.DisabledWifiConfig) old;
            if (config.list == null)
                config.list = new ArrayList<>();
            config.list.add(c);
        } else {
            config = new AContext.DisabledWifiConfig();
            config.list = new ArrayList<>();
            config.list.add(c);
        }
        DswLog.d("add to cache");
        getAContext().putCache("key_disabled_wifi", config);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CONNECT_AP_OVER_TIME:
                // The timeout reports failure with code 1.
                getAContext().getActionListener().onActionFailed(this, msg.what);
                DswLog.i("MSG_CONNECT_AP_OVER_TIME: " + msg.what);
                MtaManager.trackCustomEvent(getAContext().getContext(),CONFIG_WIFI_F);
                break;
            case MSG_STRUGGLE_BINDING_SSID:
                onStateChanged((NetworkInfo) msg.obj);
                break;
            case MSG_PRE_CONFIG_AP:
                // 连接ap之前的状态 1.查看当前ap是否是目标ap. 2.查看networkinfo的状态
                WifiInfo curInfo = wifiManager.getConnectionInfo();
                ConnectivityManager cm = (ConnectivityManager) getAContext().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean isConnected = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
                // If Wi-Fi is already connected to the target, this stops and reports success
                // without running the worker.
                if (curInfo != null && isConnected && TextUtils.equals(NetUtils.removeDoubleQuotes(curInfo.getSSID()), NetUtils.removeDoubleQuotes(targetSSid))) {
                    // Quitting the looper does not end this call, so the success report below
                    // still runs.
                    stopAction();
                    getAContext().getActionListener().onDoAction(this, MSG_WIFI_CONFIG_SUCCESSFULLY);
                    DswLog.i("MSG_WIFI_CONFIG_SUCCESSFULLY: " );
                    MtaManager.trackCustomEvent(getAContext().getContext(),CONFIG_WIFI_S);
                    break;
                }
                //记录前一个连接的wifi
                if (!WifiUtils.accept(curInfo.getSSID()))
                    getAContext().setPreSSID(curInfo.getSSID());
                // The worker gets the handler and MSG_AFTER_CONFIG_AP so it can post back to this
                // thread.
                ConfigWIfiWorker worker = new ConfigWIfiWorker(wifiManager, scanResult, handler, MSG_AFTER_CONFIG_AP);
                // The timeout is armed before the worker starts, so an attempt that never connects
                // ends in onActionFailed after 30000 ms.
                handler.sendEmptyMessageDelayed(MSG_CONNECT_AP_OVER_TIME, CONNECT_AP_TIME_OUT);
                ThreadPoolUtils.execute(worker);
                break;
        }

        // Returns true for every message, unknown codes included.
        return true;
    }

    @Override
    public void onWifiStateChanged(Context context, Intent intent) {
        super.onWifiStateChanged(context, intent);
        // Wi-Fi state changes are acted on only while a connection timeout is pending.
        if (handler.hasMessages(MSG_CONNECT_AP_OVER_TIME)) {
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_DISABLED);
            switch (state) {
                case WifiManager.WIFI_STATE_ENABLING:
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    // Only the enabled state produces a report; every other state is ignored.
                    getAContext().getActionListener().onDoAction(this, MSG_ACTION_WIFI_ENABLED);
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                case WifiManager.WIFI_STATE_DISABLED:
                    break;
            }
        }
    }

    @Override
    public void onNetworkStateChanged(Context context, Intent intent) {
        super.onNetworkStateChanged(context, intent);
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // The SSID is read through WifiUtils, not from the broadcast's NetworkInfo.
        String ssid = WifiUtils.getSSID(context);

        if (info == null) return;
        // Networks whose SSID does not match the context's pattern are ignored entirely.
        if (!getAContext().getPattern().matcher(ssid).find()) return;
        switch (info.getState()) {
            case CONNECTED:
                // Any matching connection cancels the 30 second timeout first.
                handler.removeMessages(MSG_CONNECT_AP_OVER_TIME);
                DswLog.i("ConnectApState ssid: " + info.getExtraInfo() + " " + info.getDetailedState());
                if (TextUtils.equals(NetUtils.removeDoubleQuotes(ssid), targetSSid)) {
                    handler.removeCallbacksAndMessages(null);
                    // A broadcast that arrives after the flow has moved to another state stops
                    // this one without a second success report.
                    if (getAContext().getCurrentState() instanceof ConnectApState) {
                        getAContext().getActionListener().onDoAction(this, MSG_WIFI_CONFIG_SUCCESSFULLY);
                        MtaManager.trackCustomEvent(getAContext().getContext(),CONFIG_WIFI_S);
                    }
                    stopAction();
                } else {
                    // A matching SSID that is not the target arms a 3000 ms timeout instead.
                    // Unless the target connects first, onActionFailed follows 3 seconds later.
                    handler.sendEmptyMessageDelayed(MSG_CONNECT_AP_OVER_TIME, 3000);
                }
                break;
        }
    }

}
