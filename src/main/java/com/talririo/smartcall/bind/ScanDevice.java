/*
 * Runs one Wi-Fi scan and passes the results to a ScanListener. start checks that Wi-Fi is on and
 * registers a WifiResultBR receiver for Wi-Fi broadcasts, with this object as its listener. It
 * then subscribes to EventResult events on RxBus with a five-second timeout and asks WifiManager
 * to scan. When the receiver sees a scan-results broadcast it calls onScanResult, which posts an
 * EventResult. The subscriber then reads the scan results, hands them to the listener and
 * unregisters the receiver. Failure codes are -2 when Wi-Fi is off and -1 when no result arrives
 * in time.
 */
package com.talririo.smartcall.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.NetUtils;
import com.talririo.smartcall.entity.RxBus;
import com.talririo.smartcall.entity.RxEvent;
import com.talririo.smartcall.utils.ContextUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ScanDevice implements IWifiState {
    /**
     * Receiver currently registered with the application context; it is replaced on each register
     * call.
     */
    private WifiResultBR wifiResultBR;
    /**
     * Callback for outcomes; it may be null, in which case outcomes are only logged.
     */
    private ScanListener scanListener;

    /**
     * Errors are swallowed, so unregistering a receiver that is already unregistered has no
     * visible effect. Android throws IllegalArgumentException in that case.
     */
    private void unregister() {
        try {
            BroadcastReceiver br = wifiResultBR;
            ContextUtils.getContext().unregisterReceiver(br);
        } catch (Exception e) {
            //nop
        }
    }

    private void register() {
        try {
            // Drops the receiver from an earlier start so that repeated starts do not leave two
            // receivers delivering the same broadcasts.
            if (wifiResultBR != null) unregister();
            wifiResultBR = new WifiResultBR();
            wifiResultBR.setWifiResultListener(this);
            IntentFilter intentFilter = new IntentFilter();
            // Only scan results lead to an outcome here. The other actions reach WifiResultBR, but
            // the matching callbacks of this class do nothing.
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
            ContextUtils.getContext().registerReceiver(wifiResultBR, intentFilter);
        } catch (Exception e) {
            //nop
        }
    }

    private void initResult() {
        // The timeout counts from subscription: if no EventResult arrives within five seconds, the
        // error consumer gets a TimeoutException. The callbacks are not guaranteed to run on the
        // main thread.
        RxBus.get().toObservable(EventResult.class)
                .timeout(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<EventResult>() {
                    @Override
                    public void accept(EventResult eventResult) throws Exception {
                        DswLog.d("扫描成功");
                        WifiManager wifiManager = NetUtils.getWifiManager(ContextUtils.getContext());
                        if (scanListener != null)
                            scanListener.onSuccess(wifiManager.getScanResults());
                        unregister();
                        // Throwing from the success consumer makes RxJava dispose the subscription
                        // and pass the exception to the error consumer. That consumer ignores it
                        // because it is not a TimeoutException, so later EventResult events are
                        // not handled by this subscription.
                        throw new RxEvent.HelperException("");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only a timeout counts as a failure; any other error is ignored.
                        if (throwable instanceof TimeoutException) {
                            DswLog.d("扫描失败，超时");
                            if (scanListener != null) {
                                scanListener.onFailed(-1);
                            }
                            unregister();
                        }
                    }
                });
    }

    /**
     * setScanListener must be called first for outcomes to reach a listener. The receiver and the
     * subscriber are set up before startScan so that a fast scan-results broadcast is not missed.
     */
    public void start() {
        DswLog.d("开始扫描");
        //判断是否开启了wifi
        WifiManager wifiManager = NetUtils.getWifiManager(ContextUtils.getContext());
        // Returns at once with -2, registering nothing and subscribing to nothing, when Wi-Fi is
        // off.
        if (!wifiManager.isWifiEnabled()) {
            if (scanListener != null) {
                scanListener.onFailed(-2);
            }
            DswLog.d("扫描失败，wifi disable");
            return;
        }
        register();
        initResult();
        wifiResultBR.setWifiResultListener(this);
        wifiManager.startScan();
    }


    /**
     * onSuccess receives the unfiltered WifiManager scan results. onFailed gets -2 when Wi-Fi is
     * disabled or -1 when no result arrives within five seconds.
     */
    public interface ScanListener {
        void onSuccess(List<ScanResult> results);

        void onFailed(int code);
    }

    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    @Override
    public void onScanResult(Context context, Intent intent) {
        // Carries no data from the intent; the subscriber created in initResult reads the results
        // itself from WifiManager.
        RxBus.get().send(new EventResult());
    }

    @Override
    public void onNetworkIdChanged(Context context, Intent intent) {

    }

    @Override
    public void onNetworkStateChanged(Context context, Intent intent) {

    }

    @Override
    public void onRssiChanged(Context context, Intent intent) {

    }

    @Override
    public void onSupplicantStateChanged(Context context, Intent intent) {

    }

    @Override
    public void onWifiStateChanged(Context context, Intent intent) {

    }

    /**
     * Routes Wi-Fi broadcasts to one IWifiState listener. It filters out network-state events
     * without a usable SSID and supplicant events in handshake states.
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
            // Any exception, such as a missing extra or an unknown supplicant state, is caught and
            // that broadcast is dropped.
            try {
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                    if (resultListener != null) {
                        resultListener.onScanResult(context, intent);
                    }
                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    String extraSsid = info.getExtraInfo();
                    // Drops network-state events whose extra info is empty or one of these
                    // placeholder values, so the listener only sees events that name a network.
                    if (TextUtils.isEmpty(extraSsid) || TextUtils.equals(extraSsid, "<unknown ssid>")
                            || TextUtils.equals(extraSsid, "0x")) {
                        return;
                    }
                    if (resultListener != null) {
                        resultListener.onNetworkStateChanged(context, intent);
                    }
                } else if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
                    if (resultListener != null) {
                        resultListener.onRssiChanged(context, intent);
                    }
                } else if (WifiManager.NETWORK_IDS_CHANGED_ACTION.equals(intent.getAction())) {
                } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    // fast-fail if we're in intermediate state
                    SupplicantState ss = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    // Transitional handshake states are not forwarded. A null state makes the
                    // switch throw, and the catch below absorbs that.
                    if (isHandshakeState(ss)) {
                        return;
                    }
                    if (resultListener != null) resultListener.onSupplicantStateChanged(context, intent);
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    if (resultListener != null) resultListener.onWifiStateChanged(context, intent);
                }
            } catch (Exception e) { // nop
            }
        }

        /**
         * The five states between association and finished key exchange count as handshake states.
         * Any enum value not listed throws IllegalArgumentException, which onReceive catches.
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

    /**
     * Carries no data; its type alone signals that scan results are ready.
     */
    private static final class EventResult {

    }
}
