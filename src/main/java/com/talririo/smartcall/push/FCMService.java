/*
 * Firebase messaging entry point: incoming messages are logged and handed to PushHelper for
 * routing, and a refreshed registration token is stored in preferences and then registered with
 * the push servers.
 */
package com.talririo.smartcall.push;

import android.util.Log;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMService extends FirebaseMessagingService {

    private static final String TAG = FCMService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "onMessageReceived: 收到ｇｏｏｇｌｅ推送:" + remoteMessage.getData().toString());
        PushHelper.onReceivePush(remoteMessage);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        DswLog.e("onDeletedMessages");
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        if (s != null) {
            DswLog.e("onTokenRefresh: after: " + s);
            // Stored before setupToken runs, because setupToken reads the token back from
            // preferences rather than taking it as an argument.
            PreferenceUtil.setGoogleFcmToken(this, s);
            PushServerUtils.setupToken(this);
        }
    }

}
