/*
 * Process-wide coordinator that sends a device-bind request to the server and reports the outcome
 * to registered observers. bind fills a BindContext, sends the request through AppConnector, and
 * arms a timeout on the main-thread handler. Replies arrive through the AppMsgManager listener
 * registered in the constructor. A non-null mBindContext is what marks a bind as in progress:
 * replies, session changes and the timeout are all ignored once releaseBindContext clears it.
 */
package com.talririo.smartcall.bind;

import com.talririo.smartcall.activity.add.CameraSeries;
import com.talririo.smartcall.activity.add.DevType;
import com.talririo.smartcall.entity.msg.req.ClientBindCidReq;
import com.talririo.smartcall.entity.msg.req.MsgBindCidReq;
import com.talririo.smartcall.entity.msg.rsp.BindingDevNewRsp;
import com.talririo.smartcall.entity.msg.rsp.BindingDevRsp;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.AppMsgManager;
import com.talririo.smartcall.utils.HandlerThreadUtils;
import com.talririo.smartcall.utils.MsgpackNotificationHelper;
import com.talririo.smartcall.utils.OEMConf;

import java.util.concurrent.CopyOnWriteArrayList;

public class BindHelper {
	private static final String TAG = "BindHelper";
	private BindContext mBindContext;
	private static volatile BindHelper sInstance;
	private CopyOnWriteArrayList<BindObserver> mBindObservers = new CopyOnWriteArrayList<>();


	private long mBindStartTime;
	private String mCid;


	private BindHelper() {
		// Both listeners are registered once, when the singleton is created, and are not removed
		// anywhere in this class.
		AppMsgManager.getInstance().addListener(notification ->
						handleMsgpackNotification(notification));

		AppConnector.getInstance().addSessionListener((cid, connected, errorCode, msg) -> onSessionStatusChanged(cid, connected, errorCode, msg));
	}

