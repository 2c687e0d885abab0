package com.talririo.smartcall.activity.add;

import static com.talririo.smartcall.AppTestHelper.app;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;

import com.talririo.smartcall.AppTestHelper;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The phone's Wi-Fi as the tests play it on Robolectric's shadows: the networks in reach are the
 * scan results, and a network the app enables is joined (connection info, network info and the
 * system's broadcast) while the test waits.
 */
final class PhoneWifi {
    private final WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    private Pair<Integer, Boolean> followed;

    /** Networks in reach by SSID; the phone starts on the first; the user lets the app see them (location). */
    PhoneWifi(String... ssids) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            ScanResult r = new ScanResult();
            r.SSID = ssid;
            r.BSSID = "02:00:00:00:00:0" + results.size();
            r.capabilities = ssid.startsWith("DOG-") ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]";
            r.level = -40 - results.size();
            results.add(r);
        }
        shadowOf(wifi).setScanResults(results);
        join(ssids[0]);
    }

    /** Waits as AppTestHelper.await does, joining what the app enables meanwhile. */
    void await(String what, BooleanSupplier condition) {
        AppTestHelper.await(what, () -> {
            Pair<Integer, Boolean> enabled = shadowOf(wifi).getLastEnabledNetwork();
            if (enabled != null && enabled != followed) {
                followed = enabled;
                WifiConfiguration c = shadowOf(wifi).getWifiConfiguration(enabled.first);
                join(c.SSID.replace("\"", ""));
            }
            return condition.getAsBoolean();
        });
    }

    private void join(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(network).setExtraInfo("\"" + ssid + "\"");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(cm).setActiveNetworkInfo(network);
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
    }

    String ssid() {
        return wifi.getConnectionInfo().getSSID().replace("\"", "");
    }
}
