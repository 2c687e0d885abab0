/*
 * Plays a device's cloud-stored recordings one day at a time and lets the user download or delete
 * a chosen time range. Loading runs as a chain of callbacks: check the cloud service status
 * (activating it or opening the purchase page when needed), log in, fetch the device's cloud info,
 * check its remaining time, list the days that have recordings, then fetch and parse one day's
 * m3u8 playlist into the list that both timeline wheels read through one shared adapter. Each step
 * that fails stores itself in cloudErrorStep, so the retry button resumes from that step. The
 * player, the portrait wheel hsv and the landscape wheel are kept in step through relative-time
 * calls, and the option field switches the screen between playback and the range-selection modes
 * used for download and delete.
 */
package com.talririo.smartcall.activity.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.NetUtils;
import com.talririo.smartcall.activity.cloud.CloudVideoDownloadActivity;
import com.talririo.smartcall.base.RootActivity;
import com.talririo.smartcall.dialog.PlayerTimeSelectDialog;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.oss.CloudAPI;
import com.talririo.smartcall.oss.CloudVideo;
import com.talririo.smartcall.oss.Oss;
import com.talririo.smartcall.oss.OssJumper;
import com.talririo.smartcall.oss.SnCountry;
import com.talririo.smartcall.utils.AppManager;
import com.talririo.smartcall.utils.DensityUtil;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.DownloaderWrapper;
import com.talririo.smartcall.utils.FileUtils;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ResolveM3u8Utils;
import com.talririo.smartcall.utils.TimeUtils;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.widget.CtrlChildLayout;
import com.talririo.smartcall.widget.SmartPlayer;
import com.talririo.smartcall.widget.SwitchButton;
import com.talririo.smartcall.widget.wheel.HistoryWheelView;
import com.talririo.smartcall.widget.wheel.TimeView;
import com.lzy.okgo.OkGo;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.nostra13.universalimageloader.utils.IoUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Listens to both timeline wheels for time drags and selection changes. Most of its state is
 * touched only from UI callbacks and main-thread Rx stages.
 */
