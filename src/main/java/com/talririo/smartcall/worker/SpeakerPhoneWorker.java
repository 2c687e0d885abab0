/*
 * After a one-second pause, turns the speakerphone off when isConnect is true and on otherwise.
 */
package com.talririo.smartcall.worker;

import android.media.AudioManager;
import android.os.SystemClock;

public class SpeakerPhoneWorker implements Runnable{
    private boolean isConnect;
    private AudioManager audioManager;
    public SpeakerPhoneWorker(boolean isConnect, AudioManager audioManager) {
        this.isConnect = isConnect;
        this.audioManager = audioManager;
    }

    @Override
    public void run() {
        // The sleep blocks the executing thread, so this belongs off the main thread.
        SystemClock.sleep(1000);
        if (isConnect){
            audioManager.setSpeakerphoneOn(false);//关闭扬声器
        }else{
            audioManager.setSpeakerphoneOn(true);
        }
    }
}
