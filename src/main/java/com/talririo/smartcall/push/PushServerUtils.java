/*
 * Turns decoded push events into visible results: notifications for warnings, low battery, offline
 * devices, plain text and empty pushes, plus doorbell calls that either post a notification or
 * launch the call screen. Non-doorbell messages share notification id 1. Doorbell calls use id 2
 * with a 3-second throttle and a 30-second auto-cancel, scheduled on a lazily started background
 * handler. It also sends the stored Google and Huawei tokens to the app server and the Tosee push
 * service once a session exists. The static lastDoorbellNotificationTamp and mHandler are shared
 * between successive calls.
 */
package com.talririo.smartcall.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.doorbell.DoorBellCalledActivity;
import com.talririo.smartcall.activity.doorbell.ToseeDoorbellCallActivity;
import com.talririo.smartcall.activity.message.MessageActivity;
import com.talririo.smartcall.activity.video.TOCOHistoryVideoActivity;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.entity.JFGDevices;
import com.talririo.smartcall.entity.LastVisitor;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgClientBellPress;
import com.talririo.smartcall.entity.msg.MsgPush;
import com.talririo.smartcall.entity.msg.rsp.MsgCidSetToken;
import com.talririo.smartcall.pty.PropertiesLoader;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.AppManager;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.NotificationUtil;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.StringUtils;
import com.talririo.smartcall.utils.Utils;

public class PushServerUtils {

    private static final String TAG = "PushServerUtils";
    /**
     * Created on first use by getHandler; the only task posted to it here is the doorbell
     * notification cancel timer.
     */
    public static Handler mHandler;


    /**
     * Call-source codes put into the doorbell intent's "from" extra; PushHelper passes 0 for
     * server pushes.
     */
    public static final int PUSH_FROM_SERVER = 0;
    public static final int PUSH_FROM_HW = 1;
    public static final int PUSH_FROM_GCM = 2;
    public static final int PUSH_FROM_LAN = 3;

    /**
     * Lazily starts a dedicated HandlerThread and keeps its Handler; later calls reuse it, so
     * delayed tasks run off the main thread.
     */
    public static Handler getHandler() {
        if (mHandler == null) {
            HandlerThread thread = new HandlerThread("PushServerUtils-thread");
            thread.start();
            mHandler = new Handler(thread.getLooper());
        }
        return mHandler;
    }

    /**
     * 初始化FCM和HW的token
     *
     * @param context
     */
    public static void setupToken(Context context) {
        // Without a session nothing is sent; an automatic login is started instead, and the tokens
        // stay in preferences for a later call.
        if (!AppConnector.getInstance().isSessionAvailable()) {
            AppConnector.getInstance().loginToServerAuto();
            return;
        }

        //发送token到服务器
        String googleToken = PreferenceUtil.getGoogleFcmToken(context);
        String hwToken = PreferenceUtil.getHuaweiToken(context);

        // setup tosee fcm token to tosee push server
        if (!TextUtils.isEmpty(googleToken)) {
            setupToseeFcmToken(context, googleToken);
        }

        //发送token到服务器
        if (!TextUtils.isEmpty(googleToken)) {
            // The third MsgCidSetToken argument differs per provider: 11 for the Google token
            // here, 13 for the Huawei token below.
            AppConnector.getInstance().checkSessionAndSendBytes(new MsgCidSetToken(googleToken, context.getPackageName(), 11).toBytes());
            DswLog.i("send token google: " + googleToken);

        }
        if (!TextUtils.isEmpty(hwToken)) {
            AppConnector.getInstance().checkSessionAndSendBytes(new MsgCidSetToken(hwToken, context.getPackageName(), 13).toBytes());
            DswLog.i("send token huawei: " + hwToken);

        }
    }

    public static void setupToseeFcmToken(Context context, String googleToken) {
        ToseePushHelper.getInstance().setupFCMToken(context, googleToken);
    }

