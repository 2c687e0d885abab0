/*
 * Drives a live camera view for one device: it resolves the device and account from the intent and
 * the device-property cache, connects through the shared TOCOPlayerHelper, and plays the stream
 * into a TextureView surface. Control flows from lifecycle callbacks and view clicks to TOCOPlayer
 * native calls, which run on ThreadPoolUtils workers, and back to the UI thread through
 * runOnUiThread or PlayerHandlder messages. A connect callback loads the device config, which
 * starts a repeating 30 second battery poll. The flags mIsPlay, mVoiceOpened, mMicOpened and
 * isRecording are shared between the handlers and gate which controls are enabled. Two-way audio
 * runs in the nested VoiceRenderer, which streams microphone PCM into the player.
 */
package com.talririo.smartcall.activity.video;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.entity.TOCOConfig;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.rsp.MsgUnbindCidRsp;
import com.talririo.smartcall.utils.AppManager;
import com.talririo.smartcall.utils.AppMsgManager;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.DensityUtil;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.HandlerThreadUtils;
import com.talririo.smartcall.utils.MsgpackNotificationHelper;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.OrientationListener;
import com.talririo.smartcall.utils.OrientationUtil;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ProgressDialogUtil;
import com.talririo.smartcall.utils.ThreadPoolUtils;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.ToastUtils;
import com.talririo.smartcall.widget.CustomToolbar;
import com.talririo.smartcall.widget.RadioGroupExt;
import com.talririo.smartcall.widget.RecordTimeView;
import com.talririo.smartcall.widget.ScaleLayout;
import com.talririo.smartcall.widget.SwitchButton;
import com.talririo.smartcall.widget.VideoPlayStateView;
import com.ixretro.playlibrary.TOCOPlayer;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as listener for orientation, texture surface, play-state view, scene radio
 * group, player events and msgpack notifications, so most of its behaviour is driven by callbacks
 * rather than direct calls.
 */
