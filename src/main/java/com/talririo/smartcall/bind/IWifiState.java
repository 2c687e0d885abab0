/*
 * Callbacks for Wi-Fi broadcast intents, one for each kind of change, plus negative failure codes.
 * GetWifiInfoFromDevice reports CODE_TIMEOUT.
 */
package com.talririo.smartcall.bind;

import android.content.Context;
import android.content.Intent;

public interface IWifiState {

    void onWifiStateChanged(Context context, Intent intent);

    void onNetworkIdChanged(Context context, Intent intent);

    void onSupplicantStateChanged(Context context, Intent intent);

    void onNetworkStateChanged(Context context, Intent intent);

    void onRssiChanged(Context context, Intent intent);

    void onScanResult(Context context, Intent intent);

    int CODE_TIMEOUT = -1;
    int CODE_WIFI_DISABLED = -2;
    int CODE_WIFI_DIS_STABLE = -3;
}
