/*
 * Implements the scan step of a binding flow and reports each outcome to the action listener of
 * the ABindState context. It triggers a Wi-Fi scan and filters the results for devices with
 * BindUtils.transformDogList and the context's pattern. Scan requests and a 20-second timeout are
 * posted to a Handler on its own HandlerThread, and handleMessage runs there. Results arrive
 * through onScanResult because startAction registers this object as the Wi-Fi result listener. A
 * result cancels the pending timeout, and when the timeout fires instead it falls back to the scan
 * results WifiManager already holds. stopAction clears the listener and quits the handler thread.
 */
package com.talririo.smartcall.bind;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.MtaManager;

import java.util.List;

import permissions.dispatcher.PermissionUtils;

/**
 * 扫描wifi状态
 */

public class ScanState<T> extends ABindState implements Handler.Callback {
    private static final String TAG = "ScanState";
    /**
     * Milliseconds after startAction before the timeout message falls back to cached results.
     */
    private static final long SCAN_TIME_OUT_DELAY = 20000;
    /**
     * Event names sent to MtaManager for failed and successful scans.
     */
    private static final String SCAN_F = "scanFailed";
    private static final String SCAN_S = "scanSuccess";


    /**
     * Message codes for the handler. They share values with the failure codes, but they travel on
     * a separate channel.
     */
    private final static int MSG_SCAN_OVER_TIME = 1;
    private final static int MSG_START_TO_SCAN = 2;
    /**
     * ACTION_WIFI_ENABLED goes to onDoAction; the FAILED codes go to onActionFailed as the reason.
     */
    public final static int ACTION_WIFI_ENABLED = 3;
    public final static int FAILED_OVER_TIME = 2;
    public final static int FAILED_WIFI_DISABLED = -1;
    public final static int FAILED_NO_RAW_LIST = 0;
    public final static int FAILED_NO_DEVICES = 1;

    private Handler handler;
    /**
     * The value 13 makes onScanResult pass the raw list on without filtering.
     */
    private int deviceType;

    public ScanState(int deviceType) {
        this.deviceType = deviceType;
        handler = createHandler();
    }

    /**
     * Each call starts a new thread, so handleMessage, including the scan and timeout handling,
     * runs off the main thread.
     */
    private Handler createHandler() {
        HandlerThread handlerThread = new HandlerThread("scan_thread");
        handlerThread.start();
        return new Handler(handlerThread.getLooper(), this);
    }

    @Override
    public void startAction(Object... args) {
        // check wifi state
        DswLog.d("ScanState: startAction");
        if (!getAContext().getWifiManager().isWifiEnabled()) {
            getAContext().getActionListener().onActionFailed(this, FAILED_WIFI_DISABLED);
            return;
        }
        // Set before any scan starts so that the scan-results broadcast reaches onScanResult.
        getAContext().getSetWifiListener().setWifiResultListener(this);
        // ready to scan wifi
        getAContext().getActionListener().onActionStart(this);
        // sendEmptyMessage returns false once the looper has quit, as after stopAction. A fresh
        // handler thread is then created so the state can be started again.
        if (!handler.sendEmptyMessage(MSG_START_TO_SCAN)) {
            handler = createHandler();
            handler.sendEmptyMessage(MSG_START_TO_SCAN);
        }
        // Posted to the current handler, which may be the new one created just above.
        handler.sendEmptyMessageDelayed(MSG_SCAN_OVER_TIME, SCAN_TIME_OUT_DELAY);
    }

    @Override
    public void stopAction() {
        if (getAContext() != null && getAContext().getSetWifiListener() != null) {
            getAContext().getSetWifiListener().setWifiResultListener(null);
        }
        DswLog.d("ScanState: stopAction");
        // Removing messages first cancels a pending scan or timeout. Quitting the looper ends the
        // thread, and the next startAction replaces the handler.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (handler != null) handler.getLooper().quit();
    }

    // 直接获取结果数据
    private boolean getResultDirectly() {
        // There are three outcomes. A non-empty filtered list is reported through onDoAction and
        // returns true. A raw list with no matches returns false without any report. A null or
        // empty raw list reports FAILED_NO_RAW_LIST, logs the phone state and returns false.
        List<ScanResult> list = getAContext().getWifiManager().getScanResults();
        if (list != null && list.size() != 0) {
            // get resultList
            list = BindUtils.transformDogList(list, getAContext().getPattern());
            if (list != null && list.size() != 0) {
                getAContext().getActionListener().onDoAction(this,
                        new ScanObject(list));
                return true;
            }
            DswLog.d("no device list");
            return false;
        }
        getAContext().getActionListener().onActionFailed(this, FAILED_NO_RAW_LIST);
        DswLog.d("no raw list");
        dump();
        return false;
    }

    /**
     * Only logs. It is called when the scan returned nothing and shows whether coarse location
     * permission is granted and GPS is on, since Android can withhold scan results without them.
     */
    private void dump() {
        DswLog.d("check phone state:");
        DswLog.d("位置权限开？" + PermissionUtils.hasSelfPermissions(ContextUtils.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION));
        DswLog.d("isGPSOpen？" + BindUtils.isGPSOpen(ContextUtils.getContext()));
    }

