/*
 * Receives msgpack notifications from AppMsgManager and turns some of them into alerts for the
 * user. initNotificationManager must be called to register the listener, and after that each
 * notification is filtered and routed by msgId. Client push messages take one of two paths.
 * Warning pushes are handed to PushServerUtils on a handler thread. Magnetic open and close pushes
 * that arrive while the app is in the background post a system notification through
 * notifyMagOnOff.
 */
package com.talririo.smartcall.engine;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.efamily.magnetic.MagneticActivity;
import com.talririo.smartcall.entity.JFGDevices;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgClientBellPress;
import com.talririo.smartcall.entity.msg.MsgPush;
import com.talririo.smartcall.push.PushServerUtils;
import com.talririo.smartcall.utils.AppBackgroundChecker;
import com.talririo.smartcall.utils.AppMsgManager;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.HandlerThreadUtils;
import com.talririo.smartcall.utils.MsgpackNotificationHelper;
import com.talririo.smartcall.utils.NotificationUtil;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.Utils;

public class AppNotificationManager {
    /**
     * Created lazily on the first getInstance call. The second null check inside the synchronized
     * block keeps two racing threads from each building an instance.
     */
    private static volatile AppNotificationManager sInstance;

    public static AppNotificationManager getInstance() {
        if (sInstance == null) {
            synchronized (AppNotificationManager.class) {
                if (sInstance == null) {
                    sInstance = new AppNotificationManager();
                }
            }
        }
        return sInstance;
    }

    public void initNotificationManager() {
        // Registers a method reference. Messages reach handleMsgpackNotification only after this
        // call.
        AppMsgManager.getInstance().addListener(this::handleMsgpackNotification);
    }

    private void handleMsgpackNotification(AppMsgManager.MsgpackNotification notification) {
        // Drops anything that is not a notify-type message, and anything that did not decode
        // safely, before the id is examined.
        if (!MsgpackNotificationHelper.isNotifyMessage(notification))
            return;
        if (!MsgpackNotificationHelper.isSafe(notification))
            return;
        int msgId = notification.msgId();
        switch (msgId) {
            case 1066:
                handleClientPushNotification(notification);
                break;
            case 16:
                handleBellPressNotification(notification);
                break;
            case 29:
                handleEFamilyCallClientNotification(notification);
                break;
            default:
                break;
        }
    }

    private void handleClientPushNotification(AppMsgManager.MsgpackNotification notification) {
        MsgPush push = (MsgPush) notification.getNotification();
        Context context = ContextUtils.getContext();
        // Types 3 and 10 are processed on the handler thread. Types 18 and 19 raise an alert only
        // when AppBackgroundChecker reports the app is in the background; 18 passes open as true
        // to notifyMagOnOff and 19 passes false.
        if (push.push_type == 3 || push.push_type == 10) {
            Log.e("yun", "receiver message from tcp");
            HandlerThreadUtils.post(() -> {
                PushServerUtils.handlerWarnMsg(context, push);
            });
        } else if (push.push_type == 18 && AppBackgroundChecker.getInstance().isBackground()) {
            notifyMagOnOff(true, push.cid);
        } else if (push.push_type == 19 && AppBackgroundChecker.getInstance().isBackground()) {
            notifyMagOnOff(false, push.cid);
        }
        // Runs for every client push, whatever its type, and sets the message count in
        // preferences.
        HandlerThreadUtils.post(() -> {
            PreferenceUtil.setKeyMsgCount(context, 1);
        });
    }

    public void notifyMagOnOff(boolean open, String cid) {
        // Devices in mode 1 are skipped outright. Any other device raises an alert only if its cid
        // is in the stored mag-warn list or it is in mode 2.
        if (JFGDevices.getInstance().isSomeoneMode(cid, 1)) {
            return;
        }
        final Context context = ContextUtils.getContext();
        DswLog.i("Push cid-->" + PreferenceUtil.getKeyMagWarnRsp(context));
        if (!Utils.string2List(PreferenceUtil.getKeyMagWarnRsp(context))
                .contains(cid) && !JFGDevices.getInstance().isSomeoneMode(cid, 2)) {
            return;
        }
        // Shared counter that grows with each alert posted here. Its value appears in parentheses
        // after the message.
        MyService.mNum++;
        MsgCidData msgCidData = JFGDevices.getInstance().getDeviceInfoByCid(cid);
        Intent intent = new Intent(context, MagneticActivity.class);
        intent.putExtra("CIDINFO", msgCidData).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Cancelling id 4 and then posting under the same id keeps only one magnetic alert on
        // screen, replaced each time with the new text and count. Tapping it opens
        // MagneticActivity with the device info under CIDINFO.
        NotificationUtil.cancelNotifycationById(context, 4);
        NotificationUtil.notifycation(context, 4, R.drawable.icon_notify,
                Utils.getApplicationName(context),
                String.format(open ? context.getString(R.string.MAGNETISM_ON_PUSH)
                        : context.getString(R.string.MAGNETISM_OFF_PUSH), msgCidData.getFinalAlias())
                        + "(" + MyService.mNum + ")",
                PreferenceUtil.getKeySetIsOpenVoice(context),
                PreferenceUtil.getKeySetIsOpenVibrate(context),
                intent);
    }

    private void handleBellPressNotification(AppMsgManager.MsgpackNotification notification) {
        PushServerUtils.doDoorBellCall(ContextUtils.getContext(), (MsgClientBellPress) notification.getNotification(),
                false, PushServerUtils.PUSH_FROM_SERVER);
    }

    private void handleEFamilyCallClientNotification(AppMsgManager.MsgpackNotification notification) {
    }
}
