/*
 * Receives native callbacks through JniPlayCallbackManager, turns each payload into a notification
 * object and fans it out to registered listeners on the main thread. Type 4 payloads are read as
 * msgpack: the message id is looked up in MsgTypeMap, the bytes are unpacked into the matching
 * header class, and a MsgpackNotification subclass wraps that header together with the raw bytes.
 * Any other type is passed on undecoded as a ReportNotification. Every notification goes through
 * MsgpackNotificationHelper.parseNotification before delivery, and the result of that call is what
 * listeners receive. The JNI callback is registered in the constructor, so getInstance must be
 * called before any message can be routed.
 */
package com.talririo.smartcall.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talririo.publicApi.DP;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.engine.JniPlayCallbackManager;
import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;
import com.talririo.smartcall.entity.msg.RspMsgHeader;

import java.util.concurrent.CopyOnWriteArrayList;

public class AppMsgManager {
    private static final String TAG = "AppMsgManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    private static volatile AppMsgManager instance;

    public static final int MSG_CODE_OK = 0;
    /**
     * As an int this literal is negative (-16777215), so it can never equal MSG_CODE_OK; the
     * report and unknown notifications return it as their code.
     */
    public static final int MSG_CODE_UNKNOWN_MSG = 0xFF000001;

    /**
     * Versions tell listeners which header family a notification wraps: 1 for MsgpackMsg.MsgHeader
     * and RspMsgHeader, 2 for DP.MHeader, BignumberRspMsgHeader and undecodable msgpack, 3 for raw
     * reports.
     */
    public static final int MSG_VERSION_1 = 1;
    public static final int MSG_VERSION_2 = 2;
    public static final int MSG_VERSION_3 = 3;


    public interface MsgpackNotificationListener {
        void handleMsgpackNotification(MsgpackNotification notification);
    }

    /**
     * Callback type that marks a msgpack payload; handleMsg sends every other type to the report
     * path unchanged.
     */
    private static final int MSGPACK_MESSAGE = 4;

    /**
     * Copy-on-write, so the delivery loop iterates a snapshot and a listener may add or remove
     * listeners during its callback without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<MsgpackNotificationListener> mNotificationListeners = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper, so listeners run on the UI thread whichever thread the native
     * callback arrives on.
     */
    private Handler mMainHandler;


    private AppMsgManager() {
        mMainHandler = new Handler(Looper.getMainLooper());
        // Registering here means messages are only routed once getInstance has been called for the
        // first time.
        JniPlayCallbackManager.getInstance().addJniPlayCallback((type, data) -> handleMsg(type, data));
    }

    public static AppMsgManager getInstance() {

        if (instance == null) {

            synchronized (AppMsgManager.class) {

                if (instance == null) {
                    instance = new AppMsgManager();
                }
            }
        }
        return instance;
    }

    private void handleMsg(int type, byte[] data) {
        Log.i(TAG, "handleMsg: " + type);
        if (type == MSGPACK_MESSAGE) {
            handleMsgpackMsg(type, data);
        } else {
            handleReportMsg(type, data);
        }
    }

    /**
     * Null is ignored, and addIfAbsent keeps a listener from being registered twice, so it is
     * notified once per message.
     */
    public void addListener(MsgpackNotificationListener listener) {
        if (listener != null) {
            mNotificationListeners.addIfAbsent(listener);
        }
    }

    /**
     * Removing a null or unregistered listener has no effect.
     */
    public void removeListener(MsgpackNotificationListener listener) {
        if (listener != null) {
            mNotificationListeners.remove(listener);
        }
    }


    private void handleReportMsg(int type, byte[] data) {
        sendMsgpackNotification(new ReportNotification(type, data));
    }


