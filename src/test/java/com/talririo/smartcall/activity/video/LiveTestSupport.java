package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.activity.main.MyVideos;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** The phone on a Wi-Fi network, and the live view of the demo account's first camera. */
public final class LiveTestSupport {
    private LiveTestSupport() {
    }

    public static PlayerVideoActivity openLiveFromHome() {
        AppTestHelper.signInSaved("demo@example.com", "secret1");
        MyVideos home = Robolectric.buildActivity(MyVideos.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_home_devices);
        await("the devices", () -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.device_item_layout).performClick();
        return open(awaitStarted(), PlayerVideoActivity.class);
    }

    /** The phone is on Wi-Fi: the network, and its address there. */
    public static void joinWifi(String ssid, String ip) throws UnknownHostException {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName(ip));
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setSSID(ssid);
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }
}
