/*
 * Enables WebRTC acoustic echo cancellation for audio recording when Build.MODEL matches one of a
 * fixed list of device models, logging whether a match was found.
 */
package com.talririo.smartcall.engine;

import android.os.Build;
import android.text.TextUtils;

import com.talririo.publicApi.DswLog;

import org.webrtc.voiceengine.WebRtcAudioRecord;

public class EnableAecLogic implements Runnable {

    String[] enableDeviceList = new String[]{"HUAWEI B199", "YD201", "SM-G9350"};

    @Override
    public void run() {
        String modelNow = Build.MODEL;
        boolean containModule = false;
        // The comparison is exact and case-sensitive, and the first match ends the loop.
        for (int i = 0; i < enableDeviceList.length; i++) {
            if (TextUtils.equals(modelNow, enableDeviceList[i])) {
                WebRtcAudioRecord.setEnableAEC(true);
                containModule = true;
                DswLog.e("EnableAecLogic: match");
                break;
            }
        }
        if (!containModule) {
            DswLog.e("EnableAecLogic: not match" + modelNow);
        }
    }
}
