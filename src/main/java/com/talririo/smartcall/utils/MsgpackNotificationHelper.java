/*
 * Decodes msgpack notifications into the model class registered for their id and classifies
 * notifications by id or payload. parseNotification fills in the decoded payload and an error
 * description; isSafe checks that a notification is marked decoded, carries code 0 and holds the
 * registered type before a caller relies on it.
 */
package com.talririo.smartcall.utils;

import android.text.TextUtils;

import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.MsgpackMsg;

public class MsgpackNotificationHelper {

    public static AppMsgManager.MsgpackNotification parseNotification(AppMsgManager.MsgpackNotification notification) {
        if (notification == null) return notification;
        if (notification.getNotification() == null) return notification;
        Class<?> modelClz = MsgTypeMap.getMsgType(notification.msgId());
        if (modelClz == null) {
            //no model class
            notification.setNotification(notification.getNotification(), false);
            return notification;
        }
        Object object = MsgPackUtils.unpackNoThrow(notification.msgBytes(), modelClz);
        Class<?> clazz = notification.getNotification().getClass();
        // The caller's placeholder payload fixes the expected type: the decoded object replaces it
        // only when it is an instance of that class; on a failed decode or a mismatch the
        // placeholder stays and setNotification is not called.
        if (object != null && clazz.isAssignableFrom(object.getClass())) {
            //The object can be assigned to the callback class
            notification.setNotification(object, true);
        }
        if (notification.msgCode() != 0) {
            String[] errorMsgs = MsgTypeMap.getErrorMsgString();
            String desc;
            // Codes are shifted by one into the resource array: code 2 reads errorMsgs[3] when the
            // array has more than three entries, while code -1 gives index 0 and, like any index
            // past the array's end, falls back to ErrorCodeUtils.
            int index = notification.msgCode() + 1;
            if (index < errorMsgs.length && index > 0) desc = errorMsgs[index];
            else desc = ErrorCodeUtils.errorCodeToString(notification.msgCode());
            if (!TextUtils.isEmpty(desc)) {
                notification.setDescription(desc);
            }
        }
        return notification;
    }

    /**
     * Check message is safe, not null , has values, and type match
     */
    public static boolean isSafe(AppMsgManager.MsgpackNotification notification) {
        if (notification == null) return false;
        if (notification.getNotification() == null) return false;
        if (!notification.msgDecoded()) return false;
        if (notification.msgCode() != 0) return false;
        Class<?> modelClz = MsgTypeMap.getMsgType(notification.msgId());
        if (modelClz == null) return false;
        // Checked against the registered class, not the caller's: for id 1011 the payload must be
        // a LoginRsp or a subclass.
        return modelClz.isAssignableFrom(notification.getNotification().getClass());
    }

    public static boolean isDpMessage(AppMsgManager.MsgpackNotification notification) {
        int msgId = notification.msgId();
        // Throws NullPointerException on a null notification; ids 20224, 20225, 20205 and 20209
        // have no entry in MsgTypeMap, so parseNotification does not decode them.
        return msgId == 20201
                || msgId == 20225
                || msgId == 20224
                || msgId == 20203
                || msgId == 20261
                || msgId == 20205
                || msgId == 20209;
    }

    public static boolean isCallbackMessage(AppMsgManager.MsgpackNotification notification) {
        return notification.getNotification() instanceof MsgpackMsg.MsgHeader;
    }

    public static boolean isReportMessage(AppMsgManager.MsgpackNotification notification) {
        return notification.getNotification() == null;
    }

    public static boolean isNotifyMessage(AppMsgManager.MsgpackNotification notification) {
        // These are the ids of the MsgPush, MsgClientBellPress and MsgEFamilyCallClient entries in
        // MsgTypeMap.
        return notification.msgId() == 1066 || notification.msgId() == 16 || notification.msgId() == 29;
    }

    public static boolean isSceneSerialMessage(int msgId) {
        return msgId == 1029
                || msgId == 16205
                || msgId == 16219
                || msgId == 1033
                || msgId == 16503
                || msgId == 1031
                || msgId == 16501;
    }

    public static String getCidFromNotification(AppMsgManager.MsgpackNotification notification) {
        Object obj = notification.getNotification();
        // Returns null when the payload is null or does not implement CidAware.
        if (obj instanceof MsgTypeMap.CidAware) {
            return ((MsgTypeMap.CidAware) obj).cid();
        }
        return null;
    }
}
