/*
 * Shared holder for one device-binding flow: bind states sit on a stack whose top is the current
 * step, and states pass data to each other through a string-keyed cache using the KEY_ constants
 * below. It also owns the WifiManager taken from the constructor's Context, a lazily fetched
 * ClientUDP singleton, and the listeners and device type the states read. A step is pushed with
 * addState, fetched and wired with getCurrentState, and dropped with removeState when it finishes.
 */
package com.talririo.smartcall.bind;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.add.DevType;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.smartcall.engine.IUpdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Pattern;

public abstract class AContext implements IContext {
	public static final String KEY_CACHE_SUBMIT_OBJECT = "key_submit_object";
	public static final String KEY_CACHE_UPDATE_RESULT = "key_update_dog_result";
	public static final String KEY_DISABLED_WIFI_CONFIGS = "key_disabled_wifi";
	public static final String KEY_CACHE_FULL_CID = "key_full_cid";
	public static final String KEY_CACHE_ALREADY_BIND_ACCOUNT = "already_bind_accout";
	/**
	 * 扫码结果
	 */
	public static final String KEY_CACHE_PICK_SCAN_RESULT = "key_cache_scan_result";
	/**
	 * bindng 结果
	 */
	public static final String KEY_CACHE_BINDING_RESULT = "key_binding";

	/**
	 * The top of the stack is the active step; addState keeps entries unique by equals.
	 */
	private Stack<IBindState> stateStack;
	private Context context;
	private DevType bindDevType;
	private CidPingInfo cidPingInfo;
	private WifiManager wifiManager;
	private ClientUDP clientUDP;
	private IUpdListener iUpdListener;
	private ActionListener actionListener;
	private ISetWifiListener setWifiListener;
	private Map<String, Object> cacheMap;
	/**
	 * SSID remembered across steps and read once through getPRESSID.
	 */
	private String PRESSID;
	public Pattern pattern;

	public AContext(Context context) {
		cacheMap = new HashMap<>();
		cidPingInfo = new CidPingInfo();
		stateStack = new Stack<>();
		this.context = context;
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	public CidPingInfo getCidPingInfo() {
		return cidPingInfo;
	}

	/**
	 * Requires setBindDevType to have run first, since bindDevType starts out null.
	 */
	public int getBindDevType() {
		return bindDevType.getTypeId();
	}

	public void setBindDevType(DevType bindDevType) {
		this.bindDevType = bindDevType;
	}

	public DevType getDevType() {
		return bindDevType;
	}

	public ISetWifiListener getSetWifiListener() {
		return setWifiListener;
	}

	public void setSetWifiListener(ISetWifiListener setWifiListener) {
		this.setWifiListener = setWifiListener;
	}

	public void setPreSSID(String ssid) {
		PRESSID = ssid;
	}

	/**
	 * Returns the stored SSID and clears it.
	 */
	public String getPRESSID() {
		// Before any setPreSSID this yields null; after one read, later reads return the empty
		// string until setPreSSID is called again.
		String ssid = PRESSID;
		PRESSID = "";
		return ssid;
	}

	public Pattern getPattern() {
		return pattern;
	}

	public void setPattern(Pattern pattern) {
		this.pattern = pattern;
	}

	@Override
	public ClientUDP getClientUdp() {
		// Fetched on first use and then reused for the life of this context.
		if (clientUDP == null) clientUDP = ClientUDP.getInstance();
		return clientUDP;
	}

	@Override
	public Context getContext() {
		return context;
	}

	/**
	 * cache some info for bind state.
	 *
	 * @param key   cache key
	 * @param value cache info
	 */
	public void putCache(String key, Object value) {
		if (cacheMap == null) cacheMap = new HashMap<>(16);
		cacheMap.put(key, value);
		// Logs the value's toString, so cached objects show up in the debug log.
		DswLog.d("setCache: {key:" + key + ",value:" + value + "}");
	}

	/**
	 * get cached info
	 */
	@Override
	public Object getCache(String key) {
		return cacheMap == null ? null : cacheMap.get(key);
	}

	public WifiManager getWifiManager() {
		return wifiManager;
	}

	/**
	 * get the action callback
	 */
	public ActionListener getActionListener() {
		return actionListener;
	}

	/**
	 * set the action call back
	 */
	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	@Override
	public boolean removeState(IBindState state) {
		// Removes the first matching entry wherever it sits, not only the top, and returns false
		// if the state was not present.
		return stateStack.remove(state);
	}

	/**
	 * to add some step which is no exists before.
	 * but if the step does exits the function will not execute.
	 *
	 * @param state - if you wan't to add a state to the stack,pass an object
	 */
	public void addState(IBindState state) {
		// Duplicates are ignored, so pushing a state that is already in the stack does not move it
		// to the top.
		if (stateStack != null && !stateStack.contains(state)) {
			stateStack.add(state);
		}
	}

	/**
	 * get the top one of the stack
	 */
	public IBindState getCurrentState() {
		if (stateStack == null || stateStack.size() == 0) return null;
		IBindState current = stateStack.peek();
		// Wires this context into the state on every lookup, so a state does not need it when it
		// is pushed.
		current.setAContext(this);
		DswLog.i("current: " + current.getClass().getSimpleName());
		return current;
	}

	public Stack<IBindState> getStateStack() {
		return stateStack;
	}

	@Override
	public IContext getAContext() {
		return this;
	}

	/**
	 * Wraps a list of WifiConfiguration entries; two instances are equal when both lists are equal
	 * or both are null.
	 */
	public static final class DisabledWifiConfig {
		public List<WifiConfiguration> list;

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			DisabledWifiConfig that = (DisabledWifiConfig) o;

			return list != null ? list.equals(that.list) : that.list == null;

		}

		@Override
		public int hashCode() {
			return list != null ? list.hashCode() : 0;
		}

		@Override
		public String toString() {
			return "DisabledWifiConfig{" +
							"list=" + list +
							'}';
		}
	}

	/**
	 * Holds the two kinds of pong reply for a cid; either field stays null until something assigns
	 * it.
	 */
	public static class CidPingInfo {
		public ClientUDP.JFG_PONG jfgPong;
		public ClientUDP.JFG_F_PONG jfgFPong;

		@Override
		public String toString() {
			return "CidPingInfo{" +
							"jfgPong=" + jfgPong +
							", jfgFPong=" + jfgFPong +
							'}';
		}
	}

}
