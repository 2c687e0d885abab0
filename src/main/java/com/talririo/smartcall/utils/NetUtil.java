/*
 * Network checks: the active connection type from ConnectivityManager, camera access point SSIDs
 * by prefix, and a TCP reachability test of the preferred server run on ThreadPoolUtils with the
 * answer posted to the main thread.
 */
package com.talririo.smartcall.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.talririo.publicApi.NetUtils;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Network state helpers.
 */
public class NetUtil {

    public interface NetworkOnlineListener {
        void result(boolean isOnline);
    }

    /**
     * -1 no network, 0 mobile, 1 Wi-Fi (other types such as Ethernet count as 1).
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but isn't connected, such as one still connecting, counts as none.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 0 : 1;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != -1;
    }

    /**
     * Whether the SSID is a camera's own access point.
     */
    public static boolean isDogWiFi(String ssid) {
        // Quotes are stripped because Android reports SSIDs wrapped in double quotes.
        String name = NetUtils.removeDoubleQuotes(ssid);
        return name != null && (name.startsWith("DOG-") || name.startsWith("AI-") || name.startsWith("Canink-"));
    }

    /**
     * Tries to reach the server set in preferences and reports on the main thread.
     */
    public static void isNetWorkOnline(Context context, NetworkOnlineListener listener) {
        final String ip = PreferenceUtil.getIP(context);
        final int port = PreferenceUtil.getPort(context);
        // Bound to the main looper, so the listener runs on the main thread whichever thread calls
        // this.
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadPoolUtils.execute(() -> {
            boolean online;
            try (Socket socket = new Socket()) {
                // Only a TCP connect within 5000 ms is tested and the socket closes at once; any
                // exception, timeout or refusal counts as offline.
                socket.connect(new InetSocketAddress(ip, port), 5000);
                online = true;
            } catch (Exception e) {
                online = false;
            }
            final boolean result = online;
            handler.post(() -> listener.result(result));
        });
    }
}
