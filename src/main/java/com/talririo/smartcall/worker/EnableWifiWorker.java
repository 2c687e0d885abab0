/*
 * Runs a single enable call for a saved network id on the thread that executes it, asking the
 * system to prefer that network.
 */
package com.talririo.smartcall.worker;

import android.net.wifi.WifiManager;

public class EnableWifiWorker implements Runnable{
    private WifiManager mWm;
    private int mNetId;

    public EnableWifiWorker(WifiManager wm, int netId) {
        mWm = wm;
        mNetId = netId;
    }

    @Override
    public void run() {
        mWm.enableNetwork(mNetId, true);
    }
}
