/*
 * Builds a WifiConfiguration from a plain SSID and password, and connects with it through
 * WifiManager. configWifi first looks for a saved network whose SSID matches exactly and adds the
 * new config only when none is found. That match works because CreateWifiInfo quotes the SSID the
 * way saved entries store it.
 */
package com.talririo.publicApi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wi-Fi configuration helpers. Security: 0 open, 1 WEP, anything else WPA/WPA2-PSK.
 */
public class Function {

    public static WifiConfiguration CreateWifiInfo(String ssid, String pwd, int security) {
        WifiConfiguration config = new WifiConfiguration();
        // Quoting marks the SSID as plain text, the same form that getConfiguredNetworks returns
        // for saved entries.
        config.SSID = "\"" + ssid + "\"";
        if (security == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (security == 1) {
            config.wepKeys[0] = "\"" + pwd + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.preSharedKey = "\"" + pwd + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    /**
     * Adds the network (or reuses the saved one with the same SSID) and connects to it.
     */
    public static boolean configWifi(WifiManager wifiManager, WifiConfiguration config) {
        // -1 is also what addNetwork returns on failure, so one check below covers both "not
        // saved" and "could not add".
        int networkId = -1;
        List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
        if (configured != null) {
            for (WifiConfiguration c : configured) {
                // Compares quoted names. A saved match is reused as it stands, so the password in
                // config is not applied to it.
                if (config.SSID.equals(c.SSID)) {
                    networkId = c.networkId;
                    break;
                }
            }
        }
        if (networkId == -1) {
            networkId = wifiManager.addNetwork(config);
        }
        // The true argument asks the system to disable the other networks, so the phone moves to
        // this one. The result is false when no id was found or enabling failed.
        return networkId != -1 && wifiManager.enableNetwork(networkId, true);
    }
}