    @Override
    public void onScanResult(Context context, Intent intent) {
        super.onScanResult(context, intent);
        // Clears the pending timeout and any queued start message, so handleMessage does not also
        // report for this scan.
        handler.removeCallbacksAndMessages(null);
        // check resultList
        List<ScanResult> rawList = getAContext().getWifiManager().getScanResults();
        if (rawList != null && rawList.size() != 0) {
            // check deviceType
            if (deviceType == 13) {
                getAContext().getActionListener().onDoAction(this, rawList);
                return;
            }
            // get resultList
            List<ScanResult> list = BindUtils.transformDogList(rawList, getAContext().getPattern());
            if (list != null && list.size() != 0) {
                if (list.size() == 0) {
                    if (getResultDirectly()) {
                        DswLog.d("get cache resultList");
                        getAContext().getSetWifiListener().setWifiResultListener(null);
                        return;
                    }
                }
                // On success the Wi-Fi result listener stays registered, unlike the failure paths
                // below, which set it to null.
                getAContext().getActionListener().onDoAction(this,
                        new ScanObject(list));
                MtaManager.trackCustomEvent(getAContext().getContext(), SCAN_S);
                return;
            }
            getAContext().getActionListener().onActionFailed(this, FAILED_NO_DEVICES);
            MtaManager.trackCustomEvent(getAContext().getContext(), SCAN_F);
            DswLog.d("no device list");
            getAContext().getSetWifiListener().setWifiResultListener(null);
            return;
        }
        // Reached when the raw list is null or empty.
        getAContext().getActionListener().onActionFailed(this, FAILED_NO_RAW_LIST);
        DswLog.d("no raw list");
        dump();
        MtaManager.trackCustomEvent(getAContext().getContext(), SCAN_F);
        getAContext().getSetWifiListener().setWifiResultListener(null);
    }

    @Override
    public void onNetworkStateChanged(Context context, Intent intent) {
        super.onNetworkStateChanged(context, intent);
    }

    @Override
    public void onNetworkIdChanged(Context context, Intent intent) {
        super.onNetworkIdChanged(context, intent);
    }

    @Override
    public void onSupplicantStateChanged(Context context, Intent intent) {
        super.onSupplicantStateChanged(context, intent);
    }


    @Override
    public void onWifiStateChanged(Context context, Intent intent) {
        super.onWifiStateChanged(context, intent);
        // Acts only while the timeout is still pending, that is, between startAction and a result,
        // a timeout or a stop.
        if (!handler.hasMessages(MSG_SCAN_OVER_TIME)) return;
        // A missing extra defaults to disabled and so reports FAILED_WIFI_DISABLED. Intermediate
        // states such as enabling are ignored.
        int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                WifiManager.WIFI_STATE_DISABLED);
        if (state == WifiManager.WIFI_STATE_DISABLED) {
            getAContext().getActionListener().onActionFailed(this, FAILED_WIFI_DISABLED);
        } else if (state == WifiManager.WIFI_STATE_ENABLED) {
            getAContext().getActionListener().onDoAction(this, ACTION_WIFI_ENABLED);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SCAN_OVER_TIME:
                // If the raw list is empty, getResultDirectly reports FAILED_NO_RAW_LIST and the
                // check below sends nothing more. If there are five networks but none matches the
                // pattern, getResultDirectly reports nothing and FAILED_OVER_TIME is sent here.
                // Either way SCAN_F is tracked.
                if (getResultDirectly()) {
                    DswLog.d("get cache resultList");
                    return true;
                }
                List<ScanResult> rawList = getAContext().getWifiManager().getScanResults();
                if (rawList != null && rawList.size() != 0) {
                    getAContext().getActionListener().onActionFailed(this, FAILED_OVER_TIME);
                }
                MtaManager.trackCustomEvent(getAContext().getContext(), SCAN_F);
                break;
            case MSG_START_TO_SCAN:
                DswLog.d("scanState: MSG_START_TO_SCAN");
                // Wi-Fi is checked again because it may have been turned off between startAction
                // and the handling of this message.
                if (!getAContext().getWifiManager().isWifiEnabled()) {
                    getAContext().getActionListener().onActionFailed(this, FAILED_WIFI_DISABLED);
                    return true;
                }
                DswLog.d("scanState: start to scan");
                getAContext().getWifiManager().startScan();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The five states between association and finished key exchange count as handshake states. Any
     * enum value not listed throws IllegalArgumentException.
     */
    private boolean isHandshakeState(SupplicantState state) {
        switch (state) {
            case AUTHENTICATING:
            case ASSOCIATING:
            case ASSOCIATED:
            case FOUR_WAY_HANDSHAKE:
            case GROUP_HANDSHAKE:
                return true;
            case COMPLETED:
            case DISCONNECTED:
            case INTERFACE_DISABLED:
            case INACTIVE:
            case SCANNING:
            case DORMANT:
            case UNINITIALIZED:
            case INVALID:
                return false;
            default:
                throw new IllegalArgumentException("Unknown supplicant state");
        }
    }


    /**
     * Holds the filtered list passed to onDoAction when a scan finds matching devices.
     */
    public static class ScanObject {
        public ScanObject(List<ScanResult> resultList) {
            this.resultList = resultList;
        }


        public List<ScanResult> resultList;
    }
}
