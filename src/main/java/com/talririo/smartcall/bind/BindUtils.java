/*
 * Helpers of the bind flow: which Wi-Fi networks are device hotspots, the digits a hotspot SSID
 * ends with, the security of a scanned network, the server address sent to a device, and undoing
 * the Wi-Fi changes made while joining a device hotspot.
 */
package com.talririo.smartcall.bind;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.NetUtils;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.smartcall.entity.MyScanResult;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindUtils {

    /**
     * SSID of any device hotspot (quotes allowed): DOG-, DOG-ML-, AI-, Canink-, TOSEE_ or the OEM prefix.
     */
    public static final Pattern TALRIRIO_ALL = Pattern.compile("^\"?(" + Pattern.quote(OEMConf.getDefaultCamApPrefix())
            + "|DOG-|AI-|Canink-|TOSEE_)");

    private static final Pattern TRAILING_DIGITS = Pattern.compile("(\\d+)\"?$");

    /**
     * The scanned hotspots matching pattern, one per SSID (the strongest).
     */
    public static List<ScanResult> transformDogList(List<ScanResult> list, Pattern pattern) {
        Map<String, ScanResult> bySsid = new LinkedHashMap<>();
        for (ScanResult result : list) {
            if (result.SSID == null || !pattern.matcher(result.SSID).find()) continue;
            ScanResult known = bySsid.get(result.SSID);
            if (known == null || known.level < result.level) bySsid.put(result.SSID, result);
        }
        return new ArrayList<>(bySsid.values());
    }

    /**
     * The matching hotspots, strongest signal first.
     */
    public static List<MyScanResult> transformMyList(List<ScanResult> list, Pattern pattern) {
        List<ScanResult> dogs = transformDogList(list, pattern);
        Collections.sort(dogs, (a, b) -> b.level - a.level);
        List<MyScanResult> result = new ArrayList<>();
        for (ScanResult r : dogs) result.add(new MyScanResult(r));
        return result;
    }

    /**
     * The last six digits an SSID (or cid) ends with, "" when it ends with none.
     */
    public static String getDigitsString(String ssid) {
        if (TextUtils.isEmpty(ssid)) return "";
        Matcher m = TRAILING_DIGITS.matcher(ssid);
        if (!m.find()) return "";
        String digits = m.group(1);
        return digits.length() > 6 ? digits.substring(digits.length() - 6) : digits;
    }

    public static boolean isGPSOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isTalririoWifi(String ssid) {
        return !TextUtils.isEmpty(ssid) && TALRIRIO_ALL.matcher(ssid).find();
    }

    /**
     * Re-enables the networks disabled while joining the device hotspot, so the user can pick one by hand.
     */
    public static void finalRecoverWifi(AContext aContext, WifiManager wifiManager) {
        Object cache = aContext.getCache(AContext.KEY_DISABLED_WIFI_CONFIGS);
        if (!(cache instanceof AContext.DisabledWifiConfig) || ((AContext.DisabledWifiConfig) cache).list == null)
            return;
        for (WifiConfiguration c : ((AContext.DisabledWifiConfig) cache).list) {
            wifiManager.enableNetwork(c.networkId, false);
            DswLog.d("finalRecoverWifi enable: " + c.SSID);
        }
        aContext.putCache(AContext.KEY_DISABLED_WIFI_CONFIGS, null);
    }

    /**
     * Tells the device (cid set on ClientUDP) which server to register with.
     */
    public static void setupDevicesServer() {
        Context context = ContextUtils.getContext();
        ClientUDP.getInstance().sendServer(PreferenceUtil.getIP(context), String.valueOf(PreferenceUtil.getPort(context)));
    }

    /**
     * 0 open, 1 WEP, 2 WPA/WPA2 (see Function.CreateWifiInfo).
     */
    public static int getSecurity(ScanResult result) {
        String caps = result.capabilities == null ? "" : result.capabilities;
        if (caps.contains("WEP")) return 1;
        if (caps.contains("PSK") || caps.contains("WPA") || caps.contains("EAP") || caps.contains("SAE")) return 2;
        return 0;
    }

    /**
     * What a ping tells about a device.
     */
    public static class DevicePortrait {
        public String cid;
        public int net;
        public String mac;
        public String version;
        public String ip;
        public int port;
        public int os;

        @Override
        public String toString() {
            return "DevicePortrait{cid=" + cid + ", net=" + net + ", mac=" + mac + ", version=" + version
                    + ", ip=" + ip + ", port=" + port + ", os=" + os + '}';
        }
    }
}