    /**
     * Only the class mapped to the id decides which header type is unpacked. A missing mapping, a
     * failed unpack or a class outside the four header families all fall back to
     * handleUnknownMsgpackRsp. Branches are tested in order, so a class assignable to more than
     * one header type takes the first matching branch.
     */
    private void handleMsgpackMsg(int type, byte[] data) {

        int msgId = MsgPackUtils.readMsgId(data);

        Class msgType = MsgTypeMap.getMsgType(msgId);

        if (msgType == null) {
            handleUnknownMsgpackRsp(type, data);
        } else if (BignumberRspMsgHeader.class.isAssignableFrom(msgType)) {
            BignumberRspMsgHeader rspMsgHeader = MsgPackUtils.unpackNoThrow(data, BignumberRspMsgHeader.class);
            if (rspMsgHeader == null) {
                handleUnknownMsgpackRsp(type, data);
            } else {
                handleBigNumberMsgpackRsp(rspMsgHeader, data);
            }

        } else if (RspMsgHeader.class.isAssignableFrom(msgType)) {
            RspMsgHeader rspMsgHeader = MsgPackUtils.unpackNoThrow(data, RspMsgHeader.class);

            if (rspMsgHeader == null) {
                handleUnknownMsgpackRsp(type, data);
            } else {
                handleLegacyMsgpackRsp(rspMsgHeader, data);
            }

        } else if (DP.MHeader.class.isAssignableFrom(msgType)) {
            DP.MHeader rspMsgHeader = MsgPackUtils.unpackNoThrow(data, DP.MHeader.class);

            if (rspMsgHeader == null) {
                handleUnknownMsgpackRsp(type, data);
            } else {
                handleDPHeaderRspMsgpackRsp(rspMsgHeader, data);
            }

        } else if (MsgpackMsg.MsgHeader.class.isAssignableFrom(msgType)) {
            MsgpackMsg.MsgHeader rspMsgHeader = MsgPackUtils.unpackNoThrow(data, MsgpackMsg.MsgHeader.class);

            if (rspMsgHeader == null) {
                handleUnknownMsgpackRsp(type, data);
            } else {
                handleMsgHeaderRspMsgpackRsp(rspMsgHeader, data);
            }
        } else {
            handleUnknownMsgpackRsp(type, data);
        }
    }

    /**
     * Tries to read at least the generic MsgpackMsg.MsgHeader so the id comes from the payload; if
     * even that fails, the callback type (4 on this path) is used as the id.
     */
    private void handleUnknownMsgpackRsp(int type, byte[] data) {
        MsgpackMsg.MsgHeader rspHeader = MsgPackUtils.unpackNoThrow(data, MsgpackMsg.MsgHeader.class);
        MsgpackNotification msgpackNotification;
        if (rspHeader == null) {
            msgpackNotification = new UnknownMsgpackNotification(type, data);
        } else {
            msgpackNotification = new UnknownMsgpackNotification(data, rspHeader);
        }

        sendMsgpackNotification(msgpackNotification);

    }

    private void handleMsgHeaderRspMsgpackRsp(MsgpackMsg.MsgHeader rspMsgHeader, byte[] data) {

        sendMsgpackNotification(new MsgHeaderMsgpackNotification(data, rspMsgHeader));
    }

    private void handleDPHeaderRspMsgpackRsp(DP.MHeader rspMsgHeader, byte[] data) {
        sendMsgpackNotification(new DpHeaderMsgpackNotification(data, rspMsgHeader));
    }

    private void handleBigNumberMsgpackRsp(BignumberRspMsgHeader rspMsgHeader, byte[] data) {

        sendMsgpackNotification(new BigNumberMsgpackNotification(data, rspMsgHeader));
    }

    private void handleLegacyMsgpackRsp(RspMsgHeader rspMsgHeader, byte[] data) {
        sendMsgpackNotification(new LegacyMsgpackNotification(data, rspMsgHeader));
    }


