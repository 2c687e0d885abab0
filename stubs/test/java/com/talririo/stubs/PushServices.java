/*
 * STAND-IN for the phone push services, Firebase Cloud Messaging and Huawei Push (their servers
 * and their parts on the phone). A server sends a message for a token; it reaches this phone (the
 * app in this process) when the token is the phone's. An FCM data message starts the app's
 * messaging service (the one for com.google.firebase.MESSAGING_EVENT) with the data as extras; a
 * Huawei message is the broadcast com.huawei.android.push.intent.RECEIVE with the bytes as "msg".
 * The phone's FCM token is its Firebase instance token; a Huawei token is handed to the app
 * (com.huawei.android.push.intent.REGISTRATION, "device_token") when Huawei push starts on it.
 */
package com.talririo.stubs;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PushServices {
    /** the push types of the app's token upload (1083) */
    public static final int FCM = 11;
    public static final int HUAWEI = 13;

    private volatile String huaweiToken;

    /** Huawei push starts on the phone and hands the app its token. */
    public void startHuawei() {
        huaweiToken = UUID.randomUUID().toString().replace("-", "");
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION").setPackage(app.getPackageName())
                .putExtra("device_token", huaweiToken));
    }

    /** A server's message for the token of the push type; false when no phone holds the token. */
    public boolean send(int pushType, String token, String message) {
        if (pushType == FCM) {
            return sendFcm(token, Map.of("message", message));
        }
        if (pushType != HUAWEI || !token.equals(huaweiToken)) {
            return false;
        }
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("msg", message.getBytes(StandardCharsets.UTF_8)));
        return true;
    }

    /** An FCM data message for the token. */
    public boolean sendFcm(String token, Map<String, String> data) {
        if (!token.equals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken())) {
            return false;
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            return false;
        }
        data.forEach(intent::putExtra);
        Class<? extends Service> service;
        try {
            service = Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                Robolectric.buildService(service, intent).create().startCommand(0, 1).destroy());
        return true;
    }
}
