/*
 * Runnable that subscribes one device id to DPS push delivery on the channel from
 * ToseePushHelper.getCh. The outcome arrives asynchronously in the listener and is only logged, so
 * nothing here retries a failed subscription.
 */
package com.talririo.smartcall.push;

import android.util.Log;

import com.talririo.publicApi.DswLog;
import com.ixretro.listener.OnSubListener;
import com.ixretro.tocopush.TOCOPushDPS;

public class RegisterDpsTask implements Runnable {
    private final static String TAG = RegisterDpsTask.class.getSimpleName();

    private final String did;
    private TOCOPushDPS mTocoPushDPS;

    public RegisterDpsTask(String did, TOCOPushDPS tocoPushDPS) {
        this.did = did;
        this.mTocoPushDPS = tocoPushDPS;
    }

    @Override
    public void run() {
        int ch = ToseePushHelper.getCh(did);
        Log.d(TAG, "run: register to dps : did = " + did + " ; ch =" + ch);
        mTocoPushDPS.tocoPushSubscribe(did, ch, new OnSubListener() {
            @Override
            public void onSubResult(boolean isSuccess, int err) {
                DswLog.e("did: 注册DPS" + (isSuccess ? "成功" : "失败 ret:" + (err)));
            }
        });

    }
}
