/*
 * Incoming doorbell (or visitor) call: rings over the lock screen and shows the live picture of the
 * device at once. Talk answers the call and switches the phone's microphone; hang up or 30 s
 * without an answer ends it, and so does the call being answered on another phone (26).
 */
package com.talririo.smartcall.activity.doorbell;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talririo.jiafeigou.R;
import com.talririo.publicApi.CallMessageCallBack;
import com.talririo.publicApi.JniPlay;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.base.RootActivity;
import com.talririo.smartcall.entity.msg.MsgAudioControl;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.rsp.MsgRelayMaskInfoRsp;
import com.talririo.smartcall.utils.AuthDialog;
import com.talririo.smartcall.utils.BitmapUtil;
import com.talririo.smartcall.utils.CacheUtil;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.PlayUtils;
import com.talririo.smartcall.utils.StringUtils;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.Utils;
import com.talririo.smartcall.widget.VideoViewFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class DoorBellCalledActivity extends RootActivity {
    /**
     * Ringing stops the screen after 30000 ms unless the call was answered.
     */
    private static final long CALLING_TIME_OUT = 30 * 1000L;

    RelativeLayout titleLayout;
    TextView tvSpeed;
    TextView mCalledTitle;
    TextView titleLand;
    RelativeLayout rlMask;
    RelativeLayout landCtrl;
    ImageView ivScreenshot;
    ImageView ivMic;

    private String cid;
    private IPlayOrStop mCall;
    private VideoViewFactory factory;
    private MediaPlayer mPlayer;
    private Vibrator vibrator;
    /**
     * Set by the first Talk press. It stops the timeout and the other-phone finish.
     */
    private boolean answered;
    /**
     * Current microphone state, flipped on each granted Talk press.
     */
    private boolean micOn;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable callTimeout = () -> {
        if (!answered) finish();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the ringing screen show over the lock screen, turn the display on and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_doorbell_called);
        ButterKnife.bind(this);
        cid = getIntent().getStringExtra("CIDINFO");
        if (TextUtils.isEmpty(cid)) {
            finish();
            return;
        }
        MsgCidData info = DevicePropsManager.getInstance().getCidDataByCid(cid);
        if (info == null) {
            // A device missing from the store gets a placeholder that holds only its cid, so the
            // title can still be filled.
            info = new MsgCidData();
            info.cid = cid;
        }
        mCalledTitle.setText(info.getFinalAlias());
        titleLand.setText(info.getFinalAlias());
        String cover = getIntent().getStringExtra("cover_url");
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(this).load(cover).into((ImageView) findViewById(R.id.iv_cover));
        }

        factory = new VideoViewFactory(this, VideoViewFactory.VIEW_TYPE_RECTANGLE_0);
        ((FrameLayout) findViewById(R.id.video_container)).addView(factory.getView());
        // Snapshots come back through this listener, possibly off the UI thread, so savePic is
        // posted to it. The isSave flag is not used.
        factory.setViEAndroidGLES20Listener((bmp, isSave) -> runOnUiThread(() -> savePic(bmp)));

        // Relay settings come from the per-device JSON cache entry and go to the call object with
        // the device info.
        MsgRelayMaskInfoRsp relayMask = new Gson().fromJson(
                CacheUtil.readJson(CacheUtil.getCID_RELAYMASKINFO_KEY(cid)), MsgRelayMaskInfoRsp.class);
        mCall = new WIFICallOut(this, relayMask, info);
        mCall.makeCall();
        playCalledSound();
        // The call starts and the ringing begins before the timeout is scheduled, so the 30 s
        // count starts from the ring.
        handler.postDelayed(callTimeout, CALLING_TIME_OUT);
    }

    private void playCalledSound() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int ringMode = audioManager.getRingerMode();
        // Vibrate mode vibrates, normal mode plays a looping ring, and silent mode does neither.
        if (ringMode == AudioManager.RINGER_MODE_VIBRATE) {
            vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            if (vibrator.hasVibrator())
                vibrator.vibrate(new long[]{100, 1000, 100, 1000}, 2);
        } else if (ringMode == AudioManager.RINGER_MODE_NORMAL) {
            mPlayer = MediaPlayer.create(this, R.raw.doorbell_called);
            // MediaPlayer.create returns null when it fails, and then there is simply no ring.
            if (mPlayer != null) {
                mPlayer.setLooping(true);
                mPlayer.start();
            }
        }
    }

    /**
     * Nulling each field makes a second call do nothing. Both enableVoice and onDestroy call this.
     */
    private void stopCalledSound() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    @Override
    public void handleMsg(int msgType, Object data) {
        super.handleMsg(msgType, data);
        if (msgType == CallMessageCallBack.MSG_TO_UI.NOTIFY_RESOLUTION.ordinal()) {
            // The first resolution report starts rendering under the key cid plus the class name.
            // onDestroy stops the same key, and the cover mask is removed.
            PlayUtils.getInstance().startRender(cid + "DoorBellCalledActivity", factory.getView());
            rlMask.setVisibility(View.GONE);
        } else if (msgType == CallMessageCallBack.MSG_TO_UI.NOTIFY_RTCP.ordinal()) {
            // The payload is text split on "x", and the second part divided by 8 is shown:
            // "...x1600" gives "200K/s".
            String[] split = new String((byte[]) data).split("x");
            if (split.length > 1) {
                tvSpeed.setText(StringUtils.toInt(split[1]) / 8 + "K/s");
            }
        } else if (msgType == CallMessageCallBack.MSG_TO_UI.RECV_DISCONN.ordinal()
                || msgType == CallMessageCallBack.MSG_TO_UI.TRANSPORT_FAILED.ordinal()) {
            // A remote disconnect or a transport failure ends the screen.
            ToastUtil.showFailToast(this, getString(R.string.UPDATE_DISCONNECT));
            finish();
        }
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgpackMsg.MsgHeader header) {
        super.handleMsgpackMsg(msgType, header);
        // answered on another phone
        if (header.msgId == 26 && TextUtils.equals(cid, header.caller) && !answered) {
            finish();
        }
    }

    /**
     * Talk: the first press answers the call, later presses switch the microphone.
     */
    void enableVoice() {
        if (!answered) {
            answered = true;
            // Cancelling the timer keeps an answered call open past 30 s.
            handler.removeCallbacks(callTimeout);
            stopCalledSound();
        }
        // The generated dispatcher runs the microphone method once RECORD_AUDIO is granted, or
        // asks for it first.
        DoorBellCalledActivityPermissionsDispatcher.audioRecordPermissionGrant_MicWithCheck(this);
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void audioRecordPermissionGrant_Mic() {
        micOn = !micOn;
        // The speaker is always on here. Only the microphone follows micOn, and the device is told
        // the new state through MsgAudioControl.
        JniPlay.EnableSpeaker(true);
        JniPlay.EnableMike(micOn);
        JniPlay.SendBytes(new MsgAudioControl(cid, true, micOn).toBytes());
        ivMic.setSelected(micOn);
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void audioRecordPermissionRational(PermissionRequest request) {
        // Passing the request lets the dialog continue the permission prompt.
        AuthDialog.show(this, request, getString(R.string.sound_auth));
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void audioRecordPermissionNeverAsk() {
        // A null request is passed because the system will no longer prompt.
        AuthDialog.show(this, null, getString(R.string.sound_auth));
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void audioRecordPermissionDenied() {
        ToastUtil.showToast(this, String.format(getString(R.string.permission_auth),
                getString(R.string.app_name), getString(R.string.sound_auth)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can call the granted, denied or never-ask method.
        DoorBellCalledActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void disconnect(View view) {
        // All teardown happens in onDestroy.
        finish();
    }

    void screenShot(View view) {
        // Asks for a capture; the bitmap comes back through the listener set in onCreate.
        factory.takeSnapshot(true, 0, 0);
    }

    private void savePic(Bitmap bitmap) {
        if (bitmap == null) return;
        // Named by the current time in yyyyMMddHHmmss form plus ".png", which gives 14 digits.
        String path = PathGetter.getJiaFeiGouPhotos()
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".png";
        // Gallery notice and toast happen only when writing succeeded; a failure shows nothing.
        if (BitmapUtil.saveBitmap2file(bitmap, path)) {
            Utils.sendBroad2System(this, path);
            ToastUtil.showSuccessToast(this, getString(R.string.SAVED_PHOTOS));
        }
    }

    /**
     * Full screen (landscape) with its own controls.
     */
    void screen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        titleLayout.setVisibility(View.GONE);
        findViewById(R.id.ll_port_ctrl).setVisibility(View.GONE);
        landCtrl.setVisibility(View.VISIBLE);
    }

    void onVertical() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        landCtrl.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_port_ctrl).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The visible landscape controls mean full screen, so back returns to portrait instead of
        // closing.
        if (landCtrl.getVisibility() == View.VISIBLE) {
            onVertical();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(callTimeout);
        stopCalledSound();
        // mCall is null when onCreate stopped early on an empty cid. In that case there is no
        // call, render or factory to release.
        if (mCall != null) {
            mCall.stop();
            PlayUtils.getInstance().stopRender(cid + "DoorBellCalledActivity");
            factory.onDestroy();
        }
        super.onDestroy();
    }
}
