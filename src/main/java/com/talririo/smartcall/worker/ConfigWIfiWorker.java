/*
 * Connects the device to the Wi‑Fi network in a scan result when run. run builds a configuration
 * from the scan result's unquoted SSID, a fixed password and the security type BindUtils derives,
 * then connectWithHideApi enables a saved network with the same SSID or adds one first. The other
 * helpers remove saved entries for an SSID, re-add a configuration with retries, and enable and
 * reconnect with growing sleeps. Those sleeps block the calling thread.
 */
package com.talririo.smartcall.worker;

import android.annotation.SuppressLint;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.Function;
import com.talririo.publicApi.NetUtils;
import com.talririo.smartcall.bind.BindUtils;

import java.lang.reflect.Method;
import java.util.List;

public class ConfigWIfiWorker implements Runnable {

    private static final String TAG = "ConfigWIfiWorker";
    private WifiManager mWifiManager;
    private ScanResult mScanResult;
    private Handler mHandler;
    private int mWhat;
    public ConfigWIfiWorker(WifiManager wifiManager, ScanResult result, Handler handler, int what) {
        mWifiManager = wifiManager;
        mScanResult = result;
        mHandler = handler;
        mWhat = what;
    }

    /**
     * Disables, removes and persists each saved network whose SSID field exactly equals ssid.
     * There is no quote handling, and a null list counts as empty.
     */
    private void removeNetwork(String ssid) {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        int size = configs == null ? 0 : configs.size();
        for (int i = 0; i < size; i++) {
            WifiConfiguration config = configs.get(i);
            if (TextUtils.equals(config.SSID, ssid)) {
                mWifiManager.disableNetwork(config.networkId);
                mWifiManager.removeNetwork(config.networkId);
                mWifiManager.saveConfiguration();
            }
        }
    }

    private boolean setupNetwork(String ssid, String psw) {
        removeNetwork(ssid);
        WifiConfiguration conf = new WifiConfiguration();
        // WifiConfiguration expects a text SSID and a WPA passphrase wrapped in double quotes, so
        // MyAp becomes "MyAp".
        conf.SSID = String.format("\"%s\"", ssid);
        conf.preSharedKey = String.format("\"%s\"", psw);
        int net = mWifiManager.addNetwork(conf);

        mWifiManager.enableNetwork(net, true);
        // addNetwork returns -1 on failure; only ids above zero count as success.
        return net > 0;
    }

    @Override
    public void run() {
        WifiConfiguration config = getWIfiConfig(mScanResult);
        // This logs only when the system refuses the configuration; no retry follows.
        connectWithHideApi(mWifiManager, config);
    }

    private void oldconnectfunction(WifiConfiguration config) {
        // Re-adds the SSID through setupNetwork first. Function.configWifi then gets up to three
        // tries, with a 500 ms pause after each failure: failures on tries 0 and 1 cost 1 s before
        // try 2.
        DswLog.d("setupNetwork: id: " + setupNetwork(NetUtils.removeDoubleQuotes(config.SSID), "11111111"));
        for (int i = 0; i < 3; i++) {
            boolean ret = Function.configWifi(mWifiManager, config);
            DswLog.i(TAG + "\t" + "第" + i + "次连接 enable：" + ret);
            if (ret)
                break;
            SystemClock.sleep(500);
        }
    }

    private WifiConfiguration getWIfiConfig(ScanResult scanResult) {
        WifiConfiguration config = Function.CreateWifiInfo(NetUtils.removeDoubleQuotes(scanResult.SSID), "11111111", BindUtils.getSecurity(scanResult));

        return config;
    }

