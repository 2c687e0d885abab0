/*
 * Watches Android Wi-Fi broadcasts during device setup and turns each relevant change into a
 * data-less EventWifiChange sent on RxBus. The constructor registers an inner WifiResultBR with
 * the app context for four actions and points it back at this object as its IWifiState. The
 * receiver filters transient cases and forwards the rest to the matching callback. start only
 * checks that Wi-Fi is enabled and connected, reporting -2 or -3 to setWifiListener. stop
 * unregisters the receiver that the constructor registered.
 */
package com.talririo.smartcall.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.NetUtils;
import com.talririo.smartcall.entity.RxBus;
import com.talririo.smartcall.utils.ContextUtils;
import com.google.gson.Gson;

public class SetupDeviceWifi implements IWifiState {
    private SetWifiListener setWifiListener;

    /**
     * Each forwarded change becomes the same empty event, so subscribers must query the Wi-Fi
     * state themselves.
     */
    @Override
    public void onNetworkIdChanged(Context context, Intent intent) {
        RxBus.get().send(new EventWifiChange());
    }

    @Override
    public void onNetworkStateChanged(Context context, Intent intent) {
        RxBus.get().send(new EventWifiChange());
    }

    /**
     * RSSI and scan callbacks are empty, so those changes never produce an event.
     */
    @Override
    public void onRssiChanged(Context context, Intent intent) {

    }

    @Override
    public void onScanResult(Context context, Intent intent) {

    }

    @Override
    public void onSupplicantStateChanged(Context context, Intent intent) {
        RxBus.get().send(new EventWifiChange());
    }

    @Override
    public void onWifiStateChanged(Context context, Intent intent) {
        RxBus.get().send(new EventWifiChange());
    }

    /**
     * Used only by start; a null listener means failures are silently skipped.
     */
    public void setSetWifiListener(SetWifiListener setWifiListener) {
        this.setWifiListener = setWifiListener;
    }

    public interface SetWifiListener {
        /**
         * set wifi
         */
        void onSuccess(); void onFailed(int err);
    }

    /**
     * Marker type with no fields; only its class identifies the event.
     */
    private static final class EventWifiChange {
    }

    private BindUtils.DevicePortrait devicePortrait;
    private WifiResultBR wifiResultBR;

    /**
     * Any failure while registering is swallowed, leaving the receiver unregistered without
     * notice.
     */
    public SetupDeviceWifi(BindUtils.DevicePortrait devicePortrait) {
        this.devicePortrait = devicePortrait;
        try {

            wifiResultBR = new WifiResultBR();
            wifiResultBR.setWifiResultListener(this);

            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
            ContextUtils.getContext().registerReceiver(wifiResultBR, filter);
        } catch (Exception e) {
        }
    }

    /**
     * Makes no callback when the checks pass; only the two failures are reported.
     */
    public void start() {
        DswLog.d("开始设置wifi：" + new Gson().toJson(devicePortrait));
        WifiManager wifiManager = NetUtils.getWifiManager(ContextUtils.getContext());
        if (!wifiManager.isWifiEnabled()) {
            if (null != setWifiListener) {
                setWifiListener.onFailed(-2);
            }
            return;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // -3 covers no connection info, a handshake that has not reached COMPLETED, or a Wi-Fi
        // state other than ENABLED.
        if (wifiInfo == null || wifiInfo.getSupplicantState() != SupplicantState.COMPLETED || wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            if (null != setWifiListener) {
                setWifiListener.onFailed(-3);
            }
            DswLog.d("wifi还没稳定，或者没有wifi:" + wifiInfo);
            return;
        }

    }

    /**
     * Errors from unregistering, e.g. calling stop twice, are swallowed.
     */
    public void stop() {
        try {
            if (null != wifiResultBR)
                ContextUtils.getContext().unregisterReceiver(wifiResultBR);
        } catch (Exception e) {
        }
    }

    /**
     * Only the four actions registered in the constructor reach it; SUPPLICANT_CONNECTION_CHANGE
     * has no branch and is dropped.
     */
    public class WifiResultBR extends BroadcastReceiver implements ISetWifiListener {

        private IWifiState resultListener;

        @Override
        public void setWifiResultListener(IWifiState resultListener) {
            this.resultListener = resultListener;
            DswLog.d("setWifiResultListener:" + resultListener);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                    if (null != resultListener) {
                        resultListener.onScanResult(context, intent);
                    }
                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    // A null NetworkInfo throws here and is dropped by the outer catch; an empty,
                    // "<unknown ssid>" or "0x" extra also ends handling.
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    String extraInfo = info.getExtraInfo();
                    if (TextUtils.isEmpty(extraInfo) || TextUtils.equals(extraInfo, "<unknown ssid>") || TextUtils.equals(extraInfo, "0x")) return;
                    // about wifi change
                    if (null != resultListener) {
                        resultListener.onNetworkStateChanged(context, intent);
                    }
                } else if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
                    if (null != resultListener) {
                        resultListener.onRssiChanged(context, intent);
                    }
                } else if (WifiManager.NETWORK_IDS_CHANGED_ACTION.equals(intent.getAction())) {
                    // ignored
                } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    SupplicantState parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);

                    // Transient handshake states are dropped so listeners see only settled
                    // supplicant states.
                    if (isHandshakeState(parcelableExtra)) return;
                    if (null != resultListener) {
                        resultListener.onSupplicantStateChanged(context, intent);
                    }
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    // about wifi change.
                    if (null != resultListener) {
                        resultListener.onWifiStateChanged(context, intent);
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * True for the five in-progress states and false for the settled ones. An unlisted or null
         * state throws, which onReceive's catch turns into a silently dropped broadcast.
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
    }
}
