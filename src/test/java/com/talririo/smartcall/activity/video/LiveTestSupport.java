/*
 * Static helpers that put the app in the states the live-view tests start from: signed in to the
 * demo account with its first device's live view open, or joined to a Wi-Fi network through
 * Robolectric's shadows. openLiveFromHome chains three helpers, each taking the previous one's
 * result. joinWifi only changes what the WifiManager and ConnectivityManager shadows report, and
 * the shown callers run it in setUp, before any screen is opened.
 */
package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.talririo.smartcall.AppTestHelper;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** The phone on a Wi-Fi network, and the live view of the demo account's first camera. */
public final class LiveTestSupport {
    /**
     * Private constructor: the class holds only static helpers.
     */
    private LiveTestSupport() {
    }

    public static PlayerVideoActivity openLiveFromHome() {
        // Signs in with the saved demo credentials, taps the device at index 0 on the resulting
        // home list, and opens the started intent as the live view.
        return open(AppTestHelper.tapDevice(AppTestHelper.signInSaved("demo@example.com", "secret1"), 0), PlayerVideoActivity.class);
    }

    /** The phone is on Wi-Fi: the network, and its address there. */
    public static void joinWifi(String ssid, String ip) throws UnknownHostException {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // getByName parses a dotted IP literal without a name lookup; a malformed string throws
        // the declared UnknownHostException.
        shadowOf(wifi).setInetAddress(InetAddress.getByName(ip));
        // COMPLETED makes the supplicant state read as a finished Wi-Fi association.
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setSSID(ssid);
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The active network is reported as connected and available, of type TYPE_WIFI with
        // subtype 0, matching the WifiInfo set above.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }
}
