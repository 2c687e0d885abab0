/*
 * Decodes incoming Google and Huawei push messages and turns them into notifications or doorbell
 * calls through PushServerUtils. A Google message with a "message" field, and any Huawei message,
 * becomes a string that is classified. Text wrapped in square brackets is parsed as a JSON array
 * whose first element picks the handler, and anything else is shown as plain text. A Google
 * message with only a "payload" field is treated as Base64-encoded JSON, and one with neither
 * field becomes a generic notification. Every handler uses the context from ContextUtils.
 */
package com.talririo.smartcall.push;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.entity.msg.MsgClientBellPress;
import com.talririo.smartcall.utils.ContextUtils;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {

    /**
     * Results of getMessageType: STRUCT_MESSAGE marks a bracketed JSON array, PLAIN_MESSAGE
     * everything else.
     */
    public static final int PLAIN_MESSAGE = 1;
    public static final int STRUCT_MESSAGE = 0;
    private final static String TAG = "PushHelper";

    //收到服务器推送的消息
    static void onReceivePush(RemoteMessage msg) {
        Map<String, String> data = msg.getData();
        Set<String> set = data.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = data.get(key);
            Log.d(TAG, "onReceivePush: key" + key + " value:" + value);
        }

        // Priority is the "message" field first, then "payload", then a fallback empty
        // notification.
        String message = null;
        if (data != null) {
            message = data.get("message");
        }
        DswLog.i("PushHelper:receive google push message:" + message);
        if (TextUtils.isEmpty(message)) {
            String payload = data.get("payload");
            if (!TextUtils.isEmpty(payload)) {
                handleTOCOMessage(payload);
            } else {
                sendEmptyPushMessage();
            }
        } else {
            onReceivePush(message);
        }
    }

    static void onReceivePush(byte[] message, Bundle bundle) {
        String msgStr = null;
        try {
            // If decoding fails, msgStr stays null and the empty-notification branch below is
            // taken.
            msgStr = new String(message, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            DswLog.e("onReceive Push error:" + e.getMessage() + ",message:" + new String(message));
        }
        DswLog.i("PushHelper:receive huawei push message:" + msgStr);
        if (TextUtils.isEmpty(msgStr)) {
            sendEmptyPushMessage();
        } else {
            onReceivePush(msgStr);
        }
    }

    private static void onReceivePush(String msg) {
        int msgType = getMessageType(msg);
        if (msgType == STRUCT_MESSAGE) {
            sendStructPushMessage(msg);
        } else if (msgType == PLAIN_MESSAGE) {
            sendPlainTextPushMessage(msg);
        }
    }

    /**
     * Index 0 is the type, and the caller comes from index 2, falling back to index 1. Example:
     * [16,"a","cid9",100,"u"] gives caller cid9 and a bell call at time 100 with cover u. An empty
     * caller produces the generic notification, and types other than 16, 127, 121 and 122 do
     * nothing.
     */
    private static void sendStructPushMessage(String msg) {
        try {
            JSONArray jsonArray = new JSONArray(msg);
            int type = jsonArray.optInt(0);
            String caller = jsonArray.optString(2);
            if (TextUtils.isEmpty(caller)) {
                caller = jsonArray.optString(1);
            }

            if (TextUtils.isEmpty(caller)) {
                sendEmptyPushMessage();
                return;
            }
            if (type == 16) {
                sendStructBellPushMessage(caller, jsonArray);
            } else if (type == 127) {
                sendStructWarnPushMessage(caller, jsonArray);
            } else if (type == 121) {
                sendStructLowBatteryWarnPushMessage(caller, jsonArray);
            } else if (type == 122) {
                sendStructOffLinePushMessage(caller, jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DswLog.e("sendStructPushMessage error:" + e.getMessage() + ",msg:" + msg);
        }
    }

    private static void handleTOCOMessage(String msg) {
        // The payload is Base64 text; after decoding, every backslash is removed before the JSON
        // is parsed.
        byte[] result = Base64.decode(msg.getBytes(), Base64.DEFAULT);
        String msg2 = new String(result);
        msg2 = msg2.replace("\\", "");

        Long ts = -1L;
        try {
            // id, mode, ts and recid must all be present or the exception skips the notification;
            // once parsed, this path always shows the generic warning, whatever the mode is.
            if (msg2 != null && !msg2.equals("")) {
                JSONObject json = new JSONObject(msg2);
                String id = json.getString("id");
                int mode = json.getInt("mode");
                ts = json.getLong("ts");
                String recid = json.getString("recid");
                PushServerUtils.handlerWarnNormal(ContextUtils.getContext(), id, "google");
            }
        } catch (Exception E) {
            E.printStackTrace();
        }

        DswLog.e(" fcm payload : " + msg2);
    }

    /**
     * 离线消息
     *
     * @param caller
     * @param jsonArray
     */
    private static void sendStructOffLinePushMessage(String caller, JSONArray jsonArray) {
        PushServerUtils.handlerOfflineWarn(ContextUtils.getContext(), caller);
    }

    /**
     * 低电量推送消息
     *
     * @param caller
     * @param jsonArray
     */
    private static void sendStructLowBatteryWarnPushMessage(String caller, JSONArray jsonArray) {
        PushServerUtils.handlerLowpowerWarn(ContextUtils.getContext(), caller);
    }

    /**
     * 告警消息
     *
     * @param caller
     * @param jsonArray
     */
    private static void sendStructWarnPushMessage(String caller, JSONArray jsonArray) {
        // The caller and array are not passed on; a null MsgPush makes handlerWarnMsg fall through
        // to the generic warning with an empty cid, which opens the message list.
        PushServerUtils.handlerWarnMsg(ContextUtils.getContext(), null);
    }

    /**
     * 门口机呼叫 ::要跳转到电话页面
     */
    private static void sendStructBellPushMessage(String caller, JSONArray jsonArray) {
        // Index 3 is the press time and index 4 the cover image URL; optLong and optString yield 0
        // and an empty string when absent. The call is marked non-LAN with pushFrom 0, which
        // equals PushServerUtils.PUSH_FROM_SERVER.
        long time = jsonArray.optLong(3);
        String url = jsonArray.optString(4);
        MsgClientBellPress msgClientBellPress = new MsgClientBellPress();
        msgClientBellPress.msgId = 16;
        msgClientBellPress.caller = caller;
        msgClientBellPress.time = time;
        msgClientBellPress.url = url;
        PushServerUtils.doDoorBellCall(ContextUtils.getContext(), msgClientBellPress, false, 0);
    }

    private static void sendPlainTextPushMessage(String msg) {
        PushServerUtils.handlerPlainTextNotification(ContextUtils.getContext(), msg);
    }

    /**
     * Example: "[1,2]" is STRUCT_MESSAGE, while "hello" and "" are PLAIN_MESSAGE; only the first
     * and last characters are checked, so the content between them is first examined by the JSON
     * parser.
     */
    static int getMessageType(String message) {
        if (TextUtils.isEmpty(message)) {
            return PLAIN_MESSAGE;
        }
        if (message.startsWith("[") && message.endsWith("]")) {
            return STRUCT_MESSAGE;
        }
        return PLAIN_MESSAGE;
    }

    static void sendEmptyPushMessage() {
        PushServerUtils.handlerEmptyNotification(ContextUtils.getContext());
    }

}