public class TOCOPlayerVideoActivity extends AppCompatActivity implements OrientationListener,
        TextureView.SurfaceTextureListener, VideoPlayStateView.PlayActionListener,
        RadioGroupExt.OnCheckedChangeListener, TOCOPlayerHelper.TOCOPlayListener,
        AppMsgManager.MsgpackNotificationListener {
    private static final String TAG = "TOCOPlayerVideoActivity";
    @BindView(R.id.toolbar)
    CustomToolbar mCustomToolbar;
    @BindView(R.id.play_state_flipper)
    VideoPlayStateView mPlayStateFlipper;
    @BindView(R.id.video_texture)
    TextureView mTextureView;
    @BindView(R.id.tv_electric)
    TextView tvElectric;
    @BindView(R.id.record_video_btn)
    TextView recordBtn;
    @BindView(R.id.record_time_view)
    RecordTimeView recordTimeView;
    @BindView(R.id.menu_container)
    RelativeLayout mMenuContainer;
    @BindView(R.id.safe_protect)
    TextView mSafeProtect;
    @BindView(R.id.history_video)
    TextView mHistoryVideo;
    @BindView(R.id.safe_dot)
    ImageView mSafeDot;
    @BindView(R.id.preview)
    ImageView mPreview;
    @BindView(R.id.voice_container)
    RelativeLayout mVoiceContainer;
    @BindView(R.id.tb_voice)
    SwitchButton mVoiceButton;
    @BindView(R.id.mic_container)
    RelativeLayout mMicContainer;
    @BindView(R.id.tb_mic)
    SwitchButton mMicButton;
    @BindView(R.id.screen_setting)
    ImageView mScreenSetting;
    @BindView(R.id.fullscreen)
    ImageView mFullScreen;
    @BindView(R.id.screenshot)
    ImageView mScreenShot;
    @BindView(R.id.land_record)
    SwitchButton landRecord;
    @BindView(R.id.video_container)
    ScaleLayout mVideoContainer;
    @BindView(R.id.land_top_menu_container)
    ConstraintLayout mLandTopMenuContainer;
    @BindView(R.id.land_play_button)
    SwitchButton mLandPlayButton;
    @BindView(R.id.land_title)
    TextView mLandTitle;
    @BindView(R.id.land_mic)
    SwitchButton mLandMicButton;
    @BindView(R.id.land_voice)
    SwitchButton mLandVoiceButton;
    @BindView(R.id.land_screen_setting)
    SwitchButton mLandScreenSetting;
    @BindView(R.id.land_bottom_menu_container)
    ConstraintLayout mLandBottomMenuContainer;
    @BindView(R.id.land_full_screen)
    SwitchButton mLandFullScreen;
    @BindView(R.id.land_screen_shot)
    SwitchButton mLandScreenShot;
    @BindView(R.id.screen_setting_option_container)
    ConstraintLayout mScreenSettingOptionContainer;
    @BindView(R.id.screen_setting_default)
    RadioButton mScreenSettingDefault;
    @BindView(R.id.screen_setting_quick_movement)
    RadioButton mScreenSettingQuickMovement;
    @BindView(R.id.screen_setting_strong_light)
    RadioButton mScreenSettingStrongLight;
    @BindView(R.id.screen_setting_infrared)
    RadioButton mScreenSettingBackLight;
    @BindView(R.id.screen_setting_radio_group)
    RadioGroupExt mScreenSettingRadioGroup;
    @BindView(R.id.screen_setting_wide_dynamic)
    RadioButton mScreenSettingWideDynamic;
    /**
     * Message codes understood by PlayerHandlder. The battery poll posts them from a worker thread
     * so the battery label is only touched on the main thread.
     */
    public static final int QUERY_BATTERY = 0x1000;
    public static final int LOWER_BATTERY_WARN = 0x1001;
    public static final int UPDATE_BATTERY = 0x1002;
    public static final int USB_POWER_MODE = 0x1003;
    public static final int CHARGING_POWER_MODE = 0x1004;
    public static final int UNKNOW_MODE = 0x1005;

    private SnapHelper mSnapHelper;
    private ProgressDialogUtil progressDialogUtil;
    private static final int REQUEST_CODE_RECORD_AUDIO = 0x1;
    /**
     * Scene values written to the device by setDeviceScene and read back from TOCOConfig.scene.
     * getSceneCheckId maps them to radio button ids.
     */
    private static final int SCENE_NONE = 0;
    private static final int SCENE_STRONG_LIGHT_INHIBITION = 4;
    private static final int SCENE_INFRARED = 3;
    private static final int SCENE_QUICK_MOVEMENT = 5;

    /**
     * Cached once in onCreate. setVideoResolution uses it to size the portrait video box.
     */
    private int mScreenWidth;
    private int mCameraScene = SCENE_NONE;
    private TOCOPlayerHelper playerHelper;
    private Surface mSurface;

    /**
     * mIsPlay is set by setPlaySuccessful or setVideoPlayState and read from both the UI thread
     * and playVideo on a worker. Orientation changes, intercom and pause all return early while it
     * is false.
     */
    private boolean mIsPlay;
    private boolean mMicOpened;
    private boolean mVoiceOpened;
    private boolean mIsLoading;
    private boolean mLandSlideMenuShown;
    private VoiceRenderer mVoiceRenderer;
    private PlayerHandlder playerHandlder;
    /**
     * These defaults are overwritten in onCreate before initPlayer on every path that does not
     * finish the activity.
     */
    private String uuid = "00000000-0000-0000-0000-000000000000";
    private String did = "DEVICE-000000-EXAMPLE";
    /**
     * Device key for DevicePropsManager lookups, snapshots, settings screens and matching unbind
     * notifications. It comes only from the "cid" intent extra.
     */
    private String cid;
    private TOCOConfig mTocoConfig;
    private boolean mHasShowLowBatteryWarnDialog = false;// 只弹一次
    private boolean isRecording = false;

    /**
     * Sets up views, picks the device identity, initialises the player helper and wires listeners.
     * It does not connect; onStart starts the connection.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerHandlder = new PlayerHandlder(this);

        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_toco_player);
        ButterKnife.bind(this);
        playerHelper = TOCOPlayerHelper.getInstance();
        mScreenWidth = DensityUtil.getScreenWidth(this);
        mScreenSettingRadioGroup.setOnCheckedChangeListener(this);
        cid = getIntent().getStringExtra("cid");
        mCustomToolbar.setOnBackClickListener(this::onBackClicked);

        // A cached record with a non-empty sn takes precedence over the "did" intent extra.
        MsgCidData cidDataByCid = DevicePropsManager.getInstance().getCidDataByCid(cid);

        if (cidDataByCid != null && !TextUtils.isEmpty(cidDataByCid.sn)) {
            this.did = cidDataByCid.sn;
            // For a device shared with this user, share_account is used as the login identity.
            // Otherwise the stored binding phone is used.
            this.uuid = TextUtils.isEmpty(cidDataByCid.share_account) ? PreferenceUtil.getBindingPhone(this) : cidDataByCid.share_account;


            // Shared devices lose the share, safe-protect and history entries. Only owned devices
            // get the toolbar options icon that opens TOCOSettingActivity.
            if (!TextUtils.isEmpty(cidDataByCid.share_account)) {
                tvShare.setVisibility(View.GONE);
                mSafeProtect.setVisibility(View.GONE);
                mHistoryVideo.setVisibility(View.GONE);
            } else {
                mCustomToolbar.showRightIcon(true);
                mCustomToolbar.setOnRightIconClickListener(this::onOptionClicked);
            }

        } else {
            // This fallback covers devices missing from the cache. Without a did the player cannot
            // be initialised, so the activity finishes immediately.
            this.did = getIntent().getStringExtra("did");
            if (TextUtils.isEmpty(this.did)) {
                finish();
                return;
            }

            this.uuid = PreferenceUtil.getBindingPhone(this);
        }
        // The player helper must be initialised here, before VoiceRenderer below reads its player
        // handle.
        playerHelper.initPlayer(this.did, uuid);

        progressDialogUtil = new ProgressDialogUtil(this);

        // The renderer captures the current player handle once. Its recording-failure callback
        // switches both mic toggles back off.
        mVoiceRenderer = new VoiceRenderer(playerHelper.getPlayer());
        mVoiceRenderer.setOnRecordingFailedListener(() -> setMicOpened(false));
        mSnapHelper = new SnapHelper(cid, mPreview, mVideoContainer);
        mTextureView.setSurfaceTextureListener(this);
        mPlayStateFlipper.setPlayActionListener(this);
        OrientationUtil.getInstance().addCallback(this);
        // Starts in portrait layout with a 16:9 video box.
        setVideoResolution(false);
    }

    /**
     * Falls back to the cid when the alias is empty, so the title is never blank.
     */
    private String getAlias(String alias, String cid) {
        return TextUtils.isEmpty(alias) ? cid : alias;
    }

    /**
     * Runs on every resume. It reloads the title and the last preview picture and puts the
     * controls into the stopped state, so a returning user always has to press play again.
     */
    private void refreshView() {
        MsgCidData cidDataByCid = DevicePropsManager.getInstance().getCidDataByCid(cid);
        if (cidDataByCid != null) {
            String alias = getAlias(cidDataByCid.alias, cidDataByCid.cid);
            mCustomToolbar.setTitle(alias);
            mLandTitle.setText(alias);
        }
        setPlaySuccessful(false);
        loadPreviewPicture();
    }

    /**
     * Listeners are registered before the connect starts so the connect callback is not missed.
     * The connect itself can block, so it runs on a pool thread.
     */
    @Override
    protected void onStart() {
        super.onStart();
        playerHelper.addListener(this);
        AppMsgManager.getInstance().addListener(this);
        // The result arrives later through onConnectStateChanged.
        ThreadPoolUtils.execute(() -> playerHelper.connect());
    }


    /**
     * refreshView resets play state, and the preview image is shown again to cover the black
     * texture until the next I-frame.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshView();
        mPreview.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the snapshot saved under "Live" by onPauseAction. Memory and disk caches are skipped
     * because the file at that path is overwritten on every pause, and a cached copy would show an
     * old frame.
     */
    private void loadPreviewPicture() {
        Glide.with(this)
                .load(mSnapHelper.getSnapPicturePath("Live"))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontTransform()
                .placeholder(R.drawable.bg_loading)
                .error(R.drawable.bg_loading)
                .into(mPreview);
    }

    private void initPlayerView() {
        int screenOrientation = getResources().getConfiguration().orientation;
    }

    /**
     * Leaving the screen pauses playback. This saves a preview frame and stops the stream on a
     * worker.
     */
    @Override
    protected void onPause() {
        super.onPause();
        onPauseAction();
    }

    /**
     * Matches onStart. After this the activity receives no player or msgpack callbacks.
     */
    @Override
    protected void onStop() {
        super.onStop();
        playerHelper.removeListener(this);
        AppMsgManager.getInstance().removeListener(this);
    }

    /**
     * Pending battery polls and messages are dropped first so PlayerHandlder cannot act on a dying
     * activity. The player teardown runs off the main thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerHandlder.removeCallbacksAndMessages(null);
        OrientationUtil.getInstance().removeCallback(this);
        ThreadPoolUtils.execute(() -> playerHelper.destroy());
        if (mVoiceRenderer != null) {
            mVoiceRenderer.setOnRecordingFailedListener(null);
            if (!mVoiceRenderer.isIntercome()) {
                mVoiceRenderer.releaseAudioRecord();
            }
        }
    }

    /**
     * Called by the player when the first key frame arrives, which is when playback counts as
     * successful. It may be called off the UI thread, so the view update is posted.
     */
    @Override
    public void gotIFrameCallback() {
        Log.e(TAG, "gotIFrameCallback: ");
        mIsLoading = false;
        runOnUiThread(() -> setPlaySuccessful(true));

    }

    /**
     * May be called on a player thread. It is marshalled to the UI thread.
     */
    @Override
    public void onConnectStateChanged(boolean connected) {
        runOnUiThread(() -> setConnectSuccessful(connected));
    }

    /**
     * Subtitle shows online when connected. Otherwise it shows connecting or failed according to
     * isConnecting(). Entry points that need the device are enabled only while connected.
     */
    private void setConnectSuccessful(boolean connected) {
        mCustomToolbar.setSubTitle(connected ? R.string.OUTDOOR_NET_LED_LIGHT :
                playerHelper.isConnecting() ? R.string.is_connecting_device : R.string.Device_connection_failed);
        mSafeProtect.setEnabled(connected);
        mHistoryVideo.setEnabled(connected);
        mPlayStateFlipper.setPlayStateEnable(connected);
        mCustomToolbar.setRightIconEnable(connected);
        // On a lost connection auto-reconnect is switched on. A successful connect triggers a
        // config load.
        if (!connected) {
            playerHelper.setAutoConnect(true);
        } else {
            loadConfig();
        }
    }

    /**
     * Runs on a worker. It stores the player handle in the video container, starts the battery
     * poll, and loads the full device config.
     */
    private void loadConfig() {
        ThreadPoolUtils.execute(() -> {
            //将handle保存在videoContainer中
            mVideoContainer.setPlayerHandler(playerHelper.getPlayer());
            // QUERY_BATTERY reschedules itself every 30 seconds in PlayerHandlder. It is sent on
            // every successful connect.
            playerHandlder.removeMessages(QUERY_BATTERY);
            playerHandlder.sendEmptyMessage(QUERY_BATTERY);
            playerHelper.loadAllConfig(config ->
                    runOnUiThread(() -> {
                        mTocoConfig = config;
                        initViewWithConfig();

                    }), null);
        });

    }

    /**
     * Any pending hide is always cancelled first so repeated calls do not stack timers. With show
     * true, the controls hide 3000 ms later.
     */
    private void autoHide(boolean show) {
        mTextureView.removeCallbacks(mAutoHideRunnable);
        if (show) {
            mTextureView.postDelayed(mAutoHideRunnable, 3000);
        }
    }

    /**
     * Applies playing or stopped state to every control pair (portrait and landscape) so both
     * layouts stay in step.
     */
    private void setPlaySuccessful(boolean success) {
        mVideoContainer.setEnable(success);
        mIsPlay = success;
        if (success) {
            autoHide(true);
            mPlayStateFlipper.showPauseView();
            OrientationUtil.getInstance().enable();
        } else {
            autoHide(false);
            Log.e(TAG, "setPlaySuccessful: " + success);
            mPlayStateFlipper.showPlayView();
        }
        // Voice and mic can only stay on while playing. A stop clears both flags, and the toggles
        // below are synced to them.
        mVoiceOpened = success && mVoiceOpened;
        mMicOpened = success && mMicOpened;
        mLandPlayButton.setChecked(success);
        mTextureView.setKeepScreenOn(success);
        mScreenShot.setEnabled(success);
        mLandScreenShot.setEnabled(success);
        mVoiceButton.setEnabled(success);
        mLandVoiceButton.setEnabled(success);
        mMicButton.setEnabled(success);
        mLandMicButton.setEnabled(success);
        mScreenSetting.setEnabled(success);
        mLandScreenSetting.setEnabled(success);
        mFullScreen.setEnabled(success);
        mLandFullScreen.setEnabled(success);
        recordBtn.setEnabled(success);
        landRecord.setEnabled(success);

        mVoiceButton.setChecked(mVoiceOpened, false);
        mLandVoiceButton.setChecked(mVoiceOpened, false);
        mMicButton.setChecked(mMicOpened, false);
        mLandMicButton.setChecked(mMicOpened, false);

        // The preview image is hidden only on success. On stop it stays as it was, so
        // onPauseAction's saved bitmap remains visible.
        if (success) {
            mPreview.setVisibility(View.GONE);
        }
        //停止播放时一并停止录制
        if (!success && isRecording) {
            // Stopping playback also ends any recording, because the recorder has no frames
            // without a stream.
            isRecording = false;
            playerHelper.stopRecordVideo(this);
            landRecord.setChecked(false,false);
            recordBtn.setSelected(false);
            recordTimeView.stop();
            recordTimeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same as setPlaySuccessful except that failure shows the offline error view and disables
     * orientation following. playVideo uses it after all retries fail.
     */
    private void setVideoPlayState(boolean success) {
        mVideoContainer.setEnable(success);
        mIsPlay = success;
        if (success) {
            autoHide(true);
            mPlayStateFlipper.showPauseView();
            OrientationUtil.getInstance().enable();
        } else {
            autoHide(false);
            Log.e(TAG, "setVideoPlayFail: " + success);
            mPlayStateFlipper.showErrorView(getResources().getString(R.string.NOT_ONLINE), getResources().getString(R.string.SEE_HELP));
            OrientationUtil.getInstance().disable();
        }
        mVoiceOpened = success && mVoiceOpened;
        mMicOpened = success && mMicOpened;
        mLandPlayButton.setChecked(success);
        mTextureView.setKeepScreenOn(success);
        mScreenShot.setEnabled(success);
        mLandScreenShot.setEnabled(success);
        mVoiceButton.setEnabled(success);
        mLandVoiceButton.setEnabled(success);
        mMicButton.setEnabled(success);
        mLandMicButton.setEnabled(success);
        mScreenSetting.setEnabled(success);
        mLandScreenSetting.setEnabled(success);
        mFullScreen.setEnabled(success);
        mLandFullScreen.setEnabled(success);
        recordBtn.setEnabled(success);
        landRecord.setEnabled(success);

        mVoiceButton.setChecked(mVoiceOpened, false);
        mLandVoiceButton.setChecked(mVoiceOpened, false);
        mMicButton.setChecked(mMicOpened, false);
        mLandMicButton.setChecked(mMicOpened, false);

        if (success) {
            mPreview.setVisibility(View.GONE);
        }
        //停止播放时一并停止录制
        if (!success && isRecording) {
            isRecording = false;
            playerHelper.stopRecordVideo(this);
            landRecord.setChecked(false,false);
            recordBtn.setSelected(false);
            recordTimeView.stop();
            recordTimeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * In landscape, back first returns to portrait instead of leaving. onOrientationChanged allows
     * this return to portrait even when mIsPlay is false.
     */
    @Override
    public void onBackPressed() {
        if (isLand()) {
            onOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Passes the loaded config to the settings screen. It is null if loadAllConfig has not
     * returned yet.
     */
    @OnClick(2131297011)
    void onOptionClicked(View view) {
        Log.e(TAG, "onOptionClicked: ");
        startActivity(new Intent(this, TOCOSettingActivity.class)
                .putExtra("cid", cid)
                .putExtra("config", mTocoConfig));
    }

    /**
     * Wired through the toolbar in onCreate as well as by the annotation.
     */
    @OnClick(2131296999)
    void onBackClicked(View view) {
        Log.e(TAG, "onBackClicked: ");
        finish();
    }

    @Override
    public void recPlayOverCallback() {
        Log.e(TAG, "recPlayOverCallback: ");
    }

    @Override
    public void playAbnormalCallback() {
        Log.e(TAG, "playAbnormalCallback: ");
    }

    /**
     * Opens or closes the intercom. If permission is missing while opening, it requests it and
     * resets the mic toggle until onRequestPermissionsResult retries.
     */
    @SuppressLint("NewApi")
    public void startIntercome(boolean opened) {
        Log.e(TAG, "startIntercome: ");
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        }
        // Closing never needs permission, so only an open without permission triggers the request.
        if (!hasPermission && opened) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_RECORD_AUDIO);
            setMicOpened(false);
        } else if (mVoiceRenderer != null && mIsPlay) {
            if (opened) {
                mVoiceRenderer.startRender();
            } else {
                mVoiceRenderer.stopRender();
            }
        } else {
            // Example: tapping the mic before playback starts lands here, so the toggle snaps back
            // to off.
            setMicOpened(false);
        }
    }

    /**
     * Stops the render loop only while playing. Otherwise the renderer is left as is.
     */
    public void stopIntercome() {
        Log.e(TAG, "stopIntercome: ");
        if (mIsPlay) {
            mVoiceRenderer.stopRender();
        }
    }

    /**
     * Runs on a worker. It tries up to 3 times to start the stream and reports failure on the UI
     * thread only after the last attempt.
     */
    public void playVideo() {
        Log.e(TAG, "playVideo: ");
        int ret = -1;
        int times = 0;
        // If mIsPlay is already true, an iteration skips the start call and only counts. Example:
        // -11 on try one triggers reconnect, 0 on try two ends the loop.
        while (ret != 0 && times < 3) {
            if (!mIsPlay) {
                //make sure the surface is set before playing
                considerSetSurface();
                ret = TOCOPlayer.TOCO_StartPlay(playerHelper.getPlayer());
                Log.i(TAG, "playVideo player is:" + playerHelper.getPlayer());
                // A -11 result makes the helper reconnect before the next attempt.
                if (ret == -11) {
                    mIsPlay = false;
                    playerHelper.reconnect();
                } else if (ret == 0) {
                    // Mute takes 0 for sound on and 1 for muted, so the stream starts with the
                    // user's current voice setting.
                    TOCOPlayer.TOCO_Mute(playerHelper.getPlayer(), mVoiceOpened ? 0 : 1);
                }
            }
            times++;
        }

        // ret stays -1 if every iteration skipped the start call. After 3 attempts the user sees a
        // toast and the offline error view.
        if (ret != 0) {
            runOnUiThread(() -> {
                ToastUtil.showToast(TOCOPlayerVideoActivity.this, getString(R.string.Playback_failed));
                setVideoPlayState(false);
            });
        }

        DswLog.i("play video ret:" + ret);
    }

    /**
     * Runs on a worker. Nothing is stopped when the helper reports no connection. The surface is
     * released and nulled so considerSetSurface builds a new one next time.
     */
    public void stopVideo() {
        Log.e(TAG, "stopVideo: ");
        if (playerHelper.isConnected()) {
            TOCOPlayer.TOCO_StopPlay(playerHelper.getPlayer());
            mVoiceRenderer.stopRender();
            if (mSurface != null) {
                try {
                    mSurface.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSurface = null;
            }
        }
    }

    /**
     * Ignored while not playing, except a return to portrait, so rotation and the fullscreen button
     * only act during a live stream. Switches between landscape overlay menus and the portrait
     * toolbar and menu layout.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        if (!mIsPlay && orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return;
        }

        Log.e(TAG, "onOrientationChanged: " + orientation);
        setRequestedOrientation(orientation);
        // Both landscape directions count as fullscreen. Any other value is treated as portrait.
        boolean show = orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        mLandTopMenuContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        mLandBottomMenuContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        // Returning to portrait removes the offsets that animateLandSlideMenu gave the battery and
        // record-time labels.
        if(!show){
            tvElectric.setTranslationY(0);
            recordTimeView.setTranslationY(0);
        }
        mPlayStateFlipper.setHidePlayViewForce(show);
        autoHide(mIsPlay);
        mMenuContainer.setVisibility(show ? View.GONE : View.VISIBLE);
        mCustomToolbar.setVisibility(show ? View.GONE : View.VISIBLE);
        // Fullscreen is added in landscape and removed in portrait, which also clears the
        // no-limits layout flag.
        if (show) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        setVideoResolution(show);
    }

    /**
     * Landscape fills the parent. Portrait uses width × 0.5625 (9/16), e.g. 1080 px wide gives a
     * 607 px high box.
     */
    private void setVideoResolution(boolean landScape) {
        ViewGroup.LayoutParams params = mVideoContainer.getLayoutParams();
        params.height = landScape ? ViewGroup.LayoutParams.MATCH_PARENT :
                (int) (mScreenWidth * 0.5625f);
        mVideoContainer.setLayoutParams(params);
    }

    /**
     * The surface may become ready before or after the connection. Both paths call
     * considerSetSurface, which waits until both are true.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.e(TAG, "onSurfaceTextureAvailable," +
                "width:" + width +
                ",height:" + height);
        considerSetSurface();
    }

    /**
     * The old surface is released so isValid() turns false, and considerSetSurface then wraps the
     * texture again.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.e(TAG, "onSurfaceTextureSizeChanged," +
                "width:" + width +
                ",height:" + height);
        if (mSurface != null) {
            mSurface.release();
        }
        considerSetSurface();
    }

    /**
     * A new Surface is created only when connected, the current one is null or invalid, and the
     * texture exists. This keeps repeated calls from replacing a working surface.
     */
    private void considerSetSurface() {
        if (playerHelper.isConnected() && (mSurface == null ||
                !mSurface.isValid()) && mTextureView.isAvailable()) {
            // Created on the caller's thread; the worker below reads this field.
            mSurface = new Surface(mTextureView.getSurfaceTexture());
            // Handing the surface to the player runs on a pool thread, as the other TOCOPlayer
            // calls in this class do.
            ThreadPoolUtils.execute(() -> {
                TOCOPlayer.TOCO_SetSurface(playerHelper.getPlayer(), mSurface);
                mVideoContainer.setPlayerHandler(playerHelper.getPlayer());

            });
        }
    }

    /**
     * The Surface over the texture is released, and returning true lets the TextureView release the
     * SurfaceTexture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.e(TAG, "onSurfaceTextureDestroyed: ");
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Called from PlayerHandlder on every low-battery poll. The flag limits the dialog to one
     * showing per activity instance.
     */
    private void showLowBatteryWarnDialog() {
        if (!mHasShowLowBatteryWarnDialog) {
            mHasShowLowBatteryWarnDialog = true;
            Log.e(TAG, "showLowBatteryWarnDialog:");
            NotifyDialog notifyDialog = new NotifyDialog(this);
            notifyDialog.setCancelable(false);
            notifyDialog.setButtonText(R.string.WELL_OK, R.string.DELETE);
            notifyDialog.hideNegButton();
            notifyDialog.show(R.string.Tap1_LowPower, null, v -> {
                notifyDialog.dismiss();
            });
        }
    }

    /**
     * The request is only made when opening the mic, so the mic flag is set if the first grant
     * succeeded, then that state is applied through startIntercome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_RECORD_AUDIO) {
            boolean result = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            setMicOpened(result);
            startIntercome(mMicOpened);
        }
    }

    /**
     * Reads the battery state on a worker and reports it to PlayerHandlder as UPDATE_BATTERY,
     * CHARGING_POWER_MODE, USB_POWER_MODE or UNKNOW_MODE. A low-battery status sends
     * LOWER_BATTERY_WARN as well as UPDATE_BATTERY.
     */
    private void getBattery() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The device writes JSON into this fixed 64-byte buffer. Unused bytes are zero.
                byte[] data = new byte[64];
                TOCOPlayer.TOCO_GetConfig(playerHelper.getPlayer(), TOCOPlayer.DEVICETYPE.DeviceType_low_battery, data);
                // Trimming strips the trailing zero bytes before parsing. Malformed JSON or a
                // missing key is only logged, and the label keeps its last state.
                String batteryJson = new String(data).trim();
                Log.d(TAG, "run: batteryjson : " + batteryJson);
                try {
                    JSONObject jsonObject = new JSONObject(batteryJson);
                    int status = jsonObject.getInt("status");
                    int percent = jsonObject.getInt("percent");
                    // Statuses are compared with DEV_Battery_Status ordinals, so the order of that
                    // enum sets the numeric meaning.
                    if (status == TOCOPlayer.DEV_Battery_Status.DEV_BATTERY_LOW.ordinal()) {
                        playerHandlder.sendEmptyMessage(LOWER_BATTERY_WARN);
                        Message message = playerHandlder.obtainMessage();
                        message.what = UPDATE_BATTERY;
                        message.arg1 = percent;
                        message.sendToTarget();
                    } else if (status == TOCOPlayer.DEV_Battery_Status.DEV_BATTERY_CHARGING.ordinal() ||
                            status == TOCOPlayer.DEV_Battery_Status.DEV_BATTERY_CHARGED.ordinal()) {
                        Message message = playerHandlder.obtainMessage();
                        message.what = CHARGING_POWER_MODE;
                        message.arg1 = percent;
                        message.sendToTarget();
                    } else if (status == TOCOPlayer.DEV_Battery_Status.DEV_BATTERY_WIRE.ordinal()) {
                        // Wired power carries no percentage, so only the mode is sent.
                        playerHandlder.sendEmptyMessage(USB_POWER_MODE);
                    } else if (status == TOCOPlayer.DEV_Battery_Status.DEV_BATTERY_NORMAL.ordinal()) {
                        Message message = playerHandlder.obtainMessage();
                        message.what = UPDATE_BATTERY;
                        message.arg1 = percent;
                        message.sendToTarget();
                    } else {
                        // Any status outside the listed ones hides the battery label.
                        playerHandlder.sendEmptyMessage(UNKNOW_MODE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private void unknowPowerState(){
        tvElectric.setVisibility(View.GONE);
    }

    /**
     * Charging uses disabled and selected state together. usbPower is disabled and not selected;
     * normal battery is enabled. The label background presumably reflects these state
     * combinations.
     */
    private void chargeIngPower(int percent){
        tvElectric.setVisibility(View.VISIBLE);
        tvElectric.setEnabled(false);
        tvElectric.setSelected(true);
        tvElectric.setText(percent +"%");
    }

    private void usbPower() {
        tvElectric.setVisibility(View.VISIBLE);
        tvElectric.setEnabled(false);
        tvElectric.setSelected(false);
        tvElectric.setText("USB");

    }

    /**
     * Leaves the selected state as it was, so a label selected during charging stays selected in
     * this state.
     */
    private void updateBattery(int percent) {
        tvElectric.setVisibility(View.VISIBLE);
        tvElectric.setEnabled(true);
        tvElectric.setText(percent + "%");
    }

    /**
     * Applies the device's stored scene to the radio group once the config arrives. Does nothing
     * if the config is null.
     */
    private void initViewWithConfig() {

        if (mTocoConfig != null) {
            mCameraScene = mTocoConfig.scene;
            mScreenSettingRadioGroup.checkExt(getSceneCheckId());
        }
    }

    /**
     * Unknown scenes map back to the default option.
     */
    private int getSceneCheckId() {
        if (mCameraScene == SCENE_NONE) {
            return R.id.screen_setting_default;
        } else if (mCameraScene == SCENE_INFRARED) {
            return R.id.screen_setting_infrared;
        } else if (mCameraScene == SCENE_QUICK_MOVEMENT) {
            return R.id.screen_setting_quick_movement;
        } else if (mCameraScene == SCENE_STRONG_LIGHT_INHIBITION) {
            return R.id.screen_setting_strong_light;
        } else if (mCameraScene == 6) {
            return R.id.screen_setting_wide_dynamic;
        }
        return R.id.screen_setting_default;
    }

    /**
     * Shows the loading view and starts playVideo on a worker only when not already playing.
     * Success is reported later by gotIFrameCallback.
     */
    @Override
    public void onPlayAction() {
        mIsLoading = true;
        mPlayStateFlipper.showLoadingView();
        if (!mIsPlay) {
            ThreadPoolUtils.execute(this::playVideo);
        }
    }

    /**
     * Only while playing: grabs the last frame as preview and saved "Live" snapshot, resets the
     * UI, then stops the stream on a worker.
     */
    @Override
    public void onPauseAction() {
        if (mIsPlay) {
            // The frame must be read before stopVideo releases the surface, or the bitmap would be
            // empty.
            Bitmap bitmap = mTextureView.getBitmap();
            mPreview.setImageBitmap(bitmap);
            mSnapHelper.savePreviewPicture(bitmap, "Live");
            setPlaySuccessful(false);
            ThreadPoolUtils.execute(this::stopVideo);
        }
    }

    /**
     * Unlike onPlayAction, this retries without checking mIsPlay. playVideo itself skips starting
     * when already playing.
     */
    @Override
    public void onRefreshAction() {
        mPlayStateFlipper.showLoadingView();
        ThreadPoolUtils.execute(this::playVideo);
    }

    /**
     * One handler toggles recording for both buttons. A non-zero helper result leaves the UI and
     * isRecording unchanged.
     */
    @OnClick({R.id.record_video_btn, R.id.land_record})
    void onStartRecordClicked() {

        if (!isRecording) {
            // 0 means the recording started. The landscape switch, the portrait button and the
            // timer then all show recording.
            int flag = playerHelper.recordVideo();
            if (flag == 0) {
                landRecord.setChecked(true,false);
                recordBtn.setSelected(true);
                recordTimeView.start();
                recordTimeView.setVisibility(View.VISIBLE);
                Log.d(TAG, "onStartRecordClicked: 录制成功");
                isRecording = true;
            } else {
                Log.d(TAG, "onStartRecordClicked: 录制失败");
            }
        } else {

            //不满3s提示视频时间不足
            if (recordTimeView.getRecordTime() < 3000) {
                String message ;
                // In landscape the hint is shown on the timer overlay, in portrait as a toast.
                // Either way recording continues.
                if (isLand()){
                    message = getString(R.string.short_video_time);
                    recordTimeView.setTips(message);
                }else {
                    ToastUtils.showToast(R.string.short_video_time);
                }
                return;
            }

            // Stops only after at least 3000 ms of recording. Success hides the timer and confirms
            // the save.
            int flag = playerHelper.stopRecordVideo(TOCOPlayerVideoActivity.this);
            if (flag == 0) {
                isRecording = false;
                landRecord.setChecked(false,false);
                recordBtn.setSelected(false);
                recordTimeView.stop();
                recordTimeView.setVisibility(View.INVISIBLE);
                ToastUtils.showToast(R.string.SAVED_PHOTOS);
                Log.d(TAG, "onStartRecordClicked: 停止录制成功");
            } else {
                Log.d(TAG, "onStartRecordClicked: 停止录制失败");
            }

        }

    }

    /**
     * Toggles by the current flag rather than by the switch state.
     */
    @OnClick(R.id.land_play_button)
    void onLandPlayButtonClicked() {
        Log.e(TAG, "onLandPlayButtonClicked: ");
        if (mIsPlay) {
            onPauseAction();
        } else {
            onPlayAction();
        }
    }

    /**
     * Saves the current texture frame through SnapHelper; no play-state check is made here.
     */
    @OnClick({R.id.screenshot, R.id.land_screen_shot})
    void onScreenShotClicked() {
        Log.e(TAG, "onScreenShotClicked:");
        mSnapHelper.saveSnapPicture(mTextureView.getBitmap());
    }

    /**
     * Updates both toggles, then applies mute on a worker: 0 when voice is on, 1 when off.
     */
    @OnCheckedChanged({R.id.tb_voice, R.id.land_voice})
    void onToggleVoice(CompoundButton buttonView, boolean isChecked) {
        Log.e(TAG, "onToggleVoice:");
        setVoiceOpened(isChecked);
        ThreadPoolUtils.execute(() -> DswLog.i("TOCOPlayerVideoActivity" +
                "onToggleVoice: " + TOCOPlayer.TOCO_Mute(playerHelper.getPlayer(),
                mVoiceOpened ? 0 : 1)));
    }

    /**
     * The flag is set before startIntercome, which resets it when the mic cannot be opened.
     */
    @OnCheckedChanged({R.id.tb_mic, R.id.land_mic})
    void onToggleMic(CompoundButton buttonView, boolean isChecked) {
        Log.e(TAG, "onToggleMic: ");
        mMicOpened = isChecked;
        startIntercome(isChecked);
    }

    /**
     * Changes the flag and both toggles together so the portrait and landscape controls never
     * disagree.
     */
    private void setMicOpened(boolean opened) {
        mMicOpened = opened;
        mMicButton.setChecked(opened, false);
        mLandMicButton.setChecked(opened, false);
    }

    private void setVoiceOpened(boolean opened) {
        mVoiceOpened = opened;
        mVoiceButton.setChecked(opened, false);
        mLandVoiceButton.setChecked(opened, false);
    }

    /**
     * Toggles the scene panel by its current visibility. Opening it also slides the landscape
     * menus away so they do not overlap.
     */
    @OnClick({R.id.screen_setting, R.id.land_screen_setting})
    void onScreenSettingClicked() {
        Log.e(TAG, "onScreenSettingClicked: ");
        boolean dismiss = mScreenSettingOptionContainer.getVisibility() == View.VISIBLE;
        animateScreenSettingPanel(!dismiss);
        if (!dismiss) {
            animateLandSlideMenu(false);
        }
    }

    /**
     * Slides the panel in to x = 0 or out by its measured width over 200 ms. Visibility is set at
     * animation start when showing and at animation end when hiding, so the slide stays visible
     * both ways.
     */
    private void animateScreenSettingPanel(boolean show) {
        mScreenSettingOptionContainer.animate()
                .translationX(show ? 0 :
                        mScreenSettingOptionContainer.getMeasuredWidth())
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (show) {
                            mScreenSettingOptionContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!show) {
                            mScreenSettingOptionContainer.setVisibility(View.GONE);
                        }
                    }
                })
                .start();
    }

    /**
     * A tap while playing flips the pause overlay, and showing it arms the auto-hide. While
     * stopped and not loading, it restores the play button.
     */
    @OnClick(R.id.video_container)
    void onVideoContainerClicked() {
        Log.e(TAG, "onVideoContainerClicked: ");
        if (mIsPlay) {
            if (mPlayStateFlipper.isShowPlayView()) {
                mPlayStateFlipper.hide();
            } else {
                mPlayStateFlipper.showPauseView();
                autoHide(true);
            }
        } else {
            // During loading the loading view is left in place.
            if (!mIsLoading) {
                autoHide(false);
                mPlayStateFlipper.showPlayView();
            }
        }

        // Every tap closes the scene panel. In landscape it also toggles the slide menus.
        animateScreenSettingPanel(false);
        animateLandSlideMenu(isLand() && !mLandSlideMenuShown);
    }


    /**
     * Passes the cached device record to the share screen; it is null if the cid is not cached.
     */
    @OnClick(R.id.share)
    void share(View view) {
        startActivity(new Intent(this, NearSharedActivity.class)
                .putExtra("CIDINFO", DevicePropsManager.getInstance().getCidDataByCid(cid)));
    }

    @BindView(R.id.share)
    TextView tvShare;

    /**
     * Reads the current configuration, not the requested orientation, so it reflects what is
     * actually shown.
     */
    private boolean isLand() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    /**
     * Moves the landscape top menu down and the bottom menu up by their measured heights. The
     * battery and record-time labels move with them so they are not covered. mLandSlideMenuShown
     * tracks the state for the next tap.
     */
    private void animateLandSlideMenu(boolean show) {
        mLandSlideMenuShown = show;
        mLandTopMenuContainer.animate()
                .translationY(show ? mLandTopMenuContainer.getMeasuredHeight() : 0)
                .setDuration(200)
                .start();
        mLandBottomMenuContainer.animate()
                .translationY(show ? -mLandBottomMenuContainer.getMeasuredHeight() : 0)
                .setDuration(200)
                .start();
        tvElectric.animate()
                .translationY(show ? mLandTopMenuContainer.getMeasuredHeight() : 0)
                .setDuration(200)
                .start();

        recordTimeView.animate()
                .translationY(show ? -mLandBottomMenuContainer.getMeasuredHeight() : 0)
                .setDuration(200)
                .start();
    }

    /**
     * Posted on the texture view by autoHide. It hides the play overlay and the landscape menus
     * together.
     */
    private Runnable mAutoHideRunnable = new Runnable() {
        @Override
        public void run() {
            mTextureView.removeCallbacks(this);
            mPlayStateFlipper.hide();
            animateLandSlideMenu(false);
        }
    };

    /**
     * Chooses the opposite of the current configuration orientation. Like rotation, it has no
     * effect unless playing.
     */
    @OnClick({R.id.fullscreen, R.id.land_full_screen})
    void onFullScreenClicked() {
        Log.e(TAG, "onFullScreenClicked: ");
        onOrientationChanged(getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


    /**
     * Opens the safe-protect screen with the resolved did and the cid.
     */
    @OnClick(R.id.safe_protect)
    void onSafeProtectClicked() {
        Log.e(TAG, "onSafeProtectClicked: ");
        startActivity(new Intent(this, TOCOSafeSettingActivity.class)
                .putExtra("did", did)
                .putExtra("cid", cid));
    }

    /**
     * Runs the action right away if the config is cached. Otherwise it loads the config on a
     * worker and then runs the action on the UI thread.
     */
    private void ensureDeviceInfo(Runnable runnable, Runnable defaultRunnable) {
        if (mTocoConfig == null) {
            ThreadPoolUtils.execute(() ->
                    playerHelper.loadAllConfig(config -> {
                        runOnUiThread(() -> {
                            mTocoConfig = config;
                            runnable.run();
                        });
                    }, null));
        } else {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * The action depends on sd_stat from the device config. Values other than 0, 1 and 2 do
     * nothing.
     */
    @OnClick(R.id.history_video)
    void onHistoryVideoClicked() {
        Log.e(TAG, "onHistoryVideoClicked: ");
        ensureDeviceInfo(() -> {
            if (mTocoConfig.sd_stat == 2) {//设备不存在SD 卡
                ToastUtil.showToast(TOCOPlayerVideoActivity.this,
                        getString(R.string.SD_ERR_1));
            } else if (mTocoConfig.sd_stat == 1) {//设备 SD 卡需要格式化
                showFormatSdCardDialog();
            } else if (mTocoConfig.sd_stat == 0) {//SD正常
                startActivity(new Intent(this, TOCOHistoryVideoActivity.class).putExtra("cid", cid));
            }
        }, null);
    }

    /**
     * Confirming starts an SD format on a worker with a progress dialog. The dialog is dismissed
     * when the call returns, whatever the result.
     */
    private void showFormatSdCardDialog() {
        NotifyDialog notifyDialog = new NotifyDialog(this);
        notifyDialog.setButtonText(R.string.SD_INIT, R.string.CANCEL);
        notifyDialog.show(getString(R.string.SD_INFO_1), v -> {
            notifyDialog.dismiss();
            progressDialogUtil.showDialog(R.string.SD_INFO_2);
            ThreadPoolUtils.execute(() -> {
                // The format command carries the value "0" with the sd_format config type.
                TOCOPlayer.TOCO_SetConfig(playerHelper.getPlayer(), "0",
                        TOCOPlayer.DEVICETYPE.DeviceType_sd_format.ordinal());
                runOnUiThread(() -> progressDialogUtil.dismissDialog());
            });
        }, v -> notifyDialog.dismiss());

    }

    /**
     * Maps the chosen radio id to a scene value, closes the panel and writes the scene on a
     * worker. An unmatched id resends the previous scene.
     */
    @Override
    public void onCheckedChanged(RadioGroupExt group, int checkedId) {
        switch (checkedId) {
            case R.id.screen_setting_default:
                mCameraScene = SCENE_NONE;
                break;
            case R.id.screen_setting_infrared:
                mCameraScene = SCENE_INFRARED;
                break;
            case R.id.screen_setting_quick_movement:
                mCameraScene = SCENE_QUICK_MOVEMENT;
                break;
            case R.id.screen_setting_strong_light:
                mCameraScene = SCENE_STRONG_LIGHT_INHIBITION;
                break;
            // 6 has no named constant.
            case R.id.screen_setting_wide_dynamic:
                mCameraScene = 6;
                break;
        }
        animateScreenSettingPanel(false);
        ThreadPoolUtils.execute(() -> setDeviceScene(mCameraScene));
    }

    /**
     * Sends the scene as a decimal string. The result code is only logged.
     */
    private void setDeviceScene(int scene) {
        int flag = TOCOPlayer.TOCO_SetConfig(playerHelper.getPlayer(), String.valueOf(scene),
                TOCOPlayer.DEVICETYPE.DeviceType_scene.ordinal());
        Log.e(TAG, "setDeviceScene,result:" + flag);
    }

    /**
     * Reacts only to unbind notices that pass MsgpackNotificationHelper.isSafe and whose cid
     * matches this screen's device.
     */
    @Override
    public void handleMsgpackNotification(AppMsgManager.MsgpackNotification msgpackNotification) {
        int msgId = msgpackNotification.msgId();
        Log.e(TAG, "handleMsgpackNotification: " + msgpackNotification.msgId());
        // 1019: 设备解绑通知
        if (msgId == 1019
                && MsgpackNotificationHelper.isSafe(msgpackNotification)) {
            MsgUnbindCidRsp notification = (MsgUnbindCidRsp) msgpackNotification.getNotification();
            // Other devices' unbind notices are ignored here.
            if (notification.cid.equals(cid)) {
                showDeviceUnbindDialog();
            }
        }

    }

    /**
     * Shows a single-button notice. The text differs for shared and owned devices, and confirming
     * hands MyVideos.class to AppManager.finishAllOtherActivity.
     */
    private void showDeviceUnbindDialog() {
        NotifyDialog notifyDialog = new NotifyDialog(this);
        notifyDialog.hideNegButton();
        MsgCidData cidDataByCid = DevicePropsManager.getInstance().getCidDataByCid(cid);
        boolean isShare = false;
        if (cidDataByCid != null) {
            // If the device is no longer cached, it is treated as owned.
            isShare = DeviceParamUtil.isShareDev(cidDataByCid.share_account, cidDataByCid.os);
        }
        String msg = getString(isShare ? R.string.DELETE_SHARE : R.string.DELETE_DEVICE);
        notifyDialog.show(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDialog.dismiss();
                AppManager.getAppManager().finishAllOtherActivity(MyVideos.class);
            }
        }, null);
    }

    /**
     * Required by PlayActionListener; no action here.
     */
    @Override
    public void onMainContentAction() {
    }

    @Override
    public void onSubContentAction() {

    }

    private void setDefaultLayout() {
    }

    /**
     * Delivers battery messages to the activity through a weak reference, so a queued or delayed
     * message does not keep a finished activity alive.
     */
    private static class PlayerHandlder extends Handler {
        WeakReference<TOCOPlayerVideoActivity> contextWeakReference;

        public PlayerHandlder(TOCOPlayerVideoActivity context) {
            this.contextWeakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            if (contextWeakReference == null || contextWeakReference.get() == null) {
                return;
            }
            TOCOPlayerVideoActivity activity = contextWeakReference.get();
            switch (msg.what) {
                case LOWER_BATTERY_WARN:
                    activity.showLowBatteryWarnDialog();
                    break;
                case QUERY_BATTERY:
                    activity.getBattery();
                    // Each poll schedules the next one 30 s later. The chain stops only when
                    // onDestroy clears the handler's messages.
                    sendEmptyMessageDelayed(QUERY_BATTERY, 30 * 1000);
                    break;
                case UPDATE_BATTERY:
                    activity.updateBattery(msg.arg1);
                    break;
                case USB_POWER_MODE:
                    activity.usbPower();
                    break;
                case CHARGING_POWER_MODE:
                    activity.chargeIngPower(msg.arg1);
                    break;
                case UNKNOW_MODE:
                    activity.unknowPowerState();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Captures 8 kHz 16-bit PCM from the microphone and pushes it into the player's intercom
     * channel. It runs on a pool thread while mIntercome stays true.
     */
    private static class VoiceRenderer implements Runnable {

        /**
         * Loop flag: set by startRender, cleared by stopRender, by a failure, or by an exception
         * in run.
         */
        private volatile boolean mIntercome;
        private AudioRecord mAudioRecord;
        private byte[] mByteBuffer;
        private int mBufferSize;
        private long mVideoPlayerHandler;
        private RecordListener mListener;

        /**
         * The sample rate is 8 kHz. Combined with 16-bit samples, a 640-byte buffer holds 320
         * samples, i.e. 40 ms of mono audio.
         */
        private static final int FREQ = 8000;

        private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_DEFAULT;
        private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

        private static final int BUFFER_SIZE_640 = 640;
        private static final int BUFFER_SIZE_1280 = 1280;
        private static final int BUFFER_SIZE_1920 = 1920;

        /**
         * The handle is fixed at construction. -1 disables start and stop.
         */
        VoiceRenderer(long videoPlayerHandler) {
            mVideoPlayerHandler = videoPlayerHandler;
            // Rounds the platform minimum up to 640, 1280 or 1920 bytes. Example: 1024 becomes
            // 1280 and exactly 640 becomes 1280. A negative error result becomes 640. Values of
            // 1920 or more are kept.
            mBufferSize = AudioRecord.getMinBufferSize(FREQ, CHANNEL_CONFIG, AUDIO_ENCODING);
            if (mBufferSize < BUFFER_SIZE_640) {
                mBufferSize = BUFFER_SIZE_640;
            } else if (mBufferSize < BUFFER_SIZE_1280) {
                mBufferSize = BUFFER_SIZE_1280;
            } else if (mBufferSize < BUFFER_SIZE_1920) {
                mBufferSize = BUFFER_SIZE_1920;
            }
            mByteBuffer = new byte[mBufferSize];
            setupAudioRecord();
        }

        /**
         * Creates the recorder only if the mic permission is granted. Otherwise mAudioRecord stays
         * null, and run() retries here.
         */
        private void setupAudioRecord() {
            boolean hasPermission = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hasPermission = ContextUtils.getContext()
                        .checkSelfPermission(Manifest.permission.RECORD_AUDIO) ==
                        PackageManager.PERMISSION_GRANTED;
            }
            if (hasPermission) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // With echo cancellation available, the voice-communication source is
                        // used; otherwise the camcorder source.
                        mAudioRecord = AcousticEchoCanceler.isAvailable() ?
                                new AudioRecord(AudioSource.VOICE_COMMUNICATION,
                                        FREQ,
                                        CHANNEL_CONFIG,
                                        AUDIO_ENCODING,
                                        mBufferSize) :
                                new AudioRecord(AudioSource.CAMCORDER,
                                        FREQ,
                                        CHANNEL_CONFIG,
                                        AUDIO_ENCODING,
                                        mBufferSize);
                    } else {
                        mAudioRecord = new AudioRecord(AudioSource.CAMCORDER,
                                FREQ,
                                CHANNEL_CONFIG,
                                AUDIO_ENCODING,
                                mBufferSize);
                    }
                } catch (Exception e) {
                    DswLog.e("setup audio record failed:" + e.getMessage());
                }
            }
        }

        /**
         * Guards against starting a second loop while one is running. Each start submits this
         * object to the pool once.
         */
        void startRender() {
            if (!mIntercome && mVideoPlayerHandler != -1) {
                mIntercome = true;
                ThreadPoolUtils.execute(this);
            }
        }

        /**
         * Clearing the flag ends the read loop after its current read. The native intercom is
         * stopped only if it was running.
         */
        void stopRender() {
            if (mIntercome && mVideoPlayerHandler != -1) {
                TOCOPlayer.TOCO_StopIntercome(mVideoPlayerHandler);
            }
            mIntercome = false;
        }

        boolean isIntercome() {
            return mIntercome;
        }

        private void releaseAudioRecord() {
            if (mAudioRecord != null) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
        }

        /**
         * Clears the flag and reports to the listener on the main thread, which lets the activity
         * reset the mic toggles.
         */
        void notifyAudioRecordingFailed() {
            mIntercome = false;
            if (mListener != null) {
                HandlerThreadUtils.postToMain(() -> mListener.onRecordError());
            }
        }

        /**
         * Rechecks permission and the recorder at run time because the state may have changed
         * since construction.
         */
        @Override
        public void run() {
            try {
                boolean hasPermission = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hasPermission = ContextUtils.getContext()
                            .checkSelfPermission(Manifest.permission.RECORD_AUDIO) ==
                            PackageManager.PERMISSION_GRANTED;
                }
                if (!hasPermission) {
                    //set not intercome and notify the activity audio recording has failed
                    notifyAudioRecordingFailed();
                    DswLog.e("start intercome error: no record audio permission");
                    return;
                }
                int read;
                // Retries recorder creation in case permission was granted after the renderer was
                // built.
                if (mAudioRecord == null) {
                    setupAudioRecord();
                }
                if (mAudioRecord == null) {
                    //set not intercome and notify the activity audio recording has failed
                    notifyAudioRecordingFailed();
                    DswLog.e("audio record is not ready!!!");
                    return;
                }
                // Opens the native intercom before capture starts so the first buffer has
                // somewhere to go.
                TOCOPlayer.TOCO_StartIntercome(mVideoPlayerHandler);
                mAudioRecord.startRecording();
                // Passes the byte count from each read on. A negative error value would be passed
                // to the native call as is.
                while (mIntercome) {
                    read = mAudioRecord.read(mByteBuffer, 0, mBufferSize);
                    TOCOPlayer.TOCO_PutIntercomeData(mVideoPlayerHandler, mByteBuffer, read);
                }
            } catch (Exception e) {
                mIntercome = false;
                e.printStackTrace();
                DswLog.e("start audio recording error:" + e.getMessage());
            } finally {
                // The recorder is stopped but kept, so a later startRender reuses the same
                // instance.
                if (mAudioRecord != null) {
                    try {
                        mAudioRecord.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                        DswLog.e("stop audio recording error:" + e.getMessage());
                    }
                }
            }
        }

        /**
         * Set to null in onDestroy so the renderer no longer calls back into the activity.
         */
        void setOnRecordingFailedListener(RecordListener listener) {
            mListener = listener;
        }

        interface RecordListener {
            void onRecordError();
        }
    }
}
