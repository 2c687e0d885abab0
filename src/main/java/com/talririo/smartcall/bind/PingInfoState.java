/*
 * Bind-flow step that finds a device by the digits of its SSID and collects its pong and fpong
 * over UDP. Retries and the timeout run as messages on a private HandlerThread. Pings go out every
 * 500 ms until a pong whose cid ends with the digits arrives, then fpings every 300 ms until an
 * fpong for that full cid arrives, each phase bounded by a 30 s timeout. Results go into the
 * context's CidPingInfo and cache, and the outcome goes to the action listener. clear() quits the
 * thread, so startAction() builds a new one before the next run.
 */
package com.talririo.smartcall.bind;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.WifiUtils;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.smartcall.utils.MtaManager;

/**
 * <p>
 * 作用：ping一个设备，获取设备信息
 */
public class PingInfoState extends ABindState implements Handler.Callback {
    private static final int MSG_TRY_PING = 1;
    private static final int MSG_TRY_F_PING = 2;
    /**
     * Rearmed when the pong arrives, so each phase gets the full 30 s.
     */
    private static final int TIME_OUT_DELAY = 30 * 1000;
    public static final int MSG_PING_TIME_OUT = 3;
    public static final int MSG_PING_SUCCESSFULLY = 4;
    public static final int WIFI_CHANGEED = 5;

    /**
     * Starts as the digits of the scanned SSID and is replaced by the full cid from the first
     * matching pong. The retry loop and the fpong match both depend on that switch.
     */
    private String simpleDigitsCid = "";
    private Handler handler;
    private String ssid = "";
    /**
     * Set by clear() after the looper quits. It tells startAction() to build a new thread, since
     * messages sent to a quit looper are never handled.
     */
    private boolean looperQuit = false;

