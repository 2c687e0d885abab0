/*
 * Lets a holder be given one IWifiState that receives Wi-Fi events.
 */
package com.talririo.smartcall.bind;

public interface ISetWifiListener {
    void setWifiResultListener(IWifiState iWifiStateListener);
}
