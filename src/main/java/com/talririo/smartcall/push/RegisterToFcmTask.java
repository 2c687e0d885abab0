/*
 * Runnable that subscribes one device id to the TOCO FCM push service on the channel from
 * ToseePushHelper.getCh; the listener only logs success or the error code together with did and
 * channel.
 */
package com.talririo.smartcall.push;

import com.talririo.publicApi.DswLog;
import com.ixretro.listener.OnSubListener;
import com.ixretro.tocopush.TOCOPushFCM;

public class RegisterToFcmTask implements Runnable {
    private String did;
    private TOCOPushFCM mTocoPushFCM;

    public RegisterToFcmTask(String did, TOCOPushFCM mTocoPushFCM) {
        this.did = did;
        this.mTocoPushFCM = mTocoPushFCM;
    }

    @Override
    public void run() {

        int ch = ToseePushHelper.getCh(did);
        mTocoPushFCM.tocoPushSubscribe(did, ch, new OnSubListener() {
            @Override
            public void onSubResult(boolean isSuccess, int err) {
                // ch is effectively final, so the anonymous listener can capture it.
                DswLog.e("did:" + did + " ch:" + ch + " 注册FCM" + (isSuccess ? "成功" : "失败 ret:" + err));
            }
        });
    }
}