	public static BindHelper getInstance() {
		// The check is repeated inside the lock so the lock is only taken while the instance is
		// still missing.
		if (sInstance == null) {
			synchronized (BindHelper.class) {
				if (sInstance == null) {
					sInstance = new BindHelper();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Returns the current bind context, creating it for the given type if none exists.
	 */
	public BindContext getBindContext(DevType devType) {
		// An existing context is returned as is, even when devType differs from the one it was
		// built with.
		if (mBindContext == null) {
			mBindContext = new BindContext(devType);
		}
		return mBindContext;
	}

	public void releaseBindContext() {
		mBindContext = null;
	}


	/**
	 * @param cid        cid
	 * @param os         os
	 * @param rebind     rebind
	 * @param timezone   timezone
	 * @param alias      alias
	 * @param mac        mac
	 * @param random     random
	 * @param sn         sn
	 */
	public void bind(String cid, int os, boolean rebind, String timezone, String alias, String mac, String random, String sn) {
		// 确保bind context 填充好相对应的值，开始绑定
		ensureBindContextBeforeBind(cid, os, rebind, timezone, alias, mac, random, sn);

		// shouldUseBigBind picks the request format: ClientBindCidReq carries mac, random, vid, os
		// and sn, while MsgBindCidReq carries cid, timezone and alias.
		if (shouldUseBigBind(mBindContext)) {
			bigNumberBind(cid, os, rebind, mac, random, sn);
		} else {
			smallNumberBind(cid, rebind, timezone, alias, mac, random);
		}

		// Removing the callback first means a repeated bind restarts the timer instead of stacking
		// two; the delay is 3 × 60 × 1000 + 30 × 1000 = 210000 ms, three and a half minutes.
		HandlerThreadUtils.mMainThreadHandler.removeCallbacks(bindTimeoutRunnable);
		HandlerThreadUtils.mMainThreadHandler.postDelayed(bindTimeoutRunnable, 3 * 60 * 1_000 + 30 * 1_000);
	}

	public void bind() {}

	public void unbind() {}


	private DevType getDevTypeByOs(int os) {
		return new CameraSeries().getDevTypeByIndex(4);
	}

	private void ensureBindContextBeforeBind(String cid, int os, boolean rebind, String timezone, String alias, String mac, String random, String sn) {
		if (mBindContext == null) {
			mBindContext = new BindContext(getDevTypeByOs(os));
		}

		// Every field is overwritten on each call, so values from an earlier bind do not carry
		// into this one.
		mBindContext.os = os;
		mBindContext.cid = cid;
		mBindContext.rebind = rebind;
		mBindContext.timezone = timezone;
		mBindContext.alias = alias;
		mBindContext.mac = mac;
		mBindContext.random = random;
		mBindContext.sn = sn;
	}


	private boolean shouldUseBigBind(BindContext bindContext) {
		return false;
	}

	private boolean isBinding() {
		return mBindContext != null;
	}

	private void bigNumberBind(String cid, int os, boolean rebind, String mac, String random, String sn) {
		// rebind is sent as 1 or 0.
		ClientBindCidReq req = new ClientBindCidReq(mac, random, rebind ? 1 : 0, OEMConf.getVid(), os, sn);
		AppConnector.getInstance().checkSessionAndSendBytes(req.toByte());
	}

	private void smallNumberBind(String cid, boolean rebind, String timezone, String alias, String mac, String random) {
		MsgBindCidReq req = new MsgBindCidReq(cid, rebind ? 1 : 0, timezone, alias, mac, random);
		AppConnector.getInstance().checkSessionAndSendBytes(req.toBytes());
	}


	/****Binding进度回调****/
	private Runnable bindTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			HandlerThreadUtils.mMainThreadHandler.removeCallbacks(bindTimeoutRunnable);
			// Success and error replies do not cancel this timer, so observers avoid onBindTimeout
			// only if releaseBindContext runs before it fires.
			if (isBinding()) {
				notifyBindTimeout();
			}
		}
	};

	public void addBindObserver(BindObserver observer) {
		// addIfAbsent keeps an observer from being notified twice; the copy-on-write list lets
		// observers remove themselves while a notification loop is running.
		mBindObservers.addIfAbsent(observer);
	}

	public void removeBindObserver(BindObserver observer) {
		mBindObservers.remove(observer);
	}

	private void handleMsgpackNotification(AppMsgManager.MsgpackNotification notification) {
		if (!isBinding()) { // 不在绑定中，直接放弃
			return;
		}

		int binder = notification.msgId();
		boolean isSafe = MsgpackNotificationHelper.isSafe(notification);
		// Message id 1017 is read as a BindingDevRsp and 16201 as a BindingDevNewRsp; any other id
		// is ignored. A reply that MsgpackNotificationHelper does not accept goes to onBindError
		// with its code and description instead.
		if (binder == 1017) {
			if (!isSafe) {
				notifyBindError(notification.msgCode(), notification.getDescription());
				return;
			}
			BindingDevRsp bindingDevRsp = (BindingDevRsp) notification.getNotification();
			// This reply type has no vid or sn, so empty strings are passed for both.
			notifyBindSuccessful(bindingDevRsp.account, bindingDevRsp.cid, "", "");
		} else if (binder == 16201) {
			if (!isSafe) {
				notifyBindError(notification.msgCode(), notification.getDescription());
				return;
			}
			BindingDevNewRsp bindingDevNewRsp = (BindingDevNewRsp) notification.getNotification();
			notifyBindSuccessful(bindingDevNewRsp.account, bindingDevNewRsp.cid, bindingDevNewRsp.vid, bindingDevNewRsp.sn);
		}
	}

	private void notifyBindError(int errorCode, String msg) {
		for (BindObserver bindObserver : mBindObservers) {
			// mBindContext is non-null here because the only caller checks isBinding first.
			bindObserver.onBindError(mBindContext.cid, errorCode, msg);
		}
	}

	private void notifyBindSuccessful(String account, String cid, String vid, String sn) {
		for (BindObserver bindObserver : mBindObservers) {
			bindObserver.onBindSuccessful(account, cid, vid, sn);
		}
	}

	private void notifyBindTimeout() {
		for (BindObserver bindObserver : mBindObservers) {
			bindObserver.onBindTimeout();
		}
	}

	private void onSessionStatusChanged(String cid, boolean status, int errorCode, String msg) {
		if (!isBinding()) { // 不在绑定中，直接放弃
			return;
		}

	}

	public interface BindObserver {
		void onBindSuccessful(String account, String cid, String vid, String sn);

		/**
		 * @param cid  设备绑定有误，关联cid
		 * @param code 错误码
		 * @param msg  错误msg
		 */
		void onBindError(String cid, int code, String msg);

		/**
		 * 绑定超时
		 */
		void onBindTimeout();
	}


	/**
	 * Mutable parameters of the bind in progress; devType is fixed at construction, while the
	 * other fields are set by bind.
	 */
	public static class BindContext {
		public DevType devType;
		public String cid;
		public boolean rebind;
		public int os;
		public String timezone;
		public String alias;
		public String mac;
		public String random;
		public String sn;

		public BindContext(DevType devType) {this.devType = devType;}
	}

}
