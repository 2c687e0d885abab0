/*
 * Turns system connectivity and Wi-Fi broadcasts into callbacks on registered listeners, through
 * one shared instance. initNetworkMonitor registers a single receiver for both actions on a
 * Context, and releaseNetworkMonitor unregisters it from a Context. Listeners are kept in a
 * copy-on-write list, so they can be added or removed while a broadcast is being dispatched.
 * Connectivity changes reach every listener, but only when the connected flag flips. Wi-Fi state
 * reaches only listeners that implement the extended interface.
 */
package com.talririo.smartcall.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkMonitor {

    public interface NetworkStateChangedListener {
        void onNetworkStateChanged(boolean available, int type, boolean background);
    }

    public interface NetworkStateChangedListener1 extends NetworkStateChangedListener {
        void onWiFiStateChanged(boolean available);
    }

    private static volatile NetworkMonitor sInstance;
    private NetworkReceiver mNetworkReceiver;
    private CopyOnWriteArrayList<NetworkStateChangedListener> mNetworkStateListeners;

    private NetworkMonitor() {
        mNetworkStateListeners = new CopyOnWriteArrayList<>();
        mNetworkReceiver = new NetworkReceiver();
    }

    public static NetworkMonitor getInstance() {
        // The instance is created on first call. The second null check inside the lock stops two
        // threads that both saw null from building two instances.
        if (sInstance == null) {
            synchronized (NetworkMonitor.class) {
                if (sInstance == null) {
                    sInstance = new NetworkMonitor();
                }
            }
        }
        return sInstance;
    }

    /**
     * The receiver's mConnected starts false, so the first connectivity broadcast that reports the
     * network up notifies every listener, even if the network was already up before registration.
     */
    public void initNetworkMonitor(Context context) {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(mNetworkReceiver, intentFilter);
    }

    public void releaseNetworkMonitor(Context context) {
        context.unregisterReceiver(mNetworkReceiver);
    }

    public void addNetworkStateListener(NetworkStateChangedListener listener) {
        // addIfAbsent compares with equals, so adding the same listener twice leaves one entry,
        // and it is notified once per change.
        mNetworkStateListeners.addIfAbsent(listener);
    }

    public void removeNetworkStateListener(NetworkStateChangedListener listener) {
        mNetworkStateListeners.remove(listener);
    }

    private static class NetworkReceiver extends BroadcastReceiver {

        /**
         * Last connectivity state seen. Each broadcast is compared against it so listeners hear
         * only changes: false then true notifies, but true followed by true again does not.
         */
        private boolean mConnected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // EXTRA_NO_CONNECTIVITY defaults to false, so a broadcast without that extra
                // counts as connected.
                boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (mConnected != connected) {
                    for (NetworkStateChangedListener listener : NetworkMonitor.getInstance().mNetworkStateListeners) {
                        listener.onNetworkStateChanged(connected, NetUtil.getNetworkType(context), AppBackgroundChecker.getInstance().isBackground());
                    }
                }
                mConnected = connected;
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    boolean connected = networkInfo.isConnected();
                    for (NetworkStateChangedListener listener : NetworkMonitor.getInstance().mNetworkStateListeners) {
                        // Plain listeners are skipped here. Each Wi-Fi broadcast is forwarded
                        // without comparing it to the previous one, so repeated broadcasts can
                        // deliver the same value more than once.
                        if (listener instanceof NetworkStateChangedListener1) {
                            ((NetworkStateChangedListener1) listener).onWiFiStateChanged(connected);
                        }
                    }
                }
            }
        }
    }

}
