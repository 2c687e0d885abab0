/*
 * Receives each native message once initCallbackManager has registered it with
 * JniPlayCallbackManager; until then nothing arrives. handleMsg runs on the caller's thread and
 * posts every delivery to the main looper. For msgpack messages it reads the message id: certain
 * ids go to DPManager, ids 20210 and 20211 go to the DP sync observers, and every msgpack message
 * is also decoded and given to all RequestCallback observers. Other types reach those observers as
 * the raw byte array. The specific posts are queued before the general one, so the main thread
 * runs them first.
 */
package com.talririo.smartcall.engine;

import android.os.Handler;
import android.os.Looper;

import com.talririo.publicApi.CallMessageCallBack;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.RobotSyncCallBack;
import com.talririo.smartcall.entity.msg.PlayerMsgpackMsg;
import com.talririo.smartcall.listener.RequestCallback;
import com.talririo.smartcall.utils.DPManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every native message to the RequestCallback observers on the main thread: msgpack messages
 * decoded (type 4), the rest as raw bytes. DP and universal replies also go to DPManager, DP sync
 * pushes to the RobotSyncCallBack observers, on the main thread too.
 */
public class CallbackManager implements JniPlayCallbackManager.Callback {
    private static CallbackManager sInstance;
    /**
     * Copy-on-write lists let an observer remove itself while a dispatch loop is running over
     * them.
     */
    private final CopyOnWriteArrayList<RequestCallback> mObservers = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<RobotSyncCallBack> mDPObservers = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized CallbackManager getInstance() {
        if (sInstance == null) {
            sInstance = new CallbackManager();
        }
        return sInstance;
    }

    public void initCallbackManager() {
        JniPlayCallbackManager.getInstance().addJniPlayCallback(this);
    }

    public void addObserver(RequestCallback callback) {
        // addIfAbsent keeps an observer registered twice from getting each message twice.
        mObservers.addIfAbsent(callback);
    }

    public void delObserver(RequestCallback callback) {
        mObservers.remove(callback);
    }

    public void addDPObserver(RobotSyncCallBack callBack) {
        mDPObservers.addIfAbsent(callBack);
    }

    public void removeDPObserver(RobotSyncCallBack callBack) {
        mDPObservers.remove(callBack);
    }

    @Override
    public void handleMsg(final int type, final byte[] data) {
        Object obj = data;
        if (type == CallMessageCallBack.MSG_TO_UI.MSGPACK_MESSAGE.ordinal()) {
            // Read from the raw bytes here, before the full decode below.
            final int msgId = MsgPackUtils.readMsgId(data);
            switch (msgId) {
                case 20201:
                case 20203:
                case 20205:
                case 20209:
                case 20224:
                case 20225:
                case 20261:
                    // Gets the raw bytes; this message still goes on to the general observers
                    // below.
                    mMainHandler.post(() -> DPManager.get().onDpCallBack(data));
                    break;
                case 20210:
                case 20211:
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (RobotSyncCallBack callBack : mDPObservers) {
                                callBack.onSyncData(msgId, data);
                            }
                        }
                    });
                    break;
            }
            // Decoding runs on the calling thread; only the delivery to observers is posted.
            obj = PlayerMsgpackMsg.getInstance().fromBytes(data);
        }
        // A final copy, needed so the Runnable can capture whichever of the two values was chosen.
        final Object msg = obj;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (RequestCallback observer : mObservers) {
                    observer.handleMsg(type, msg);
                }
            }
        });
    }
}
