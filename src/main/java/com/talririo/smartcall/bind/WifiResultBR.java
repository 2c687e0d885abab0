/*
 * Receives system Wi-Fi broadcasts and forwards each recognised action to one IWifiState listener:
 * scan results, network state, signal strength, Wi-Fi on/off and supplicant state. Network-ID
 * changes are ignored, and supplicant states in the middle of association or handshaking are
 * dropped, so only settled states reach the listener. Any exception while dispatching is
 * swallowed, so a bad broadcast simply produces no callback.
 */
package com.talririo.smartcall.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.talririo.publicApi.DswLog;

/**
 * 监听wifi信息
 */
public class WifiResultBR extends BroadcastReceiver implements ISetWifiListener {
    /**
     * Only one listener at a time; each set replaces the previous one, and until one is set every
     * broadcast is dropped.
     */
    private IWifiState resultListener;

    @Override
    public void setWifiResultListener(IWifiState resultListener) {
        this.resultListener = resultListener;
        DswLog.d("setWifiResultListener:" + this.resultListener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // 扫描结果
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION
                    .equals(intent.getAction())) {
                if(resultListener != null) resultListener.onScanResult(context, intent);
            } // 网络状态改变
            else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent
                    .getAction())) {
                if(resultListener != null) resultListener.onNetworkStateChanged(context, intent);
            } // wifi信号改变
            else if (WifiManager.RSSI_CHANGED_ACTION
                    .equals(intent.getAction())) {
                if(resultListener != null) resultListener.onRssiChanged(context, intent);
            } // 网络配置改变，忽略
            else if (WifiManager.NETWORK_IDS_CHANGED_ACTION.equals(intent
                    .getAction())) {
            } // 请求连接时
            else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent
                    .getAction())) {
                // A missing state extra makes the switch in isHandshakeState throw a
                // NullPointerException, which the catch below absorbs, so nothing is forwarded.
                SupplicantState state = (SupplicantState) intent
                        .getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                if (isHandshakeState(state)) {
                    return;
                }
                if(resultListener != null) resultListener.onSupplicantStateChanged(context, intent);
            }

            // 系统wifi开关状态改变
            else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent
                    .getAction())) {
                if(resultListener != null) resultListener.onWifiStateChanged(context, intent);
            }

        } catch (Exception e) {
        }

    }

    /**
     * Returns true for the transient states from authenticating through group handshake; any enum
     * constant not listed throws IllegalArgumentException, which onReceive swallows.
     */
    private static boolean isHandshakeState(SupplicantState state) {
        switch(state) {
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

    public interface ResultListener {
        void onStateChanged(NetworkInfo networkInfo);
    }
}
