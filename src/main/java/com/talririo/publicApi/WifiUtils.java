package com.talririo.publicApi;

import android.content.Context;

import com.talririo.smartcall.utils.NetUtil;
import com.talririo.smartcall.utils.OEMConf;

/**
 * Switching the phone between a camera's access point and the user's Wi-Fi.
 */
public class WifiUtils {

    /**
     * SSID of the current Wi-Fi without quotes, "" when there is none.
     */
    public static String getSSID(Context context) {
        String ssid = NetUtils.getNetName(context);
        return ssid == null ? "" : ssid;
    }

    /**
     * Whether the SSID belongs to a camera's access point.
     */
    public static boolean accept(String ssid) {
        String name = NetUtils.removeDoubleQuotes(ssid);
        return NetUtil.isDogWiFi(name) || (name != null && name.startsWith(OEMConf.getDefaultCamApPrefix()));
    }

    /**
     * Goes back to a saved network (e.g. the one used before the camera's access point).
     */
    public static void convertWiFi(Context context, String ssid) {
        String name = NetUtils.removeDoubleQuotes(ssid);
        if (name == null || name.isEmpty()) {
            return;
        }
        Function.configWifi(NetUtils.getWifiManager(context), Function.CreateWifiInfo(name, "", 0));
    }

    /**
     * Reconnects to the user's Wi-Fi with its password.
     */
    public static void recoveryWiFi(Context context, String ssid, String pwd, int security) {
        Function.configWifi(NetUtils.getWifiManager(context),
                Function.CreateWifiInfo(NetUtils.removeDoubleQuotes(ssid), pwd, security));
    }
}
