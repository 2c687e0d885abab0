/*
 * Shows the live video of one camera, chosen by the "CIDINFO" extra, and surrounds it with
 * snapshot, pinch zoom, talk-back, speaker, rotation, remote pan-tilt and quick-menu actions.
 * Playback starts from the play button in VideoContainer: PlayUtils connects to the peer, and
 * messages arriving in handleMsg move the page between loading, playing and error states, which
 * enable or disable the controls through onPlayerStateChange or setExceptionStyle. Stream quality
 * and mount mode are kept in preferences and sent to the camera both as server messages and as UDP
 * broadcasts, and are read back from device replies. Lifecycle methods pair their registrations:
 * observers in onStart/onStop, orientation callbacks in onResume/onPause, receivers in
 * onCreate/onDestroy. A WeakHandler runs delayed UI work such as auto-hiding controls and
 * replaying after a failure.
 */
package com.talririo.smartcall.activity.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.internal.DebouncingOnClickListener;

import com.talririo.jiafeigou.R;
import com.talririo.panorama.CameraParam;
import com.talririo.publicApi.CallMessageCallBack;
import com.talririo.publicApi.DP;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.JniPlay;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.publicApi.RobotSyncCallBack;
import com.talririo.smartcall.activity.main.WebPlayerActivity;
import com.talririo.smartcall.activity.upgrade.DeviceUpgradeManager;
import com.talririo.smartcall.activity.upgrade.FirmwareUpgradeActivity;
import com.talririo.smartcall.activity.video.addDevice.UpgradeDogActivity;
import com.talririo.smartcall.activity.video.setting.DeviceSettingActivity;
import com.talririo.smartcall.activity.video.setting.PerspectiveActivity;
import com.talririo.smartcall.activity.video.setting.PerspectiveSettingDialog;
import com.talririo.smartcall.activity.video.setting.SafeProtectActivity;
import com.talririo.smartcall.activity.websupport.WebViewActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.base.RootActivity;
import com.talririo.smartcall.engine.CallbackManager;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.engine.RxUdp;
import com.talririo.smartcall.entity.JFGDevices;
import com.talririo.smartcall.entity.msg.MsgAudioControl;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgCidSdcardFormat;
import com.talririo.smartcall.entity.msg.MsgDeviceConfig;
import com.talririo.smartcall.entity.msg.MsgPush;
import com.talririo.smartcall.entity.msg.MsgSyncCidOffline;
import com.talririo.smartcall.entity.msg.MsgSyncCidOnline;
import com.talririo.smartcall.entity.msg.MsgSyncLogout;
import com.talririo.smartcall.entity.msg.MsgSyncSdcard;
import com.talririo.smartcall.entity.msg.req.MsgDevGYROCfgReq;
import com.talririo.smartcall.entity.msg.rsp.Details;
import com.talririo.smartcall.entity.msg.rsp.MsgCidSdcardFormatRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgDevGYROCfgRspRound;
import com.talririo.smartcall.entity.msg.rsp.MsgDevGYROCfgRspTly;
import com.talririo.smartcall.entity.msg.rsp.MsgDevGYROCfgSet;
import com.talririo.smartcall.oss.CloudStatus;
import com.talririo.smartcall.oss.Oss;
import com.talririo.smartcall.oss.OssJumper;
import com.talririo.smartcall.pty.PropertiesLoader;
import com.talririo.smartcall.receiver.HeadsetPlugObserver;
import com.talririo.smartcall.utils.AppManager;
import com.talririo.smartcall.utils.AuthDialog;
import com.talririo.smartcall.utils.BitmapUtil;
import com.talririo.smartcall.utils.CIDCheck;
import com.talririo.smartcall.utils.CacheUtil;
import com.talririo.smartcall.utils.DPManager;
import com.talririo.smartcall.utils.DensityUtil;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.HtmlUrlGetter;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.MyImageLoader;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.OrientationListener;
import com.talririo.smartcall.utils.OrientationUtil;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.PlayUtils;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.StringUtils;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.Utils;
import com.talririo.smartcall.widget.RockerControllerView;
import com.talririo.smartcall.widget.SwitchButton;
import com.talririo.smartcall.widget.Switcher;
import com.talririo.smartcall.widget.VideoContainer;
import com.talririo.smartcall.widget.VideoViewFactory;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The activity is itself the listener for the play button, headset plugging, device orientation,
 * sync data, LAN mount-mode reports, rocker edges and rocker command results, and the click
 * listener for the quick-menu items built in initView; microphone permission checks go through the
 * generated PlayerVideoActivityPermissionsDispatcher.
 */