    /**
     * True while the doorbell call screen is the topmost activity; used to avoid starting a second
     * call screen.
     */
    public static synchronized boolean isCalled() {
        return AppManager.getAppManager().isActivityTop(DoorBellCalledActivity.class.getName());
    }

    public static synchronized void handlerWarnMsg(Context context, MsgPush msg) {
        // Warnings are posted only when Utils.isRunOnBackground reports true; otherwise the push
        // is dropped here.
        if (!Utils.isRunOnBackground(context)) {
            return;
        }
        // Clears any previous id-1 notification before the new one is posted.
        NotificationUtil.cancelNotifycationById(context, 1);
        // push_type 3 with at least one detected object gives an AI detection text that opens the
        // message list. Any other message, including null, goes to the generic warning with its
        // cid or an empty string.
        if (msg != null && msg.push_type == 3 && msg.objects != null && msg.objects.length > 0) {
            NotificationUtil.notifycation(context, 1, R.drawable.icon_notify, Utils.getApplicationName(context), String.format("%s %s", context.getString(R.string.DETECTED_AI), StringUtils.getAIText(msg.objects)), PreferenceUtil.getKeySetIsOpenVoice(context),
                    PreferenceUtil.getKeySetIsOpenVibrate(context), new Intent(context, MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
            Log.i(TAG, "handlerWarnMsg");

        } else {
            handlerWarnNormal(context, msg != null ? msg.cid : "", "local push");
        }
    }

    public static void handlerWarnNormal(Context context, String cid, String source) {
        if (!Utils.isRunOnBackground(context)) {
            return;
        }
        String content = context.getString(R.string.receive_new_news);
        // Increments the shared counter in MyService once per warning that passes the background
        // check.
        MyService.mNum++;

        Intent intent;
        // Ids containing TOUSA or TOSEE are treated as serial numbers, mapped to a cid and opened
        // in the history video screen. An empty cid, as from PushHelper's warn path, falls to the
        // message list.
        if (cid.contains("TOUSA") || cid.contains("TOSEE")) {
            String handleCid = DevicePropsManager.getInstance().getCidBySN(cid);
            Log.i(TAG, "handle cid is: " + handleCid);
            intent = new Intent(context, TOCOHistoryVideoActivity.class).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("cid", handleCid);
        } else {
            intent = new Intent(context, MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }


        NotificationUtil.notifycation(context, 1, R.drawable.icon_notify, Utils.getApplicationName(context), content, PreferenceUtil.getKeySetIsOpenVoice(context),
                PreferenceUtil.getKeySetIsOpenVibrate(context), intent);
        Log.i(TAG, "handlerWarnNormal");
    }

    /**
     * aliasMsg is prefixed to the localized text, and PushHelper passes the caller id here. Unlike
     * the warning handlers, this one and the low-battery, plain-text and empty handlers post even
     * in the foreground.
     */
    public static void handlerOfflineWarn(Context context, String aliasMsg) {
        NotificationUtil.notifycation(context, 1, R.drawable.icon_notify, Utils.getApplicationName(context), aliasMsg + context.getString(R.string.OFFLINE_ERR),
                PreferenceUtil.getKeySetIsOpenVoice(context), PreferenceUtil.getKeySetIsOpenVibrate(context), new Intent(context, MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        Log.i(TAG, "handlerOfflineWarn");
    }

    public static void handlerLowpowerWarn(Context context, String aliasMsg) {
        NotificationUtil.notifycation(context, 1, R.drawable.icon_notify, Utils.getApplicationName(context), aliasMsg + context.getString(R.string.Tap1_LowPower),
                PreferenceUtil.getKeySetIsOpenVoice(context), PreferenceUtil.getKeySetIsOpenVibrate(context), new Intent(context, MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        Log.i(TAG, "handlerLowpowerWarn");
    }

    public static void handlerPlainTextNotification(Context context, String msg) {
        NotificationUtil.notifycation(context, 1, R.drawable.icon_notify, Utils.getApplicationName(context), msg,
                PreferenceUtil.getKeySetIsOpenVoice(context), PreferenceUtil.getKeySetIsOpenVibrate(context), new Intent(context, MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        Log.i(TAG, "handlerPlainTextNotification");
    }


    //记录最后收到的门铃通知时间戳，防止门铃按下通知的频率过快，导致体验差
    public static long lastDoorbellNotificationTamp;

    public static void doToseeDoorbell(Context context, String did) {
        // Looks the device up by did in DevicePropsManager; an unknown did is only logged and no
        // call is shown.
        MsgCidData msgCidData = DevicePropsManager.getInstance().getDataByDid(did);
        if (msgCidData == null) {
            DswLog.i(" 找不到tosee的门铃设备 did:" + did);
            return;
        }
        Intent intent = getToseeBellIntent(context, msgCidData);
        handlerBellcall(context, msgCidData, intent);
    }

    /**
     * @param context
     * @param msg
     * @param isLan    是否在局域网内
     * @param pushFrom 呼叫来源
     */

    public static void doDoorBellCall(Context context, MsgClientBellPress msg, boolean isLan, int pushFrom) {
        // Unlike doToseeDoorbell, the caller is resolved through JFGDevices by cid; an unknown
        // caller only logs and returns.
        MsgCidData msgCidData = JFGDevices.getInstance().getDeviceInfoByCid(msg.caller);
        if (msgCidData == null) {
            DswLog.i(" recv " + msg.caller + " call !!");
            return;
        }
        boolean flagCall = PropertiesLoader.getInstance().hasProperty(msgCidData.os, "CALL", false);
        boolean isPIR = PropertiesLoader.getInstance().hasProperty(msgCidData.os, "CALL", true);
        // The seven-argument getIntent adds the cover URL and the deep-link data.
        Intent intent = getIntent(context, msgCidData, msg.time, false, isLan, pushFrom, msg.url);
        intent.putExtra("cover_url", msg.url);
        DswLog.i("start doorbell activity form: " + pushFrom);
        handlerBellcall(context, msgCidData, intent);

    }

    public static void doVisitorCall(Context context, LastVisitor visitor, boolean isLan, int pushFrom) {
        if (visitor == null) {
            return;
        }
        DswLog.i(" recv " + visitor.name + " call !!");
        // A visitor has no stored device record, so a temporary MsgCidData carries the cid and a
        // display alias that falls back to the cid when the name is empty.
        MsgCidData msgCidData = new MsgCidData();
        msgCidData.cid = visitor.cid;
        msgCidData.alias = "".equals(visitor.name) ? visitor.cid : visitor.name;
        // Uses the six-argument getIntent, so the intent has no deep-link data; cover_url and
        // callType are added here.
        Intent intent = getIntent(context, msgCidData, visitor.visitorTime, false, isLan, pushFrom);
        intent.putExtra("callType", DeviceParamUtil.CAMERA);
        intent.putExtra("cover_url", visitor.imgUrl);
        DswLog.i("start doorbell activity form: " + pushFrom);

        handlerBellcall(context, msgCidData, intent);
    }

    /**
     * A preference chooses between two modes. In notification mode, a call within 3000 ms of the
     * previous notification is dropped. Example: notifications at t=0 and t=2000 yield one, and a
     * third at t=3500 is shown and restarts the cancel timer. Otherwise the call screen is started
     * directly unless one is already on top.
     */
    private static void handlerBellcall(Context context, MsgCidData msgCidData, Intent intent) {
        if (PreferenceUtil.getDoorBellIncallNotication()) {
            if ((System.currentTimeMillis() - lastDoorbellNotificationTamp) < 3000) {//3秒内的直接丢弃
                return;
            }
            NotificationUtil.notifycation(context, 2, R.drawable.icon_notify, Utils.getApplicationName(context),
                    msgCidData.getFinalAlias() + ":" + context.getString(R.string.someone_call),
                    PreferenceUtil.getKeySetIsOpenVoice(context),
                    PreferenceUtil.getKeySetIsOpenVibrate(context),
                    intent);
            // The timestamp starts at 0, so the first doorbell is never throttled, and it is
            // updated only when a notification is actually posted.
            lastDoorbellNotificationTamp = System.currentTimeMillis();
            // Removing every pending callback leaves a single cancel timer, so notification 2
            // disappears 30 s after the latest doorbell rather than the first.
            getHandler().removeCallbacksAndMessages(null);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationUtil.cancelNotifycationById(context, 2);
                }
            }, 30000);
        } else {
            if (isCalled()) {//有关门铃界面
                DswLog.ex("Has some doorbell calling !!!");
                return;
            }
            // Can start from a non-activity context because the doorbell intents carry
            // FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(intent);
        }
    }

    public static Intent getIntent(Context context, MsgCidData msgCidData, long time, boolean isActive, boolean isLan) {
        // pushFrom defaults to -1, which matches none of the PUSH_FROM codes.
        return getIntent(context, msgCidData, time, isActive, isLan, -1);
    }


    public static Intent getIntent(Context context, MsgCidData msgCidData, long time, boolean isActive, boolean isLan, int pushFrom) {
        return new Intent(context, DoorBellCalledActivity.class)
                .putExtra("CIDINFO", msgCidData.cid)
                .putExtra("DOOR_BELL_TIME", time)
                .putExtra("IS_ACTIVE_CHECK_BELL", isActive)
                .putExtra("isInLan", isLan)
                .putExtra("key_start_ui", System.currentTimeMillis())
                .putExtra("from", pushFrom)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static Intent getIntent(Context context, MsgCidData msgCidData, long time, boolean isActive, boolean isLan, int pushFrom, String coverUrl) {
        Intent intent = new Intent(context, DoorBellCalledActivity.class)
                .putExtra("CIDINFO", msgCidData.cid)
                .putExtra("DOOR_BELL_TIME", time)
                .putExtra("IS_ACTIVE_CHECK_BELL", isActive)
                .putExtra("isInLan", isLan)
                .putExtra("key_start_ui", System.currentTimeMillis())
                .putExtra("from", pushFrom)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("cover_url", coverUrl);
        // Attaches a pushscheme deep-link URI for this package; the full intent in URI form is
        // logged below.
        intent.setData(Uri.parse("pushscheme://" + context.getPackageName() + "/deeplink?"));

        Log.d("DoorBellCalledActivity intentUri", intent.toUri(Intent.URI_INTENT_SCHEME));
        return intent;
    }

    /**
     * The Tosee call screen gets the cid, the serial number as did, the display alias and the os
     * value; unlike getIntent, there is no time or source extra.
     */
    public static Intent getToseeBellIntent(Context context, MsgCidData msgCidData) {

        Intent toseeBellIntent = new Intent(context, ToseeDoorbellCallActivity.class)
                .putExtra("CIDINFO", msgCidData.cid)
                .putExtra("did", msgCidData.sn)
                .putExtra("devname", msgCidData.getFinalAlias())
                .putExtra("os", msgCidData.os)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return toseeBellIntent;
    }

    /**
     * Fallback when a push carries no usable content; shows the generic new-message text and opens
     * the message list.
     */
    public static void handlerEmptyNotification(Context context) {
        NotificationUtil.notifycation(context, 1, R.drawable.icon_notify, Utils.getApplicationName(context), context.getString(R.string.receive_new_news),
                PreferenceUtil.getKeySetIsOpenVoice(context), PreferenceUtil.getKeySetIsOpenVibrate(context), new Intent(context, MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        Log.i(TAG, "handlerEmptyNotification");
    }
}
