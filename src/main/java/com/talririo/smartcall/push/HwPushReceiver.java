/*
 * Handles Huawei push agent callbacks: each new token is saved to preferences before
 * PushServerUtils.setupToken is called, and each incoming message's raw bytes and bundle go to
 * PushHelper.onReceivePush.
 */
package com.talririo.smartcall.push;

import android.content.Context;
import android.os.Bundle;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

/**
 * 华为推送
 */

public class HwPushReceiver extends PushEventReceiver {

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        String belongId = bundle.getString("belongId");
        PreferenceUtil.setHuaweiToken(context,token);
        PushServerUtils.setupToken(context);
        DswLog.i("HwPush Token success");
    }

    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {

        PushHelper.onReceivePush(bytes, bundle);
        return false;
    }


    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle bundle) {
        // Other push events get only the base receiver's default handling.
        super.onEvent(context, event, bundle);
    }
}