public class WebPlayerActivity extends RootActivity implements HistoryWheelView.HistoryListener, HistoryWheelView.SelectionChangeListener {
    @BindView(R.id.load_switcher)
    ViewFlipper loadFailsSwitcher;
    /**
     * Each constant names the loading step that failed. onCLick's retry branch reads the stored
     * value and reruns only that step. The default, GET_CLOUD_STATUS_ERROR, makes an early retry
     * start again from getCloudStatus.
     */
    private static final int GET_CLOUD_STATUS_ERROR = 0;
    private static final int LOGIN_CLOUD_ERROR = 1;
    private static final int GET_CLOUD_INFO_ERROR = 2;
    private static final int GET_VIDEO_DAYS_ERROR = 3;
    private static final int GET_VIDEO_TIME_OF_DAY_ERROR = 4;
    private static final int ACTIVITY_OSS_ERROR = 5;
    @BindView(R.id.view_switcher)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.history_view)
    HistoryWheelView hsv;
    @BindView(R.id.ll_ctrl_layout)
    CtrlChildLayout ctrlLayout;
    @BindView(R.id.tv_date)
    TextView tvData;

    @BindView(R.id.close)
    ImageView closeBtn;
    @BindView(R.id.iv_full)
    ImageView full;
    @BindView(R.id.iv_take_pic)
    ImageView takePic;

    @BindView(R.id.nav_title)
    RelativeLayout titleLayout;
    @BindView(butterknife.R.id.text)
    TextView tvTitle;

    @BindView(R.id.web_play_bottom_container)
    RelativeLayout webPlayerBottomContainer;
    @BindView(R.id.rl_data_picker_container)
    RelativeLayout dataPickerContainer;

    @BindView(R.id.rl_data_picker)
    RelativeLayout dataPickerLayout;

    @BindView(R.id.iv_download_top)
    ImageView downloadTop;

    @BindView(R.id.iv_download)
    ImageView webPlayerDownload;
    @BindView(R.id.iv_del)
    ImageView webPlayerDelete;
    @BindView(R.id.video_layout)

    RelativeLayout videoLayout;
    @BindView(R.id.sb_perspective)
    SwitchButton perspective;
    @BindView(R.id.sure)
    TextView sure;
    @BindView(R.id.smart_player)
    SmartPlayer smartPlayer;
    //云存储信息
    SnCountry snCountry;
    //设备信息
    MsgCidData dev;
    @BindView(R.id.interval_time)
    TimeView timeView;
    /**
     * Shared by hsv and landHistoryView. It returns the list field itself, so after list is
     * refilled, one notifyDataSetChanged call updates both wheels.
     */
    HistoryWheelView.HistoryDataAdapter adapter;
    @BindView(R.id.tv_selecet_tips)
    TextView tips;
    /**
     * Segments of the day that is loaded, parsed from its playlist. getUrlByData clears and
     * refills it, todayNoVideoStyle empties it, and getSelectVideos scans it.
     */
    ArrayList<CloudVideo> list = new ArrayList<>();
    /**
     * Three formats are used: MM-dd for the date label, HH:mm:ss while the wheel scrolls in
     * playback mode, and the full form for the label updated during playback.
     */
    SimpleDateFormat mShowDateFormat = new SimpleDateFormat("MM-dd");
    SimpleDateFormat mShowDateFormatTime = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat mTestDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String httpPrefix = "";//m3u8前缀url
    /**
     * Comes from the intent extra and defaults to 0. A value of 1 makes the close and back buttons
     * simply finish this screen. The value is also passed on to the download list.
     */
    int from;
    long selectTime[] = new long[3];//开始、结束、时长
    /**
     * option picks the screen mode. OPTION_NONE is normal playback, and the other two put the
     * wheel into range selection for download or delete.
     */
    private static final int OPTION_NONE = 0;
    private static final int OPTION_DOWN = 1;
    private static final int OPTION_DEL = 2;
    private int option = OPTION_NONE;
    /**
     * False until the player first reports that it started for the current playlist, and reset by
     * each getUrlByData. Screenshots, full screen, sensor rotation and configuration handling all
     * wait for it.
     */
    private boolean playStart = false;
    /**
     * False while the request for the day list runs and true once it ends either way.
     * isCloudVideoEmpty uses it so an empty days list only counts as "no video" after loading has
     * finished.
     */
    private boolean isDataFetcherCompleted = false;
    /**
     * Becomes true after the first playlist is shown. Until then, taps on the delete and download
     * buttons are ignored.
     */
    private boolean timeIsInit = false;
    /**
     * Midnight timestamps, in seconds, of the days that have recordings, sorted newest first.
     * currentDayIndex indexes into it.
     */
    private ArrayList<Long> days = new ArrayList<>();
    //选择时间在此更改
    private int currentDayIndex = 0;
    /**
     * Set when the user chooses to renew. onResume then refetches the cloud info after the
     * purchase page returns.
     */
    private boolean needUpdataCloudInfo = false;
    /**
     * 0 means no day has been picked yet, so a loaded playlist positions the wheels at
     * timeFromPrePage. The first playback start sets it to -1, and the day picker sets it to the
     * chosen time. Any non-zero value makes later loads snap the wheels to it instead.
     */
    private long snapScrollTime = 0;

    /**
     * Seconds in a day: 60 * 60 * 24 = 86400. It is used with second-based timestamps and with the
     * cloud days value in checkExpire.
     */
    private static final int ONEDAY = 60 * 60 * 24;
    /**
     * Wheel precision values. Playback uses scale_max (360) and selection uses scale_min (60).
     * init sets the precision interval to scale_max / 6 / 6 = 10.
     */
    public final static int scale_max = 360;
    public final static int scale_min = 60;
    /**
     * The chain of the latest playlist request, also added through addDisposable.
     */
    private Disposable getUrlDisposable;
    private String videoPlayUrl;
    /**
     * Inflated into the player's bottom control area in init. It shares the adapter with hsv, and
     * the class picks one of the two wheels with isLand().
     */
    private HistoryWheelView landHistoryView;
    private OrientationEventListener mOrientationListener;
    /**
     * The running delete request. The 30-second watchdog in performDeleteCloudVideoAction disposes
     * it.
     */
    private Disposable d;
    /**
     * Holds the last failed step, so the retry button can resume from it.
     */
    int cloudErrorStep = GET_CLOUD_STATUS_ERROR;
    /**
     * True while full screen was entered with the button. The orientation listener then leaves the
     * orientation alone until onConfigurationChanged sees the player leave landscape.
     */
    private boolean clickToLand = false;
    /**
     * Set just before the purchase page opens, so onResume checks the cloud status again once and
     * clears the flag.
     */
    boolean goPay = false;
    /**
     * onCreate always overwrites this initializer with the intent extra, which defaults to 0. A
     * non-zero value is where the wheels and player start. A value of 0 makes updateDataToTextView
     * fall back to the wheel's current time.
     */
    private Long timeFromPrePage = 2060573L;
    /**
     * False only while a delete request is pending. The 30-second watchdog checks it.
     */
    private boolean isDeleteComplete = true;

    /**
     * Views are bound before init runs, because init writes to them. The device, the caller code
     * and the start time are all read from the intent first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webplay);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        from = getIntent().getIntExtra("from", 0);
        dev = WebPalyerHelper.getDateFromIntent(getIntent());
        timeFromPrePage = getIntent().getLongExtra("timeFromPrePage", 0l);
        setStatusBarColor(getResources().getColor(R.color.text_333333));
        init();
    }

    private void init() {
        // Without device data nothing is set up, so no listener, adapter or cloud request exists
        // for this screen.
        if (dev == null) {
            return;
        }
        tvData.setText(mShowDateFormat.format(now()));
        adapter = new HistoryWheelView.HistoryDataAdapter() {
            @Override
            public Collection<CloudVideo> getDataSet() {
                return list;
            }
        };

        // Playback precision is scale_max. changeOptionModo lowers it to scale_min during range
        // selection.
        adapter.setPrecision(scale_max);
        adapter.setPrecisionInterval(scale_max / 6 / 6);
        hsv.setDataAdapter(adapter);
        hsv.setHistoryListener(this);
        hsv.addSelectionChangedListener(this);

        tvTitle.setText(dev.getFinalAlias());
        smartPlayer.setVideoTitle(dev.getFinalAlias());

        // The player reports progress as overTime (position) and during (length), in milliseconds
        // going by the divide-by-1000 logging. The wheel for the current orientation is moved to
        // the position, and the date label shows the absolute time it returns.
        smartPlayer.setOnVideoPlayingListener(new SmartPlayer.OnVideoPlayingListener() {
            @Override
            public void onPlaying(long overTime, long during) {
                Log.e("move", "position ==>" + overTime / 1000 + " during ==>" + during / 1000);
                // A length of -1 makes the update skip, so the wheels never move from it.
                if (during != -1) {
                    long result = 0;
                    if (isLand()) {
                        // A locked wheel keeps its position, so player progress doesn't fight with
                        // what the user is doing.
                        if (landHistoryView.isLocked()) return;
                        result = landHistoryView.setRelativeTime(overTime);
                    } else {
                        if (hsv.isLocked()) return;
                        result = hsv.setRelativeTime(overTime);
                    }
                    tvData.setText(mTestDate.format(result));
                }
            }
        });

        smartPlayer.setOnVideoPlayingStateChangeListener(new SmartPlayer.OnVideoPlayingStateChangeListener() {
            @Override
            public void stateChange(boolean isPlayStart) {

                // Only the first start after a playlist is set counts. playStart then stays true
                // until getUrlByData resets it, so the tracking event and the seek happen once per
                // playlist.
                if (isPlayStart && !playStart) {
                    MtaManager.trackCustomEvent(WebPlayerActivity.this, "CloudStorage_Video", "CloudStorage_Successful_Loading");
                    playStart = true;
                    takePic.setAlpha(1f);
                    full.setAlpha(1f);
                    long setRelativeTime = 0;
                    if (isLand()) {
                        setRelativeTime = landHistoryView.getRelativeTime(timeFromPrePage);
                    } else {
                        setRelativeTime = hsv.getRelativeTime(timeFromPrePage);
                    }
                    // The absolute start time from the previous page is turned into an offset on
                    // the current wheel, and the player seeks there.
                    smartPlayer.seekTo(setRelativeTime);
                    // Marking snapScrollTime non-zero means later playlist reloads snap to a
                    // position instead of anchoring to timeFromPrePage again.
                    snapScrollTime = -1;
                }
            }
        });

        smartPlayer.setDeviceOs(dev.cid, dev.os);
        // The landscape wheel lives in this inflated layout inside the player's bottom area, so it
        // exists only after this call. The adapter and listener setup below must follow it.
        View bottom = getLayoutInflater().inflate(R.layout.webplay_bottom_content, smartPlayer.getBottomControlDefineArea());
        landHistoryView = bottom.findViewById(R.id.landscape_history_view);
        View contentTitle = getLayoutInflater().inflate(R.layout.title_right_content, smartPlayer.getTitleControlRightArea());
        contentTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smartPlayer.takePic(true);
            }
        });
        // The date picker container is handed to the player as bottom content.
        smartPlayer.attachBottomVIew(dataPickerContainer);
        landHistoryView.setDataAdapter(adapter);
        landHistoryView.setHistoryListener(this);
        // The orientation listener starts now but does nothing until playStart is true.
        startListener();
        setReslution();
        // With no stored property data for the cid, the code logs in and calls getCloudInfo with
        // prepareUrl true, which skips the status and expiry checks and goes straight to listing
        // days. Otherwise the full status path runs.
        if (DevicePropsManager.getInstance().getCidDataByCid(dev.cid) == null) {
            Oss.get().login(token -> {
                if (token != null) {
                    getCloudInfo(token.token, false, true);
                }
            });
        } else {
            getCloudStatus();
        }
    }

    /**
     * The status result goes to WebPlayerCloudStatusCallback: service_status 2 goes on to
     * initOssInfo, 0 offers activation, any other value offers the purchase page with goPay set, so
     * onResume checks the status again when the user returns.
     */
    private void getCloudStatus() {
        DswLog.i("webplay getcloudstatus");
        Oss.getInstance().getOssStatus(dev.cid, new WebPlayerCloudStatusCallback(this));
    }

    /**
     * Shows a progress dialog for the activation request and always dismisses it in the callback.
     * On success loading goes on through initOssInfo. On failure the error view is shown with
     * ACTIVITY_OSS_ERROR recorded.
     */
    final void activityCloudService(String sn) {
        mProgressDialog.showDialog("");
        Oss.get().activityOssStatus(sn, new Oss.ResultCallback2<String>() {
            @Override
            public void onResult(boolean isSuccess, String arg0, String result) {
                mProgressDialog.dismissDialog();
                if (isSuccess) {
                    initOssInfo();
                } else {
                    cloudErrorStep = ACTIVITY_OSS_ERROR;
                    loadFailsSwitcher.setDisplayedChild(1);
                    ToastUtil.showFailToast(WebPlayerActivity.this, getString(R.string.cloud_storage_activated_failed));
                }

            }
        });
    }

    /**
     * Reuses the cached cloud token when Oss is already logged in, and otherwise logs in first.
     * Both paths call getCloudInfo with isReplayOssLogin false, so checkExpire goes on to list the
     * days. A null token shows the error view, and that UI work is posted with runOnUiThread.
     */
    final void initOssInfo() {
        if (!Oss.get().isLogin()) {
            Oss.get().login(token -> {
                if (token == null) {
                    DswLog.i("webplay oss login fails");
                    runOnUiThread(() -> {
                        if (mProgressDialog != null && mProgressDialog.isShow())
                            mProgressDialog.dismissDialog();
                        loadFailsSwitcher.setDisplayedChild(1);
                        cloudErrorStep = LOGIN_CLOUD_ERROR;

                        MtaManager.trackCustomEvent(WebPlayerActivity.this, "CloudStorage_Video", "CloudStorage_Failed_To_Load", "云存储登录失败");
                    });
                    return;
                }
                getCloudInfo(token.token, false);
            });
        } else {
            getCloudInfo(Oss.get().cloudToken.token, false);
        }
    }

    /**
     * Handles the retry, activate, buy, delete and download buttons. The retry case hides the
     * error child, then reruns the step stored in cloudErrorStep.
     */
    @OnClick({R.id.load_fails_tv, R.id.activity_oss, R.id.go_open_vip, R.id.iv_del, R.id.iv_download})
    public void onCLick(View clickView) {
        switch (clickView.getId()) {
            case R.id.activity_oss:
                activityCloudService(dev.sn);
                break;
            case R.id.go_open_vip:
                MtaManager.trackCustomEvent(this, "CloudStorage_Video", "NotOpen_ToOpen");
                goPay = true;
                goOpenCLoud();
                break;
            case R.id.load_fails_tv:
                MtaManager.trackCustomEvent(this, "CloudStorage_Video", "CloudStorage_Failure_Retry");
                loadFailsSwitcher.setDisplayedChild(0);
                if (cloudErrorStep == GET_CLOUD_STATUS_ERROR) {
                    getCloudStatus();
                } else if (cloudErrorStep == LOGIN_CLOUD_ERROR) {//无法登录云存储
                    initOssInfo();
                } else if (cloudErrorStep == GET_CLOUD_INFO_ERROR) {//无法获取视频属性
                    getCloudInfo(Oss.get().cloudToken.token, false);
                } else if (cloudErrorStep == GET_VIDEO_DAYS_ERROR) {//无法获取视频天数
                    getVideoInfoOfDays(snCountry);
                } else if (cloudErrorStep == GET_VIDEO_TIME_OF_DAY_ERROR) {//无法获取视频时间戳
                    // Retrying the playlist step reloads the day currently chosen in days.
                    getUrlByData(snCountry.sn, days.get(currentDayIndex));
                } else if (cloudErrorStep == ACTIVITY_OSS_ERROR) {//激活失败
                    activityCloudService(dev.cid);
                }
                break;
            case R.id.iv_del:
                // Delete and download take effect only once a playlist has loaded. They pause
                // playback and turn the wheel into a range selector.
                if (timeIsInit) {
                    option = OPTION_DEL;
                    smartPlayer.pause();
                    changeOptionModo(OPTION_DEL);
                }
                break;
            case R.id.iv_download:
                if (timeIsInit) {
                    // Only one download can run at a time. When OkDownload reports a running task,
                    // the user gets a toast and the mode doesn't change.
                    if (hasDownloadTask()) {
                        ToastUtil.showToast(this, getString(R.string.DOWNLOADING_VIDEO));
                        return;
                    }
                    option = OPTION_DOWN;
                    smartPlayer.pause();
                    changeOptionModo(OPTION_DOWN);
                }
                break;
        }
    }

    /**
     * 跳转到h5的oss页面
     */
    final void goOpenCLoud() {
        // Opens the purchase page for this device's cid. Callers set goPay or needUpdataCloudInfo
        // first, so onResume reloads what changed.
        new OssJumper.OssJumperBuilder(this)
                .setPageType(3).setCid(dev.cid).build().jump();
    }

    /**
     * 设置视频区域的高度
     */
    private void setReslution() {
        // In landscape the video area takes the full screen height. In portrait its height is the
        // screen width when smartPlayer.isParam() is true, or else a fixed 270 dp.
        int width = DensityUtil.getScreenWidth(WebPlayerActivity.this);
        int height = DensityUtil.getScreenHeight(WebPlayerActivity.this);
        if (smartPlayer.isParam()) {
            int h = isLand() ? height : width;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
            layoutParams.height = h;
            videoLayout.setLayoutParams(layoutParams);

        } else {
            int h = isLand() ? height : DensityUtil.dip2px(this, 270);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
            layoutParams.height = h;
            videoLayout.setLayoutParams(layoutParams);
        }
    }

    private PlayerTimeSelectDialog dialog;

    /**
     * Builds a new picker from the current days list. getVideoInfoOfDays calls it after every
     * day-list load, so the picker always shows the latest days.
     */
    private void initTimeSeletor() {
        dialog = new PlayerTimeSelectDialog();
        dialog.upgradeDays(days);
        dialog.setOnDialogListener(new PlayerTimeSelectDialog.OnDialogListener() {
            @Override
            public void onCancle() {
                if (isLand()) {
                    toggleSystemBarVisibility(false);
                }
            }

            // When a day is confirmed, the system bars are hidden again in landscape. Choosing the
            // same day again does nothing more. A new day records the chosen scroll time in
            // snapScrollTime, so the reloaded playlist snaps the wheels there, and its playlist is
            // then fetched.
            @Override
            public void onConfirm(int index, long scrollTime) {
                int tempCurrentDayIndex = currentDayIndex;
                currentDayIndex = index;
                if (isLand()) {
                    toggleSystemBarVisibility(false);
                }
                MtaManager.trackCustomEvent(WebPlayerActivity.this, "CloudStorage_Video", "CloudStorage_Time_Selector");
                if (tempCurrentDayIndex != index) {
                    snapScrollTime = scrollTime;
                    tvData.setText(mShowDateFormat.format(scrollTime));
                    DswLog.i(tvData.getText().toString());
                    getUrlByData(snCountry.sn, days.get(index));
                }
            }
        });
    }

    /**
     * When connectServer is called, playback pauses. When disconnectServer is called, the player
     * shows its refresh state.
     */
    @Override
    public void connectServer() {
        smartPlayer.pause();
    }

    @Override
    public void disconnectServer() {
        smartPlayer.showRefresh();
    }

    /**
     * The common form passes prepareUrl false, so the result always goes through checkExpire.
     */
    private void getCloudInfo(String token, boolean isReplayOssLogin) {
        getCloudInfo(token, isReplayOssLogin, false);
    }

    /**
     * 获取oss云存储的信息
     *
     * @param token            登录后得到的token
     * @param isReplayOssLogin 是否到续费后重新登录
     * @param prepareUrl       是否直接获取视频天数而不检查是否过期
     */
    private void getCloudInfo(String token, boolean isReplayOssLogin, boolean prepareUrl) {
        DswLog.i("webplay get cloudInfo by token");
        ArrayList<Pair<String, String>> list = new ArrayList<>();
        list.add(Pair.create("token", token));
        // Sends the token, flattens the returned list of countries and keeps the first entry whose
        // sn equals the device cid. If none matches, firstElement completes empty and neither
        // callback runs. The match is stored in snCountry before anything else, because later
        // steps read snCountry.sn and snCountry.days from the field.
        addDisposable(CloudAPI.getInstance().getCloudInofRx(list)
                .flatMap(countries -> Observable.fromIterable(countries))
                .filter(country -> country.sn.equals(dev.cid))
                .firstElement()
                .subscribe(country -> {
                    snCountry = country;//获取到cloud信息，进行是否过期判断
                    if (country == null) return;
                    if (prepareUrl)
                        getVideoInfoOfDays(country);//获取到的信息，进行数据的准备请求
                    else
                        checkExpire(country, isReplayOssLogin);
                }, e -> {
                    DswLog.e("webplay 获取cloudinfo 失败，status code is:" + e.getMessage());

                    // A failed info request dismisses any progress dialog and records the step, so
                    // a retry calls getCloudInfo again with the cached token.
                    cloudErrorStep = GET_CLOUD_INFO_ERROR;
                    mProgressDialog.dismissDialog();
                    loadFailsSwitcher.setDisplayedChild(1);
                    MtaManager.trackCustomEvent(WebPlayerActivity.this, "CloudStorage_Video", "CloudStorage_Failed_To_Load", "获取视频信息失败");
                }));
    }

    /**
     * 获取云存的信息
     *
     * @param country
     */
    private void getVideoInfoOfDays(SnCountry country) {
        // Asks for the days that have recordings between midnight 7 days ago (when ossType is 2)
        // or 30 days ago, and now. Both bounds are in seconds.
        String sn = country.sn;
        long esec = System.currentTimeMillis() / 1000;
        final Calendar calendar = new GregorianCalendar();
        //ossType 为 2 时获取一周的时间段，否则获取 30 天
        calendar.add(Calendar.DAY_OF_MONTH, (country.ossType == 2) ? -7 : -30);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        DswLog.i("webplay check video: " + sn + " begin: " + TimeUtils.getTestTime(calendar.getTimeInMillis()));
        // For example, a start time of 1,700,000,000,123 ms divides to 1,700,000,000 seconds. esec
        // is the current time in seconds, taken the same way.
        long bsec = calendar.getTimeInMillis() / 1000;

        //获取从开始时间到结束时间这一个时间段内有录像的天数
        Oss oss = Oss.get();
        // Each day the server marks with exist is mapped to its midnight timestamp by
        // getCalendarTime, and the list is sorted newest first. The comparator never returns 0, so
        // equal values simply stay next to each other.
        addDisposable(CloudAPI.getInstance().getVideoDasRx(sn, oss.cloudInfo.account, oss.cloudToken.token, bsec, esec)
                .doOnSubscribe(disposable -> isDataFetcherCompleted = false)
                .map(r -> {
                    ArrayList<Long> time = new ArrayList<>();
                    DswLog.i(r.data.toString());
                    //获取时间戳
                    for (Oss.VideoDay day : r.data) {
                        if (day.exist) {
                            time.add(getCalendarTime(day, country));
                        }
                    }
                    //对时间戳从大到小排序
                    Collections.sort(time, (o1, o2) -> o1 < o2 ? 1 : -1);
                    return time;
                })

                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> isDataFetcherCompleted = true)
                .subscribe(r -> {
                    // The day list is replaced, the picker is rebuilt, and the newest day,
                    // days.get(0), is loaded. An empty result shows the no-video style instead.
                    isDataFetcherCompleted = true;
                    days.clear();
                    days.addAll(r);//将这一段时间段的天数存到list中
                    initTimeSeletor();
                    if (r.size() > 0) {
                        getUrlByData(country.sn, days.get(0));
                    } else {
                        DswLog.e("is not video on this device ...");
                        if (mProgressDialog.isShow()) {
                            mProgressDialog.dismissDialog();
                        }
                        setNotVideoStyle();
                    }
                }, e -> {
                    MtaManager.trackCustomEvent(WebPlayerActivity.this, "CloudStorage_Video", "CloudStorage_Failed_To_Load", "获取视频天数失败");
                    isDataFetcherCompleted = true;
                    // A failed day-list request records GET_VIDEO_DAYS_ERROR, so a retry calls
                    // getVideoInfoOfDays with the stored snCountry.
                    cloudErrorStep = GET_VIDEO_DAYS_ERROR;
                    loadFailsSwitcher.setDisplayedChild(1);
                    DswLog.e("获取视频信息：" + e.getMessage());
                }));
    }

    /**
     * 此时设备没有录像
     */
    private void setNotVideoStyle() {
        // The error switcher is hidden, the date picker is hidden but keeps its space, and all
        // controls are disabled, so nothing can act on an empty timeline.
        loadFailsSwitcher.setVisibility(View.GONE);
        dataPickerLayout.setVisibility(View.INVISIBLE);
        ctrlLayout.setEnableChild(false);
        webPlayerDownload.setEnabled(false);
        webPlayerDelete.setEnabled(false);
        smartPlayer.showNoVideo();
    }


    /**
     * 当天没有录像
     */
    private void todayNoVideoStyle() {
        // Unlike the device-wide style, this one also empties list and notifies the adapter, so
        // both wheels clear their segments.
        loadFailsSwitcher.setVisibility(View.GONE);
        ctrlLayout.setEnableChild(false);
        webPlayerDownload.setEnabled(false);
        webPlayerDelete.setEnabled(false);
        smartPlayer.showNoVideo();
        list.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 当天有录像
     */
    private void todayHasVideoStyle() {
        ctrlLayout.setEnableChild(true);
        webPlayerDownload.setEnabled(true);
        webPlayerDelete.setEnabled(true);
    }

    @NonNull
    private long getCalendarTime(Oss.VideoDay day, SnCountry country) {
        Calendar today = Calendar.getInstance();
        int index = day.index;
        today.add(Calendar.DAY_OF_MONTH, ((country.ossType == 2) ? -7 : -30) + index);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        DswLog.i(TimeUtils.getTestTime(today.getTimeInMillis()));
        return today.getTimeInMillis() / 1000;
    }

    /**
     * 判断时间是否过期
     *
     * @param country
     */
    private void checkExpire(SnCountry country, boolean isReplayOssLogin) {

        // First closes any progress dialog still showing. Then it decides whether to show a
        // renewal prompt. Prompts are limited to one per day per preference key, and when no
        // prompt is due the days are loaded unless this is the refetch after a renewal.
        if (mProgressDialog.isShow()) {
            mProgressDialog.dismissDialog();
        }

        // Let D = ONEDAY. This is true when days < D, or 2D < days < 3D, or 6D < days < 7D. For
        // example, days = 216000 (2.5 D) passes days >= D but fails both halves of the second
        // test, so it counts as low. days = 432000 (5 D) passes every test and doesn't count as
        // low.
        boolean lowerThanLimit = !(country.days >= ONEDAY
                && (country.days >= ONEDAY * 3 || country.days <= ONEDAY * 2)
                && (country.days >= ONEDAY * 7 || country.days <= ONEDAY * 6));

        if (lowerThanLimit) {
            DswLog.i("剩余时间不足");
            // A value of zero or less uses the expired prompt, keyed on sn plus "overDue". Once
            // that prompt has been shown today, later visits go straight to loading the days.
            if (country.days <= 0) {
                if (!PreferenceUtil.isTodayShowRenewDialog(this, country.sn + "overDue")) {
                    showRenewDialog(getString(R.string.Cloud_Expired));
                    PreferenceUtil.setTodayShowRenewDialog(this, country.sn + "overDue", true);
                } else {
                    if (!isReplayOssLogin)
                        getVideoInfoOfDays(country);
                }

            } else {
                // The expiring-soon prompt is keyed on the country's string form plus today's date
                // as yyyy_MM_dd, so each day starts with a fresh key.
                String day = country + new SimpleDateFormat("yyyy_MM_dd").format(new Date());
                if (!PreferenceUtil.isTodayShowRenewDialog(this, day)) {
                    showRenewDialog(getString(R.string.Cloud_Expire));
                    PreferenceUtil.setTodayShowRenewDialog(this, day, true);
                } else {
                    if (!isReplayOssLogin)
                        getVideoInfoOfDays(country);

                }
            }
        } else {
            // With enough time left, both prompt flags are cleared, so a later low balance prompts
            // again.
            String day = country + new SimpleDateFormat("yyyy_MM_dd").format(new Date());
            PreferenceUtil.setTodayShowRenewDialog(this, country.sn + "overDue", false);
            PreferenceUtil.setTodayShowRenewDialog(this, day, false);
            if (!isReplayOssLogin)
                getVideoInfoOfDays(country);

        }
    }

    /**
     * 进行续费提示
     *
     * @param text
     */
    private void showRenewDialog(String text) {
        // The renew button logs whether the service has expired (days below 0) or is expiring,
        // opens the purchase page and sets needUpdataCloudInfo, so onResume refetches the info.
        // Cancel logs the same split and then loads the days, so playback still goes ahead.
        NotifyDialog dialog = new NotifyDialog(this);
        dialog.setButtonText(R.string.Cloud_Renew, R.string.CANCEL);
        dialog.show(text, view -> {
            DswLog.i("跳转到续费界面");
            dialog.dismiss();
            if (snCountry.days < 0) {
                MtaManager.trackCustomEvent(WebPlayerActivity.this, "CloudStorage_Pop-ups", "Pop-ups_Expired_Renewals");
            } else {
                MtaManager.trackCustomEvent(WebPlayerActivity.this, "CloudStorage_Pop-ups", "Pop-ups_ExpiringSoon_Renewals");
            }
            Intent intent = new Intent(this, WebViewActivity.class);
            MtaManager.trackCustomEvent(WebPlayerActivity.this, "cloudStrogeClicked", "主页");
            goOpenCLoud();
            this.needUpdataCloudInfo = true;
        }, view -> {
            DswLog.i("取消对话框");
            dialog.dismiss();
            if (snCountry.days < 0) {
                MtaManager.trackCustomEvent(WebPlayerActivity.this, "CloudStorage_Pop-ups", "Pop-ups_Expired_Cancel");
            } else {
                MtaManager.trackCustomEvent(WebPlayerActivity.this, "CloudStorage_Pop-ups", "Pop-ups_ExpiringSoon_Cancel");
            }
            getVideoInfoOfDays(snCountry);
        });
    }

    /**
     * 获取某一天的播放列表
     *
     * @param cid
     * @param data 当天零点的时间戳（秒）
     */
    private void getUrlByData(String cid, long data) {
        // Fetches the playlist for one day, from data to data + ONEDAY - 1. For example, data 1000
        // gives the range 1000 to 87399. The download and delete buttons stay dimmed and disabled
        // until the result handler runs.
        webPlayerDownload.setAlpha(.3f);
        webPlayerDelete.setAlpha(.3f);
        webPlayerDownload.setClickable(false);
        webPlayerDelete.setClickable(false);
        webPlayerDownload.setEnabled(false);
        webPlayerDelete.setEnabled(false);
        DswLog.i("getUrl: " + TimeUtils.getTestTime(data * 1000));
        if (getUrlDisposable != null) {
            getUrlDisposable.dispose();
        }
        Oss oss = Oss.get();
        getUrlDisposable = CloudAPI.getInstance().getPlayListByDate(cid,
                oss.cloudInfo.account, oss.cloudToken.token,
                data, data + ONEDAY - 1, 0)
                .map(url -> {
                    // httpPrefix keeps everything up to and including the last '/'. For example,
                    // "a/b/c.m3u8" gives "a/b/". It is passed to DownloaderWrapper later, along
                    // with the selected segments. A URL with no '/' keeps the old prefix.
                    int pos = url.lastIndexOf("/");
                    if (pos != -1) {
                        httpPrefix = url.substring(0, pos + 1);
                        DswLog.i("http url prefix:   " + httpPrefix);
                    }
                    DswLog.i("download m3u8 form url: " + url);
                    Log.e("PLAY_URL:", url);
                    return url;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(url -> {
                    // This main-thread step ends any selection mode, points the player at the new
                    // playlist and resets playStart. The playback-start listener then runs its
                    // first-start logic again for this day.
                    changeOptionModo(OPTION_NONE);
                    videoPlayUrl = url;
                    smartPlayer.setDatasourse(videoPlayUrl);
                    playStart = false;
                    todayHasVideoStyle();
                    return url;
                })
                .observeOn(Schedulers.io())
                .flatMap(s -> CloudAPI.getInstance().downByUrl(s))
                .map(body -> {
                    // On the io thread, the playlist body is read in 2048-byte chunks into memory,
                    // decoded as UTF-8 and parsed into CloudVideo segments.
                    long l = System.currentTimeMillis();
                    InputStream is = body.byteStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[2048];
                    int len = -1;
                    try {
                        while ((len = is.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                    } finally {
                        IoUtils.closeSilently(is);
                    }
                    byte[] bytes = baos.toByteArray();
                    String content = new String(bytes, "UTF-8");
                    Log.e("read time", String.valueOf(System.currentTimeMillis() - l));
                    return ResolveM3u8Utils.parseM3U8String(content);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    // Refills the shared segment list and refreshes both wheels through the one
                    // adapter. This handler also dismisses the progress dialog shown by delete or
                    // activation.
                    list.clear();
                    list.addAll(r);
                    adapter.notifyDataSetChanged();
                    if (mProgressDialog.isShow()) {
                        mProgressDialog.dismissDialog();
                    }
                    //没有选择过时间时，按传入的时间定位历史轴
                    if (snapScrollTime == 0) {
                        // Both wheels are positioned here, whatever the orientation, so switching
                        // orientation later shows the same spot.
                        long timeFromPreSetRelativeHistory = hsv.getRelativeTime(timeFromPrePage);
                        long timeFromPreSetRelativeGrands = landHistoryView.getRelativeTime(timeFromPrePage);
                        hsv.setRelativeTime(timeFromPreSetRelativeHistory);
                        landHistoryView.setRelativeTime(timeFromPreSetRelativeGrands);
                    } else {
                        hsv.snapScrollToPosition(snapScrollTime, true);
                        landHistoryView.snapScrollToPosition(snapScrollTime, true);
                    }
                    DswLog.i("add video to adapter and currentTime: " + TimeUtils.getTestTime(hsv.getCurrentTime()));
                    updateDataToTextView();
                    // Marks the timeline ready, so the delete and download taps in onCLick are
                    // accepted from now on, and fully enables both buttons.
                    timeIsInit = true;
                    webPlayerDownload.setEnabled(true);
                    webPlayerDelete.setEnabled(true);
                    webPlayerDownload.setClickable(true);
                    webPlayerDelete.setClickable(true);
                    webPlayerDownload.setAlpha(1f);
                    webPlayerDelete.setAlpha(1f);
                    loadFailsSwitcher.setVisibility(View.GONE);
                }, e -> {
                    if (mProgressDialog.isShow()) {
                        mProgressDialog.dismissDialog();
                    }
                    MtaManager.trackCustomEvent(WebPlayerActivity.this, "CloudStorage_Video", "CloudStorage_Failed_To_Load", "获取时间轴数据失败");
                    // Any failure in the chain, including reading or parsing the playlist, records
                    // GET_VIDEO_TIME_OF_DAY_ERROR and shows the error child, so a retry reloads
                    // days.get(currentDayIndex).
                    cloudErrorStep = GET_VIDEO_TIME_OF_DAY_ERROR;
                    loadFailsSwitcher.setVisibility(View.VISIBLE);

                    loadFailsSwitcher.setDisplayedChild(1);
                    DswLog.logThrowable(e);
                });
        addDisposable(getUrlDisposable);
    }

    /**
     * 设置时间显示的view
     */
    private void updateDataToTextView() {
        // Shows the time picked in the day picker if any, else the start time passed in, or the
        // wheel's current time when that is 0. The label is set one second later on the main thread.
        long time = snapScrollTime > 0 ? snapScrollTime : (timeFromPrePage == 0 ? hsv.getCurrentTime() : timeFromPrePage);
        addDisposable(Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    DswLog.i("格式化时间到展示的控件上: " + mShowDateFormat.format(time));
                    tvData.setText(mShowDateFormat.format(time));
                }));

        // Playback starts from here only for these two os values. For others, playback is left to
        // the player.
        if (dev.os == 148 || dev.os == 166) {
            smartPlayer.startPlay();
        }
    }

    @OnClick(R.id.iv_take_pic)
    public void takePic() {
        MtaManager.trackCustomEvent(this, "CloudStorage_Video", "Cloudstorage_Screenshot");
        // Before playback has started there is no frame to save, so the tap is only tracked.
        if (!playStart) return;
        String fileName = PathGetter.getJiaFeiGouPhotos() + File.separator + System.currentTimeMillis()
                + ".png";
        Bitmap bitmap = smartPlayer.getTextureView().getBitmap();
        try {
            // When saveBitmap returns false, no toast is shown. Only an IOException reports
            // failure.
            if (FileUtils.saveBitmap(bitmap, fileName)) {
                File file = new File(fileName);
                MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, fileName, null);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);
                ToastUtil.showToast(this, "截图已保存至图库");
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showToast(this, "截图保存失败");
        }
    }

    @OnClick(R.id.iv_full)
    public void onClickFullView() {
        MtaManager.trackCustomEvent(this, "CloudStorage_Video", "Cloudstorage_Full_Screen");
        if (!playStart) return;
        clickToLand = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    /**
     * Changes before the first playback start are ignored. After that the player is told about the
     * change, clickToLand is cleared once the player leaves landscape, and the video height and
     * chrome are redone.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!playStart) return;
        smartPlayer.onConfigurationChanged(newConfig.orientation, true);
        if (!smartPlayer.isLand()) {
            clickToLand = false;
        }
        setReslution();
        performVideoLayoutAction();

    }

    /**
     * In landscape the title bar, close and download-list buttons and the bottom panel are hidden,
     * and the system bars go immersive. Portrait shows them again.
     */
    private void performVideoLayoutAction() {
        boolean isLand = isLand();
        titleLayout.setVisibility(isLand ? View.GONE : View.VISIBLE);
        closeBtn.setVisibility(isLand ? View.INVISIBLE : View.VISIBLE);
        downloadTop.setVisibility(isLand ? View.INVISIBLE : View.VISIBLE);
        webPlayerBottomContainer.setVisibility(isLand ? View.INVISIBLE : View.VISIBLE);
        //横竖屏切换历史轴刷新
        if (!isLand) {
            hsv.requestLayout();
        } else {
            landHistoryView.requestLayout();
            // The landscape wheel copies the portrait wheel's offset, so full screen goes on from
            // the same moment.
            landHistoryView.setRelativeTime(hsv.getRelativeTime());
        }
        // If loading finished with no days, the no-video style is applied again after the layout
        // change.
        if (isCloudVideoEmpty()) {
            setNotVideoStyle();
        }

        toggleSystemBarVisibility(!isLand);
    }

    /**
     * Returns true only after the day-list request has ended and left no days. An empty list while
     * loading counts as not empty.
     */
    private boolean isCloudVideoEmpty() {
        if (isDataFetcherCompleted && (days == null || days.size() == 0)) {
            return true;
        }
        return false;
    }

    private boolean isLand() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * From KitKat on, hiding sets layout-stable, fullscreen and hide-navigation flags with sticky
     * immersive mode, so swiped-in bars hide again by themselves. Showing clears all flags. Older
     * versions are left unchanged.
     */
    protected void toggleSystemBarVisibility(boolean isShow) {
        if (isShow) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                videoLayout.setSystemUiVisibility(0);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                videoLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  // 全屏
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * If no picker exists yet, this tap only builds one, and the next tap shows it.
     */
    @OnClick(R.id.rl_data_picker)
    public void selectDay() {
        if (dialog != null) {
            dialog.show(getSupportFragmentManager(), "picktime");
        } else {
            initTimeSeletor();
        }
    }

    /**
     * Opens the download list for this device and passes on the caller code.
     */
    @OnClick(R.id.iv_download_top)
    public void downloadManager() {
        MtaManager.trackCustomEvent(this, "CloudStorage_Video", "Cloudstorage_DownloadList");
        startActivity(new Intent(this, CloudVideoDownloadActivity.class)
                .putExtra("cid", dev.cid)
                .putExtra("from", from));
    }

    /**
     * In landscape, back only rotates to portrait. The screen closes only from portrait.
     */
    @Override
    public void onBackPressed() {
        if (isLand()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        MtaManager.trackCustomEvent(this, "CloudStorage_Video", "Cloudstorage_ClosePage");
        super.onBackPressed();
    }

    /**
     * With from equal to 1, only this screen closes. Otherwise AppManager finishes all activities
     * other than MyVideos.
     */
    @OnClick(R.id.close)
    public void backToApp() {
        if (from == 1) {
            finish();
        } else {
            AppManager.getAppManager().finishAllOtherActivity(MyVideos.class);
        }

    }

    /**
     * With from equal to 1 this finishes directly. Otherwise it goes through onBackPressed, so
     * landscape rotates back first.
     */
    @OnClick(R.id.back)
    public void backToWeb() {
        if (from == 1) {
            finish();
        } else {
            onBackPressed();
        }
    }

    /**
     * Switches the whole UI between playback (OPTION_NONE) and selection. In selection, the player
     * controls, the control row and the date picker are disabled, the panel switches to the
     * confirm view, the wheel precision drops to scale_min and range selection turns on. The
     * caller sets the option field itself.
     */
    private void changeOptionModo(int option) {
        smartPlayer.setControllerEnable(option == OPTION_NONE);
        ctrlLayout.setEnableChild(option == OPTION_NONE);
        dataPickerLayout.setEnabled(option == OPTION_NONE);
        viewSwitcher.setDisplayedChild(option == OPTION_NONE ? 0 : 1);
        adapter.setPrecision(option == OPTION_NONE ? scale_max : scale_min);
        hsv.enableSelection(option != OPTION_NONE);
        // Delete and download pass different selection parameters to the wheel.
        hsv.setSelectionParameter(option == OPTION_DEL ? -1L : -2L, -3L);
        sure.setText(option == OPTION_DOWN ? R.string.OUTDOOR_DOWNLOAD : R.string.DELETE);
        tips.setText(option == OPTION_DOWN ? R.string.Cloud_Down_Time : R.string.Cloud_Time_Delete);
        tips.setVisibility(option == OPTION_NONE ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Works on the segments inside the selected range. Download starts the task on the io thread
     * and then opens the download list and ends selection mode. Delete asks for confirmation
     * first.
     */
    @OnClick(R.id.sure)
    public void sure() {
        final ArrayList<CloudVideo> cvs = getSelectVideos();
        if (cvs.size() == 0) {
            ToastUtil.showToast(WebPlayerActivity.this, getString(R.string.Cloud_No_video));
            return;
        }
        if (option == OPTION_DOWN) {
            MtaManager.trackCustomEvent(this, "CloudStorage_Video", "Cloudstorage_Download");
            // For network type 2, a confirmation dialog comes before the download starts.
            if (NetUtils.getJfgNetType(this) == 2) {
                showMobileNetWorkDialog(cvs);
            } else {
                mProgressDialog.showDialog("");
                addDisposable(Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                        DownloaderWrapper.startDownloadCloudVideoTask(dev.cid, selectTime, httpPrefix, cvs);
                        e.onNext(1);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                if (mProgressDialog.isShow()) mProgressDialog.dismissDialog();
                                WebPlayerActivity.this.downloadManager();
                                option = OPTION_NONE;
                                changeOptionModo(OPTION_NONE);
                            }
                        }, throwable -> {
                            if (mProgressDialog.isShow()) mProgressDialog.dismissDialog();
                            DswLog.logThrowable(throwable);
                        }));

            }
        } else if (option == OPTION_DEL) {
            MtaManager.trackCustomEvent(this, "CloudStorage_Video", "Cloudstorage_Delete");
            showDelDialog();
        }
    }

    /**
     * Leaves selection without a call to changeOptionModo. It flips the switcher back, clears
     * option, turns off wheel selection and restores scale_max if needed.
     */
    private void showDefultLayout() {
        viewSwitcher.showPrevious();
        option = OPTION_NONE;
        hsv.enableSelection(false);
        if (adapter.getPrecision() == scale_min)
            adapter.setPrecision(scale_max);//改变精度
    }

    /**
     * Deletes the selected range on the server, with a 30-second timeout. On success the current
     * day is reloaded, and that reload dismisses the progress dialog. On failure the dialog is
     * dismissed and a toast shown.
     */
    private void performDeleteCloudVideoAction() {
        // The watchdog is posted first. It runs on the UI thread 30,000 ms later. If the flag is
        // still false then, it reports failure, disposes the request and marks the delete
        // finished.
        hsv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDeleteComplete) {
                    if (mProgressDialog.isShow()) {
                        mProgressDialog.dismissDialog();
                    }
                    ToastUtil.showToast(hsv.getContext(), "删除失败");
                    if (d != null) {
                        d.dispose();
                        DswLog.i("delete overtime ,,delete fails");
                    }
                    isDeleteComplete = true;
                }
            }
        }, 30 * 1000);
        isDeleteComplete = false;
        DswLog.i("删除时间点:" + TimeUtils.getTestTime(selectTime[0]) + "-" + TimeUtils.getTestTime(selectTime[1]));
        Oss oss = Oss.get();
        // selectTime holds the wheel's millisecond bounds, divided by 1000 here for the server's
        // second-based API.
        d = CloudAPI.getInstance().delectSelectVideo(snCountry.sn, oss.cloudInfo.account, oss.cloudToken.token, selectTime[0] / 1000, selectTime[1] / 1000, new CloudAPI.OperatorListener() {
            @Override
            public void operatorResult(boolean isSuccess) {
                if (!isSuccess) {
                    if (mProgressDialog.isShow()) {
                        mProgressDialog.dismissDialog();
                    }
                    isDeleteComplete = true;
                    changeOptionModo(OPTION_NONE);
                    ToastUtil.showToast(WebPlayerActivity.this, getString(R.string.Cloud_Delete_fail));
                    DswLog.e("del cloud video failure");
                } else {
                    isDeleteComplete = true;
                    ToastUtil.showToast(WebPlayerActivity.this, getString(R.string.DELETED_SUC));
                    // Reloading the same day refreshes the timeline. Its main-thread step also
                    // resets the selection mode through changeOptionModo.
                    getUrlByData(snCountry.sn, days.get(currentDayIndex));
                }
            }
        });
        addDisposable(d);

    }

    /**
     * Confirming clears option and starts the delete with a progress dialog. The selection UI is
     * reset later by the reload. Cancelling goes straight back to playback mode.
     */
    private void showDelDialog() {
        smartPlayer.pause();
        NotifyDialog dialog = new NotifyDialog(this);
        dialog.setButtonText(R.string.OK, R.string.CANCEL);
        dialog.show(R.string.Cloud_Delete, view -> {
            option = OPTION_NONE;
            dialog.dismiss();
            mProgressDialog.showDialog("");
            performDeleteCloudVideoAction();
        }, view -> {
            option = OPTION_NONE;
            changeOptionModo(OPTION_NONE);
            dialog.dismiss();
        });
    }

    /**
     * On confirm, the selection UI is dismissed at once, and then the same download task runs as
     * on the non-mobile path. The dialog has no cancel action, so the screen stays in selection
     * mode.
     */
    private void showMobileNetWorkDialog(final ArrayList<CloudVideo> list) {
        NotifyDialog dialog = new NotifyDialog(this);
        dialog.setButtonText(R.string.Down_Continue, R.string.CANCEL);
        dialog.show(R.string.Mobile_Network, view -> {
            dialog.dismiss();
            showDefultLayout();

            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                    DswLog.i("网络数据开始下载" + list.size());
                    DownloaderWrapper.startDownloadCloudVideoTask(dev.cid, selectTime, httpPrefix, list);
                    e.onNext(1);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (mProgressDialog.isShow())
                                mProgressDialog.dismissDialog();
                        }

                        @Override
                        public void onNext(Integer integer) {
                            WebPlayerActivity.this.downloadManager();
                            option = OPTION_NONE;
                            changeOptionModo(OPTION_NONE);
                        }


                        @Override
                        public void onError(Throwable e) {
                            option = OPTION_NONE;
                            changeOptionModo(OPTION_NONE);
                            DswLog.i("网络数据下载失败" + list.size());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }, null);

    }

    /**
     * Leaves selection mode without acting on the range.
     */
    @OnClick(R.id.cancel)
    public void cancel() {
        option = OPTION_NONE;
        changeOptionModo(OPTION_NONE);

    }

    /**
     * Copies the wheel's selection into selectTime[0] and [1]. It then keeps each segment whose
     * end time, begin plus duration * 1000, lies strictly between them. For example, begin 10000
     * with duration 5 ends at 15000, which falls inside a 12000 to 20000 selection. selectTime[2]
     * becomes the sum of the kept durations.
     */
    private ArrayList<CloudVideo> getSelectVideos() {
        HistoryWheelView.SelectionTime timeMean = hsv.getSelectionTime();
        selectTime[0] = timeMean.startTime;
        selectTime[1] = timeMean.endTime;
        ArrayList<CloudVideo> result = new ArrayList<>();
        long time = 0;
        for (int a = 0; a < list.size(); a++) {
            CloudVideo cv = list.get(a);
            // A segment that starts before the selection but ends inside it is included. One that
            // ends exactly on a bound is left out.
            if (cv.begin + cv.duration * 1000 > timeMean.startTime && cv.begin + cv.duration * 1000 < timeMean.endTime) {
                result.add(cv);
                time += cv.duration;
            }
        }
        selectTime[2] = time;//总时长
        return result;
    }

    /**
     * The player resumes first. Landscape re-hides the system bars, because they reappear after
     * the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        smartPlayer.onResume(false);
        if (isLand()) {
            toggleSystemBarVisibility(false);
        }
        // Back from the purchase page, the cloud status is checked again, once.
        if (goPay) {
            goPay = false;
            getCloudStatus();
        }
        // After a renewal, the info is refetched with isReplayOssLogin true. checkExpire then only
        // updates the prompt flags and doesn't reload the days, because playback is already set
        // up.
        if (needUpdataCloudInfo) {
            needUpdataCloudInfo = false;
            getCloudInfo(Oss.get().cloudToken.token, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        smartPlayer.onPause();
    }

    /**
     * The player is released, and the orientation listener is disabled and dropped, so sensor
     * callbacks stop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        smartPlayer.onDestory();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
    }

    /**
     * Called when the user finishes moving a wheel. Selection modes ignore it. In playback, the
     * wheel for the current orientation gives the offset to seek to and the absolute time for the
     * date label.
     */
    @Override
    public void onHistoryTimeChanged(long ts) {
        DswLog.i("" + ts);
        if (option != OPTION_NONE) return;
        long currentRelativeTime = 0;
        long result = 0;
        if (isLand()) {
            currentRelativeTime = landHistoryView.getRelativeTime();
            result = landHistoryView.getCurrentTime();
        } else {
            currentRelativeTime = hsv.getRelativeTime();
            result = hsv.getCurrentTime();
        }
        tvData.setText(mShowDateFormat.format(result));
        Log.e("move", mTestDate.format(result));
        MtaManager.trackCustomEvent(this, "CloudStorage_Video", "CloudStorage_Drag_Dnd_Drop_Timeline");
        boolean move = smartPlayer.seekTo(currentRelativeTime);
        Log.e("move", move ? "success" : "fails");
    }

    /**
     * While the wheel scrolls, selection modes show only the date and playback shows the time of
     * day.
     */
    @Override
    public void onScrolling(long time) {
        if (option == OPTION_DEL || option == OPTION_DOWN) {
            tvData.setText(mShowDateFormat.format(time));
        } else {
            tvData.setText(mShowDateFormatTime.format(time));
        }
    }

    private boolean hasDownloadTask() {
        // OkGo is initialized before OkDownload's task map is read, so the check works even before
        // any download screen has run.
        OkGo.getInstance().init(getApplication());
        Map<String, DownloadTask> taskMap = OkDownload.getInstance().getTaskMap();
        for (Map.Entry<String, DownloadTask> en : taskMap.entrySet()) {
            DownloadTask value = en.getValue();
            // 2: 正在下载
            if (value.progress.status == 2)
                return true;
        }
        return false;
    }

    /**
     * Rotates the screen from the sensor once playback has started and the user didn't tap full
     * screen. An upright reading forces portrait when landscape was requested, and a reading from
     * 230 to 310 forces landscape when portrait was requested.
     */
    private final void startListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int i) {
                if (!playStart) return;
                if (clickToLand) return;
                // For example, 15 or 340 degrees counts as upright. 270 turns to landscape. 100 or
                // 200 changes nothing. The unknown reading of -1, sent when the device lies flat,
                // matches no range.
                boolean portrait = ((i >= 0 && i <= 30) || i >= 330);
                if (portrait) {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else {
                    if (i >= 230 && i <= 310) {
                        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                }
            }
        };
        mOrientationListener.enable();
    }

    /**
     * Moves the range overlay to the selection's rectangle and labels it with the start and end
     * times formatted as hours, minutes and seconds.
     */
    @Override
    public void onSelectionChanged(HistoryWheelView.SelectionTime scale) {
        timeView.setPosition(scale.rectLeft, scale.rectRight, TimeUtils.getHMSTime(scale.startTime), TimeUtils.getHMSTime(scale.endTime));
    }
}
