/*
 * Checks over UDP whether a device answers on the current Wi-Fi, and reports the result once to a
 * PingListener. start() checks that Wi-Fi is enabled and connected, then registers a Wi-Fi
 * broadcast receiver. It points the shared ClientUDP singleton at the target cid and subscribes
 * this object for UDP replies, then sends three pings, three fpings 300 ms later, and fails after
 * a further timeout. Replies arrive through JfgMsgPong and JfgMsgFPong: a matching pong is only
 * stored, while the first matching fpong ends the run with success. Both outcomes dispose the
 * timer and undo the listener and receiver registration, and Wi-Fi changes are forwarded on RxBus
 * as EventWifiChange.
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
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.NetUtils;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.smartcall.entity.RxBus;
import com.talririo.smartcall.listener.UDPMessageListener;
import com.talririo.smartcall.utils.ContextUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * <p>
 * 仅仅用来ping，验证是否可以连接到此设备
 */
public class PingDevice implements UDPMessageListener, IWifiState {
    /**
     * Exact cid to match. It is null when the two-argument constructor got a cid that is null or
     * not 12 characters long, and then only the digit-suffix match can succeed.
     */
    private final String originalCid;
    /**
     * Set only by the two-argument constructor. It is used for suffix matching and is the cid sent
     * when isSSid is true.
     */
    private String cidInDigits;
    private PingListener pingListener;
    /**
     * First accepted pong and fpong of the current run; start() resets both to null.
     */
    private ClientUDP.JFG_PONG pong;
    private ClientUDP.JFG_F_PONG fpong;

    public ClientUDP.JFG_PONG getPong() {
        return pong;
    }

    public ClientUDP.JFG_F_PONG getFpong() {
        return fpong;
    }


    /**
     * Chooses lenient matching: when true, a reply matches if its cid equals originalCid or ends
     * with cidInDigits; when false, only the exact cid counts.
     */
    private boolean isSSid = false;


    public PingDevice(String cid, boolean isSSid) {
        //提取数字部分
        this.cidInDigits = BindUtils.getDigitsString(cid);

        this.isSSid = isSSid;

        // Example: an 11-character cid leaves originalCid null, so a reply can match only by
        // ending with cidInDigits.
        if (cid == null || cid.length() != 12) {
            this.originalCid = null;
        } else {
            this.originalCid = cid;
        }

    }

    /**
     * Leaves isSSid false and cidInDigits unset, so replies are matched only on the exact cid.
     */
    public PingDevice(String cid) {
        this.originalCid = cid;
    }

    public void setPingListener(PingListener pingListener) {
        this.pingListener = pingListener;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Equality rests only on originalCid, so two instances whose cids were both rejected
        // (null) compare equal.
        if (o == null || getClass() != o.getClass()) return false;

        PingDevice that = (PingDevice) o;

        if (originalCid != null)
            return originalCid.equals(that.originalCid);
        return that.originalCid == null;

    }

    /**
     * 设置超时时间，默认3000ms
     *
     * @param timeout
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }


    /**
     * Tears down the timer, UDP listener and Wi-Fi receiver before building the DevicePortrait, so
     * the pending timeout can no longer call fails(-1). Fields are filled from pong and fpong when
     * present; without a pong, cid and net stay unset.
     */
    private void onSuccess() {
        //结束
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        removeListener();
        unregister();
        BindUtils.DevicePortrait dp = new BindUtils.DevicePortrait();
        if (this.pong != null) {
            DswLog.i("成功 结束Ping " + pong.mCid);
            dp.cid = pong.mCid;
            dp.net = pong.mNet;
        }
        if (this.fpong != null) {
            dp.mac = this.fpong.mac;
            dp.version = this.fpong.version;
            dp.ip = this.fpong.mIp;
            dp.port = this.fpong.mPort;
            dp.os = this.fpong.os;
        }
        if (pingListener != null) pingListener.onSuccess(dp);
    }

    /**
     * 失败
     *
     * @param code
     */
    private void fails(int code) {
        // Codes used in this class: -1 when the timeout elapses, -2 when Wi-Fi is disabled, and -3
        // when the supplicant state is not COMPLETED or Wi-Fi is not enabled.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        removeListener();
        unregister();
        DswLog.w("失败 结束Ping code:" + code);
        if (pingListener != null) pingListener.onFailed(code);
    }

    /**
     * Extra wait after the fping burst, so fails(-1) comes about 300 ms plus this value after
     * start(), e.g. 3300 ms with the default. start() reads it when building the chain, so
     * setTimeout must be called before start().
     */
    private long timeout = 3000L;
    private Disposable disposable;
    /**
     * Interval stream created by getLocalFping; only stop() disposes it.
     */
    private Disposable fpingDisposable;

