/*
 * Shows an incoming doorbell call, even over the lock screen, and fills in the device name. It
 * reads cid, did, os and devname from the launching intent. On start it rings or vibrates
 * according to the ringer mode and posts a 30-second timeout that finishes the screen through a
 * static handler. Answering opens a live player chosen by os, and both buttons then close this
 * screen.
 */
package com.talririo.smartcall.activity.doorbell;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.video.PlayerVideoActivity;
import com.talririo.smartcall.activity.video.TOCOPlayerVideoActivity;
import com.talririo.smartcall.base.RootActivity;
import com.talririo.smartcall.push.PushServerUtils;

import java.lang.ref.WeakReference;

public class ToseeDoorbellCallActivity extends RootActivity {
    @BindView(R.id.device_name_tv)
    TextView deviceNameTv;
    private MediaPlayer mPlayer;
    private AudioManager audioManager;
    protected static final int HANDLER_PLAYSOUND_30S = 3;
    private static final long CALLING_TIME_OUT = 30 * 1000L;
    private Vibrator vibrator;
    private String cid;
    private String did;
    private int os;
    private static InnerHandler innerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops every pending message and callback on the push helper's handler before this screen
        // takes over.
        PushServerUtils.getHandler().removeCallbacksAndMessages(null);
        // These flags turn the screen on, keep it on, and show this activity over the keyguard
        // while the call rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_tosee_doorbell_call);
        ButterKnife.bind(this);
        // This must come after ButterKnife.bind, because getIntentData writes to deviceNameTv.
        getIntentData(getIntent());
        // The static handler is replaced by each new instance; onDestroy clears messages only when
        // the handler still points to this activity.
        innerHandler = new InnerHandler(this);
        // Without both ids there is nothing to open, so the screen closes before audioManager is
        // set.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(did)) {
            finish();
            return;
        }
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private void getIntentData(Intent intent) {
        cid = intent.getStringExtra("CIDINFO");
        did = intent.getStringExtra("did");
        // A missing "os" extra gives 0, which toLivePage routes to PlayerVideoActivity.
        os = intent.getIntExtra("os", 0);
        String name = intent.getStringExtra("devname");
        if (!TextUtils.isEmpty(name)) {
            deviceNameTv.setText(name);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen posts another 30-second timeout; the
        // earliest one still pending ends the call screen.
        playCalledSound();
    }

    private void toLivePage() {
        // these device types are played through the TOCO player
        if (os != 1663 && os != 1665 && os != 1010) {
            // For example, os 0 opens PlayerVideoActivity with calltype "doorbell" and CIDINFO,
            // while os 1663 opens TOCOPlayerVideoActivity with did and cid.
            startActivity(new Intent(this, PlayerVideoActivity.class).putExtra("calltype", "doorbell").putExtra("CIDINFO", cid));
        } else {
            startActivity(new Intent(this, TOCOPlayerVideoActivity.class).putExtra("did", did).putExtra("cid", cid));
        }
    }

    @OnClick({R.id.hung_up_iv, R.id.answer_iv})
    public void onViewClicked(View view) {
        // Only the answer button opens the live page; both the answer and hang-up buttons then
        // finish this screen.
        if (view.getId() == R.id.answer_iv) {
            toLivePage();
        }
        finish();
    }

    protected void playCalledSound() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // In vibrate mode the phone vibrates, in normal mode the looped ringtone plays, and in
        // silent mode there is neither, though the timeout is still posted.
        int currentRingMode = audioManager.getRingerMode();
        if (currentRingMode == AudioManager.RINGER_MODE_VIBRATE) {
            vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            // The pattern alternates off and on: wait 100 ms, vibrate 1000 ms, pause 100 ms,
            // vibrate 1000 ms. Repeat index 2 then loops the pause and vibrate pair until cancel()
            // is called in onDestroy.
            long[] pattern = new long[]{100, 1000, 100, 1000};
            if (vibrator.hasVibrator())
                vibrator.vibrate(pattern, 2);
        } else if (currentRingMode == AudioManager.RINGER_MODE_NORMAL) {
            // The player is created once and reused, and the isPlaying check stops a second
            // onStart from restarting the sound.
            if (mPlayer == null) {
                mPlayer = MediaPlayer.create(this, R.raw.doorbell_called);
                mPlayer.setLooping(true);
            }
            if (!mPlayer.isPlaying())
                mPlayer.start();
        }
        // After 30 000 ms the handler finishes the activity if the call has not been answered or
        // refused.
        innerHandler.sendEmptyMessageDelayed(HANDLER_PLAYSOUND_30S, CALLING_TIME_OUT);
        DswLog.d("playCalledSound");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player and vibrator exist only if their ringer branch ran, hence the null checks
        // before releasing them.
        if(mPlayer != null){
            mPlayer.stop();
            mPlayer.release();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        // A newer call screen may already have replaced the static handler, and its messages must
        // not be cleared here.
        if (innerHandler != null && innerHandler.activityWeakReference.get() == this) {
            innerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A static nested class holding a weak reference, so the delayed timeout message does not keep
     * a destroyed activity alive.
     */
    static class InnerHandler extends Handler {
        WeakReference<ToseeDoorbellCallActivity> activityWeakReference;

        InnerHandler(ToseeDoorbellCallActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ToseeDoorbellCallActivity activity = activityWeakReference.get();
            // If the activity has already been collected, the timeout is ignored.
            if (activity == null) return;
            switch (msg.what) {
                case HANDLER_PLAYSOUND_30S:
                    activity.finish();
                    break;
            }
        }
    }
}
