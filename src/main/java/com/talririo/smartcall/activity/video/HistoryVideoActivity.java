/*
 * SD card recordings of a legacy camera ("CIDINFO" = MsgCidData; optional "time" in ms to start
 * at). It asks the device for its recording list (HistoryBitReq, reply 15), keeps it in
 * HistoryVideoContainer, and shows one day at a time on a scrollable timeline below a row of day
 * tabs. The time at the centre of the timeline is the selected time; playing connects to the
 * device for history (PlayUtils) and asks for playback from that time (IdHistoryReq). The
 * native layer reports the first picture (NOTIFY_RESOLUTION), a lost connection, or a playback
 * error (reply 13). Snapshots go to the photo album; full screen switches to landscape controls.
 */
package com.talririo.smartcall.activity.video;

import android.app.TimePickerDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import com.google.gson.Gson;

import com.talririo.jiafeigou.R;
import com.talririo.panorama.CameraParam;
import com.talririo.publicApi.CallMessageCallBack;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.JniPlay;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.base.RootActivity;
import com.talririo.smartcall.entity.HistoryVideoContainer;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgHistoryInfo;
import com.talririo.smartcall.entity.msg.MsgTimeData;
import com.talririo.smartcall.entity.msg.req.HistoryBitReq;
import com.talririo.smartcall.entity.msg.req.IdHistoryReq;
import com.talririo.smartcall.entity.msg.rsp.Details;
import com.talririo.smartcall.entity.msg.rsp.MsgHistoryListBaseRsp;
import com.talririo.smartcall.utils.BitmapUtil;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.PlayUtils;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.PuzzleHistory;
import com.talririo.smartcall.utils.TimeUtils;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.Utils;
import com.talririo.smartcall.widget.CustomProgressView;
import com.talririo.smartcall.widget.SlowHorizontalScrollView;
import com.talririo.smartcall.widget.SwitchButton;
import com.talririo.smartcall.widget.VideoViewFactory;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Receives timeline scroll changes through getScrollDistance, which updates the selected time and
 * restarts playback after scrolling stops.
 */
public class HistoryVideoActivity extends RootActivity implements SlowHorizontalScrollView.OnScrollChangedListener {
    /**
     * Key passed to both startRender and stopRender, so stop ends the rendering that the first
     * picture started.
     */
    private static final String TOKEN = "HistoryVideoActivity";
    /**
     * At most this many of the latest dates get a tab.
     */
    private static final int DAYS_SHOWN = 7;

    ImageView mCacheView;
    RelativeLayout remoteVideoLayout;
    RadioGroup mDaysRadioGroup;
    SlowHorizontalScrollView mProgressView;
    CustomProgressView mProgressLayout;
    TextView mTimeView;
    ViewSwitcher mSwitcher;
    ImageView mPlayView;
    ProgressBar mProgressBar;
    RelativeLayout mRoot;
    ImageView ivDownload;
    ImageView ivCapture;
    ImageView ivFullScreen;
    LinearLayout toolsBarLayout;
    View videoContainer;
    RelativeLayout hsLayout;
    RelativeLayout landTopTools;
    RelativeLayout landBottomTools;
    SwitchButton horizontalPlayBtn;
    View loadingLayout;
    TextView videoTitle;
    LinearLayout titleRightArea;
    LinearLayout bottomControlArea;
    TextView horizontalTimeView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Display format for the selected time, shown in both the portrait and the landscape time
     * views.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private MsgCidData dev;
    private VideoViewFactory factory;
    private View videoView;
    /**
     * Start of the shown day in ms, parsed from the tab's date; it stays 0 until a day is shown,
     * which pickTime checks.
     */
    private long dayStart;
    /**
     * Time under the timeline centre in ms. It starts from the intent's time (0 when absent), then
     * follows scrolls, tab changes and the time picker.
     */
    private long selectedTime;
    /**
     * True from play() until stop(); native messages, playback replies and the delayed replay are
     * ignored while it is false.
     */
    private boolean playing;