    /**
     * The helper's return value is what gets logged and delivered; the id in the log is taken from
     * the notification before parsing.
     */
    private void sendMsgpackNotification(MsgpackNotification notification) {
        MsgpackNotification parsed = MsgpackNotificationHelper.parseNotification(notification);
        Log.i(TAG, "sendMsgpackNotification, msgCode:" + parsed.msgCode()
                + ",msgId:" + notification.msgId()
                + ",notification:" + parsed);

        // Delivery is posted, so this method returns before any listener runs; a listener that
        // throws is logged, and the remaining listeners still receive the same notification.
        mMainHandler.post(() -> {
            for (MsgpackNotificationListener listener : mNotificationListeners) {
                try {
                    listener.handleMsgpackNotification(parsed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 初始化 接入连接监听
     */
    public void initAppMsgManager() {
        // The session connector is initialized before the listener is attached; the attached
        // listener only logs status changes.
        AppConnector.getInstance().initSessionConnector();

        AppConnector.getInstance().addSessionListener((session, connected, type, error) -> {
            onSessionStatusChanged(session, connected, type, error);
        });

    }

    /**
     * 连接状态
     */
    private void onSessionStatusChanged(String session, boolean connected, int type, String error) {

        Log.i(TAG, "onSessionStatusChanged: session is:" + session + ",available:" + connected + ",reason:" + type + ",desc:" + error);

    }

    /**
     * 公共消息包装类
     *
     * @param <T>
     */
    public static abstract class AppNotification<T> {
        /**
         * Decoded payload; the report and unknown notifications may pass null here when nothing
         * could be unpacked.
         */
        protected T mNotification;

        public AppNotification(T notification) {
            mNotification = notification;

        }

        public T getNotification() {
            return mNotification;
        }

        public abstract int msgVersion();

        /**
         * Defaults for subclasses that do not override them: success code, empty endpoints and id
         * 0.
         */
        public int msgCode() {
            return MSG_CODE_OK;
        }

        public String msgFrom() {
            return "";
        }

        public String msgTo() {
            return "";
        }

        public int msgId() {
            return 0;
        }

    }

    /**
     * Wraps a MsgpackMsg.MsgHeader; that header has no result field, so msgCode is always
     * MSG_CODE_OK.
     */
    private static class MsgHeaderMsgpackNotification extends MsgpackNotification<MsgpackMsg.MsgHeader> {

        MsgHeaderMsgpackNotification(byte[] msgpackBytes, MsgpackMsg.MsgHeader msg) {
            super(msgpackBytes, msg);
        }

        @Override
        public int msgId() {
            return mNotification.msgId;
        }

        @Override
        public String msgFrom() {
            return mNotification.callee;
        }

        @Override
        public String msgTo() {
            // Prefers cid when the header object implements MsgTypeMap.CidAware, otherwise caller;
            // msgFrom returns callee.
            if (mNotification instanceof MsgTypeMap.CidAware) {
                return ((MsgTypeMap.CidAware) mNotification).cid();
            }
            return mNotification.caller;
        }

        @Override
        public int msgCode() {
            return MSG_CODE_OK;
        }

        @Override
        public int msgVersion() {
            return MSG_VERSION_1;
        }
    }

    /**
     * Wraps DP.MHeader, whose id field is mId; like MsgHeader it carries no result code.
     */
    private static class DpHeaderMsgpackNotification extends MsgpackNotification<DP.MHeader> {

        DpHeaderMsgpackNotification(byte[] msgpackBytes, DP.MHeader msg) {
            super(msgpackBytes, msg);
        }

        @Override
        public String msgFrom() {
            return mNotification.callee;
        }

        @Override
        public String msgTo() {
            // Same CidAware-then-caller rule as the MsgHeader wrapper.
            if (mNotification instanceof MsgTypeMap.CidAware) {
                return ((MsgTypeMap.CidAware) mNotification).cid();
            }
            return mNotification.caller;
        }

        @Override
        public int msgId() {
            return mNotification.mId;
        }

        @Override
        public int msgCode() {
            return MSG_CODE_OK;
        }

        @Override
        public int msgVersion() {
            return MSG_VERSION_2;
        }


    }

    /**
     * 非 msgpack 的上报 socket 数据，原样透出
     */
    private static class ReportNotification extends MsgpackNotification {
        /**
         * Holds the native callback type, since a raw report has no header to read an id from.
         */
        private int mMsgId;


        ReportNotification(int msgId, byte[] msgpackBytes) {
            super(msgpackBytes, null);
            this.mMsgId = msgId;
        }

        /**
         * Requires a non-null header because the id is read from it.
         */
        ReportNotification(byte[] msgpackBytes, MsgpackMsg.MsgHeader msg) {
            super(msgpackBytes, msg);

            this.mMsgId = msg.msgId;
        }

        @Override
        public int msgId() {
            return mMsgId;
        }

        @Override
        public int msgCode() {
            return MSG_CODE_UNKNOWN_MSG;
        }

        /**
         * Forced false so listeners treat the bytes as undecoded; setNotification below also
         * ignores any attempt to attach a decoded value.
         */
        @Override
        public boolean msgDecoded() {
            return false;
        }

        @Override
        public int msgVersion() {
            return MSG_VERSION_3;
        }

        @Override
        void setNotification(Object notification, boolean decoded) {
            //不需要
        }
    }

    /**
     * Wraps msgpack bytes whose mapped type was missing or would not unpack, carrying only an id
     * and the raw bytes.
     */
    private static class UnknownMsgpackNotification extends MsgpackNotification {
        private int mMsgId;


        UnknownMsgpackNotification(int msgId, byte[] msgpackBytes) {
            super(msgpackBytes, null);
            this.mMsgId = msgId;
        }

        /**
         * Used when the generic header did unpack, so the id comes from the payload rather than
         * from the callback type.
         */
        UnknownMsgpackNotification(byte[] msgpackBytes, MsgpackMsg.MsgHeader msg) {
            super(msgpackBytes, msg);

            this.mMsgId = msg.msgId;
        }

        @Override
        public int msgId() {
            return mMsgId;
        }

        @Override
        public int msgCode() {
            return MSG_CODE_UNKNOWN_MSG;
        }

        @Override
        public boolean msgDecoded() {
            return false;
        }

        @Override
        public int msgVersion() {
            return MSG_VERSION_2;
        }

        @Override
        void setNotification(Object notification, boolean decoded) {
            //不需要
        }
    }

    /**
     * Wraps RspMsgHeader and exposes its ret field as msgCode, so listeners can tell success from
     * failure.
     */
    private static class LegacyMsgpackNotification extends MsgpackNotification<RspMsgHeader> {

        LegacyMsgpackNotification(byte[] msgpackBytes, RspMsgHeader msg) {
            super(msgpackBytes, msg);
        }

        @Override
        public int msgCode() {
            return mNotification.ret;
        }

        @Override
        public int msgId() {
            return mNotification.msgId;
        }

        @Override
        public String msgFrom() {
            return mNotification.callee;
        }

        @Override
        public String msgTo() {
            if (mNotification instanceof MsgTypeMap.CidAware) {
                return ((MsgTypeMap.CidAware) mNotification).cid();
            }
            return mNotification.caller;
        }

        /**
         * Writes the text into the header's msg field rather than mDescription, so it reaches
         * listeners through getNotification().msg while getDescription is left unchanged.
         */
        @Override
        public void setDescription(String description) {
            mNotification.msg = description;
        }

        @Override
        public int msgVersion() {
            return MSG_VERSION_1;
        }


    }

    /**
     * Same shape as LegacyMsgpackNotification, but for BignumberRspMsgHeader and reported as
     * version 2.
     */
    private static class BigNumberMsgpackNotification extends MsgpackNotification<BignumberRspMsgHeader> {

        BigNumberMsgpackNotification(byte[] msgpackBytes, BignumberRspMsgHeader msg) {
            super(msgpackBytes, msg);
        }

        @Override
        public int msgCode() {

            return mNotification.ret;
        }

        @Override
        public int msgId() {
            return mNotification.msgId;
        }

        @Override
        public String msgFrom() {
            return mNotification.callee;
        }

        @Override
        public String msgTo() {
            if (mNotification instanceof MsgTypeMap.CidAware) {
                return ((MsgTypeMap.CidAware) mNotification).cid();
            }
            return mNotification.caller;
        }


        @Override
        public void setDescription(String description) {
            mNotification.msg = description;
        }

        @Override
        public int msgVersion() {
            return MSG_VERSION_2;
        }


    }

    /**
     * Base of every notification delivered to listeners: the decoded header, the original bytes
     * and an optional description.
     */
    public static abstract class MsgpackNotification<T> extends AppNotification<T> {

        /**
         * False until setNotification marks a decoded value; the report and unknown subclasses pin
         * it to false.
         */
        protected boolean mDecoded = false;
        protected byte[] mMsgpackBytes;
        protected String mDescription;

        MsgpackNotification(byte[] msgpackBytes, T msg) {
            super(msg);
            mMsgpackBytes = msgpackBytes;
            mNotification = msg;
        }

        public boolean msgDecoded() {
            return mDecoded;
        }

        /**
         * Package-private, so only code in this package can replace the payload after
         * construction.
         */
        void setNotification(T notification, boolean decoded) {
            mNotification = notification;
            mDecoded = decoded;
        }

        public byte[] msgBytes() {
            return mMsgpackBytes;
        }

        /**
         * Used by the delivery log; prints the decode flag and the header but not the raw bytes.
         */
        @Override
        public String toString() {
            return "MsgpackNotification{" +
                    "mDecoded=" + mDecoded +
                    ", mNotification=" + mNotification +
                    '}';
        }

        public void setDescription(String description) {
            this.mDescription = description;
        }

        public String getDescription() {
            return mDescription;
        }
    }

}