    @SuppressLint("DefaultLocale")
    private boolean connect2Wifi(WifiConfiguration conf) {
        WifiManager mng = mWifiManager;
        mng.saveConfiguration();

        boolean enabled = false;
        boolean isConnected = false;
        int i = 0;
        // Each pass sleeps 50 ms times the number of earlier passes (0, 50, 100 … 450), removes
        // the saved entry and re-adds conf. It stops once addNetwork gives an id other than -1 or
        // after ten passes, so conf.networkId can still be -1 afterwards.
        do {
            SystemClock.sleep(50 * i++);
            // 先移除该 Wifi 配置
            boolean remove = removeWifiConfigurated(conf.SSID);
            // 添加该 Wifi 配置到配置列表
            conf.networkId = mng.addNetwork(conf);
            DswLog.i("remove ? " + remove + " , addNetwork " + i + " times , netId: " + conf.networkId);
            if (conf.networkId != -1 || i >= 10) {
                break;
            }
        } while (true);

        mng.saveConfiguration();
        // Drops the current connection before the enable-and-reconnect loop below.
        mng.disconnect();

        // enableNetwork is retried only until it first returns true, and reconnect runs on every
        // pass, followed by a sleep of 0, 100 … 500 ms. Another pass runs only while both calls
        // succeeded, up to six passes. The first false ends the loop, so the method returns the
        // last reconnect result.
        i = 0;
        // 连接该 Wifi
        do {
            // 启动该 Wifi 连接
            if (!enabled) {
                enabled = mng.enableNetwork(conf.networkId, true);
            }
            // 重新连接 Wifi
            isConnected = mng.reconnect();
            SystemClock.sleep(i * 100);
            DswLog.i(String.format("connectWifi: %s , netId: %d , enable: %s , connected: %s",
                    conf.SSID, conf.networkId, enabled, isConnected));
        } while (enabled && isConnected && ++i <= 5);
        return isConnected;
    }

    // 先移除该 Wifi 配置
    @Deprecated
    private boolean removeWifiConfigurated(String ssid) {
        // Removes only the first saved network whose SSID equals ssid wrapped in quotes and
        // returns removeNetwork's result. It returns false when nothing matches or the list is
        // null.
        List<WifiConfiguration> existing = mWifiManager.getConfiguredNetworks();//移除之前连接过的该wifi配置
        if (existing != null) {
            for (int i = 0; i < existing.size(); i++) {
                if (existing.get(i).SSID.equals("\"" + ssid + "\"")) {
                    DswLog.i("removeWifiConfigurated: " + ssid);
                    return mWifiManager.removeNetwork(existing.get(i).networkId);
                }
            }
        }
        return false;
    }


    // 先在系统配置查找有无该 WiFi 配置，有则连接，无则添加配置再连接
    public static void connectWithHideApi(WifiManager wifiManager, WifiConfiguration wifiConfig) {
        // -1 means no saved match was found. The SSID comparison is exact, so wifiConfig.SSID must
        // be in the stored form for an existing entry to be reused.
        int networkId = -1;
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null && configuredNetworks.size() > 0) {
            for (WifiConfiguration configuredNetwork : configuredNetworks) {
                if (TextUtils.equals(configuredNetwork.SSID, wifiConfig.SSID)) {
                    networkId = configuredNetwork.networkId;
                    break;
                }
            }
        }
        if (networkId == -1) {
            // -1 here means the system refused the configuration. The method logs a request to
            // forget the network in system settings and retry, and returns without enabling
            // anything.
            networkId = wifiManager.addNetwork(wifiConfig);
            if (networkId == -1) {
                DswLog.e("当前操作系统无法自动连接该 WiFi, 请在系统 WiFi 列表里忘记该 WiFi 然后重试");
                return;
            }
        }
        // true asks the system to disable the other networks so it tries this one.
        wifiManager.enableNetwork(networkId, true);
        DswLog.i("ConnectAp id:" + networkId);
    }

    /**
     * Calls WifiManager's hidden save(WifiConfiguration, ActionListener) by reflection with no
     * listener. Any failure, such as the method being absent, is only printed.
     */
    private static void saveConfiguration(WifiManager wifiManager, WifiConfiguration wifiConfiguration) {
        try {
            Class<?> actionListenerInterface = Class.forName("android.net.wifi.WifiManager$ActionListener");
            Method save = WifiManager.class.getMethod("save", WifiConfiguration.class, actionListenerInterface);
            save.invoke(wifiManager, wifiConfiguration, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Strips every double quote from the stored SSID before comparing, so ssid is passed unquoted:
     * "MyAp" matches MyAp. Each match is disabled and then removed, and the thread then sleeps 50
     * ms.
     */
    private static void removeNet(WifiManager wifiManager, String ssid) {
        List<WifiConfiguration> existing = wifiManager.getConfiguredNetworks();//移除之前连接过的该wifi配置
        if (existing == null) {
            return;
        }

        int size = existing.size();
        for (int i = 0; i < size; i++) {
            WifiConfiguration config = existing.get(i);
            if (TextUtils.equals(config.SSID.replace("\"", ""), ssid)) {
                // 先禁用这个 wifi ，再移除该 wifi 配置
                wifiManager.disableNetwork(config.networkId);
                boolean ret = wifiManager.removeNetwork(config.networkId);
                DswLog.i("remove net: " + ssid + " ret: " + ret);
            }
        }

        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