    public PingInfoState() {
        HandlerThread thread = new HandlerThread("ping_thread");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    @Override
    public void onPong(ClientUDP.JFGCFG_HEADER header, byte[] data) {
        // Header id 1 is parsed as a pong and 4110 as an fpong; other ids are ignored.
        switch (header.mMsgid) {
            case 1:
                // Suffix match: with digits "1234", a pong from cid "500000001234" matches, and
                // that full cid becomes the value that fpong headers must equal.
                if (header.mCid.endsWith(simpleDigitsCid)) {
                    simpleDigitsCid = header.mCid;// 设置 正在ping的设备的 cid
                    getAContext().getCidPingInfo().jfgPong = new ClientUDP.JFG_PONG(data);
                    // Clearing all pending messages drops the ping retry and the old timeout
                    // before the fping loop and a fresh timeout are queued.
                    handler.removeCallbacksAndMessages(null);
                    handler.removeMessages(MSG_TRY_PING);
                    handler.sendEmptyMessage(MSG_TRY_F_PING);// 尝试 fping
                    handler.sendEmptyMessageDelayed(MSG_PING_TIME_OUT, TIME_OUT_DELAY);
                }
                break;
            case 4110:
                if (TextUtils.equals(header.mCid, simpleDigitsCid)) {
                    ClientUDP.JFG_F_PONG fpong = new ClientUDP.JFG_F_PONG(data);
                    getAContext().getCidPingInfo().jfgFPong = fpong;
                    DswLog.d("PingState: getFPong: " + fpong);
                    // fpong 中的cid 写入缓存

                    getAContext().putCache("key_full_cid", header.mCid);
                    handler.removeMessages(MSG_TRY_F_PING);
                    handler.removeCallbacksAndMessages(null);
                    handler.removeMessages(MSG_PING_TIME_OUT);
                    // clear() runs before the success callback, so no retry or timeout can fire
                    // after it.
                    clear();// 清除
                    getAContext().getActionListener().onDoAction(this, MSG_PING_SUCCESSFULLY);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TRY_PING:
                // Once simpleDigitsCid is 12 characters long, the loop ends without sending,
                // including a retry that was already queued.
                if (simpleDigitsCid.length() == 12) {
                    // 全cid 不尝试 ping
                    DswLog.d("get full cid");
                    return true;
                }
                MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_Send_ping");
                DswLog.d("ping cid" + simpleDigitsCid);
                getAContext().getClientUdp().setCid(simpleDigitsCid);
                getAContext().getClientUdp().sendPing();
                getAContext().getClientUdp().sendPing();
                getAContext().getClientUdp().sendPing();
                handler.removeMessages(MSG_TRY_PING);
                // Re-queues itself every 500 ms until a pong clears the queue or the timeout
                // fires.
                handler.sendEmptyMessageDelayed(MSG_TRY_PING,500);
                break;
            case MSG_TRY_F_PING:
                // Stops once an fpong is stored; otherwise it sends two fpings and repeats after
                // 300 ms.
                if (getAContext().getCidPingInfo().jfgFPong != null) {
                    DswLog.d("get full f pong");
                    return true;
                }
                MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_Send_fping");
                getAContext().getClientUdp().setCid(simpleDigitsCid);
                getAContext().getClientUdp().sendFPing();
                getAContext().getClientUdp().sendFPing();
                handler.sendEmptyMessageDelayed(MSG_TRY_F_PING, 300);
                break;
            case MSG_PING_TIME_OUT:
                clear();
                getAContext().getActionListener().onActionFailed(this, MSG_PING_TIME_OUT);
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void startAction(Object... params) {
        if (looperQuit) {
            HandlerThread thread = new HandlerThread("ping_thread");
            thread.start();
            handler = new Handler(thread.getLooper(), this);
            looperQuit = false;
        }
        getAContext().getActionListener().onActionStart(this);
        getAContext().getSetWifiListener().setWifiResultListener(this);// add listener
        getAContext().getClientUdp().addIUdpListener(this);// add listener
        // The digits of the cached scan result's SSID become the cid to ping. Without a ScanResult
        // in the cache, the earlier values stay.
        Object obj = getAContext().getCache("key_cache_scan_result");
        if (obj != null && obj instanceof ScanResult) {
            ScanResult s = (ScanResult)obj;
            ssid = s.SSID;
            simpleDigitsCid = BindUtils.getDigitsString(ssid);

        }
        // For bind types 5 and 14, an fpong is built with the SSID as cid and success is reported
        // at once, with no UDP traffic.
        if(getAContext().getBindDevType() ==5||getAContext().getBindDevType()==14){
            // 这类设备不需要ping操作，直接完成数据写入
            ClientUDP.JFG_F_PONG fPong = new ClientUDP.JFG_F_PONG((short) 4110,ssid,"","","",0);
            getAContext().getCidPingInfo().jfgFPong = fPong;
            DswLog.d("PingState: getFPong: " + fPong);
            // 设备cid 写入缓存
            getAContext().putCache("key_full_cid", ssid);
            handler.removeMessages(MSG_TRY_F_PING);
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(MSG_PING_TIME_OUT);
            clear();// 清除
            getAContext().getActionListener().onDoAction(this, MSG_PING_SUCCESSFULLY);
            return;
        }

        if (simpleDigitsCid != null) {
            String deviceSSID = WifiUtils.getSSID(getAContext().getContext());
            // If the phone's current SSID is empty or lacks the digits, a ConnectApState is added
            // to the state stack, this state is stopped and the context is restarted.
            if (TextUtils.isEmpty(deviceSSID) || !deviceSSID.contains(simpleDigitsCid)) {
                // 切换设备wifi
                getAContext().getStateStack().add(new ConnectApState());
                // 回退
                stopAction();
                getAContext().start();
                return;
            }
        }

        // 尝试 ping
        handler.sendEmptyMessageDelayed(MSG_TRY_PING, 500);
        handler.sendEmptyMessageDelayed(MSG_PING_TIME_OUT, TIME_OUT_DELAY);
    }

    @Override
    public void stopAction() {
        clear();
    }

    /**
     * After the looper quits, sendEmptyMessage calls return false until startAction() builds a new
     * thread. The listener removals are skipped when the context or its listener objects are null.
     */
    protected void clear() {
        handler.removeMessages(MSG_TRY_PING);
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
        looperQuit = true;
        if (getAContext() != null && getAContext().getSetWifiListener() != null) {
            getAContext().getSetWifiListener().setWifiResultListener(null);// remove
        }
        if (getAContext() != null && getAContext().getClientUdp() != null) {
            getAContext().getClientUdp().removeIUdpListener(this);// remove
        }
    }
 /**
  * Makes WIFI_CHANGEED be reported at most once; nothing in this class resets it.
  */
 boolean wifichagne = false;
    @Override
    public void onNetworkStateChanged(Context context, Intent intent) {

        super.onNetworkStateChanged( context,  intent);
        String targetWifi = WifiUtils.getSSID(context);
        Log.e("SETWIFI", targetWifi);

        Object obj = getAContext().getCache("key_cache_scan_result");

        if (obj != null && obj instanceof ScanResult) {
            ScanResult s = (ScanResult)obj;
            ssid = s.SSID;
        }

        // Fails when the current SSID differs from the cached scan result's SSID, compared as
        // exact strings.
        if(!wifichagne&&!TextUtils.equals(ssid,targetWifi)){
            wifichagne = true;
            DswLog.d("WIFI发生变化，且链接的wifi不是设备wifi");

            getAContext().getActionListener().onActionFailed(this,WIFI_CHANGEED);
        }
    }

    /**
     * Returns the SSID last read from the cached scan result, or an empty string if none was read.
     */
    public String getWifi(){
        return ssid;
    }
}