@RuntimePermissions
public class PlayerVideoActivity extends RootActivity implements VideoContainer.PlayCtrlLinstener,
        HeadsetPlugObserver.OnHeadsetPlugListener,
        OrientationListener, PlayStateListener, RobotSyncCallBack,
        ClientUDP.IMountModeListener, RockerControllerView.OnEdgeChangeCallback,
        RockerController.RockerCommandFeedbackCallback, View.OnClickListener {

    /**
     * Pinch zoom keeps the view scale within these bounds: a computed scale below SCALE_MIN is set
     * to SCALE_MIN, and one at or above SCALE_MAX is not applied, so the scale stays where it was.
     */
    private static final float SCALE_MIN = 1.0f;
    public static final float SCALE_MAX = 8.0f;
    /**
     * Message codes for WeakHandler. HIDE_CTRL_VIEW_DELAY is a message code, not a delay; the
     * delay used with it is 3000 ms. Several places remove message 100 by its literal value, which
     * is this code.
     */
    private static final int HIDE_CTRL_VIEW_DELAY = 100;
    private static final int HANDLE_PIC = 101;
    private static final int HANDLE_SAVE_PIC = 102;
    private static final int HANDLE_SPEARK = 103;
    private static final int HANDLE_RE_PLAY = 105;
    /**
     * Request codes for startActivityForResult; toSettings passes the literal 1, which equals
     * TO_SET_DEVICE, so its result reaches the alias/unbind branch of onActivityResult.
     */
    private static final int TO_SET_DEVICE = 1;
    private static final int TO_SET_PERSPECTIVE = 2;
    private static final String TAG = "PlayerVideoActivity";
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.titlebar)
    RelativeLayout titleBar;
    @BindView(R.id.right_ico)
    ImageView rightSettings;
    @BindView(R.id.ico_land_shot)
    ImageView hsaveSnapShot;
    @BindView(R.id.fullscreen)
    ImageView fullscreen;
    @BindView(R.id.screenshot)
    ImageView saveSnapShot;
    @BindView(R.id.iv_zoom)
    ImageView zoomScreen;
    @BindView(R.id.tb_horizontal_mic)
    SwitchButton htbMic;
    @BindView(R.id.tb_horizontal_voice)
    SwitchButton htbVoice;
    @BindView(R.id.tb_mic)
    SwitchButton tbMic;
    @BindView(R.id.tb_voice)
    SwitchButton tbVoice;
    @BindView(R.id.container)
    VideoContainer container;
    @BindView(R.id.ico_remind)
    ImageView icoRedDot;
    @BindView(R.id.ico_land_remote_rocker)
    ImageView mLandRockerMenu;
    TextView mRockerMenu;
    /**
     * True while the overlay controls are hidden. Taps flip it, the auto-hide message forces it to
     * true, and in landscape it stays true while the rocker panel is open.
     */
    boolean hideCtrlState = true;
    /**
     * Last round-lens JSON handed to setDetails, used to skip applying the same configuration
     * twice.
     */
    private String devConfig;
    private boolean horizontal = false;
    /**
     * Video size reported by the camera, parsed from the saved resolution string; both stay 0
     * until a resolution is known, and setReslution does nothing in that state.
     */
    private int devWidth, devHeight;
    /**
     * Screen size computed by setReslution, swapped there when needed to match the current
     * orientation.
     */
    private int width, height;
    private boolean isPlaying = false;
    private boolean showUseCase = false;
    private boolean isLoading = false;
    /**
     * Why the stream is not playing: 0 while playing, 1 after a plain stop through
     * onPlayerStateChange, 2 after setExceptionStyle. setVerticalStyle resets the play controls
     * only for 1, so an error view stays visible across rotation.
     */
    private int STOPTAG = 0;
    /**
     * Counts consecutive RTCP reports with a frame rate of zero; any non-zero report resets it to
     * 0.
     */
    private int recvZeroFrameRate = 0;
    private boolean isConnectHeadsetPlug = false;
    private Context ctx;
    /**
     * Holds the activity only weakly so queued delayed messages don't keep a finished activity
     * alive; messages that arrive after it is collected are dropped.
     */
    private WeakHandler handler;
    private MsgCidData dev;
    private TextureView videoView;
    private IncomingPhoneReceiver incomingReceiver;
    /**
     * Set to this activity in onCreate; state changes are routed through it so control enabling
     * and rocker enabling sit in one place.
     */
    private PlayStateListener playStateListener;
    private int perspective;// TOP 0 / WALL 1

    private NotifyDialog nofitySdDlg;
    private HeadsetPlugObserver headsetPlugReceiver;
    /**
     * Image options for the cached cover frame: RGB_565 uses 2 bytes per pixel instead of 4, and
     * the loading drawable is shown when the cache key is empty or loading fails.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.bg_loading).showImageForEmptyUri(R.drawable.bg_loading)
            .build();
    private NotifyDialog firmwareUpgradeDialog;
    /**
     * Called by DeviceUpgradeManager when a firmware check finishes; view work is posted with
     * runOnUiThread. It is registered in considerShowFirmwareUpgrade and removed in onStop.
     */
    private DeviceUpgradeManager.OnNewFirmwareListener onNewFirmwareListener = (rsp, hasNew) -> {
        if (hasNew) {
            runOnUiThread(() -> {
                updateRedDot();
                // The red dot is refreshed for any owner, but the dialog appears only when
                // canShowFirmwareUpgrade allows it, so not for shared devices.
                if (canShowFirmwareUpgrade()) {
                    showFirmwareUpgradeDialog();
                }
            });
        }
    };
    private String callType;
    private VideoViewFactory factory;
    private LinearLayout quickMenuLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Keeps the screen on while the page is visible and routes hardware volume keys to the
        // voice-call stream, the same stream talk-back audio focus is requested on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        ctx = this;
        // Views must be bound before initView and initPlayView, which read them.
        ButterKnife.bind(this);
        String cid = getIntent().getStringExtra("CIDINFO");
        callType = getIntent().getStringExtra("calltype");
        // Without a camera id the page finishes at once, and returning skips all setup below.
        if (TextUtils.isEmpty(cid)) {
            DswLog.e("PlayerVideoActivity:empty cid will finish page");
            finish();
            return;
        }
        // Looks the device up in the shared device list; an unknown id also finishes the page,
        // with dev set to an empty record first.
        dev = JFGDevices.getInstance().getDeviceInfoByCid(cid);
        if (dev == null) {
            dev = new MsgCidData();
            finish();
            return;
        }
        // initView must run before initPlayView: initPlayView calls setPlayCtrlBtnStyle, which
        // uses mRockerMenu found in initView.
        initView();
        initPlayView();
        playStateListener = this;
        container.setOnPlayerListener(this);
        container.setDev(dev);
        // The handler is created after view setup; listeners wired there only post to it on later
        // user actions.
        handler = new WeakHandler(this);
        registerOrUnRegisterReceiver(true);
        // Rocker controller for pan, tilt and zoom commands, keyed by camera id and os type; its
        // feedback returns through onSendRockerDirectionFinished, and it is released in onDestroy.
        mRockerPresenter = new RockerController(dev.cid, dev.os);
        mRockerPresenter.setCommandFeedbackCallback(this);
        // Asynchronous: isCloudOpen stays false until the callback answers.
        getCloudStatus();
    }

    /**
     * Registers (true) or unregisters (false) the local incoming-call receiver and the headset
     * observer. It is called with true in onCreate and false in onDestroy; the null checks let an
     * unregister run even if registration never happened.
     */
    private void registerOrUnRegisterReceiver(boolean isReg) {
        if (isReg) {
            incomingReceiver = new IncomingPhoneReceiver();
            // Listens only on the app's LocalBroadcastManager for the "send_action" action, so
            // phone state must be relayed by app code with a "PhoneReceiver" extra.
            IntentFilter intentFilter = new IntentFilter("send_action");
            LocalBroadcastManager.getInstance(ctx).registerReceiver(incomingReceiver, intentFilter);
            headsetPlugReceiver = new HeadsetPlugObserver(this);
            headsetPlugReceiver.setHeadsetPlugListener(this);
            headsetPlugReceiver.startListen();
        } else {
            if (incomingReceiver != null)
                LocalBroadcastManager.getInstance(ctx).unregisterReceiver(incomingReceiver);
            if (headsetPlugReceiver != null)
                headsetPlugReceiver.stopListen();
        }
    }

    /**
     * Shows the settings red dot when a firmware upgrade is available for a device type that
     * supports it, or when the first-time infrared hint is still pending for a device that has the
     * INFRARED_SWITCH property.
     */
    private void updateRedDot() {
        boolean isUpgrade = DeviceParamUtil.showFirmwareUpgrade(dev.os, dev.share_account) &&
                DeviceUpgradeManager.getInstance().hasNewFirmware(dev.cid);
        boolean need = false;
        if (PreferenceUtil.getFirstInfrared(ctx) && PropertiesLoader.getInstance().hasProperty(dev.os, "INFRARED_SWITCH")) {
            need = true;
        }
        need = need || isUpgrade;
        icoRedDot.setVisibility(need ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts the quick-menu items that will show, to choose between the two menu layouts. Example:
     * an owned device with cloud storage at a high enough version, remote control, and an os other
     * than 148 or 166 gives history 1 + share 1 + remote 1 + cloud 1 + safe 1 = 5. For a shared
     * device share and safe are 0 and history is lowered by one.
     */
    private int getVisibleCount() {
        int oss = DeviceParamUtil.hasCloudStorage(dev.os) &&
                DeviceParamUtil.overMinCloudStorageVersion(dev.os, dev.version) ? 1 : 0;
        int roketer = DeviceParamUtil.hasRemoteControl(dev.os, dev.share_account) ? 1 : 0;
        // 148 and 166 are the same values as 0x94 and 0xa6 in initView, the types that hide
        // history video.
        int history = dev.os != 148 && dev.os != 166 ? 1 : 0;
        int share = 1;
        int safe = 0;
        if (DeviceParamUtil.isShareDev(dev.share_account, dev.os)) {
            share = 0;
            history--;
        } else {
            safe = 1;
        }
        int count = history + share + roketer + oss + safe;
        return count;
    }

    /**
     * Builds the quick menu and title bar for this device: picks a layout by item count, wires
     * each item's click to onClick, then hides items the device type or sharing state does not
     * allow. Shared devices lose settings, share, history and safe-protect, and the whole menu
     * stays hidden unless the device has remote control.
     */
    private void initView() {
        int visibleCount = getVisibleCount();
        quickMenuLayout = (LinearLayout) findViewById(R.id.quick_menu_layout);
        ViewGroup.LayoutParams childParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // More than four visible items use the layout that has room for the extra entries; four or
        // fewer use the smaller one.
        if (visibleCount > 4) {
            @SuppressLint("InflateParams") View child = LayoutInflater.from(this).inflate(R.layout
                    .layout_menu_quickset_4more_item, null);
            quickMenuLayout.addView(child, childParams);
        } else {
            @SuppressLint("InflateParams") View child = LayoutInflater.from(this).inflate(R.layout
                    .layout_menu_quickset_4_item, null);
            quickMenuLayout.addView(child, childParams);
        }

        // The items are looked up inside quickMenuLayout because they live in the layout inflated
        // just above.
        mRockerMenu = (TextView) quickMenuLayout.findViewById(R.id.rocker_menu);
        mRockerMenu.setOnClickListener(this);
        historyVideo = (TextView) quickMenuLayout.findViewById(R.id.history_video);
        historyVideo.setOnClickListener(this);
        shareTv = (TextView) quickMenuLayout.findViewById(R.id.share);
        shareTv.setOnClickListener(this);
        ossTv = (TextView) quickMenuLayout.findViewById(R.id.oss);
        ossTv.setOnClickListener(this);
        ringImg = (TextView) quickMenuLayout.findViewById(R.id.ring);
        ringImg.setOnClickListener(this);
        safeProtectLayout = (RelativeLayout) quickMenuLayout.findViewById(R.id.safe_protect_layout);
        safeProtectLayout.setOnClickListener(this);
        if (dev.os == 0x94 || dev.os == 0xa6) {//这两类设备不显示历史录像
            historyVideo.setVisibility(View.GONE);
        }
        // Cloud storage shows only when the type supports it and the firmware version is at least
        // the minimum; the double negation equals hasCloudStorage && overMinCloudStorageVersion.
        boolean hasOss = !(!DeviceParamUtil.hasCloudStorage(dev.os) ||
                !DeviceParamUtil.overMinCloudStorageVersion(dev.os, dev.version));
        if (!hasOss) {
            ossTv.setVisibility(View.GONE);
        }

        if (!DeviceParamUtil.isShareDev(dev.share_account, dev.os)) {
            rightSettings.setVisibility(View.VISIBLE);
            rightSettings.setImageResource(R.drawable.btn_online_set_selector);
            updateRedDot();
            // History is enabled only while the device is online; processMsg updates it when
            // online or offline sync messages arrive.
            historyVideo.setEnabled(DeviceParamUtil.isDevOnLine(dev.net));
            showPerspectiveDialog();

            if (DeviceParamUtil.isDevOnLine(dev.net) && CIDCheck.isUcos(dev.cid)) {
                if (!TextUtils.isEmpty(dev.version)) {
                    if (Utils.isNoSurrortVersion("2.4.6.35", dev.version)) {
                        showUpgradeDialog();
                    }
                }
            }
        } else {//分享用户屏蔽掉设置，分享，报警
            quickMenuLayout.setVisibility(View.GONE);
            safeProtectLayout.setVisibility(View.GONE);
            historyVideo.setVisibility(View.GONE);
            shareTv.setVisibility(View.GONE);
            findViewById(R.id.ico_land_set).setVisibility(View.GONE);
        }
        MyImageLoader.loadTitlebarImage(this, (ImageView) findViewById(R.id.title_background));
        String alias = dev == null ? "" : dev.getFinalAlias();
        ((TextView) findViewById(R.id.titleview)).setText(alias);
        ((TextView) findViewById(R.id.ico_land_title)).setText(alias);
        // Remote control makes the quick menu visible again even for shared devices, whose menu
        // the branch above hid.
        boolean tRockerController = DeviceParamUtil.hasRemoteControl(dev.os, dev.share_account);
        if (tRockerController) {
            quickMenuLayout.setVisibility(View.VISIBLE);
        }
        mRockerMenu.setVisibility(tRockerController ? View.VISIBLE : View.GONE);
        mLandRockerMenu.setVisibility(tRockerController ? View.VISIBLE : View.GONE);
        // Both rocker views report edges to this activity, which forwards them to
        // mRockerPresenter.
        mRockerController.setRockerEdgeCallback(this);
        mLandRockerController.setRockerEdgeCallback(this);
        mCameraZoomContainer.setVisibility(DeviceParamUtil.hasCameraZoom(dev.os, dev.share_account) ?
                View.VISIBLE : View.GONE);

        //指定OEM的52型设备才显示门铃按钮
        if ("nistulgrow".equals(OEMConf.getOEM()) && dev.os == 52) {
            // This branch runs only for one OEM value together with os type 52. The safe-protect
            // item is then moved to the end of its LinearLayout, since bringChildToFront re-adds a
            // child as the last one.
            ringImg.setVisibility(View.VISIBLE);
            ivRingHorizontal.setVisibility(View.VISIBLE);

            final ViewGroup parent = (ViewGroup) safeProtectLayout.getParent();
            if (parent instanceof LinearLayout) {
                parent.bringChildToFront(safeProtectLayout);
            }
        } else {
            ringImg.setVisibility(View.GONE);
            ivRingHorizontal.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the upgrade prompt at most once per calendar day per camera. The stored value is a
     * day-of-year number: if it is 45 and today is day 45 the method returns; otherwise today's
     * number is stored before the dialog shows, so cancelling still counts as shown. -1 means no
     * day stored yet.
     */
    private void showUpgradeDialog() {
        String dateToday;
        dateToday = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        int date = PreferenceUtil.getShowUpgradeTipOnToday(this, dev.cid);
        if (date != -1 && date == Integer.parseInt(dateToday)) {
            DswLog.i("today is showed!");
            return;
        }
        NotifyDialog mDialog = new NotifyDialog(this);
        PreferenceUtil.setShowUpgradeTipOnToday(this, dev.cid,
                Integer.parseInt(dateToday));
        DswLog.i("show upgrade dialog!");
        mDialog.setButtonText(R.string.WELL_OK, R.string.CANCEL);
        mDialog.show(R.string.DEVICE_UPGRADE_POP, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                startActivity(new Intent(ctx, UpgradeDogActivity.class)
                        .putExtra("CIDINFO", dev));
            }
        }, null);
    }

    /**
     * Offers the perspective setup while the preference flag is set; the flag is cleared before
     * the dialog shows, and choosing next opens PerspectiveActivity, whose result arrives as
     * TO_SET_PERSPECTIVE.
     */
    private void showPerspectiveDialog() {
        if (PreferenceUtil.getShouldShowPerspectiveSetting(ctx)
                && DeviceParamUtil.isHasPerspective(dev.os)) {
            PreferenceUtil.setShouldShowPerspectiveSetting(ctx, false);
            PerspectiveSettingDialog perspectiveSettingDialog = new PerspectiveSettingDialog();
            perspectiveSettingDialog.setListener(new PerspectiveSettingDialog.Listener() {
                @Override
                public void gotoNext() {
                    startActivityForResult(new Intent(ctx, PerspectiveActivity.class)
                            .putExtra("CIDINFO", dev.cid), TO_SET_PERSPECTIVE);
                }
            });
            perspectiveSettingDialog.show(getSupportFragmentManager(), "PerspectiveSettingDialog");
        }
    }

    private boolean isCloudOpen = false;

    /**
     * Asks the cloud service whether storage is active for this camera. Only a successful answer
     * with service_status 2 sets isCloudOpen; failures and other states leave it false.
     * playHistory and safe read the flag, so they see false until the answer arrives.
     */
    private void getCloudStatus() {
        DswLog.i("webplay getcloudstatus");
        Oss.getInstance().getOssStatus(dev.cid, new Oss.ResultCallback2<CloudStatus>() {
            @Override
            public void onResult(boolean isOk, CloudStatus cloudStatus, String s) {
                // 2为云存储已开通
                if (isOk && cloudStatus.service_status == 2) {
                    isCloudOpen = true;
                } else {
                    isCloudOpen = false;
                    if (!isOk) {
                        DswLog.d("获取云存储状态失败 ，信息：" + s);
                    }
                }
            }
        });
    }

    /**
     * 跳转到历史视频
     */
    private void jumptoHistoryActivity() {
        // A non-zero SD error offers formatting instead of opening history; formatting only runs
        // while the device is online, and its result comes back through processMsg.
        if (dev.err != 0) {
            final NotifyDialog dialog = new NotifyDialog(this);
            dialog.setButtonText(R.string.SD_INIT, R.string.CANCEL);
            dialog.show(R.string.SD_INFO_1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (DeviceParamUtil.isDevOnLine(dev.net)) {
                        formatSdCard();
                    } else {
                        ToastUtil.showFailToast(ctx, getString(R.string.RET_EUNONLINE_CID));
                    }
                }
            }, null);
            return;
        }
        // Passes the known video size so the history page can size its view; both are 0 if no
        // resolution was saved yet.
        startActivity(new Intent(ctx, HistoryVideoActivity.class)
                .putExtra("CIDINFO", dev)
                .putExtra("device_width", devWidth)
                .putExtra("device_height", devHeight));
    }

    /**
     * Offers to open cloud storage when the device has cloud support but no active plan; both
     * choices are recorded as custom analytics events.
     */
    private void showopenCloudNotify() {
        final NotifyDialog dialog = new NotifyDialog(this);
        dialog.setButtonText(R.string.OPEN_BUTTON, R.string.OPEN_LATER_BTN);
        dialog.show(getString(R.string.HISTORY_VIDEO_NO_FOUND_TF_CARD_TIPS_CLOUDSTROE_3_4_1), view -> {
                    dialog.dismiss();
                    MtaManager.trackCustomEvent(this, "CloudStorage_Pop-ups", "Pop-ups_Not_Purchased_Opened");
                    goOpenCLoud();
                },
                view -> {
                    dialog.dismiss();
                    MtaManager.trackCustomEvent(this, "CloudStorage_Pop-ups", "Pop-ups_Not_Purchased_Cancel");
                });
        dialog.show();
    }

    /**
     * Creates the video view for this device type and wires gestures, snapshots, resolution and
     * controls. A view type other than 0 is treated as panoramic: the saved round-lens config and
     * mount mode are applied at once, and both the "tly" and "round" settings are requested from
     * the camera, with answers arriving in processMsg. Controls start disabled until playback
     * begins.
     */
    private void initPlayView() {
        mHasHDSd = DeviceParamUtil.hasHD_SD(dev.os);
        factory = DeviceParamUtil.getPlayView(this, dev.os);
        isPanoramic = factory.getViewType() != 0;
        videoView = factory.getView();
        if (isPanoramic) {
            String round = PreferenceUtil.getRoundConfig(ctx, dev.cid);
            setDetails(round);
            updateDevMountMode();
            JniPlay.SendBytes(new MsgDevGYROCfgReq(dev.cid, "tly").toBytes());
            JniPlay.SendBytes(new MsgDevGYROCfgReq(dev.cid, "round").toBytes());
        }
        container.addVideoView(videoView);
        // Drawing cache is turned on here for the video view and turned off again in onStop.
        videoView.setDrawingCacheEnabled(true);
        addVideoListener();
        initResolution();
        setReslution();
        setPlayCtrlBtnStyle(false);
        // Only devices with switchable HD/SD quality get a switcher listener; picking an index
        // sends it to the camera and saves it.
        if (mHasHDSd) {
            DswLog.i(dev.cid + " 支持切换清晰度 ,当前清晰度为" + PreferenceUtil.getStreamMode
                    (this, dev.cid));
            container.setSwitcherListener(new Switcher.SwitcherListener() {
                @Override
                public void switcher(View v, int index) {
                    sendStreamMode(index);
                }
            });
        }
        findViewById(R.id.mic_container).setVisibility(DeviceParamUtil.isSupportTalkBack(dev.os) ? View.VISIBLE : View.GONE);
        findViewById(R.id.voice_container).setVisibility(DeviceParamUtil.isSupportVoice(dev.os) ? View.VISIBLE : View.GONE);
        htbMic.setVisibility(DeviceParamUtil.isSupportTalkBack(dev.os) ? View.VISIBLE : View.GONE);
        htbVoice.setVisibility(DeviceParamUtil.isSupportVoice(dev.os) ? View.VISIBLE : View.GONE);
        // Tapping the cover in landscape toggles the landscape controls, except that they stay
        // hidden while the rocker panel is open; a new 3 s auto-hide replaces any pending one. The
        // debouncing listener drops rapid repeat taps.
        container.getCover().setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (horizontal) {
                    handler.removeMessages(HIDE_CTRL_VIEW_DELAY);
                    hideCtrlState = !hideCtrlState || mRockerControllerEnabled;
                    container.hideLandCtrl(hideCtrlState);
                    handler.sendEmptyMessageDelayed(HIDE_CTRL_VIEW_DELAY, 3 * 1000);
                }
            }
        });
        container.setHelpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, WebViewActivity.class).
                        putExtra("load_from_cache", true).
                        putExtra("web_url", HtmlUrlGetter.getHelpPageUrl(v.getContext())));
            }
        });
        // The retry button on the cover restarts playback through the container.
        container.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.refreshPlay();
            }
        });
    }

    private boolean isPanoramic;

    /**
     * Applies a round-lens configuration JSON to the panoramic renderer. Non-panoramic views
     * ignore it, the same string as last time is skipped, and an empty string applies the
     * top-mounted preset. For os 0x87 the video size is fixed to 2048x1536 before conversion to
     * CameraParam. Parse errors are caught and only printed, so the renderer keeps its previous
     * config.
     */
    private void setDetails(String round) {
        if (!isPanoramic) return;
        if (!TextUtils.isEmpty(round)) {
            try {
                if (round.equals(devConfig)) return;
                devConfig = round;
                final Details details = new Gson().fromJson(round, Details.class);
                if (dev.os == 0x87) {
                    details.videoHeight = 1536;
                    details.videoWidth = 2048;
                }
                if (details != null) {
                    CameraParam cameraParam = PlayUtils.getInstance().getCameraParam(details, dev.os);
                    DswLog.i(dev.cid + " setConfigV360:" + details);
                    factory.configV360(cameraParam);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DswLog.w("set defult CameraParam ....");
            factory.configV360(CameraParam.getTopPreset());
        }
    }

    /**
     * Routes video view events back to the activity: a single tap toggles controls, touches go to
     * the pinch/pan handler, and snapshots are either saved to the photo folder (save true) or
     * used as the new cover and cached under the preview key.
     */
    private void addVideoListener() {
        factory.setVideoEventListener(new VideoViewFactory.VideoEventListener() {
            @Override
            public void onSingleTap(float x, float y) {
                PlayerVideoActivity.this.clickVideoView();
            }

            @Override
            public void onSnapshot(Bitmap result, boolean save) {
                if (result == null) return;
                if (save) {
                    savePic(result);
                } else {
                    // onSnapshot passes its bitmap through BitmapUtil.mergeBitmap before using it
                    // as cover; onTakeSnapshot uses its bitmap as it is.
                    Bitmap bitmap = BitmapUtil.mergeBitmap(result);
                    handler.sendMessage(handler.obtainMessage(HANDLE_PIC, bitmap));
                    saveBitmaptoCache(bitmap);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEventReflect(event);
            }

            @Override
            public void onTakeSnapshot(Bitmap bmp, boolean isSave) {
                if (bmp == null) return;
                if (isSave) {
                    savePic(bmp);
                } else {
                    handler.sendMessage(handler.obtainMessage(HANDLE_PIC, bmp));
                    saveBitmaptoCache(bmp);
                }
            }
        });
    }

    /**
     * Gesture state for onTouchEventReflect: the pointer count so far, the first finger's down
     * point, the finger spacing when the second finger went down, and whether the current gesture
     * may still pan or count as a tap.
     */
    private double oldDist = 0.0;
    private double moveDist = 0.0;
    private double downX = 0.0;
    private double downY = 0.0;
    private boolean isCanMove = false;
    private boolean isMoving = false;
    private int point_num = 0;

    /**
     * Handles zoom and pan on the video view by changing its scale and pivot, and treats a still
     * single-finger lift as a tap. It returns true in every case so the view keeps receiving the
     * gesture.
     */
    public boolean onTouchEventReflect(MotionEvent event) {
        int point_count = event.getPointerCount();
        if (videoView == null)
            return true;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                point_num = 1;
                downX = event.getX();
                downY = event.getY();
                isCanMove = true;
                break;
            case MotionEvent.ACTION_UP:
                point_num = 0;
                // Movement matters only when zoomed in: at scale 1 any lift counts as still, so a
                // tap toggles the controls even if the finger slid.
                if (videoView.getScaleX() > 1) {
                    isMoving = Math.abs(event.getX() - downX) > 1 || Math.abs(event.getY() - downY) > 1;
                } else {
                    isMoving = false;
                }
                // After a pinch isCanMove is false, so lifting the last finger does not toggle the
                // controls; it is then reset for the next gesture.
                if (point_count == 1 && !isMoving && isCanMove)
                    clickVideoView();
                isCanMove = true;
                downX = 0.0;
                downY = 0.0;
                break;
            case MotionEvent.ACTION_POINTER_UP:// 第二个点抬起
                point_num--;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:// 第二个点放下
                oldDist = spacing(event);
                point_num++;
                break;
            case MotionEvent.ACTION_MOVE:

                // One finger pans: the offset from the down point is added to the pivot, which
                // shifts the zoomed image.
                if (point_num == 1) {
                    float moveX = (float) (downX - event.getX());
                    float moveY = (float) (downY - event.getY());
                    if (isCanMove) {
                        setSelfPivot(moveX, moveY);
                    }
                } else if (point_num == 2) {
                    // Two fingers zoom by the change in spacing relative to the view width.
                    // Example: scale 1.0 and spacing going from 200 to 500 px on a 1000 px wide
                    // view give 1.0 + 300/1000 = 1.3.
                    moveDist = spacing(event);
                    float scale = (float) (videoView.getScaleX() + (moveDist - oldDist) / videoView.getWidth());
                    if (scale > SCALE_MIN && scale < SCALE_MAX)
                        setScale(scale);
                    else if (scale < SCALE_MIN)
                        setScale(SCALE_MIN);
                    float moveX = (float) (downX - event.getX());
                    float moveY = (float) (downY - event.getY());
                    setSelfPivot(moveX, moveY);
                    // Marks the gesture as a pinch so the later lift is not taken as a tap and
                    // single-finger panning waits for the next down.
                    isCanMove = false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the pivot by the given offset and clamps it into the view by quadrant. Example on a
     * 1000x600 view: pivot (900, 100) moved by (200, -150) becomes (1100, -50), which falls in the
     * x>0, y<0 case and is set to (1000, 0).
     */
    private void setSelfPivot(float moveX, float moveY) {
        float pivotX = videoView.getPivotX() + moveX;
        float pivotY = videoView.getPivotY() + moveY;

        if (pivotX < 0 && pivotY < 0) {
            pivotX = 0;
            pivotY = 0;
        } else if (pivotX > 0 && pivotY < 0) {
            if (pivotX > videoView.getWidth()) {
                pivotX = videoView.getWidth();
            }
            pivotY = 0;
        } else if (pivotX < 0 && pivotY > 0) {
            if (pivotY > videoView.getHeight()) {
                pivotY = videoView.getHeight();
            }
            pivotX = 0;
        } else {
            if (pivotX > videoView.getWidth()) {
                pivotX = videoView.getWidth();
            }
            if (pivotY > videoView.getHeight()) {
                pivotY = videoView.getHeight();
            }
        }
        setPivot(pivotX, pivotY);
    }

    /**
     * Distance between the first two pointers; any other pointer count returns 0.
     */
    private double spacing(MotionEvent event) {
        float x = 0;
        float y = 0;
        if (event.getPointerCount() == 2) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            return Math.sqrt(x * x + y * y);
        }
        return 0;
    }

    @TargetApi(11)
    public void setPivot(float pivotX, float pivotY) {
        videoView.setPivotX(pivotX);
        videoView.setPivotY(pivotY);
    }

    @TargetApi(11)
    public void setScale(float scale) {
        videoView.setScaleX(scale);
        videoView.setScaleY(scale);
    }

    /**
     * Writes the bitmap as a PNG named from local time in yyyyMMddHHmmss form, 14 digits plus
     * ".png", in the photo folder, starts the shutter animation through the handler, then passes
     * the path to Utils.sendBroad2System.
     */
    private void savePic(Bitmap bitmap) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale
                .getDefault());
        String path = PathGetter.getJiaFeiGouPhotos()
                + dateFormat.format(new Date()) + ".png";
        BitmapUtil.saveBitmap2file(bitmap, path);
        handler.sendEmptyMessage(HANDLE_SAVE_PIC);
        Utils.sendBroad2System(ctx, path);
    }

    /**
     * 保存图片动画效果
     */
    private void savePicAnimation() {
        // Posted on the root view so the animation is created on the UI thread.
        root.post(new Runnable() {
            @Override
            public void run() {
                new ShotPhotoAnimation(ctx, root);
            }
        });
    }

    @SuppressWarnings("unused")
    private boolean isBackBitmap(Bitmap bitmap) {
        Random random = new Random();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int TOTAL = 100;
        long start = now();
        boolean back = true;
        int i = 0;
        do {
            int color = bitmap.getPixel(random.nextInt(w), random.nextInt(h));
            back = back && (color == 0);
            i++;
        } while (i < TOTAL && back);
        DswLog.w("计算黑图用时： " + (now() - start) + " 黑图？ " + back);
        return back;
    }

    /**
     * Toggles the overlay controls and restarts the 3 s auto-hide; 100 is HIDE_CTRL_VIEW_DELAY. In
     * landscape, an open rocker panel keeps the controls hidden.
     */
    private void clickVideoView() {
        handler.removeMessages(100);
        hideCtrlState = !hideCtrlState;
        if (horizontal) {
            hideCtrlState = hideCtrlState || mRockerControllerEnabled;
            container.hideLandCtrl(hideCtrlState);
        } else {
            container.hideCtrl(hideCtrlState);
        }
        handler.sendEmptyMessageDelayed(HIDE_CTRL_VIEW_DELAY, 3 * 1000);
    }

    /**
     * Caches the cover bitmap through BitmapUtil and stores the returned key under binding phone
     * plus camera id; getCacheKey reads the same key so showDefultImg can show this frame next
     * time.
     */
    private void saveBitmaptoCache(Bitmap bitmap) {
        long time = now();
        String md5 = BitmapUtil.addBitmapToLruCache(PathGetter.getCoverPath(ctx, dev.cid),
                container.getCover(),
                new ImageSize(container.getCover().getWidth(), container.getCover().getHeight()),
                bitmap);
        CacheUtil.setVideoPreviewKey(PreferenceUtil.getBindingPhone(ctx) +
                dev.cid, md5);
        DswLog.i("save to cache use time " + (now() - time));
    }

    /**
     * Parses the saved resolution into devWidth and devHeight; a value with a comma uses the part
     * after the first comma. Examples: "1280x720" gives 1280 and 720, "a,1920x1080" gives 1920 and
     * 1080. An empty value leaves the previous size.
     */
    private void initResolution() {
        String resolution = PreferenceUtil.getResolution(this, dev.cid);
        if (TextUtils.isEmpty(resolution))
            return;
        if (resolution.contains(",")) {
            String[] reslution = resolution.split(",")[1].split("x");
            devWidth = StringUtils.toInt(reslution[0]);
            devHeight = StringUtils.toInt(reslution[1]);
        } else {
            String[] reslution = resolution.split("x");
            devWidth = StringUtils.toInt(reslution[0]);
            devHeight = StringUtils.toInt(reslution[1]);
        }
    }

    /**
     * Adds FLAG_FULLSCREEN in landscape and clears it in portrait, hiding or showing the status
     * bar together with the title bar.
     */
    protected void handleSystemBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (!horizontal) {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }

    private String getCacheKey() {
        return CacheUtil.getVideoPreviewKey(PreferenceUtil.getBindingPhone(ctx) +
                dev.cid);
    }

    @Override
    protected void onStart() {
        // Registers for data-point and message callbacks and registers the device for this
        // session; onStop undoes both. A page left in landscape is brought back to portrait, the
        // cover or offline state is drawn, and a doorbell call starts playback right away.
        super.onStart();
        if (dev == null) {
            onDevUnbinded("", false);
            return;
        }
        CallbackManager.getInstance().addDPObserver(this);
        CallbackManager.getInstance().addObserver(this);
        registerDev(dev.cid, DeviceParamUtil.isShareDev(dev.share_account, dev.os));
        if (horizontal) {
            setVerticalStyle();
        }
        showDefultImg();
        // A "doorbell" call type presses the play button for the user so the stream starts without
        // input.
        if ("doorbell".equals(callType)) {
            container.setPlayerChecked(true);
        }
    }

    private void testRX() {
        addDisposable(RxUdp.get().sendPing(new ClientUDP.JFG_PING("").getBytes()).
                observeOn(Schedulers.io()).
                filter(new Predicate<ClientUDP.JFG_PONG>() {
                    @Override
                    public boolean test(ClientUDP.JFG_PONG pong) throws Exception {
                        return pong.mCid.equals(dev.cid);
                    }
                }).firstElement().flatMapObservable(new Function<ClientUDP.JFG_PONG,
                ObservableSource<ClientUDP.JFG_F_PONG>>() {
            @Override
            public ObservableSource<ClientUDP.JFG_F_PONG> apply(ClientUDP.JFG_PONG pong) throws Exception {
                return RxUdp.get().sendFPing(new ClientUDP.JFG_F_PING(pong.mCid).getBytes());
            }
        }).filter(new Predicate<ClientUDP.JFG_F_PONG>() {
            @Override
            public boolean test(ClientUDP.JFG_F_PONG jfg_f_pong) throws Exception {
                return jfg_f_pong.mCid.equals(dev.cid);
            }
        }).firstElement().subscribe(new Consumer<ClientUDP.JFG_F_PONG>() {
            @Override
            public void accept(ClientUDP.JFG_F_PONG jfg_f_pong) throws Exception {
                DswLog.e(jfg_f_pong.toString());
            }
        }));
    }

    @Override
    protected void onResume() {
        // Orientation callbacks are added here and removed in onPause, so rotation is tracked only
        // while the page is in front. The safe-protect dot shows while the first-use hint for area
        // detection or AI is still pending on a device that supports it.
        super.onResume();
        OrientationUtil.getInstance().addCallback(this);
        OrientationUtil.getInstance().enable();
        boolean isFirstSu = PreferenceUtil.getKeyFirstArea(ctx) && DeviceParamUtil.hasAreaDetection(dev.os);
        boolean isAi = PreferenceUtil.getKeyFirstAI(ctx) && DeviceParamUtil.hasAI(dev.os);
        if (isFirstSu || isAi) {
            findViewById(R.id.safe_dot).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.safe_dot).setVisibility(View.GONE);
        }
        considerShowFirmwareUpgrade();
    }

    /**
     * True only for devices the user owns, whose type supports firmware upgrade, and for which the
     * stored preference still asks for the prompt.
     */
    boolean canShowFirmwareUpgrade() {
        // 是share device就不显示
        boolean isShare = DeviceParamUtil.isShareDev(dev.share_account, dev.os);
        boolean needShowFirmwareUpgrade = PreferenceUtil.needShowFirmwareUpgrade(this, dev.cid);
        // cid版本支持.
        boolean showFirmwareUpgrade = DeviceParamUtil.showFirmwareUpgrade(dev.os, dev.share_account);
        return !isShare && needShowFirmwareUpgrade && showFirmwareUpgrade;
    }

    /**
     * Starts a new-version check when the type supports upgrade; when the prompt is allowed it
     * also registers the listener (removed in onStop) and shows the dialog at once if the manager
     * already reports a new version.
     */
    void considerShowFirmwareUpgrade() {
        if (DeviceParamUtil.showFirmwareUpgrade(dev.os, dev.share_account)) {
            DeviceUpgradeManager.getInstance().checkNewVersion(dev.cid, onNewFirmwareListener);
        }
        if (canShowFirmwareUpgrade()) {
            DeviceUpgradeManager.getInstance().addOnNewFirmwareListener(dev.cid, onNewFirmwareListener);
            if (DeviceUpgradeManager.getInstance().isNewCidVersion(dev.cid)) {
                showFirmwareUpgradeDialog();
            }
        }
    }

    /**
     * Reuses one dialog instance and returns if it is already showing, so repeated triggers from
     * onResume and the listener don't stack dialogs. Confirming records the notice through
     * PreferenceUtil.updateFirmwareNotify and opens the upgrade page with the camera id and os.
     */
    private void showFirmwareUpgradeDialog() {
        if (firmwareUpgradeDialog == null) {
            firmwareUpgradeDialog = new NotifyDialog(this);
            firmwareUpgradeDialog.setButtonText(R.string.WELL_OK, R.string.CANCEL);
        }
        if (firmwareUpgradeDialog.isShowing()) {
            return;
        }
        firmwareUpgradeDialog.show(getString(R.string.DEVICE_UPGRADE_POP), v -> {
            firmwareUpgradeDialog.dismiss();
            PreferenceUtil.updateFirmwareNotify(this, dev.cid);
            Intent intent = new Intent(this, FirmwareUpgradeActivity.class);
            intent.putExtra("cid", dev.cid);
            intent.putExtra("os", dev.os);
            startActivity(intent);
        }, v -> firmwareUpgradeDialog.dismiss());
    }

    /**
     * 设置按钮是否可用
     *
     * @param isCanUse
     */
    private void setPlayCtrlBtnStyle(boolean isCanUse) {
        mRockerMenu.setEnabled(isCanUse);
        saveSnapShot.setEnabled(isCanUse);
        hsaveSnapShot.setEnabled(isCanUse);
        fullscreen.setEnabled(isCanUse);
        zoomScreen.setEnabled(isCanUse);
        tbMic.setEnabled(isCanUse);
        tbVoice.setEnabled(isCanUse);
        htbMic.setEnabled(isCanUse);
        htbVoice.setEnabled(isCanUse);
        // Disabling also unchecks both mic and speaker switch pairs and, in landscape, closes the
        // rocker panel.
        if (!isCanUse) {
            tbMic.setChecked(false, false);
            htbMic.setChecked(false, false);
            tbVoice.setChecked(false, false);
            htbVoice.setChecked(false, false);
            if (horizontal)
                onLandCloseRockerPanelClicked();
        }
    }

    @BindView(R.id.land_plus)
    ImageView mLandPlus;
    @BindView(R.id.land_less)
    ImageView mLandLess;
    @BindView(R.id.plus)
    ImageView mPlus;
    @BindView(R.id.less)
    ImageView mLess;
    @BindView(R.id.rocker_controller)
    RockerControllerView mRockerController;
    @BindView(R.id.rocker_cover)
    View mRockerCover;
    @BindView(R.id.rocker_controller_land)
    RockerControllerView mLandRockerController;

    /**
     * Draws the idle state: offline devices get the offline error and a dimmed, disabled ring
     * button; online ones reset the play controls and load the last cached frame as cover, cropped
     * for panoramic views and stretched for others.
     */
    private void showDefultImg() {
        if (!DeviceParamUtil.isDevOnLine(dev.net)) {
            setExceptionStyle(R.string.OFFLINE_ERR);
            ringImg.setAlpha(0.3f);
            ringImg.setEnabled(false);
            return;
        } else {
            ringImg.setAlpha(1.0f);
            ringImg.setEnabled(true);
        }
        container.resetPlayCtrl();
        String key = getCacheKey();
        ImageLoader.getInstance().displayImage(key, container.getCover(), options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                DswLog.i("load img form cache and view: " + view.getWidth() + "*" + view.getHeight());
                if (isPanoramic)
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                else
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });
    }

    /**
     * Sends an SD format request through the server when logged in; the progress dialog opened
     * here is dismissed when the format reply is handled in processMsg. When not logged in, the
     * toast shows the message id from MyApp.getMsgID.
     */
    private void formatSdCard() {
        if (!MyApp.getIsLogin()) {
            ToastUtil.showFailToast(ctx, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
            return;
        }
        mProgressDialog.showDialog(getString(R.string.SD_INFO_2));
        MsgCidSdcardFormat format = new MsgCidSdcardFormat(dev.cid);
        MyApp.wsRequest(format.toBytes());
        DswLog.i("format sdcard: " + format.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK is ignored. From settings, "alias" updates both titles
        // and "unbindcid" closes the page; from the perspective page the saved mode is sent to the
        // camera and applied to the view.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == TO_SET_DEVICE) {
            String handler = intent.getStringExtra("handler");
            if (TextUtils.equals(handler, "alias")) {
                dev.alias = intent.getStringExtra("alias");
                ((TextView) findViewById(R.id.titleview)).setText(dev.getFinalAlias());
                ((TextView) findViewById(R.id.ico_land_title)).setText(dev.getFinalAlias());
            } else if (TextUtils.equals(handler, "unbindcid")) {
                finish();
            }
        } else if (requestCode == TO_SET_PERSPECTIVE) {
            sendMountMode(this, dev.cid);
            updateDevMountMode();
        }
    }

    /** Sends the viewing angle kept for the camera to it, through the server and on the LAN. */
    public static void sendMountMode(Context ctx, String cid) {
        // The same preference value goes out twice: as a "tly" set message through
        // MyApp.wsRequest, and as a UDP broadcast to port 10008 with 3 as the last send argument.
        int mode = PreferenceUtil.getPerspectiveMode(ctx, cid);
        MsgDevGYROCfgSet msg = new MsgDevGYROCfgSet();
        msg.key = "tly";
        msg.callee = cid;
        msg.mode = "" + mode;
        MyApp.wsRequest(msg.toBytes());
        ClientUDP.JFG_MSG_SET_MOUNT_MODE jfgMsgSetMountMode = new ClientUDP
                .JFG_MSG_SET_MOUNT_MODE(cid, (byte) mode);
        try {
            ClientUDP.getInstance().send(jfgMsgSetMountMode.getBytes(),
                    InetAddress.getByName("255.255.255.255"), 10008, 3);
        } catch (UnknownHostException e) {
            DswLog.d("send mode: " + e.getLocalizedMessage());
        }
    }

    /**
     * Falls back to standard quality: selects switcher index 1, sends it to the camera and saves
     * it, shows the loading view and controls, and marks loading so the next non-zero RTCP report
     * hides them again.
     */
    private void HDChangeToSD() {
        DswLog.i("hd change to sd ...");
        container.setSwitcherIndex(1);
        sendStreamMode(1);
        ToastUtil.showToast(ctx, getString(R.string.SWITCH_SD_LOW));
        container.showCtrlViewByIndex(1);// 显示菊花
        container.hideCtrl(false);
        isLoading = true;
    }

    @Override
    public void handleMsg(int msgId, Object data) {
        super.handleMsg(msgId, data);
        Log.e(TAG, "handleMsg,msgId:" + msgId + ",data:" + data);
        // msgId is an index into the MSG_TO_UI values; ids past the end are ignored instead of
        // throwing.
        final CallMessageCallBack.MSG_TO_UI[] MSG_TO_UIs = CallMessageCallBack.MSG_TO_UI.values();
        if (msgId >= MSG_TO_UIs.length) {
            return;
        }
        CallMessageCallBack.MSG_TO_UI msg_to_ui = MSG_TO_UIs[msgId];
        switch (msg_to_ui) {
            // Disconnect: stops playing, disconnects and queues a replay in 3 s whatever the
            // cause; the cause code parsed from the payload only picks the error text, and for 100
            // and 101 also dims and blocks the ring button.
            case RECV_DISCONN:
                byte[] bytes = (byte[]) data;
                DswLog.i("recv disconnect " + StringUtils.toInt(new String(bytes)));
                isPlaying = false;
                playStateListener.onPlayerStateChange(isPlaying);
                PlayUtils.getInstance().disconnect(dev.cid);
                handler.sendEmptyMessageDelayed(HANDLE_RE_PLAY, 3000);
                int cause = StringUtils.toInt(new String(bytes));
                switch (cause) {
                    case 100:
                        DswLog.e("discount by CAUSE_PEERNOTEXIST! " + getString(R.string.OFFLINE_ERR));
                        setExceptionStyle(R.string.OFFLINE_ERR);
                        ringImg.setAlpha(0.3f);
                        ringImg.setClickable(false);
                        break;
                    case 101:
                        DswLog.e("discount by CAUSE_PEERDISCONNECT!");
                        setExceptionStyle(R.string.OFFLINE_ERR);
                        ringImg.setAlpha(0.3f);
                        ringImg.setClickable(false);
                        break;
                    case 102:
                        DswLog.e("discount by CAUSE_PEERINCONNECT! " + getString(R.string.UPDATE_DISCONNECT));
                        setExceptionStyle(R.string.UPDATE_DISCONNECT);
                        break;
                    case 103:
                        DswLog.e("discount by CAUSE_CALLER_NOTLOGIN! " + getString(R.string.GLOBAL_NO_NETWORK));
                        setExceptionStyle(R.string.GLOBAL_NO_NETWORK);
                        break;
                    default:
                        setExceptionStyle(R.string.GLOBAL_NO_NETWORK);
                        DswLog.e("discount by RECV_DISCONN DEFAULT! " + getString(R.string.GLOBAL_NO_NETWORK));
                        break;
                }
                break;
            // A transport failure while online drops from HD to SD when possible (stream mode 2 or
            // 0), otherwise shows the update failure, and retries in 3 s; while offline it shows
            // the offline error and does not retry.
            case TRANSPORT_FAILED:
                // disconnect
                DswLog.i("TRANSPORT_FAILED ,disConnect  ");
                PlayUtils.getInstance().disconnect(dev.cid);
                if (DeviceParamUtil.isDevOnLine(dev.net)) {
                    // 判断当前是否为高清, 高清则切换到低清
                    if (DeviceParamUtil.hasHD_SD(dev.os) && (PreferenceUtil.getStreamMode(ctx, dev.cid) == 2
                            || PreferenceUtil.getStreamMode(ctx, dev.cid) == 0)) { // 2为高清
                        HDChangeToSD();
                    } else {// 低清就提示
                        setExceptionStyle(R.string.UPDATE_FAIL);
                    }
                    handler.sendEmptyMessageDelayed(HANDLE_RE_PLAY, 3000);
                } else {
                    ringImg.setAlpha(0.3f);
                    ringImg.setEnabled(false);
                    setExceptionStyle(R.string.OFFLINE_ERR);
                }
                break;
            // A resolution report means video is arriving: the size is saved and applied,
            // rendering starts under the key cid + "PlayerVideoActivity" (the key onDestroy
            // stops), and the page switches to playing with hidden controls and cover.
            case NOTIFY_RESOLUTION:
                String reslution = new String((byte[]) data);
                DswLog.i("resolution: " + reslution);
                PreferenceUtil.setResolution(this, dev.cid, reslution);
                initResolution();
                setReslution();
                PlayUtils.getInstance().startRender(dev.cid + "PlayerVideoActivity", videoView);
                container.showCtrlViewByIndex(0);
                isPlaying = true;
                hideCtrlState = true;// 设置隐藏
                container.hideCtrl(hideCtrlState);
                container.hideCover(true);
                playStateListener.onPlayerStateChange(isPlaying);
                updateDevMountMode();
                break;
            // The RTCP payload is "x"-separated with the frame rate first, so "15x..." gives 15;
            // the whole split is shown as flow info.
            case NOTIFY_RTCP:
                data = new String((byte[]) data);
                String[] split = ((String) data).split("x");
                int frameRate = StringUtils.toInt(split[0]);
                container.setFlowValue(split);
                // rtcp
                if (frameRate == 0) {
                    // Ten zero-rate reports in a row start recovery. Example: with HD selected the
                    // tenth zero switches to SD and replays after 10 ms; in SD it disconnects,
                    // shows the failure and replays after 3000 ms.
                    recvZeroFrameRate++;
                    // 10s
                    if (recvZeroFrameRate >= 10) {
                        recvZeroFrameRate = 0;
                        int delayTime = 3000;
                        if (DeviceParamUtil.hasHD_SD(dev.os) && (PreferenceUtil.getStreamMode(ctx, dev.cid) == 2
                                || PreferenceUtil.getStreamMode(ctx, dev.cid) == 0)) { // 2为高清
                            HDChangeToSD();
                            delayTime = 10;
                        } else {// 低清就提示
                            DswLog.i("RTCP 10s time out , disconnect");
                            PlayUtils.getInstance().disconnect(dev.cid);
                            setExceptionStyle(R.string.UPDATE_FAIL);
                        }
                        handler.sendEmptyMessageDelayed(HANDLE_RE_PLAY, delayTime);
                    }
                } else {
                    recvZeroFrameRate = 0;
                    // A non-zero rate while loading ends the loading view: the player view
                    // replaces the spinner and controls hide.
                    if (isPlaying && isLoading) {
                        container.showCtrlViewByIndex(0);// 显示播放和播放器
                        container.hideCtrl(true);// 显然隐藏
                    }
                    isLoading = false;
                }
                break;
            // Server msgpack messages are dispatched by their own msgId; nothing is done if no
            // device is set.
            case MSGPACK_MESSAGE: {
                if (dev == null) return;
                if (data instanceof MsgpackMsg.MsgHeader) {
                    MsgpackMsg.MsgHeader msgHeader = (MsgpackMsg.MsgHeader) data;
                    processMsg(msgHeader.msgId, msgHeader, data);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Applies server messages about this camera to dev and the UI. Most cases first check that the
     * message names this camera; the logout case (1009) acts regardless of camera.
     */
    private void processMsg(int msgId, MsgpackMsg.MsgHeader msgHeader, Object data) {
        switch (msgId) {
            // SD status sync: copies card presence and error so jumptoHistoryActivity and
            // playHistory see the current state.
            case 114:
                MsgSyncSdcard msgSyncSdcard = (MsgSyncSdcard) data;
                if (TextUtils.equals(dev.cid, msgSyncSdcard.caller)) {
                    dev.sdcard = msgSyncSdcard.sdcard;
                    dev.err = msgSyncSdcard.err;
                }
                break;
            // Format reply: the progress dialog from formatSdCard closes whatever camera the reply
            // names; the toast shows only while this page is on top, reporting failure when there
            // is no card or an error code.
            case 119:
                mProgressDialog.dismissDialog();
                MsgCidSdcardFormatRsp rsp = (MsgCidSdcardFormatRsp) msgHeader;
                if (TextUtils.equals(dev.cid, rsp.caller)) {
                    dev.sdcard = rsp.sdcard;
                    dev.err = rsp.err;
                    if (AppManager.getAppManager().isActivityTop(getClass().getName())) {
                        if (dev.sdcard == 0 || dev.err != 0) {
                            ToastUtil.showFailToast(this, getString(R.string.SD_ERR_3));
                        } else {
                            ToastUtil.showSuccessToast(this, getString(R.string.SAVE));
                        }
                    }
                }
                break;
            // Forced logout: trigger ids 1010 and 1007 show the password-changed notice, any other
            // the session notice.
            case 1009: {
                MsgSyncLogout msgSyncLogout = (MsgSyncLogout) msgHeader;
                MyApp.logout(this);
                if (msgSyncLogout.trigger_id == 1010
                        || msgSyncLogout.trigger_id == 1007) {
                    MyApp.showForceNotifyDialog(this, getString(R.string.PWD_CHANGED));
                } else {
                    MyApp.showForceNotifyDialog(this, getString(R.string.RET_ESESSION_NOT_EXIST));
                }
            }
            break;
            // Push message: types 7 and 13 update the SD state, 7 setting sdcard to 0 and 13 to 1,
            // together with the error code.
            case 1066: {
                MsgPush msg = (MsgPush) msgHeader;
                if (!TextUtils.equals(dev.cid, msg.cid)) return;
                if (msg.push_type == 7 ||
                        msg.push_type == 13) {
                    dev.sdcard = msg.push_type == 7 ? 0 : 1;
                    dev.err = msg.err;
                    return;
                }
            }
            break;
            // Offline and online syncs update network info and enable history and ring to match;
            // going online also records the reported version.
            case 1065: {
                MsgSyncCidOffline msg = (MsgSyncCidOffline) msgHeader;
                if (TextUtils.equals(dev.cid, msg.cid)) {
                    dev.net = 0;
                    dev.netName = "";
                    historyVideo.setEnabled(DeviceParamUtil.isDevOnLine(dev.net));
                    ringImg.setAlpha(0.3f);
                    ringImg.setEnabled(false);
                }
            }
            break;
            case 1064: {
                MsgSyncCidOnline msg = (MsgSyncCidOnline) msgHeader;
                if (TextUtils.equals(dev.cid, msg.cid)) {
                    dev.net = msg.net;
                    dev.netName = msg.name;
                    dev.version = msg.version;
                    historyVideo.setEnabled(DeviceParamUtil.isDevOnLine(dev.net));
                    ringImg.setAlpha(1.0f);
                    ringImg.setEnabled(true);
                }
            }
            break;
            // A config reply with ret 0 stores the reported vid on dev.
            case 1057:
            case 1059:
                MsgDeviceConfig msg = (MsgDeviceConfig) msgHeader;
                if (TextUtils.equals(dev.cid, msg.cid) && msg.ret == 0) {
                    dev.vid = msg.vid;
                }
                break;
            // Gyro config reply: "tly" carries the mount mode as a decimal string saved to
            // preferences; "round" carries msgpack lens details saved as JSON and applied through
            // setDetails, which skips it if unchanged. A round value that fails to unpack leaves
            // the saved config, which is re-read.
            case 1117: {
                if (!msgHeader.caller.equals(dev.cid)) return;
                if (msgHeader instanceof MsgDevGYROCfgRspTly) {
                    PreferenceUtil.setPerspectiveMode(ctx, dev.cid, Integer.parseInt(((MsgDevGYROCfgRspTly) msgHeader).value));
                    updateDevMountMode();
                } else if (msgHeader instanceof MsgDevGYROCfgRspRound) {
                    Details round = MsgPackUtils.unpackNoThrow(((MsgDevGYROCfgRspRound) msgHeader).value, Details.class);
                    if (round != null) PreferenceUtil.setRoundConfig(ctx, dev.cid, new Gson().toJson(round));
                    setDetails(PreferenceUtil.getRoundConfig(ctx, dev.cid));
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Reads the saved perspective and sets WALL for 1 and TOP for any other value on the video
     * view.
     */
    private void updateDevMountMode() {
        perspective = PreferenceUtil.getPerspectiveMode(ctx, dev.cid);
        factory.setMountMode(perspective == 1 ? VideoViewFactory.MountMode.WALL : VideoViewFactory
                .MountMode.TOP);
    }

    /**
     * Settings from the title bar or the right icon; request code 1 is TO_SET_DEVICE.
     */
    @OnClick({R.id.titleSetting, R.id.right_ico})
    public void toSettings() {
        startActivityForResult(new Intent(ctx, DeviceSettingActivity.class)
                .putExtra("CIDINFO", dev.cid), 1);
    }

    /**
     * Screenshots ask the view for a snapshot at the video size with save set; the bitmap comes
     * back through the video event listener.
     */
    @OnClick({R.id.screenshot, R.id.ico_land_shot})
    public void screenshot(View v) {
        factory.takeSnapshot(true, devWidth, devHeight);
    }

    /**
     * Rotation buttons work only while playing; fullscreen uses normal landscape.
     */
    @OnClick(R.id.fullscreen)
    public void onFullscreen(View v) {
        if (!isPlaying) return;
        setHorizontalStyle(false);
    }

    @OnClick(R.id.iv_zoom)
    public void onZoomScreen(View v) {
        if (!isPlaying) return;
        setVerticalStyle();
    }

    /**
     * Shows the cloud-storage offer with one reused dialog; Open goes to the cloud page.
     */
    void showNotify(String strMsg) {
        if (nofitySdDlg == null) {
            nofitySdDlg = new NotifyDialog(this);
            nofitySdDlg.setButtonText(R.string.OPEN_BUTTON, R.string.CANCEL);
        }
        nofitySdDlg.show(strMsg, view -> {
            goOpenCLoud();
            nofitySdDlg.dismiss();
        }, view -> {
            nofitySdDlg.dismiss();
        });
    }

    /**
     * Opens the cloud storage page for this camera through OssJumper, passing page type 3.
     */
    private void goOpenCLoud() {
        new OssJumper.OssJumperBuilder(this)
                .setPageType(3)
                .setCid(dev.cid)
                .build()
                .jump();
    }

    /**
     * Both speaker switches call here; both are synced to the new state, speaker output is enabled
     * or disabled, and the camera is told the speaker and mic states. Turning on also routes to
     * the loudspeaker and requests voice-call focus; turning off abandons focus.
     */
    @OnCheckedChanged({R.id.tb_horizontal_voice, R.id.tb_voice})
    public void changeVoice(CompoundButton buttonView, boolean isChecked) {
        DswLog.i("isChecked : " + isChecked);
        tbVoice.setChecked(isChecked, false);
        htbVoice.setChecked(isChecked, false);
        JniPlay.EnableSpeaker(isChecked);
        // 打开声音时打开外放
        if (isChecked)
            audioManager.setSpeakerphoneOn(true);
        JniPlay.SendBytes(new MsgAudioControl(dev.cid, isChecked, tbMic.isChecked()).toBytes());
        requestAudioFocus(isChecked);// 设置成聊天音模式
    }

    /**
     * Requests or abandons focus on the voice-call stream, then after 1 s HANDLE_SPEARK picks the
     * route: loudspeaker off when a headset is plugged, otherwise communication mode with
     * loudspeaker on.
     */
    private void requestAudioFocus(boolean isRequest) {
        if (isRequest)// 获取话机通讯音
            audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN);
        else
            audioManager.abandonAudioFocus(audioFocusChangeListener);
        handler.sendEmptyMessageDelayed(HANDLE_SPEARK, 1000);
    }

    /**
     * Only a permanent loss is acted on, by giving up focus; other changes are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager
            .OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // You have audio focus for a long time
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    // Audio focus has been lost for a long time.
                    audioManager.abandonAudioFocus(audioFocusChangeListener);
                    break;
            }
        }
    };

    /**
     * Forwards the permission result to the generated dispatcher, which calls the matching
     * annotated method below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlayerVideoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Runs once RECORD_AUDIO is granted, using the switch state stored by changeMic.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    public void audioRecordPermissionGrant_Mic() {
        openMic(wantOpenMic);
    }

    /**
     * Denial and never-ask both show the audio permission explanation with no request; the
     * rationale case passes the request to AuthDialog.
     */
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    public void audioRecordPermissionDenied() {
        AuthDialog.show(this, null, getString(R.string.sound_auth));
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    public void audioRecordPermissionNeverAsk() {
        AuthDialog.show(this, null, getString(R.string.sound_auth));
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    public void audioRecordPermissionRational(PermissionRequest request) {
        AuthDialog.show(this, request, getString(R.string.sound_auth));
    }


    /**
     * The mic state the user asked for, kept so the permission callback, which may run after a
     * system dialog, knows whether to open or close the mic.
     */
    boolean wantOpenMic = false;

    /**
     * Set before the check because the dispatcher may call audioRecordPermissionGrant_Mic at once
     * when already granted, or only later after the user answers.
     */
    @OnCheckedChanged({R.id.tb_horizontal_mic, R.id.tb_mic})
    public void changeMic(CompoundButton buttonView, boolean isChecked) {
        wantOpenMic = isChecked;
        PlayerVideoActivityPermissionsDispatcher.audioRecordPermissionGrant_MicWithCheck(this);
    }

    /**
     * Opening or closing the mic also forces the speaker on and disables the speaker switches
     * while the mic is open; the camera then gets the new speaker and mic states and voice-call
     * focus is requested.
     */
    private void openMic(boolean isChecked) {
        DswLog.e("isChecked : " + isChecked);
        tbMic.setChecked(isChecked, false);
        htbMic.setChecked(isChecked, false);
        JniPlay.EnableSpeaker(true);
        tbVoice.setChecked(true, false);
        htbVoice.setChecked(true, false);// 如果开启静音，就强制打开声音
        tbVoice.setEnabled(!isChecked);
        htbVoice.setEnabled(!isChecked);// 如果开启mic，就禁用掉话机
        JniPlay.EnableMike(isChecked);
        JniPlay.SendBytes(new MsgAudioControl(dev.cid, tbVoice.isChecked(), isChecked).toBytes());
        requestAudioFocus(true);// 设置成聊天音模式
    }

    /**
     * Play button handler. Checking connects to the camera, restores the saved quality and asks
     * the camera for its current one, and shows the loading view; the video state then advances in
     * handleMsg. Unchecking first takes a cover snapshot of the last frame, then stops.
     */
    @Override
    public void onPlayButtonUiChanged(CompoundButton v, boolean isChecked) {
        container.setPlayerUiChecked(isChecked);
        if (isChecked) {
            DswLog.i("onPlayButtonUiChanged");
            PlayUtils.getInstance().connectToPeer(dev.cid, false, dev.os);
            if (DeviceParamUtil.hasHD_SD(dev.os)) {
                container.hideSwitch(false);
                int streamMode = PreferenceUtil.getStreamMode(ctx, dev.cid);
                container.setSwitcherIndex(streamMode);
                setStream();
            }
            container.showCtrlViewByIndex(1);
            isPlaying = true;
            isLoading = true;
            ringImg.setAlpha(1.0f);
            ringImg.setClickable(true);
        } else {
            factory.takeSnapshot(false, devWidth, devHeight);
            setStopStyle();
        }
    }

    /**
     * Queries data point 513 for this camera; a reply for this camera with at least one value
     * applies its first value as the stream mode. Errors, including a timeout, are only logged.
     */
    private void setStream() {
        addDisposable(DPManager.get().getTargetObservable(DPManager.get().querySingleDP
                (dev.cid, 513L, now()))
                .subscribe(mHeader ->{
                    DP.QueryDPRsp rsp = MsgPackUtils.unpack(mHeader.source, DP.QueryDPRsp.class);
                    if (!rsp.caller.equals(dev.cid) || rsp.map.isEmpty()
                            || rsp.map.get(513).isEmpty()) {
                        return;
                    }
                    DP.DPValue value = rsp.map.get(513).get(0);
                    setStreamModeByDP(value.value);
                }, throwable -> DswLog.i("time out: " + throwable)));
    }


    /**
     * Disconnects and resets to stopped, showing the cover; in portrait the pending auto-hide is
     * cancelled and the play controls reset.
     */
    private void setStopStyle() {
        DswLog.i("set stop Style ,disconnect ");
        PlayUtils.getInstance().disconnect(dev.cid);
        isPlaying = false;
        isLoading = false;
        container.hideCover(false, 0);
        playStateListener.onPlayerStateChange(isPlaying);
        if (!horizontal) {// 隐藏菜单
            handler.removeMessages(100);
            container.resetPlayCtrl();
        }
    }

    /**
     * Error state: marks stopped with STOPTAG 2, shows the error text in the container and
     * disables the controls. Unlike onPlayerStateChange it leaves the rocker controls as they are.
     */
    private void setExceptionStyle(int id) {
        isPlaying = false;
        container.setExceptionStyle(id);
        STOPTAG = 2;
        setPlayCtrlBtnStyle(isPlaying);
    }

    /**
     * Central enabling for controls when playing starts or stops; it also records STOPTAG 0 or 1
     * and enables history when that item is visible.
     */
    @Override
    public void onPlayerStateChange(boolean isPlaying) {
        if (isPlaying) {
            STOPTAG = 0;
        } else {
            STOPTAG = 1;
        }
        setPlayCtrlBtnStyle(isPlaying);
        enableRockerController(isPlaying);
        if (isPlaying && historyVideo.getVisibility() == View.VISIBLE) {
            historyVideo.setEnabled(true);
        }
    }

    /**
     * 竖屏样式
     */
    private void setVerticalStyle() {
        if (findViewById(R.id.land_guide) != null) {
            findViewById(R.id.land_guide).setVisibility(View.GONE);
        }
        // Cancels the pending auto-hide (message 100).
        handler.removeMessages(100);// 移除消息
        titleBar.setVisibility(View.VISIBLE);
        // Locks portrait, then recomputes the view size for it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        horizontal = false;
        setReslution();// 设置height
        // When stopped, only a plain stop (STOPTAG 1) resets the play controls, so error views
        // stay in place; while loading, the spinner is shown again.
        if (!isPlaying) {
            if (STOPTAG == 1) {
                container.resetPlayCtrl(); // handle visibilty
            }
        } else {
            if (isLoading) {
                container.showCtrlViewByIndex(1);// 显示菊花
            }

        }
        hideCtrlState = true;// 设置隐藏
        container.hideLandCtrl(hideCtrlState);// 隐藏横屏的组件
        handleSystemBar();
        factory.detectOrientationChange();

        // The landscape rocker panel is hidden, but an open rocker is carried over to the portrait
        // rocker view.
        mHorizontalRockerPanel.setVisibility(View.GONE);
        mLandCameraZoomContainer.setVisibility(View.GONE);
        if (mRockerControllerEnabled) {
            showRockerControllerView();
        }

        if (isPlaying)
            container.hideSwitch(false);
    }

    /**
     * 横屏样式
     */
    private void setHorizontalStyle(boolean reverseLandscape) {
        handler.removeMessages(100);
        titleBar.setVisibility(View.GONE);
        setRequestedOrientation(reverseLandscape ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        horizontal = true;
        container.hideCtrl(true);
        // Landscape controls start hidden when the rocker panel is open and shown otherwise; the 3
        // s auto-hide posted below then hides them.
        hideCtrlState = mRockerControllerEnabled;
        container.hideLandCtrl(hideCtrlState);
        if (isLoading) {
            container.showCtrlViewByIndex(1);
        }
        handler.sendEmptyMessageDelayed(HIDE_CTRL_VIEW_DELAY, 3 * 1000);
        setReslution();
        handleSystemBar();
        factory.detectOrientationChange();
        // The guide appears only once for device types that use it.
        showLandGuide();
        if (mRockerControllerEnabled)
            showLandRockerControllerView();
    }

    /**
     * 横屏演示
     */
    private void showLandGuide() {
        // The preference flag is cleared as soon as the guide shows, and showUseCase lets back
        // dismiss it. The finger image moves 100 px up every 3 s, repeating until the guide is
        // tapped.
        if (DeviceParamUtil.showLandUseCase(dev.os) && PreferenceUtil.getIsFirstVerticalScreen(this)) {
            showUseCase = true;
            PreferenceUtil.setIsFirstVerticalScreen(this, false);
            findViewById(R.id.v_guide).setVisibility(View.VISIBLE);
            final Animation top = new TranslateAnimation(0, 0, 0, -100);
            top.setRepeatCount(Animation.INFINITE);
            top.setRepeatMode(Animation.RESTART);
            top.setDuration(3 * 1000);
            findViewById(R.id.land_guide_finger).startAnimation(top);
            findViewById(R.id.land_guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    top.cancel();
                    v.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Sizes the container and resets the video view to unscaled after a size or orientation
     * change. Before a resolution is known both video dimensions are 0 and nothing happens.
     */
    private void setReslution() {
        if (devHeight == 0 && devWidth == 0) {
            return;
        }
        width = DensityUtil.getScreenWidth(this);
        height = DensityUtil.getScreenHeight(this);

        // On API levels above 25 the screen size is swapped when needed so it is wide in landscape
        // and tall in portrait. XOR swap example with width 1080, height 1920 in landscape:
        // width=1080^1920, height=width^1920=1080, width=width^1080=1920.
        if (Build.VERSION.SDK_INT > 25) {
            DswLog.w("未处理前的分辨率为: " + width + "*" + height);
            if (horizontal) {
                if (width < height) {
                    width = width ^ height;
                    height = width ^ height;
                    width = width ^ height;
                }
            } else {
                if (width > height) {//针对安卓8.0打印出来的宽高相反
                    width = width ^ height;
                    height = width ^ height;
                    width = width ^ height;
                }
            }
        }
        DswLog.w("最终的屏幕分辨率是: " + width + "*" + height);
        // Panoramic views get a square area in portrait (side = screen width) and the full screen
        // height in landscape.
        if (isPanoramic) {
            int height2 = horizontal ? this.height : this.width;
            container.setReslution(width, height2, height2, horizontal);
        } else {
            // Other views keep the video's aspect ratio at screen width, capped at screen height.
            // Example: a 1280x720 video on a 1080 px wide screen gives 720*1080/1280 = 607 by
            // integer division.
            int realHeight = devHeight * width / devWidth;
            realHeight = realHeight > height ? height : realHeight;
            container.setReslution(width, horizontal ? height : realHeight, realHeight, horizontal);
            if (horizontal) {
                Log.i("setHorizontalStyle", "竖屏");
                videoView.setPivotX(width);
                videoView.setPivotY(height);
                videoView.setScaleX(1);
                videoView.setScaleY(1);
            } else {
                Log.i("setHorizontalStyle", "横屏");
                videoView.setPivotX(width);
                videoView.setPivotY(realHeight);
                videoView.setScaleX(1);
                videoView.setScaleY(1);
            }
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // While neither playing nor loading, landscape readings are ignored, so the page turns to
        // landscape only during playback or loading; portrait readings still bring it back. 0 and
        // 8 are handled as landscape, 8 as the reversed one, and 1 and 9 as portrait.
        if (!isPlaying && !isLoading && (orientation == 0 || orientation == 8))
            return;
        if ((orientation == 1 || orientation == 9) && horizontal) {
            Log.e(TAG, "onOrientationChanged: VerticalStyle");
            setVerticalStyle();
        } else if ((orientation == 0 || orientation == 8) && !horizontal) {
            Log.e(TAG, "onOrientationChanged: HorizontalStyle");
            setHorizontalStyle(orientation == 8);
        }
    }

    @OnClick({R.id.titleback, R.id.ico_land_back})
    public void onBack(View v) {
        onBackPressed();
    }

    /**
     * Back first closes the landscape guide, then leaves landscape, and only from portrait closes
     * the page.
     */
    @Override
    public void onBackPressed() {
        if (showUseCase) {
            findViewById(R.id.land_guide).setVisibility(View.GONE);
            showUseCase = false;
            return;
        }
        if (horizontal) {
            setVerticalStyle();
            return;
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        OrientationUtil.getInstance().removeCallback(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes the registrations from onStart. A playing stream is stopped after a cover
        // snapshot, and the page returns to portrait.
        CallbackManager.getInstance().removeDPObserver(this);
        CallbackManager.getInstance().delObserver(this);
        if (dev == null) return;
        unregistDev(dev.cid);
        if (horizontal) {
            setVerticalStyle();
        }
        if (isPlaying) {
            factory.takeSnapshot(false, devWidth, devHeight);
            setStopStyle();
        }
        // Drops queued replays from disconnects or RTCP timeouts so playback does not restart
        // while the page is stopped.
        handler.removeMessages(HANDLE_RE_PLAY);
        playStateListener.onPlayerStateChange(isPlaying);
        videoView.setDrawingCacheEnabled(false);
        videoView.destroyDrawingCache();

        DeviceUpgradeManager.getInstance().removeOnNewFirmwareListener(dev.cid, onNewFirmwareListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what the page holds for its lifetime: orientation sensor, audio focus, the
        // video view factory, the rocker controller, the receivers and the render started in
        // NOTIFY_RESOLUTION. audioManager is set to null, and a late HANDLE_SPEARK message fetches
        // it again.
        OrientationUtil.getInstance().disable();
        audioManager.abandonAudioFocus(audioFocusChangeListener);
        audioManager = null;
        if (factory != null)
            factory.onDestroy();
        if (mRockerPresenter != null)
            mRockerPresenter.release();
        registerOrUnRegisterReceiver(false);
        if (dev != null)
            PlayUtils.getInstance().stopRender(dev.cid + "PlayerVideoActivity");
    }

    /**
     * Plugging a headset during playback turns the loudspeaker off; the flag also decides routing
     * in HANDLE_SPEARK.
     */
    @Override
    public void onHeadsetPlugOn() {
        isConnectHeadsetPlug = true;
        DswLog.i("插入耳机");
        // 直播 -》 关闭外放。
        if (isPlaying) {
            audioManager.setSpeakerphoneOn(false);
        }
    }

    /**
     * Unplugging during playback returns to normal mode with the loudspeaker on.
     */
    @Override
    public void onHeadsetPlugOff() {
        isConnectHeadsetPlug = false;
        // 直播 -》 打开外放。通话
        if (isPlaying) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
    }

    /**
     * Sends a quality index three ways: as data point 513 through DPManager, into preferences, and
     * as a UDP broadcast to port 10008 with 2 as the last send argument. Any exception is printed
     * and the later steps are skipped, so a packing error stops before the preference is saved.
     */
    private void sendStreamMode(int index) {
        try {
            DswLog.e("send mode: " + index);
            DPManager.get().setSingleDP(dev.cid, 513L, MsgPackUtils.pack(index));

            PreferenceUtil.setStreamMode(ctx, dev.cid, index);

            ClientUDP.JFG_SET_STREAM_MODE jfgMsgSetStreamMode = new ClientUDP
                    .JFG_SET_STREAM_MODE(dev.cid, index);
            ClientUDP.getInstance().send(jfgMsgSetStreamMode.getBytes(),
                    InetAddress.getByName("255.255.255.255"), 10008,
                    2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a msgpack int, saves it as the stream mode, and posts the switcher update to the UI
     * thread.
     */
    private void setStreamModeByDP(byte[] value) throws IOException {
        final int mode = MsgPackUtils.unpackInt(value);
        PreferenceUtil.setStreamMode(ctx, dev.cid, mode);
        DswLog.e("setStreamModeByDP mode: " + mode);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                container.setSwitcherIndex(mode);
            }
        });
    }

    /**
     * Sync data with function 20211 is unpacked as received data points; only the first entry is
     * looked at, and only if its id is 513, the same id sendStreamMode writes. Unpack errors are
     * printed.
     */
    @Override
    public void onSyncData(int function, byte[] data) {
        if (function == 20211) {
            try {
                DP.ReceivedDP rsp = MsgPackUtils.unpack(data, DP.ReceivedDP.class);
                DswLog.i("[" + rsp.mId + " " + rsp.caller + " "
                        + rsp.callee + " " + rsp.seq + " dataSize:" + (rsp.list == null ? 0 : rsp.list.size()) + "]");
                if (null == rsp.list
                        || rsp.list.size() == 0) {
                    return;
                }
                DP.DPMsg dpMsg = rsp.list.get(0);
                if (null == dpMsg || dpMsg.id != 513) {
                    return;
                }
                setStreamModeByDP(dpMsg.value);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mount mode reported over the LAN by ClientUDP; only reports for this camera are saved and
     * applied.
     */
    @Override
    public void onModeChanged(String cid, short mode) {
        if (TextUtils.equals(cid, dev.cid)) {
            PreferenceUtil.setPerspectiveMode(this, dev.cid, mode);
            updateDevMountMode();
        }
    }

    /**
     * Runs the delayed UI work posted by the activity: auto-hide, cover update, save animation,
     * audio routing and replay.
     */
    private static class WeakHandler extends Handler {

        private WeakReference<PlayerVideoActivity> weak;

        WeakHandler(PlayerVideoActivity activity) {
            weak = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final PlayerVideoActivity activity = weak.get();
            if (activity == null) return;
            switch (msg.what) {
                case HIDE_CTRL_VIEW_DELAY:
                    activity.hideCtrlState = true;
                    if (activity.horizontal) {
                        activity.container.hideLandCtrl(true);
                    } else {
                        activity.container.hideCtrl(true);
                    }
                    break;
                case HANDLE_PIC:
                    activity.container.setCoverImg((Bitmap) msg.obj);
                    break;
                case HANDLE_SAVE_PIC:
                    activity.savePicAnimation();
                    break;
                // Audio routing after a focus change: with a headset the loudspeaker is turned
                // off, otherwise communication mode is set with the loudspeaker on.
                case HANDLE_SPEARK:
                    if (activity.audioManager == null) {
                        activity.audioManager = (AudioManager) activity.getSystemService
                                (Context.AUDIO_SERVICE);
                    }
                    if (activity.isConnectHeadsetPlug) {
                        activity.audioManager.setSpeakerphoneOn(false);
                    } else {
                        activity.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        activity.audioManager.setSpeakerphoneOn(true);
                    }
                    break;
                case HANDLE_RE_PLAY:
                    activity.container.refreshPlay();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both edge events forward the angle and edge to the camera; an edgeSlide of 0 sends nothing.
     */
    @Override
    public void onRockerEdgeChanged(float rockerAngle, int edgeSlide) {
        Log.e("RockerDebug", "onRockerEdgeChanged,rockerAngle:" + rockerAngle + ",edgeSlide:" + edgeSlide);
        if (edgeSlide != 0)
            mRockerPresenter.sendRockerDirection(rockerAngle, edgeSlide);
    }

    @Override
    public void onRockerEdgeLocked(float rockerAngle, int edgeSlide) {
        Log.e("RockerDebug", "onRockerEdgeLocked: " + edgeSlide);
        if (edgeSlide != 0)
            mRockerPresenter.sendRockerDirection(rockerAngle, edgeSlide);
    }

    /**
     * Releasing the rocker sends the end command through the rocker controller.
     */
    @Override
    public void onRockerEnd() {
        mRockerPresenter.sendRockerEnd();
    }

    /**
     * The rocker reached a direction the lens cannot turn; only a toast is shown.
     */
    @Override
    public void onRockerDirectionLimit(float rockerAngle, int edgeSlide) {
        Log.e("RockerDebug", "onRockerDirectionLimit,rockerAngle:" + rockerAngle + ",edgeSlide:" + edgeSlide);
        ToastUtil.showToast(this, getString(R.string.LENS_CANNOT_TURN));
    }

    @Override
    public void onSendRockerDirectionFinished(boolean success) {
        Log.e("RockerDebug", "onSendRockerDirectionFinished,success:" + success);
    }

    /**
     * Receives phone state relayed as a local broadcast. When ringing, audio switches to in-call
     * mode and a wired headset is noted; if the loudspeaker was on it is turned off, voice-call
     * volume is set to its maximum and audio focus is given up.
     */
    private class IncomingPhoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String phoneState = intent.getStringExtra("PhoneReceiver");
            if (phoneState != null) {
                if (TextUtils.equals(phoneState, "CALL_STATE_RINGING")) {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    if (audioManager.isWiredHeadsetOn()) {
                        isConnectHeadsetPlug = true;
                    }
                    if (audioManager.isSpeakerphoneOn()) {
                        // 来电 强制 打开话机
                        audioManager.setSpeakerphoneOn(false);
                        int maxVloume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVloume, 0);
                        audioManager.abandonAudioFocus(audioFocusChangeListener);
                    }
                }
            }
        }
    }

    /**
     * Wraps the base context so AUDIO_SERVICE requests, including the one in onCreate, return the
     * application context's AudioManager; other services come from the activity context as usual.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // 音频服务统一从ApplicationContext获取
        Context adaptContext = new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        };
        super.attachBaseContext(adaptContext);
    }

    /**
     * Closes the portrait rocker: shows the quick menu (child 0) again and clears the rocker flag
     * so landscape taps toggle controls again.
     */
    @OnClick(R.id.rocker_range)
    void onCloseRockerPanelClicked() {
        mLandRockerMenu.setEnabled(true);
        mRockerControllerEnabled = false;
        mQuickMenuSwitcher.setDisplayedChild(0);
        mHorizontalRockerPanel.setVisibility(View.GONE);
        mLandCameraZoomContainer.setVisibility(View.GONE);
    }

    /**
     * Opens the landscape rocker panel; landscape controls and the quality switcher are hidden,
     * and the zoom buttons appear when the device supports camera zoom.
     */
    @OnClick(R.id.ico_land_remote_rocker)
    void showLandRockerControllerView() {
        mLandRockerMenu.setEnabled(false);
        mRockerControllerEnabled = true;
        hideCtrlState = true;
        container.hideLandCtrl(true);
        container.hideSwitch(true);
        mHorizontalRockerPanel.setVisibility(View.VISIBLE);
        if (DeviceParamUtil.hasCameraZoom(dev.os, dev.share_account))
            mLandCameraZoomContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Closes the landscape rocker panel; setPlayCtrlBtnStyle also calls it when controls are
     * disabled in landscape. The quality switcher returns only on devices with HD/SD switching.
     */
    @OnClick(R.id.ico_land_rocker_menu_back)
    void onLandCloseRockerPanelClicked() {
        mLandRockerMenu.setEnabled(true);
        mRockerControllerEnabled = false;
        mHorizontalRockerPanel.setVisibility(View.GONE);
        mLandCameraZoomContainer.setVisibility(View.GONE);
        mQuickMenuSwitcher.setDisplayedChild(0);
        if (mHasHDSd)
            container.hideSwitch(false);
    }

    private RockerController mRockerPresenter;
    @BindView(R.id.horizontal_rocker_panel)
    RelativeLayout mHorizontalRockerPanel;
    @BindView(R.id.quick_menu_switcher)
    ViewSwitcher mQuickMenuSwitcher;
    @BindView(R.id.camera_zoom_container)
    LinearLayout mCameraZoomContainer;
    @BindView(R.id.land_zoom_container)
    LinearLayout mLandCameraZoomContainer;
    /**
     * True while a rocker panel is open in either orientation; it keeps landscape controls hidden
     * and is carried across rotation.
     */
    private boolean mRockerControllerEnabled = false;
    private boolean mHasHDSd;//是否支持高清标清切换
    private AudioManager audioManager;
    /**
     * The Safe protect layout.
     */
    private RelativeLayout safeProtectLayout;
    /**
     * The History video.
     */
    TextView historyVideo;
    /**
     * The Ring img.
     */
    TextView ringImg;
    @BindView(R.id.iv_ring_horizontal)
    ImageView ivRingHorizontal;
    /**
     * The Oss tv.
     */
    TextView ossTv;
    /**
     * The Share tv.
     */
    TextView shareTv;

    /**
     * Quick menu actions, dispatched from onClick.
     */
    public void shareDev() {
        startActivity(new Intent(ctx, NearSharedActivity.class)
                .putExtra("CIDINFO", dev));
    }

    /**
     * History entry: with an SD card it opens recordings; otherwise, for os 0x10 or cloud-capable
     * devices, it opens the cloud player when the plan is active or offers to open one; any other
     * device gets the no-card and cloud offer.
     */
    public void playHistory() {
        boolean hasOss = !(!DeviceParamUtil.hasCloudStorage(dev.os) ||
                !DeviceParamUtil.overMinCloudStorageVersion(dev.os, dev.version));
        if (dev.sdcard == 1 || dev.os == 0x10 || hasOss) {
            if (dev.sdcard == 1) {
                jumptoHistoryActivity();
            } else {
                if (isCloudOpen) {
                    Intent intent = new Intent(ctx, WebPlayerActivity.class);
                    intent.putExtra("from", 1);
                    intent.putExtra("dev", dev);
                    startActivity(intent);
                    MtaManager.trackCustomEvent(ctx, "cloudStrogeClicked", "直播界面");
                } else {
                    showopenCloudNotify();
                }
            }
        } else {
            showNotify(getResources().getString(R.string.HISTORY_VIDEO_NO_FOUND_TF_CARD_TIPS_CLOUDSTROE_3_4_1));
        }
    }

    public void safe() {
        startActivity(new Intent(ctx, SafeProtectActivity.class)
                .putExtra("CIDINFO", dev)
                .putExtra("cloudState", isCloudOpen));
    }

    /**
     * Portrait rocker: swaps the quick menu for the rocker (child 1).
     */
    void showRockerControllerView() {
        mLandRockerMenu.setEnabled(false);
        mRockerControllerEnabled = true;
        mQuickMenuSwitcher.setDisplayedChild(1);
    }

    /**
     * Opens the cloud player only when Oss.hasNetWord returns true; otherwise nothing happens.
     */
    public void openOss() {
        if (!Oss.getInstance().hasNetWord()) {
            return;
        }
        Intent intent = new Intent(ctx, WebPlayerActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("dev", dev);
        startActivity(intent);
    }

    /**
     * Ring button: when network and server are connected, first opens talk-back if the mic switch
     * for the current orientation is enabled and off, disabling the portrait speaker switch, then
     * forwards data point 409 with value 3 to the camera and confirms with a toast.
     */
    public void onRingClick() {
        if (Utils.isNetworkConnected(this) && MyService.getIsConnectServer()) {
            if (horizontal) {
                if (htbMic.isEnabled()) {
                    if (!htbMic.isChecked()) {
                        htbMic.performClick();
                        tbVoice.setEnabled(false);
                    }
                }
            } else {
                if (tbMic.isEnabled()) {
                    if (!tbMic.isChecked()) {
                        tbMic.performClick(); // 设备 -》 开启mic
                        tbVoice.setEnabled(false);
                    }
                }
            }

            try {
                DP.DPMsg ringMsg = new DP.DPMsg(409L
                        , System.currentTimeMillis(), MsgPackUtils.pack(3));
                final byte flag = MsgpackMsg.MsgForwardDP.getAction(0, 2);//转发action
                DPManager.get().forwordDP(dev.cid, flag, ringMsg);
                ToastUtil.showToast(this, getString(R.string.Instructions_Sent));
            } catch (IOException e) {

            }
        } else {
            ToastUtil.showToast(this, getString(R.string.OFFLINE_ERR_1));
        }
    }

    /**
     * Quick menu items get this listener in initView; the other buttons use ButterKnife
     * annotations.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                shareDev();
                break;
            case R.id.history_video:
                playHistory();
                break;
            case R.id.safe_protect_layout:
                safe();
                break;
            case R.id.rocker_menu:
                showRockerControllerView();
                break;
            case R.id.oss:
                openOss();
                break;
            case R.id.ring:
                onRingClick();
                break;
        }
    }

    /**
     * Enables or disables rocker and zoom controls in both orientations together with playback;
     * the rocker cover view is shown when enabled.
     */
    void enableRockerController(boolean enable) {
        mLandRockerController.setRockerBarEnabled(enable);
        mRockerController.setRockerBarEnabled(enable);
        mRockerCover.setVisibility(enable ? View.VISIBLE : View.GONE);
        mLess.setEnabled(enable);
        mPlus.setEnabled(enable);
        mLandLess.setEnabled(enable);
        mLandPlus.setEnabled(enable);
    }

    /**
     * The zoom-in and zoom-out buttons of both orientations send the zoom command through the
     * rocker controller.
     */
    @OnClick({R.id.plus, R.id.land_plus})
    void cameraPlus() {
        Log.e(TAG, "cameraPlus: ");
        mRockerPresenter.sendZoom(true);
    }

    @OnClick({R.id.less, R.id.land_less})
    void cameraLess() {
        Log.e(TAG, "cameraLess: ");
        mRockerPresenter.sendZoom(false);
    }

}
