/*
 * Abstract base for bind states that gives every Wi-Fi broadcast callback a log-only default and
 * leaves handleMsg and onPong empty, so a concrete state overrides only the events it reacts to.
 * The AContext it reads is injected by AContext.getCurrentState each time the state is fetched
 * from the top of the stack.
 */
package com.talririo.smartcall.bind;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import androidx.annotation.CallSuper;

import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.smartcall.listener.RequestCallback;

public abstract class ABindState implements IBindState, IWifiState, RequestCallback {
	private AContext context;

	/**
	 * Subclasses that override this must call super; the field is only ever assigned through
	 * setAContext.
	 */
	@CallSuper
	public AContext getAContext() {
		return context;
	}

	@Override
	public void setAContext(AContext context) {
		this.context = context;
	}

	@Override
	public void onScanResult(Context context, Intent intent) {
		Log.d("IBindState", "onScanResult :");

	}

	@Override
	public void onNetworkStateChanged(Context context, Intent intent) {
		Log.d("IBindState", "onNetworkStateChanged :");
	}

	@Override
	public void onRssiChanged(Context context, Intent intent) {
		Log.d("IBindState", "onRssiChanged :");
	}

	@Override
	public void onNetworkIdChanged(Context context, Intent intent) {
		Log.d("IBindState", "onNetworkIdChanged :");
	}

	@Override
	public void onWifiStateChanged(Context context, Intent intent) {
		// Falls back to WIFI_STATE_DISABLED when the intent carries no state extra.
		Log.d("IBindState", "onWifiStateChanged :" + intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
	}

	@Override
	public void onSupplicantStateChanged(Context context, Intent intent) {
		Log.d("IBindState", "onSupplicantStateChanged state: " + intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR,
						WifiManager.ERROR_AUTHENTICATING));
		Log.d("IBindState", "onSupplicantStateChanged newState: " + intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE));
	}

	@Override
	public void handleMsg(int cmd, Object arg) {

	}

	@Override
	public void onPong(ClientUDP.JFGCFG_HEADER header, byte[] buffer) {

	}

}