    /**
     * Posted 800 ms after the last scroll; while playing, it asks for playback again from the new
     * selected time.
     */
    private final Runnable playAfterScroll = new Runnable() {
        @Override
        public void run() {
            if (playing) play();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dev = (MsgCidData) getIntent().getSerializableExtra("CIDINFO");
        if (dev == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_history_video);
        ButterKnife.bind(this);
        // 0 means no start time, so showDays picks the latest day and showDay picks that day's
        // first recording.
        selectedTime = getIntent().getLongExtra("time", 0L);
        videoTitle.setText(dev.getFinalAlias());
        ivDownload.setVisibility(View.GONE);
        factory = DeviceParamUtil.getPlayView(this, dev.os);
        // A non-zero view type is configured as a panoramic view. It uses the saved round config
        // when one exists, else the top preset; mount mode 1 gives wall, and any other value gives
        // top.
        if (factory.getViewType() != 0) {
            String round = PreferenceUtil.getRoundConfig(this, dev.cid);
            factory.configV360(TextUtils.isEmpty(round) ? CameraParam.getTopPreset()
                    : PlayUtils.getInstance().getCameraParam(new Gson().fromJson(round, Details.class), dev.os));
            factory.setMountMode(PreferenceUtil.getPerspectiveMode(this, dev.cid) == 1
                    ? VideoViewFactory.MountMode.WALL : VideoViewFactory.MountMode.TOP);
        }
        videoView = factory.getView();
        // Index 0 puts the video beneath the layout's other children, so overlays stay drawn above
        // it.
        remoteVideoLayout.addView(videoView, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        factory.setVideoEventListener(new VideoViewFactory.VideoEventListener() {
            @Override
            public void onSingleTap(float x, float y) {
                toggleLandTools();
            }

            @Override
            public void onSnapshot(Bitmap bitmap, boolean save) {
                // Both snapshot callbacks save the picture whatever the save flag says.
                savePicture(bitmap);
            }

            @Override
            public void onTakeSnapshot(Bitmap bmp, boolean isSave) {
                savePicture(bmp);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
        mProgressView.setOnScrollChangedListener(this);
        horizontalPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        ivCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshots are taken only while playing, sized to the video view.
                if (playing) factory.takeSnapshot(true, videoView.getWidth(), videoView.getHeight());
            }
        });
        ivFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the orientation is requested here; onConfigurationChanged swaps the layout.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        mDaysRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag holds the full date set in showDays. checkedId can be -1 when the
                // selection is cleared, and then no view is found.
                View day = group.findViewById(checkedId);
                if (day != null) showDay((String) day.getTag());
            }
        });
        // Applies the layout for the orientation the screen starts in, which may already be
        // landscape.
        applyOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        queryHistory();
    }

    private void queryHistory() {
        // Cleared first so the reply's dates replace any earlier list.
        HistoryVideoContainer.getInstance().clear();
        mProgressBar.setVisibility(View.VISIBLE);
        // The request carries the current time in seconds. Its reply comes back through
        // handleMsgpackMsg, which fills the container and calls showDays.
        JniPlay.SendBytes(new HistoryBitReq(dev.cid, (int) (now() / 1000), 0, 365).toBytes());
    }

    /**
     * Day tabs for the latest days with recordings; the day of the start time is chosen, else
     * the latest one.
     */
    private void showDays() {
        mProgressBar.setVisibility(View.GONE);
        List<String> dates = HistoryVideoContainer.getInstance().getSortedDateList();
        mDaysRadioGroup.removeAllViews();
        if (dates.isEmpty()) {
            // With no dates the switcher shows its second child, no tab is added, and dayStart
            // keeps its value.
            mSwitcher.setDisplayedChild(1);
            return;
        }
        mSwitcher.setDisplayedChild(0);
        // Keeps the last DAYS_SHOWN entries of the sorted list: with 10 dates, indices 3 to 9
        // become tabs; with 4 dates, all of them do.
        List<String> shown = new ArrayList<>(dates.subList(Math.max(0, dates.size() - DAYS_SHOWN), dates.size()));
        // The date of the start time, in the same format as the tags, or null when there is none.
        String wanted = selectedTime > 0 ? PuzzleHistory.safeFormat.format(new Date(selectedTime)) : null;
        int checkId = View.NO_ID;
        for (String date : shown) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setTag(date);
            // The label drops the first five characters of the date string.
            button.setText(date.substring(5));
            mDaysRadioGroup.addView(button);
            // The first button is always taken. If wanted is not among the tabs, or is null, each
            // later button replaces it, so the last tab wins. If wanted is among them, only the
            // next line moves the choice, to its match. Example: tabs a, b, c with wanted b choose
            // b; with wanted z they choose c.
            if (checkId == View.NO_ID || !date.equals(wanted) && !shown.contains(wanted)) checkId = button.getId();
            if (date.equals(wanted)) checkId = button.getId();
        }
        // Checking fires the group's listener, which calls showDay for the chosen date.
        mDaysRadioGroup.check(checkId);
    }

    private void showDay(String date) {
        try {
            // On a bad date the shown day and the timeline are left unchanged.
            dayStart = PuzzleHistory.safeFormat.parse(date).getTime();
        } catch (ParseException e) {
            DswLog.e("bad history day " + date);
            return;
        }
        ArrayList<MsgTimeData> list = HistoryVideoContainer.getInstance().getDateList(date);
        mProgressLayout.setData(dayStart, list);
        long time = selectedTime;
        // A selected time outside the shown day moves to the day's first recording, or to the
        // day's start when it has none. The recording's begin is in seconds, so it is scaled to
        // ms.
        if (time < dayStart || time > TimeUtils.getSpecificDayEndTime(dayStart)) {
            time = list == null || list.isEmpty() ? dayStart : list.get(0).begin * 1000L;
        }
        scrollTo(time);
    }

    private void scrollTo(final long time) {
        selectedTime = time;
        showSelectedTime();
        // Posted so that the scroll runs after the view work already queued, such as laying out
        // the timeline for the new data.
        mProgressView.post(new Runnable() {
            @Override
            public void run() {
                mProgressView.scrollTo(mProgressLayout.getScrollXFor(time), 0);
                // the scroll lands on a whole pixel, up to half a minute before the time chosen
                selectedTime = time;
                showSelectedTime();
            }
        });
    }

    private void showSelectedTime() {
        String text = timeFormat.format(new Date(selectedTime));
        mTimeView.setText(text);
        horizontalTimeView.setText(text);
    }

    @Override
    public void getScrollDistance(int distance) {
        // Each scroll maps the offset to a time and restarts the 800 ms wait, so a fling requests
        // playback only once, after it stops.
        selectedTime = mProgressLayout.getTimeAt(distance);
        showSelectedTime();
        handler.removeCallbacks(playAfterScroll);
        handler.postDelayed(playAfterScroll, 800);
    }

    private void togglePlay() {
        if (playing) {
            stop();
        } else {
            play();
        }
    }

    private void play() {
        // Calling this while already playing, as the delayed replay does, connects again and asks
        // for playback from the new time.
        playing = true;
        mPlayView.setSelected(true);
        horizontalPlayBtn.setChecked(true, false);
        loadingLayout.setVisibility(View.VISIBLE);
        PlayUtils.getInstance().connectToPeer(dev.cid, true, dev.os);
        // The playback start is sent in seconds.
        JniPlay.SendBytes(new IdHistoryReq(dev.cid, selectedTime / 1000).toBytes());
    }

    private void stop() {
        playing = false;
        // Drops a pending replay, so a scroll just before stopping cannot start playback again.
        handler.removeCallbacks(playAfterScroll);
        mPlayView.setSelected(false);
        horizontalPlayBtn.setChecked(false, false);
        loadingLayout.setVisibility(View.GONE);
        PlayUtils.getInstance().stopRender(TOKEN);
        PlayUtils.getInstance().disconnect(dev.cid);
    }

    private void savePicture(Bitmap bitmap) {
        if (bitmap == null) return;
        // The file name is the current time to the second, formatted with Locale.US so that its
        // digits stay ASCII in any locale.
        String path = PathGetter.getJiaFeiGouPhotos() + File.separator
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".png";
        // The broadcast, animation and toast follow only a successful save.
        if (BitmapUtil.saveBitmap2file(bitmap, path)) {
            Utils.sendBroad2System(this, path);
            new ShotPhotoAnimation(this, mRoot);
            ToastUtil.showSuccessToast(this, getString(R.string.SAVED_PHOTOS));
        }
    }

    private void toggleLandTools() {
        // Works only in landscape; in portrait the landscape tools stay hidden.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) return;
        int visibility = landTopTools.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        landTopTools.setVisibility(visibility);
        landBottomTools.setVisibility(visibility);
    }

    private void applyOrientation(boolean land) {
        int portrait = land ? View.GONE : View.VISIBLE;
        findViewById(R.id.history_title_bar).setVisibility(portrait);
        toolsBarLayout.setVisibility(portrait);
        mDaysRadioGroup.setVisibility(portrait);
        mSwitcher.setVisibility(portrait);
        mTimeView.setVisibility(portrait);
        landTopTools.setVisibility(land ? View.VISIBLE : View.GONE);
        landBottomTools.setVisibility(land ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
        // Portrait height is three quarters of the screen width, a 4:3 box: a width of 1080 px
        // gives 810 px.
        lp.height = land ? ViewGroup.LayoutParams.MATCH_PARENT : getResources().getDisplayMetrics().widthPixels * 3 / 4;
        videoContainer.setLayoutParams(lp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Swaps the portrait and landscape controls and the video height for the new orientation.
        applyOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.remoteView) {
            toggleLandTools();
        } else if (id == R.id.btn_play) {
            togglePlay();
        } else if (id == R.id.time || id == R.id.tv_time_select) {
            pickTime();
        } else if (id == R.id.iv_zoom) {
            // Zoom toggles between portrait and landscape.
            setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (id == R.id.ico_back || id == R.id.back) {
            onBackPressed();
        }
    }

    /**
     * Chooses a time of the shown day; the timeline moves there (and plays on if playing).
     */
    private void pickTime() {
        // No day is shown yet, so there is no day to add the chosen time to.
        if (dayStart == 0) return;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(selectedTime);
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Minutes of the day are scaled to ms: 14:30 gives (14 × 60 + 30) × 60000 =
                // 52,200,000 ms after dayStart.
                scrollTo(dayStart + (hourOfDay * 60L + minute) * 60000L);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait instead of leaving the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void handleMsg(int msgType, Object data) {
        super.handleMsg(msgType, data);
        // Native messages are ignored while stopped, so late ones do not touch the controls.
        if (!playing) return;
        if (msgType == CallMessageCallBack.MSG_TO_UI.NOTIFY_RESOLUTION.ordinal()) {
            // The first picture starts rendering into the video view and hides the loading layer
            // and the cached image.
            PlayUtils.getInstance().startRender(TOKEN, videoView);
            loadingLayout.setVisibility(View.GONE);
            mCacheView.setVisibility(View.GONE);
        } else if (msgType == CallMessageCallBack.MSG_TO_UI.RECV_DISCONN.ordinal()
                || msgType == CallMessageCallBack.MSG_TO_UI.TRANSPORT_FAILED.ordinal()) {
            stop();
            ToastUtil.showFailToast(this, getString(R.string.UPDATE_DISCONNECT));
        }
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgpackMsg.MsgHeader header) {
        // Replies from another device are ignored by comparing the caller with this device's cid.
        if (header instanceof MsgHistoryListBaseRsp && dev.cid.equals(header.caller)) {
            HistoryVideoContainer.getInstance().parseListToDateList(((MsgHistoryListBaseRsp) header).dateList);
            showDays();
        } else if (header instanceof MsgHistoryInfo && dev.cid.equals(header.caller)) {
            // A non-zero err stops playback only while playing; otherwise it is ignored.
            if (((MsgHistoryInfo) header).err != 0 && playing) {
                stop();
                ToastUtil.showFailToast(this, getString(R.string.Playback_failed));
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops playback and disconnects; this class does not resume it on
        // return.
        if (playing) stop();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending replay so that it cannot run after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (factory != null) factory.onDestroy();
        super.onDestroy();
    }
}