    @Override
    public void JfgMsgPong(ClientUDP.JFG_PONG data) {
        //不需要记录两次pong
        if (pong != null) return;

        if (data.mCid == null) return;
        // Example in SSID mode: with cidInDigits "1234", a reply cid "500000001234" is accepted by
        // its suffix even when originalCid is null.
        if (isSSid) {
            if (data.mCid.equals(originalCid) || data.mCid.endsWith(cidInDigits)) {
                pong = data;
            }
        } else {
            if (data.mCid.equals(originalCid))
                pong = data;
        }
    }

    @Override
    public void JfgMsgFPong(ClientUDP.JFG_F_PONG data) {
        // Only the first matching fpong triggers onSuccess; later and non-matching ones are
        // ignored here.
        if (fpong == null && data.mCid != null) {

            if (isSSid) {

                if (data.mCid.equals(originalCid) || data.mCid.endsWith(cidInDigits)) {
                    DswLog.d("f_ping成功");
                    fpong = data;
                    onSuccess();
                }
            } else {
                if (data.mCid.equals(originalCid)) {
                    DswLog.d("f_ping成功");
                    fpong = data;
                    onSuccess();
                }
            }
        }


        // Runs for every fpong, matched or not and even after success, so RxBus subscribers see
        // each device that answers.
        RxBus.get().send(new LocalFPong(data));
    }

    private void removeListener() {
        ClientUDP.getInstance().removeUDPMsgListener(PingDevice.this);
    }

