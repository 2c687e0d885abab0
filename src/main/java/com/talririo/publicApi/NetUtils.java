package com.talririo.publicApi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Network type and Wi-Fi helpers.
 */
public class NetUtils {

    /**
     * 0 no network, 1 Wi-Fi (or other non-mobile network), 2 mobile data.
     */
    public static int getJfgNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1;
    }

    /**
     * SSID of the Wi-Fi the phone is on, without quotes.
     */
    public static String getNetName(Context context) {
        return removeDoubleQuotes(getWifiManager(context).getConnectionInfo().getSSID());
    }

    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * "\"name\"" becomes "name"; null stays null.
     */
    public static String removeDoubleQuotes(String s) {
        if (s == null) {
            return null;
        }
        int length = s.length();
        if (length > 1 && s.charAt(0) == '"' && s.charAt(length - 1) == '"') {
            return s.substring(1, length - 1);
        }
        return s;
    }
}
