package com.talririo.smartcall.bind;

import android.text.TextUtils;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.smartcall.entity.RxBus;
import com.talririo.smartcall.entity.RxEvent;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class GetWifiInfoFromDevice implements ClientUDP.RawDataListener {
    private Disposable disposable;
    private final String cid;
    private GetWifiListener getWifiListener;
    /**
     * Each start replaces this list rather than clearing it.
     */
    private ArrayList<WifiResult> result = new ArrayList<>();
    private long time = 0;

    public GetWifiInfoFromDevice(String cid) {
        this.cid = cid;
    }

    public void setGetWifiListener(GetWifiListener getWifiListener) {
        this.getWifiListener = getWifiListener;
    }

    public void start() {
        initResult();
        ClientUDP.getInstance().setCid(cid);
        // Removing before adding keeps a repeated start from registering this listener twice.
        ClientUDP.getInstance().removeRawDataListenerList(this);
        ClientUDP.getInstance().addRawDataListenerList(this);
        ClientUDP.JFG_SCAN_WIFI_REQ req = new ClientUDP.JFG_SCAN_WIFI_REQ(cid);
        try {
            ClientUDP.getInstance().send(req.getBytes(), InetAddress.getByName("255.255.255.255"),
                    10008, 3);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    private void initResult() {
        time = 0;
        result = new ArrayList<>();
        // Disposing the previous subscription stops an earlier start from delivering alongside
        // this one.
        if (null != disposable) {
            disposable.dispose();
        }
        // For example, replies at 0, 40 and 90 ms each restart the 100 ms debounce. One item is
        // emitted at about 190 ms, and onSuccess receives all three entries.
        disposable = RxBus.get().toObservable(WifiResult.class)
                .debounce(100, TimeUnit.MILLISECONDS)
                .timeout(10, TimeUnit.SECONDS)//超时
                .subscribe(new Consumer<WifiResult>() {
                    @Override
                    public void accept(WifiResult wifiResult) throws Exception {
                        if (null != getWifiListener) {
                            getWifiListener.onSuccess(new EventWifiResult(result));
                        }
                        DswLog.d("获取wifi成功:" + new Gson().toJson(wifiResult));
                        // Throwing ends the subscription through the error consumer, which ignores
                        // errors other than TimeoutException. onSuccess therefore fires at most
                        // once per start.
                        throw new RxEvent.HelperException("");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Raised when no debounced result arrives within 10 s of subscribing.
                        if (throwable instanceof TimeoutException) {
                            DswLog.d("获取wifi失败 超时:");
                            if (null != getWifiListener) {
                                getWifiListener.onFailed(IWifiState.CODE_TIMEOUT);
                            }
                        }
                    }
                });
    }

    public void stop() {
        if (null != disposable) {
            disposable.dispose();
        }
        ClientUDP.getInstance().removeRawDataListenerList(this);
    }

    @Override
    public void onData(ClientUDP.JFGCFG_HEADER head, byte[] raw) {
        // Only scan replies, message id 3, from this cid are kept.
        if (TextUtils.equals(head.mCid, cid) && head.mMsgid == 3) {
            ClientUDP.JFG_SCAN_WIFI_RSP rsp = new ClientUDP.JFG_SCAN_WIFI_RSP(raw);
            WifiResult wifiResult = new WifiResult();
            wifiResult.rssi = rsp.mRssi;
            wifiResult.ssid = rsp.mSSID;
            wifiResult.security = rsp.mSecurity;
            // Equality covers ssid, rssi and security, so the same network reported with a
            // different rssi counts as a new entry.
            if (null != result && !result.contains(wifiResult)) {
                result.add(wifiResult);
                //每条新结果都发送，订阅端在间隔超过100ms后才回调结果
                RxBus.get().send(wifiResult);
                time = System.currentTimeMillis();
            }

        }
    }

    public static final class EventWifiResult {
        public EventWifiResult(ArrayList<WifiResult> arrayList) {
            this.arrayList = arrayList;
        }

        public ArrayList<WifiResult> arrayList;
    }

    public static final class WifiResult {
        public String ssid;
        public short rssi;
        public short security;

        @Override public String toString() {
            return "WifiResult{" +
                    "ssid='" + ssid + '\'' +
                    ", rssi=" + rssi +
                    ", security=" + security +
                    '}';
        }

        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            WifiResult that = (WifiResult) o;

            if (rssi != that.rssi) return false;
            if (security != that.security) return false;
            return ssid != null ? ssid.equals(that.ssid) : that.ssid == null;
        }

        /**
         * Uses the same three fields as equals, so equal results hash alike.
         */
        @Override public int hashCode() {
            int result = ssid != null ? ssid.hashCode() : 0;
            result = 31 * result + (int) rssi;
            result = 31 * result + (int) security;
            return result;
        }
    }

    /**
     * Each start produces at most one of these calls, since both outcomes end the subscription.
     */
    public interface GetWifiListener {
        void onSuccess(EventWifiResult result);

        void onFailed(int code);
    }

}