    /**
     * Sends count fpings, the first at once and then one every period ms; e.g. count 3 and period
     * 500 send at 0, 500 and 1000 ms. It does not reset pong or fpong, register the Wi-Fi receiver
     * or arm a timeout. A matching fpong still calls onSuccess, and only stop() cancels the
     * remaining sends.
     */
    public void getLocalFping(final int count, long period) {
        ClientUDP.getInstance().setCid(isSSid ? cidInDigits : originalCid);

        // Removing before adding keeps this object registered only once when the method is called
        // repeatedly.
        ClientUDP.getInstance().removeUDPMsgListener(this);
        ClientUDP.getInstance().addUDPMsgListener(this);


        fpingDisposable = Observable.intervalRange(0, count, 0, period, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                ClientUDP.getInstance().sendFPing();
                DswLog.e("send Fping " + aLong);
            }
        }, new Consumer<Throwable>() {
            // An error ends the sends without any report.
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });


    }

    public void start() {
        // Clearing these lets a reused instance accept replies again, because both reply handlers
        // ignore new replies while they are set.
        pong = null;
        fpong = null;
        WifiManager wifiManager = NetUtils.getWifiManager(ContextUtils.getContext());
        // These checks run before register() and before the UDP listener is added. fails() still
        // tries to undo both, and the exception from unregistering is caught.
        if (!wifiManager.isWifiEnabled()) {
            fails(-2);
            return;
        }
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null || connectionInfo.getSupplicantState() != SupplicantState.COMPLETED || wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            DswLog.w("wifi还没稳定，或者没有wifi:" + connectionInfo);
            fails(-3);
            return;
        }
        register();
        //如果确保wifi已经连接上了，那么就开始
        DswLog.i("开始Ping  " + (isSSid ? cidInDigits : originalCid));
        // In SSID mode the digit string is sent as the cid; otherwise the exact cid is sent.
        ClientUDP.getInstance().setCid(isSSid ? cidInDigits : originalCid);
        ClientUDP.getInstance().removeUDPMsgListener(this);
        ClientUDP.getInstance().addUDPMsgListener(this);

        // The chain runs on a new thread: three pings at once, three fpings 300 ms later, then
        // fails(-1) after timeout more ms. onSuccess disposes it, which cancels any step not yet
        // run.
        disposable = Observable.just("good")
                .subscribeOn(Schedulers.newThread())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        //开始发送
                        ClientUDP.getInstance().sendPing();
                        ClientUDP.getInstance().sendPing();
                        ClientUDP.getInstance().sendPing();
                        return s;
                    }
                })
                .delay(300, TimeUnit.MILLISECONDS)
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        ClientUDP.getInstance().sendFPing();
                        ClientUDP.getInstance().sendFPing();
                        ClientUDP.getInstance().sendFPing();
                    }
                })
                .delay(timeout, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        fails(-1);
                    }
                });
    }

    /**
     * Calls unregister() first so a repeated start() leaves no earlier receiver registered. A
     * registration error is swallowed, and the ping then goes on without Wi-Fi events.
     */
    private void register() {
        try {
            unregister();
            wifiResultBR = new WifiResultBR();
            wifiResultBR.setWifiResultListener(this);
            // 注册broadcast receiver
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
            ContextUtils.getContext().registerReceiver(wifiResultBR, filter);

        } catch (Exception ex) {
        }
    }

    /**
     * Errors, such as unregistering a receiver that was never registered, are swallowed.
     */
    private void unregister() {
        try {
            ContextUtils.getContext().unregisterReceiver(wifiResultBR);
        } catch (Exception e) {

        }
    }

    private WifiResultBR wifiResultBR;

    /**
     * Stops a run without notifying pingListener. Unlike onSuccess and fails, it also cancels the
     * getLocalFping stream.
     */
    public void stop() {
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        if (fpingDisposable != null && !fpingDisposable.isDisposed()) fpingDisposable.dispose();
        removeListener();
        try {
            ContextUtils.getContext().unregisterReceiver(wifiResultBR);
        } catch (Exception e) {

        }
    }

    @Override
    public void JfgMsgBellPress(ClientUDP.JFG_DOORBELL_PRESS data) {

    }

    @Override
    public void JfgMsgSetWifiRsp(ClientUDP.JFG_RESPONSE data) {

    }

    @Override
    public void JfgMsgFAck(ClientUDP.JFG_F_ACK data) {

    }

    @Override
    public void onScanResult(Context context, Intent intent) {

    }

    @Override
    public void onNetworkStateChanged(Context context, Intent intent) {
        // Each Wi-Fi change that WifiResultBR passes on is published as an EventWifiChange, which
        // carries no data.
        RxBus.get().send(new EventWifiChange());
    }

    @Override
    public void onNetworkIdChanged(Context context, Intent intent) {
        RxBus.get().send(new EventWifiChange());
    }

    @Override
    public void onRssiChanged(Context context, Intent intent) {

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
     * a wrapper for wifi
     */
    public class WifiResultBR extends BroadcastReceiver implements ISetWifiListener {
        /**
         * Receives the filtered callbacks; while it is null, events are dropped.
         */
        private IWifiState resultListener;

        @Override
        public void setWifiResultListener(IWifiState listener) {
            resultListener = listener;
            DswLog.d("setWifiResultListener:" + listener);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Any exception during dispatch is swallowed, including the
                // IllegalArgumentException that isHandshakeState throws for an unlisted state.
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                    if (null != resultListener) {
                        resultListener.onScanResult(context, intent);
                    }

                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    final NetworkInfo networkCapbilities = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    //过滤掉没有获得SSid的场景
                    String inf = networkCapbilities.getExtraInfo();
                    // Network state changes are dropped while the extra info is empty, "<unknown
                    // ssid>" or "0x".
                    if (TextUtils.isEmpty(inf) || TextUtils.equals(inf, "<unknown ssid>") || TextUtils.equals(inf, "0x"))
                        return;
                    if (null != resultListener) {
                        resultListener.onNetworkStateChanged(context, intent);

                    }
                } else if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
                    if (null != resultListener) {
                        resultListener.onRssiChanged(context, intent);
                    }
                } else if (WifiManager.NETWORK_IDS_CHANGED_ACTION.equals(intent.getAction())) {
                    // 网络id变化不做处理
                } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    //过滤掉中间状态
                    SupplicantState newState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    // Intermediate handshake states are dropped, so the listener sees only states
                    // such as COMPLETED or DISCONNECTED.
                    if (isHandshakeState(newState))
                        return;
                    else {
                        if (null != resultListener) {
                            resultListener.onSupplicantStateChanged(context, intent);
                        }
                    }

                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    if (null != resultListener) {
                        resultListener.onWifiStateChanged(context, intent);
                    }


                }
            } catch (Exception ex) {
            }
        }


        /**
         * Returns true for the association and key-exchange steps between idle and connected.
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

    private static final class EventWifiChange {

    }

    public interface PingListener {
        //Ping成功
        void onSuccess(BindUtils.DevicePortrait pong);

        //ping失败
        void onFailed(int code);

    }

    /**
     * Parcelable wrapper posted on RxBus for every received fpong. equals compares only
     * fpong.mCid, so two wrappers for the same device cid are equal, and toString returns that
     * cid.
     */
    public static class LocalFPong implements Parcelable {

        public ClientUDP.JFG_F_PONG fpong;

        @Override
        public String toString() {
            return fpong.mCid;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof LocalFPong)
                return ((LocalFPong) obj).fpong.mCid.equals(fpong.mCid);
            return false;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the fpong is written; the Parcel constructor reads it back.
            dest.writeParcelable(this.fpong, flags);
        }

        public LocalFPong(ClientUDP.JFG_F_PONG fpong) {
            this.fpong = fpong;
        }

        protected LocalFPong(Parcel in) {
            this.fpong = in.readParcelable(ClientUDP.JFG_F_PONG.class.getClassLoader());
        }

        public static final Creator<LocalFPong> CREATOR = new Creator<LocalFPong>() {
            @Override
            public LocalFPong createFromParcel(Parcel source) {
                return new LocalFPong(source);
            }

            @Override
            public LocalFPong[] newArray(int size) {
                return new LocalFPong[size];
            }
        };
    }

    public final static class EventFPong {

        public ClientUDP.JFG_F_PONG fpong;

        public EventFPong(ClientUDP.JFG_F_PONG fpong) {
            this.fpong = fpong;
        }
    }
}
