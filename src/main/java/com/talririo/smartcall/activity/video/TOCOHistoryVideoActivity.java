/*
 * Plays back recorded video from the camera device named by the cid intent extra. It connects a
 * native player, fetches the recording days and one day's recordings as JSON, lists them in a
 * RecyclerView and streams the chosen recording onto a TextureView. onStart connects on a worker
 * thread; then the connect callback or onResume loads the day list, the newest day's recordings
 * are loaded and the first recording is preselected. Playback is tracked by mIsLoading, which
 * lasts from a play request until the first I-frame, a failure or a 30-second timeout, and by
 * mIsPlay, which only setPlaySuccessful changes. Native calls run on a thread pool and report back
 * through runOnUiThread, and one adapter feeds both the portrait list and the landscape side
 * panel.
 */
package com.talririo.smartcall.activity.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.entity.TOCOHistoryDateItem;
import com.talririo.smartcall.entity.TOCOHistoryDayRecordItem;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.utils.AppManager;
import com.talririo.smartcall.utils.DensityUtil;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.OrientationListener;
import com.talririo.smartcall.utils.OrientationUtil;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ThreadPoolUtils;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.ViewUtils;
import com.talririo.smartcall.widget.CustomToolbar;
import com.talririo.smartcall.widget.ScaleLayout;
import com.talririo.smartcall.widget.SwitchButton;
import com.talririo.smartcall.widget.VideoPlayStateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixretro.playlibrary.TOCOPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TOCOHistoryVideoActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener, VideoPlayStateView.PlayActionListener, TOCOPlayerHelper.TOCOPlayListener, OrientationListener {
    private static final String TAG = "TOCOHistoryActivity";
    @BindView(R.id.toolbar)
    CustomToolbar mCustomToolbar;
    @BindView(R.id.video_play_texture_view)
    TextureView mVideoPlayTextureView;
    @BindView(R.id.play_state_view)
    VideoPlayStateView mPlayStateView;
    @BindView(R.id.state_container)
    RelativeLayout mStateContainer;
    @BindView(R.id.state_picture)
    TextView mStatePicture;
    @BindView(R.id.confirm)
    Button mConfirmButton;
    @BindView(R.id.progress)
    ProgressBar mProgressBar;
    @BindView(R.id.history_selector)
    TextView mHistorySelectorText;
    @BindView(R.id.history_list)
    RecyclerView mHistoryListView;
    @BindView(R.id.preview)
    ImageView mPreview;
    @BindView(R.id.video_container)
    ScaleLayout mVideoContainer;
    @BindView(R.id.fullscreen)
    ImageView mFullscreen;

    @BindView(R.id.menu_container)
    RelativeLayout mMenuContainer;

    @BindView(R.id.land_title)
    TextView mLandTitleText;

    @BindView(R.id.land_top_menu_container)
    RelativeLayout mLandTopMenuContainer;

    @BindView(R.id.land_back)
    ImageView mLandBack;

    @BindView(R.id.land_play_button)
    SwitchButton mLandPlayButton;

    @BindView(R.id.land_zoom)
    SwitchButton mLandZoom;

    @BindView(R.id.land_setting)
    SwitchButton mLandSetting;

    @BindView(R.id.land_bottom_menu_container)
    RelativeLayout mLandBottomMenuContainer;

    @BindView(R.id.land_history_selector)
    TextView mLandHistorySelectorView;

    @BindView(R.id.land_history_list_container)
    RelativeLayout mLandHistoryListContainer;

    @BindView(R.id.land_history_list)
    RecyclerView mLandHistoryListView;

    private Gson gson;
    private HistoryVideoAdapter mHistoryVideoAdapter;
    /**
     * 设备cid
     */
    private String mCid;
    private String mDid;
    private String mUuid;
    private TOCOPlayerHelper playerHelper;
    /**
     * Cache of each day's recordings, keyed by the day's folder string. getDayList creates an
     * empty entry on first lookup and loadHistoryDayList fills that same list in place, so
     * references handed out earlier see the new items.
     */
    private Map<String, List<TOCOHistoryDayRecordItem>> mHistoryDateDayMap;
    /**
     * All recording days, sorted newest first by numeric folder. It stays null until a fetch
     * parses, which lets considerLoadHistoryDateList try again; an empty list counts as loaded.
     */
    private List<TOCOHistoryDateItem> mHistoryDateList;
    private OptionsPickerView mOptionsPickerView;
    /**
     * The recording that play will start. It is set by a row click, by initHistoryDayListView to
     * the first row, or by auto-advance.
     */
    private TOCOHistoryDayRecordItem mHistoryDayRecordItem;
    /**
     * The day whose recordings are shown; every play request and cache lookup uses its folder.
     */
    private TOCOHistoryDateItem mHistoryDateItem;
    private boolean mLandHistoryListShowing = false;
    private boolean mLandSlideMenuShowing = false;

    /**
     * Fires 30 s after a play request unless setPlaySuccessful removes it first, and then reports
     * the request as failed.
     */
    private Runnable mPlayVideoTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            TOCOHistoryVideoActivity.this.mPlayStateView.removeCallbacks(this);
            onPlayHistoryFailed();
        }
    };

    private LinearLayoutManager mLayoutManager;
    private LinearLayoutManager mLandLayoutManager;

    /**
     * Zero-filled before each date-list fetch. After the native call writes JSON into the front,
     * trim strips the trailing NUL bytes, because it removes every code point up to a space, and
     * only the JSON text is parsed. 1024 * 100 gives 102400 bytes.
     */
    private byte[] historyDateByteBuffer = new byte[1024 * 100];

    /**
     * Posted by loadHistoryDateList and cancelled by initHistoryDateView. If the list never
     * arrives, for example because the worker finds the player not connected and does nothing, the
     * error view with the retry button appears after 30 s.
     */
    private Runnable mHistoryDateLoadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            TOCOHistoryVideoActivity.this.mPlayStateView.removeCallbacks(this);
            showLoadingFailedErrorView();
        }
    };

    /**
     * Same scheme as the date buffer: zero-filled before each day-list fetch so that trim leaves
     * only the JSON text.
     */
    private byte[] historyDayListByteBuffer = new byte[1024 * 100];
    private int mScreenWidth;
    private SnapHelper snapHelper;
    private Surface mVideoSurface;
    /**
     * True from a play request until the first I-frame, a failure or the timeout; it stops a
     * second tap on the video from showing the play button while loading.
     */
    private boolean mIsLoading;
    private boolean mIsPlay;
    /**
     * Native player handle returned by initPlayer; every TOCOPlayer call in this class takes it.
     */
    private long player;

    /**
     * Posted 3 s after playback starts or after the pause control is shown; it hides the overlay
     * controls and the landscape menus.
     */
    private Runnable mAutoHideRunnable = new Runnable() {
        @Override
        public void run() {
            TOCOHistoryVideoActivity.this.mVideoPlayTextureView.removeCallbacks(this);
            TOCOHistoryVideoActivity.this.mPlayStateView.hide();
            TOCOHistoryVideoActivity.this.animateLandSlideMenu(false);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_toco_history_video);
        ButterKnife.bind(this);
        gson = new Gson();
        mHistoryDateDayMap = new HashMap<>();
        mScreenWidth = DensityUtil.getScreenWidth(this);
        mCid = getIntent().getStringExtra("cid");
        MsgCidData cidData = DevicePropsManager.getInstance().getCidDataByCid(mCid);
        if (cidData == null) {
            DswLog.e(TAG + ":cid data is null ,finish it. cid is:" + mCid);
            finish();
            return;
        }
        // The device serial number and the bound phone number from preferences are the identifiers
        // passed to initPlayer.
        mDid = cidData.sn;
        mUuid = PreferenceUtil.getBindingPhone(this);
        // Saves and looks up preview snapshots for this cid; the "History" key is shared by
        // showPreview and onPauseAction.
        snapHelper = new SnapHelper(mCid, mPreview, mVideoContainer);
        // This screen has its own helper, which onDestroy destroys; the shared one stays with the
        // live screen behind it.
        playerHelper = new TOCOPlayerHelper();
        player = playerHelper.initPlayer(mDid, mUuid);
        mCustomToolbar.setOnBackClickListener(this::onBackClicked);
        mLayoutManager = new LinearLayoutManager(this);
        mHistoryListView.setLayoutManager(mLayoutManager);
        mHistoryVideoAdapter = new HistoryVideoAdapter();
        // One listener serves both row kinds: recording rows pick a recording and day rows switch
        // the day.
        mHistoryVideoAdapter.setListener(new OnHistoryItemClickListener() {
            @Override
            public void onHistoryItemClicked(int position, TOCOHistoryDayRecordItem item) {
                doHistoryItemClickAction(position, item);
            }

            @Override
            public void onHistoryDateItemClicked(int position, TOCOHistoryDateItem item) {
                doHistoryDateItemClickAction(position, item);
            }
        });
        mHistoryListView.setAdapter(mHistoryVideoAdapter);

        // The landscape panel gets its own layout manager but the same adapter, so selection and
        // display mode are shared by the two lists.
        mLandLayoutManager = new LinearLayoutManager(this);
        mLandHistoryListView.setLayoutManager(mLandLayoutManager);
        mLandHistoryListView.setAdapter(mHistoryVideoAdapter);

        mVideoPlayTextureView.setSurfaceTextureListener(this);
        mPlayStateView.setPlayActionListener(this);

        // Applies the portrait layout and requests portrait orientation before anything is shown.
        onOrientationChanged(false);

        OrientationUtil.getInstance().addCallback(this);
    }

    /**
     * Switches to another day. The day is taken from the position in mHistoryDateList, not from
     * the item argument, which the picker passes as null. Playback is stopped first. Cached
     * recordings are then shown at once or, when the cache entry is empty, fetched on the pool,
     * and loadHistoryDayList posts them back to the UI thread.
     */
    private void doHistoryDateItemClickAction(int position, TOCOHistoryDateItem item) {
        mHistoryDateItem = mHistoryDateList.get(position);
        String folderToDate = folderToDate(mHistoryDateItem.folder);
        mHistorySelectorText.setText(folderToDate);
        mLandHistorySelectorView.setText(folderToDate);

        // getDayList reads the new mHistoryDateItem, so this line must follow the assignment
        // above.
        List<TOCOHistoryDayRecordItem> cachedItems = getDayList();
        onPauseAction();
        if (cachedItems == null || cachedItems.isEmpty()) {
            ThreadPoolUtils.execute(() -> loadHistoryDayList(mHistoryDateItem));
        } else {
            initHistoryDayListView(cachedItems);
        }
    }

    /**
     * Only records the chosen row and stops the current stream; the new recording plays when the
     * user presses play, through onPlayAction.
     */
    private void doHistoryItemClickAction(int position, TOCOHistoryDayRecordItem item) {
        Log.e(TAG, "onHistoryItemClicked: " + position + ",record item:" + item);
        mHistoryDayRecordItem = item;
        onPauseAction();
    }

    private String getAlias(String alias, String cid) {
        return TextUtils.isEmpty(alias) ? cid : alias;
    }

    /**
     * Shared end of every failed or timed-out play request: it clears the loading flag, shows a
     * toast and resets the play controls.
     */
    private void onPlayHistoryFailed() {
        mIsLoading = false;
        ToastUtil.showToast(this, getString(R.string.NO_NETWORK_2));
        setPlaySuccessful(false);
    }

    /**
     * Starts streaming one recording. On the UI thread it marks loading and arms the 30 s timeout,
     * removing any earlier one so only one is pending. On the pool it attaches the surface if
     * needed and calls the native start. A negative return fails at once; otherwise success is
     * declared only when gotIFrameCallback sees the first I-frame.
     */
    private void playHistoryVideo(String date, String filePath) {
        mIsLoading = true;
        mPlayStateView.showLoadingView();
        mPlayStateView.removeCallbacks(mPlayVideoTimeoutRunnable);
        mPlayStateView.postDelayed(mPlayVideoTimeoutRunnable, 30000);
        Log.e(TAG, "playHistoryVideo,date:" + date + ",time:" + filePath);
        ThreadPoolUtils.execute(() -> {
            // The surface is attached before the start call so frames have a target; nothing
            // happens when a valid surface is already set.
            considerSetSurface();
            int ret = TOCOPlayer.TOCO_StartPlayRec(player, date, filePath);
            playerHelper.processTocoRetCode(ret);
            Log.e(TAG, "playHistoryVideo: " + ret);
            if (ret < 0) {
                runOnUiThread(this::onPlayHistoryFailed);
            }
            DswLog.i(TAG + ":play video ret:" + ret);
        });
    }

    /**
     * Shows the last saved snapshot for this device behind the video. Glide's memory and disk
     * caches are skipped because onPauseAction saves new frames under the same "History" key.
     */
    private void showPreview(boolean show) {
        mPreview.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            Glide.with(this)
                    .load(snapHelper.getSnapPicturePath("History"))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontTransform()
                    .placeholder(R.drawable.bg_loading)
                    .error(R.drawable.bg_loading)
                    .into(mPreview);
        }
    }

    /**
     * Shows the play button. Only when playing, it resets the state on the UI thread and then
     * stops natively on the pool. The surface is released afterwards on that worker, so the next
     * play attaches a fresh one through considerSetSurface.
     */
    private void stopHistoryVideo() {
        mPlayStateView.showPlayView();
        if (mIsPlay) {
            setPlaySuccessful(false);
            ThreadPoolUtils.execute(() -> {
                int ret = TOCOPlayer.TOCO_StopPlayRec(player);
                playerHelper.processTocoRetCode(ret);
                Log.e(TAG, "stopHistoryVideo: " + ret);
                releaseSurface();
            });
        }
    }

    /**
     * Errors from release are only printed. The field is cleared either way, so considerSetSurface
     * will create a new Surface.
     */
    private void releaseSurface() {
        if (mVideoSurface != null) {
            try {
                mVideoSurface.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mVideoSurface = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshTitle();
        considerLoadHistoryDateList();
    }

    /**
     * Loads only while the list is null, so a parsed list, even an empty one, is never fetched
     * again here; a retry click always fetches.
     */
    private void considerLoadHistoryDateList() {
        if (mHistoryDateList == null) {
            loadHistoryDateList();
        }
    }

    private void refreshTitle() {
        MsgCidData cidData = DevicePropsManager.getInstance().getCidDataByCid(mCid);
        if (cidData != null) {
            String alias = getAlias(cidData.alias, cidData.cid);
            mCustomToolbar.setTitle(alias);
            mLandTitleText.setText(alias);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseAction();
    }

    @Override
    protected void onStart() {
        super.onStart();
        playerHelper.addListener(this);
        ThreadPoolUtils.execute(() -> {
            playerHelper.connect();
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerHelper.removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OrientationUtil.getInstance().removeCallback(this);
        if (playerHelper != null) {
            playerHelper.destroy();
        }
    }

    /**
     * Full screen fills the parent. Otherwise the height is 9/16 of the screen width: a
     * 1080-px-wide screen gives (int)(1080 * 0.5625) = 607 px.
     */
    private void setVideoResolution(boolean isFullScreen) {
        ViewGroup.LayoutParams layoutParams = mVideoContainer.getLayoutParams();
        layoutParams.height = isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (mScreenWidth * 0.5625F);
        mVideoContainer.setLayoutParams(layoutParams);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Fetches the recording days. It shows the spinner and arms the 30 s timeout, then on the pool
     * does nothing unless the player is connected. The JSON result is parsed into mHistoryDateList
     * and sorted newest first, the first day becomes current, and then initHistoryDateView runs on
     * the UI thread.
     */
    private void loadHistoryDateList() {
        showLoadingView();
        mPlayStateView.postDelayed(mHistoryDateLoadTimeoutRunnable, 30000);
        ThreadPoolUtils.execute(() -> {
            if (playerHelper.isConnected()) {
                Arrays.fill(historyDateByteBuffer, (byte) 0);
                int ret = TOCOPlayer.TOCO_GetRecDateList(player, historyDateByteBuffer);
                playerHelper.processTocoRetCode(ret);
                String dataListJson = new String(historyDateByteBuffer).trim();
                try {
                    // A parse failure is only printed and leaves the list as it was. On a first
                    // load that is null, which initHistoryDateView shows as a load failure.
                    mHistoryDateList = gson.fromJson(dataListJson, new TypeToken<List<TOCOHistoryDateItem>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mHistoryDateList != null && mHistoryDateList.size() != 0) {
                    // item2 minus item1 sorts in descending order: for folders 12345678 and
                    // 12345679 the second comes first. Integer.parseInt throws on a non-numeric
                    // folder.
                    Collections.sort(mHistoryDateList, (item1, item2) -> Integer.parseInt(item2.folder) - Integer.parseInt(item1.folder));
                    mHistoryDateItem = mHistoryDateList.get(0);
                }
                runOnUiThread(this::initHistoryDateView);
                Log.e(TAG, "loadHistoryDateList: get rec date list:" + ret + ", " + dataListJson + "," + mHistoryDateList);
            }
        });
    }

    /**
     * Returns the cached list for the current day, creating and storing an empty one on first use.
     * It returns null only when no day is selected. Callers treat an empty list as not yet loaded.
     */
    private List<TOCOHistoryDayRecordItem> getDayList() {
        List<TOCOHistoryDayRecordItem> cachedItems = null;
        if (mHistoryDateItem != null) {
            cachedItems = mHistoryDateDayMap.get(mHistoryDateItem.folder);
            if (cachedItems == null) {
                cachedItems = new ArrayList<>();
                mHistoryDateDayMap.put(mHistoryDateItem.folder, cachedItems);
            }
        }
        return cachedItems;
    }

    /**
     * Fetches one day's recordings on the calling thread, either the pool (day click) or the UI
     * thread (showHistoryVideoContentView). The result is stored under the historyDate argument
     * and shown only if that day is still the current one.
     */
    private void loadHistoryDayList(TOCOHistoryDateItem historyDate) {
        int ret;
        String dataListJson;
        synchronized (historyDayListByteBuffer) {
            Arrays.fill(historyDayListByteBuffer, (byte) 0);
            ret = TOCOPlayer.TOCO_GetRecDayList(player, historyDate.folder, historyDayListByteBuffer);
            playerHelper.processTocoRetCode(ret);
            dataListJson = new String(historyDayListByteBuffer).trim();
        }

        List<TOCOHistoryDayRecordItem> dataList = null;
        try {
            dataList = gson.fromJson(dataListJson, new TypeToken<List<TOCOHistoryDayRecordItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final List<TOCOHistoryDayRecordItem> parsedList = dataList;
        // Posted to the UI thread because this method may run on a pool thread, and adapter
        // updates belong on the main thread.
        runOnUiThread(() -> {
            List<TOCOHistoryDayRecordItem> cachedItems = mHistoryDateDayMap.get(historyDate.folder);
            if (cachedItems == null) {
                cachedItems = new ArrayList<>();
                mHistoryDateDayMap.put(historyDate.folder, cachedItems);
            }
            // Replaces the cached list's contents in place and sorts it by file as an integer,
            // newest first. When parsing fails, the cache keeps its earlier contents and the view
            // is still refreshed with them.
            if (parsedList != null) {
                cachedItems.clear();
                cachedItems.addAll(parsedList);
                Collections.sort(cachedItems, (item1, item2) -> Integer.parseInt(item2.file) - Integer.parseInt(item1.file));
            }
            if (mHistoryDateItem != null && TextUtils.equals(historyDate.folder, mHistoryDateItem.folder)) {
                initHistoryDayListView(cachedItems);
            }
        });
        Log.e(TAG, "loadHistoryDayList: " + ret + ",dataListJson:" + dataListJson);
    }

    /**
     * Preselects the first (newest) recording, feeds the adapter the day, all days and the
     * recordings, and switches the list back to recording rows.
     */
    private void initHistoryDayListView(List<TOCOHistoryDayRecordItem> itemList) {
        if (itemList != null && itemList.size() > 0) {
            this.mHistoryDayRecordItem = itemList.get(0);
            mHistoryVideoAdapter.select(0);
        } else {
            this.mHistoryDayRecordItem = null;
        }
        mHistoryVideoAdapter.feedHistoryDayRecord(mHistoryDateItem, mHistoryDateList, itemList);
        mHistoryVideoAdapter.setDisplayMode(0);
    }

    private void initHistoryDateView() {
        // Cancels the load timeout, then picks one of three outcomes: null means the fetch failed,
        // empty means the device has no recordings, and otherwise the newest day is shown.
        mPlayStateView.removeCallbacks(mHistoryDateLoadTimeoutRunnable);
        if (mHistoryDateList == null) {//还是没有获取到历史视频内容
            showLoadingFailedErrorView();
        } else if (mHistoryDateList.size() == 0) {//获取到空数据了
            showEmptyHistoryListView();
        } else {
            // Stops any playback before showing the newest day's recordings.
            onPauseAction();
            showHistoryVideoContentView();
        }
    }

    @Override
    public void recPlayOverCallback() {
        Log.e(TAG, "recPlayOverCallback:");
        runOnUiThread(this::playNextHistoryVideo);
    }

    /**
     * Advances to the row after the adapter's selection. When the position equals the list size,
     * the last recording has just ended and a dialog says so; when the list is missing or shorter,
     * it returns quietly. Example: three recordings with row 2 selected give position 3; 3 <= 3 is
     * true and 3 < 3 is false, so the dialog appears.
     */
    private void playNextHistoryVideo() {
        setPlaySuccessful(false);
        int position = mHistoryVideoAdapter.getSelectedPosition() + 1;
        List<TOCOHistoryDayRecordItem> cachedItems = getDayList();
        if (mHistoryDateItem == null || cachedItems == null || cachedItems.size() <= position) {
            if (cachedItems == null || cachedItems.size() < position) {
                return;
            }
            showTodayPlayedDialog();
            return;
        }
        mHistoryDayRecordItem = cachedItems.get(position);
        // The highlight and scroll move only while recording rows are shown. In day-row mode the
        // recording still plays, but the rows are not touched.
        if (mHistoryVideoAdapter.getDisplayMode() == 0) {
            mHistoryVideoAdapter.select(position);
            mLayoutManager.scrollToPositionWithOffset(position, 0);
            mLandLayoutManager.scrollToPositionWithOffset(position, 0);
        }
        playHistoryVideo(mHistoryDateItem.folder, mHistoryDayRecordItem.file);
    }

    /**
     * A one-button notice whose button just dismisses it.
     */
    private void showTodayPlayedDialog() {
        NotifyDialog dialog = new NotifyDialog(this);
        dialog.hideNegButton();
        dialog.show(getString(R.string.battery_cam_video_finish), v -> {
            dialog.dismiss();
        }, null);
    }

    @Override
    public void playAbnormalCallback() {
        Log.e(TAG, "playAbnormalCallback:");
        runOnUiThread(() -> {
            if (mIsPlay) {
                ToastUtil.showToast(this, getString(R.string.Playback_failed));
            }
            setPlaySuccessful(false);
        });
    }

    @Override
    public void onConnectStateChanged(boolean isConnect) {
        if (isConnect) {
            mVideoContainer.setPlayerHandler(playerHelper.getPlayer());
            considerLoadHistoryDateList();
        }
    }

    @Override
    public void gotIFrameCallback() {
        Log.e(TAG, "gotIFrameCallback:");
        runOnUiThread(() -> {
            if (mIsLoading) {
                mIsLoading = false;
                setPlaySuccessful(true);
                showPreview(false);
            }
        });
    }

    /**
     * The one place mIsPlay changes. It also cancels the play timeout, switches both play
     * controls, enables the orientation sensor only while playing, keeps the screen on while
     * playing, shows the fullscreen button only in portrait playback, and arms or cancels
     * auto-hide.
     */
    private void setPlaySuccessful(boolean isSuccessful) {
        mVideoContainer.setEnable(isSuccessful);
        mIsPlay = isSuccessful;
        mPlayStateView.removeCallbacks(mPlayVideoTimeoutRunnable);
        if (isSuccessful) {
            mPlayStateView.showPauseView();
            mLandPlayButton.setChecked(true, false);
            OrientationUtil.getInstance().enable();
        } else {
            mPlayStateView.showPlayView();
            mLandPlayButton.setChecked(false, false);
            OrientationUtil.getInstance().disable();
        }
        mFullscreen.setVisibility(mIsPlay && !isLand() ? View.VISIBLE : View.GONE);
        mVideoContainer.setKeepScreenOn(mIsPlay);
        autoHide(mIsPlay);
    }

    /**
     * True slides both landscape menus into place (translationY 0). False moves the top menu up
     * and the bottom menu down by their measured heights, over 200 ms.
     */
    private void animateLandSlideMenu(boolean anim) {
        mLandSlideMenuShowing = anim;
        mLandTopMenuContainer.animate().translationY(mLandSlideMenuShowing ? 0 : -mLandTopMenuContainer.getMeasuredHeight()).setDuration(200).start();
        mLandBottomMenuContainer.animate().translationY(!mLandSlideMenuShowing ? mLandBottomMenuContainer.getMeasuredHeight() : 0).setDuration(200).start();
    }

    /**
     * Always cancels a pending hide first, so each call restarts the 3 s delay instead of stacking
     * hides.
     */
    private void autoHide(boolean isSuccessful) {
        mVideoPlayTextureView.removeCallbacks(mAutoHideRunnable);
        if (isSuccessful) {
            mVideoPlayTextureView.postDelayed(mAutoHideRunnable, 3000);
        }
    }

    /**
     * Only requests portrait; the layout for it is applied by onOrientationChanged(boolean) when
     * the configuration changes.
     */
    @OnClick(2131297021)
    void changeToPortrait() {
        Log.e(TAG, "changeToPortrait: ");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Hides the slide menus before toggling the landscape recordings panel.
     */
    @OnClick(2131297017)
    void toggleLandHistoryList() {
        Log.e(TAG, "toggleLandHistoryList: ");
        animateLandSlideMenu(false);
        animateLandHistoryPanel(!mLandHistoryListShowing);
    }

    @OnClick(R.id.land_back)
    void onLandBackClicked() {
        finish();
    }

    /**
     * Only requests landscape; the layout switch happens in the configuration-change path.
     */
    @OnClick(2131296801)
    void changeToLandscape() {
        Log.e(TAG, "changeToLandscape: ");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Toggles the landscape panel between recording rows (mode 0) and day rows (mode 1) and
     * updates the arrow. From mode 0 the arrow turns up and the mode becomes 0 ^ 1 = 1; from mode
     * 1 the arrow turns down and the mode becomes 0. Any other mode counts as 0.
     */
    @OnClick(R.id.land_history_selector_container)
    void onLandHistorySelectorContainerClicked() {
        Log.e(TAG, "onLandHistorySelectorContainerClicked: ");
        int displayMode = mHistoryVideoAdapter.getDisplayMode() == 1 ? 1 : 0;
        mLandHistorySelectorView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                displayMode != 0 ? R.drawable.triangle_down : R.drawable.triangle_up
                , 0);
        mHistoryVideoAdapter.setDisplayMode(displayMode ^ 1);
    }

    /**
     * Opens a wheel picker of all days. The picker is built once and refilled each time with the
     * formatted folders. It starts on the current day, or on the first day when indexOf gives -1.
     * Picking a day goes through doHistoryDateItemClickAction with the chosen index.
     */
    @OnClick(R.id.history_selector_container)
    void onHistorySelectorContainerClicked() {
        Log.e(TAG, "onHistorySelectorContainerClicked: ");
        if (mOptionsPickerView == null) {
            mOptionsPickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                doHistoryDateItemClickAction(options1, null);
            }).setContentTextSize(20)
                    .setDividerColor(Color.parseColor("#EEEEEE"))
                    .setSelectOptions(0, 1)
                    .setBgColor(Color.WHITE)
                    .setCancelColor(Color.parseColor("#999999"))
                    .setSubmitColor(Color.parseColor("#108EE9"))
                    .setTextColorCenter(Color.parseColor("#333333"))
                    .isRestoreItem(true)
                    .isCenterLabel(false)
                    .setOutSideColor(Color.TRANSPARENT)
                    .build();
        }
        // mHistoryDateList stays null until the day list is loaded; nothing is shown before then.
        if (mHistoryDateList == null) {
            return;
        }
        ArrayList<String> timeList = new ArrayList<>(mHistoryDateList.size());
        for (TOCOHistoryDateItem historyDate : mHistoryDateList) {
            timeList.add(folderToDate(historyDate.folder));
        }
        mOptionsPickerView.setPicker(timeList);
        int pos = mHistoryDateList.indexOf(mHistoryDateItem);
        mOptionsPickerView.setSelectOptions(Math.max(0, pos));
        mOptionsPickerView.show();
    }

    private boolean isLand() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Tap on the video area. While playing, it toggles between hidden controls and the pause
     * button, arming auto-hide when shown; while idle and not loading, it shows the play button.
     * It always closes the landscape panel and toggles the slide menus, which in portrait are
     * always hidden.
     */
    @OnClick(2131297760)
    void onHistoryVideoContainerClicked() {
        Log.e(TAG, "onHistoryVideoContainerClicked: ");
        if (mIsPlay) {
            if (mPlayStateView.isShowPlayView()) {
                mPlayStateView.hide();
            } else {
                mPlayStateView.showPauseView();
                autoHide(true);
            }
        } else if (!mIsLoading) {
            autoHide(false);
            mPlayStateView.showPlayView();
        }
        animateLandHistoryPanel(false);
        animateLandSlideMenu(isLand() && !mLandSlideMenuShowing);
    }

    /**
     * Slides the panel in from the right (translationX 0) or out by its measured width over 200
     * ms. The panel becomes visible when a show starts and gone when a hide ends. The listener
     * reads the field at that moment, so a newer call in between decides the final visibility.
     */
    private void animateLandHistoryPanel(boolean anim) {
        mLandHistoryListShowing = anim;
        mLandHistoryListContainer.animate()
                .setDuration(200)
                .translationX(mLandHistoryListShowing ? 0 : mLandHistoryListContainer.getMeasuredWidth())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (mLandHistoryListShowing) {
                            mLandHistoryListContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!mLandHistoryListShowing) {
                            mLandHistoryListContainer.setVisibility(View.GONE);
                        }
                    }
                })
                .start();
    }

    @OnClick(2131296557)
    void onRetryClicked() {
        loadHistoryDateList();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releaseSurface();
        return true;
    }

    /**
     * Error state: message, picture and retry button, no spinner.
     */
    public void showLoadingFailedErrorView() {
        Log.e(TAG, "showLoadingFailedErrorView: ");
        mStateContainer.setVisibility(View.VISIBLE);
        mStatePicture.setVisibility(View.VISIBLE);
        mConfirmButton.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mStatePicture.setText(R.string.Item_LoadFail);
        mStatePicture.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_no_network, 0, 0);
    }

    /**
     * Loading state: only the spinner is shown inside the overlay.
     */
    public void showLoadingView() {
        Log.e(TAG, "showLoadingView: ");
        mStateContainer.setVisibility(View.VISIBLE);
        mStatePicture.setVisibility(View.GONE);
        mConfirmButton.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Empty state: message and picture, with no retry button since the fetch succeeded.
     */
    public void showEmptyHistoryListView() {
        Log.e(TAG, "showEmptyHistoryListView: ");
        mStateContainer.setVisibility(View.VISIBLE);
        mStatePicture.setVisibility(View.VISIBLE);
        mConfirmButton.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mStatePicture.setText(R.string.GLOBAL_NO_CONTENTS);
        mStatePicture.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_no_video, 0, 0);
    }

    /**
     * Inserts dashes after the fourth and sixth characters: 12345678 becomes 1234-5678 and then
     * 1234-56-78. Null or empty input is returned unchanged; a non-empty folder shorter than six
     * characters makes insert throw.
     */
    private static String folderToDate(String folder) {
        if (TextUtils.isEmpty(folder)) return folder;
        StringBuilder builder = new StringBuilder(folder);
        builder.insert(4, "-");
        builder.insert(7, "-");
        return builder.toString();
    }

    /**
     * Hides the state overlay, shows the current day and the saved preview, then loads that day's
     * recordings within this call on the UI thread.
     */
    public void showHistoryVideoContentView() {
        Log.e(TAG, "showHistoryVideoContentView: ");
        mStateContainer.setVisibility(View.GONE);
        String folderToDate = folderToDate(mHistoryDateItem.folder);
        mHistorySelectorText.setText(folderToDate);
        showPreview(true);
        loadHistoryDayList(mHistoryDateItem);
    }

    public void hideAllStateView() {
        Log.e(TAG, "hideAllStateView: ");
        mStateContainer.setVisibility(View.GONE);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.e(TAG, "onSurfaceTextureAvailable,width:" + width + ",height:" + height);
        considerSetSurface();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.e(TAG, "onSurfaceTextureSizeChanged,width:" + width + ",height:" + height);
        releaseSurface();
        considerSetSurface();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Precedence is playing, then loading, then idle, so a running stream always shows the pause
     * control.
     */
    private void considerShowPlayStateView() {
        if (mIsPlay) {
            mPlayStateView.showPauseView();
        } else if (mIsLoading) {
            mPlayStateView.showLoadingView();
        } else {
            mPlayStateView.showPlayView();
        }
    }

    /**
     * Rebuilds the screen for one orientation. It also requests that orientation, closes the
     * landscape panel, swaps the portrait chrome for the landscape menus, forces the play-state
     * view's hidden mode in landscape, resets the adapter to recording rows and restores the right
     * play control. It then sets or clears the window's full-screen flags before resizing the
     * video.
     */
    private void onOrientationChanged(boolean isLand) {
        setRequestedOrientation(isLand ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mLandHistoryListShowing = false;
        mCustomToolbar.setVisibility(isLand ? View.GONE : View.VISIBLE);
        mMenuContainer.setVisibility(isLand ? View.GONE : View.VISIBLE);
        // In landscape the state overlay is hidden; in portrait its current visibility is kept.
        mStateContainer.setVisibility(isLand ? View.GONE : mStateContainer.getVisibility());
        mLandTopMenuContainer.setVisibility(isLand ? View.VISIBLE : View.GONE);
        mLandBottomMenuContainer.setVisibility(isLand ? View.VISIBLE : View.GONE);
        mLandHistoryListContainer.setVisibility(View.GONE);
        mFullscreen.setVisibility(!isLand && mIsPlay ? View.VISIBLE : View.GONE);
        mPlayStateView.setHidePlayViewForce(isLand);
        mHistoryVideoAdapter.setDisplayMode(0);
        considerShowPlayStateView();
        autoHide(mIsPlay);

        if (isLand) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setVideoResolution(isLand);
    }

    /**
     * Attaches a new Surface over the TextureView's SurfaceTexture to the native player, only when
     * the player is connected, the texture is available and there is no valid Surface yet. It is
     * called from a pool thread by playHistoryVideo and from the UI thread by the texture
     * callbacks.
     */
    private void considerSetSurface() {
        boolean nsNoSurface = mVideoSurface == null || !mVideoSurface.isValid();
        if (playerHelper.isConnected() && nsNoSurface && mVideoPlayTextureView.isAvailable()) {
            mVideoContainer.setPlayerHandler(playerHelper.getPlayer());
            mVideoSurface = new Surface(mVideoPlayTextureView.getSurfaceTexture());
            int ret = TOCOPlayer.TOCO_SetSurface(player, mVideoSurface);
            playerHelper.processTocoRetCode(ret);
        }
    }

    @Override
    public void onBackPressed() {
        if (isLand()) {
            onOrientationChanged(false);
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.land_play_button)
    void onLandPlayButtonClicked() {
        Log.e(TAG, "onLandPlayButtonClicked: ");
        if (mIsPlay) {
            onPauseAction();
        } else {
            onPlayAction();
        }
    }

    @Override
    public void onPlayAction() {
        Log.e(TAG, "onPlayAction: ");
        mVideoContainer.setEnable(true);
        if (mHistoryDateItem != null) {
            if (mHistoryDayRecordItem == null) {
                int seletedPosition = mHistoryVideoAdapter.getSelectedPosition();
                List<TOCOHistoryDayRecordItem> cachedItems = getDayList();
                if (cachedItems != null && cachedItems.size() > seletedPosition) {
                    mHistoryDayRecordItem = cachedItems.get(seletedPosition);
                }
            }
            if (mHistoryDayRecordItem != null) {
                playHistoryVideo(mHistoryDateItem.folder, mHistoryDayRecordItem.file);
            }
        }
        // mIsLoading is set only inside playHistoryVideo, so if it is still false here, nothing
        // was started (for example, no day is loaded) and the play button is shown again.
        if (!mIsLoading) {
            Log.e(TAG, "onPlayAction: play failed");
            mPlayStateView.showPlayView();
        }
    }

    @Override
    public void onPauseAction() {
        Log.e(TAG, "onPauseAction: ");
        if (mIsPlay) {
            mVideoContainer.setEnable(false);
            Bitmap bitmap = mVideoPlayTextureView.getBitmap();
            mPreview.setImageBitmap(bitmap);
            snapHelper.savePreviewPicture(bitmap, "History");
            stopHistoryVideo();
        }
    }

    @Override
    public void onRefreshAction() {
        Log.e(TAG, "onRefreshAction: ");
    }

    @Override
    public void onMainContentAction() {
        Log.e(TAG, "onMainContentAction: ");
    }

    @Override
    public void onSubContentAction() {
        Log.e(TAG, "onSubContentAction: ");
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (mIsPlay) {
            onOrientationChanged(isLand());
        }
    }

    /**
     * Row for one recording: a thumbnail placeholder, the day and time, and the duration.
     */
    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.place_holder)
        ImageView mPlaceHolder;
        @BindView(R.id.date_text)
        TextView mDateText;
        @BindView(R.id.duration)
        TextView mDuration;

        TOCOHistoryDateItem mDateItem;
        TOCOHistoryDayRecordItem mRecordItem;

        HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @SuppressLint("SetTextI18n")
        void bindHistory(TOCOHistoryDateItem dateItem, TOCOHistoryDayRecordItem recordItem) {
            mDateItem = dateItem;
            mRecordItem = recordItem;
            if (mRecordItem.parsedTime == null) {
                mRecordItem.parsedTime = fileToTime(recordItem.file);
            }
            if (mRecordItem.parsedDuration == null) {
                mRecordItem.parsedDuration = getDuration(recordItem.last);
            }
            mDateText.setText(dateItem.folder + " " + recordItem.parsedTime);
            mDuration.setText(mDuration.getContext().getString(R.string.battery_cam_video_duration, recordItem.parsedDuration));
            // Text colour and thumbnail size follow the orientation: white with 70x70 dp in
            // landscape, grey with 102x72 dp in portrait.
            boolean isLand = ViewUtils.isLand(itemView.getContext());
            int color = isLand ? Color.WHITE : Color.parseColor("#8D93AB");
            mDuration.setTextColor(color);
            mDateText.setTextColor(color);

            ViewGroup.LayoutParams layoutParams = mPlaceHolder.getLayoutParams();
            layoutParams.width = isLand ? ViewUtils.dp2px(70) : ViewUtils.dp2px(102);
            layoutParams.height = isLand ? ViewUtils.dp2px(70) : ViewUtils.dp2px(72);
            mPlaceHolder.setLayoutParams(layoutParams);
        }

        /**
         * Inserts colons after the second and fourth characters, so 123456 becomes 12:34:56. Null
         * or empty input is returned unchanged; fewer than four characters makes the second insert
         * throw.
         */
        private static String fileToTime(String file) {
            if (TextUtils.isEmpty(file)) return file;
            StringBuilder builder = new StringBuilder(file);
            builder.insert(2, ":");
            builder.insert(5, ":");
            return builder.toString();
        }

        /**
         * Converts seconds to mm:ss with minutes uncapped: 125 gives 02:05 and 3725 gives 62:05. A
         * non-numeric value throws NumberFormatException.
         */
        private static String getDuration(String last) {
            int sec = Integer.parseInt(last);
            int second = sec % 60;
            int min = sec / 60;
            return String.format(Locale.getDefault(), "%02d:%02d", min, second);
        }

        /**
         * A selected row gets a highlight background behind its thumbnail; resource 0 clears it.
         */
        void bindSelected(boolean selected) {
            mPlaceHolder.setBackgroundResource(selected ? R.drawable.toco_history_preview_selected_drawable : 0);
        }
    }

    /**
     * Row for one day. Its layout's root must be a TextView, because bindHistoryDate casts
     * itemView.
     */
    static class SelectionViewHolder extends RecyclerView.ViewHolder {

        TOCOHistoryDateItem mDateItem;

        SelectionViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        void bindHistoryDate(TOCOHistoryDateItem dateItem) {
            this.mDateItem = dateItem;
            ((TextView) itemView).setText(folderToDate(mDateItem.folder));
        }
    }

    /**
     * Shows either the current day's recordings or all days, depending on mDisplayMode, and
     * reports clicks through OnHistoryItemClickListener.
     */
    private static class HistoryVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Every row has the same type, equal to mDisplayMode, so these constants also serve as the
         * two display modes.
         */
        static final int VIEW_TYPE_ITEM_VIEW_HOLDER = 0;
        static final int VIEW_TYPE_SELECTION_VIEW_HOLDER = 1;

        /**
         * Copy-on-write lists hold the adapter's own copies of the fed data.
         */
        List<TOCOHistoryDayRecordItem> mHistoryDayRecordItems = new CopyOnWriteArrayList<>();

        List<TOCOHistoryDateItem> mHistoryDateRecordItems = new CopyOnWriteArrayList<>();

        private OnHistoryItemClickListener mListener;
        private TOCOHistoryDateItem mHistoryDateItem;
        /**
         * Index into the recording list, shared by both RecyclerViews; feeding new data does not
         * reset it.
         */
        private int selectedPosition = 0;
        private int mDisplayMode;

        HistoryVideoAdapter() {
        }

        public void setListener(OnHistoryItemClickListener listener) {
            this.mListener = listener;
        }

        /**
         * Changing the mode rebuilds every row, since getItemCount and every row type depend on
         * it.
         */
        void setDisplayMode(int displayMode) {
            this.mDisplayMode = displayMode;
            notifyDataSetChanged();
        }

        int getDisplayMode() {
            return mDisplayMode;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any type other than 0 gets a day row.
            return viewType == 0 ? createItemViewHolder(parent) : createSelectionViewHolder(parent);
        }

        private RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_toco_history_item, parent, false);
            RecyclerView.ViewHolder viewHolder = new HistoryViewHolder(view);
            // Clicking the row that is already selected does nothing, so the listener fires only
            // on a change. Both the old and the new row are rebound to move the highlight.
            viewHolder.itemView.setOnClickListener(v -> {
                int lastSelectedPosition = selectedPosition;
                selectedPosition = viewHolder.getAdapterPosition();
                boolean selectionChanged = lastSelectedPosition != selectedPosition;
                if (!selectionChanged) return;

                notifyItemChanged(lastSelectedPosition);
                notifyItemChanged(selectedPosition);

                if (mListener != null) {
                    mListener.onHistoryItemClicked(selectedPosition, ((HistoryViewHolder) viewHolder).mRecordItem);
                }
            });
            return viewHolder;
        }

        private RecyclerView.ViewHolder createSelectionViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_toco_history_selection_item, parent, false);
            SelectionViewHolder selectionViewHolder = new SelectionViewHolder(view);
            // Day rows report every click, including a click on the current day.
            selectionViewHolder.itemView.setOnClickListener(v -> {
                int adapterPosition = selectionViewHolder.getAdapterPosition();
                if (mListener != null) {
                    mListener.onHistoryDateItemClicked(adapterPosition, selectionViewHolder.mDateItem);
                }
            });
            return selectionViewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            return mDisplayMode;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == VIEW_TYPE_ITEM_VIEW_HOLDER) {
                TOCOHistoryDayRecordItem dayItem = mHistoryDayRecordItems.get(position);
                HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
                historyViewHolder.bindHistory(mHistoryDateItem, dayItem);
                historyViewHolder.bindSelected(position == selectedPosition);
            } else if (viewType == VIEW_TYPE_SELECTION_VIEW_HOLDER) {
                TOCOHistoryDateItem dateItem = mHistoryDateRecordItems.get(position);
                ((SelectionViewHolder) holder).bindHistoryDate(dateItem);
            }

        }

        @Override
        public int getItemCount() {
            // Counts whichever list the current mode shows.
            return mDisplayMode == 0 ? mHistoryDayRecordItems.size() : mHistoryDateRecordItems.size();
        }

        /**
         * Copies both lists into the adapter's own lists, so later changes to the cached list are
         * not seen until the next feed. A null list leaves its copy empty.
         */
        void feedHistoryDayRecord(TOCOHistoryDateItem historyDateItem, List<TOCOHistoryDateItem> allHistoryDateItems, List<TOCOHistoryDayRecordItem> dayRecordItems) {
            mHistoryDateItem = historyDateItem;
            mHistoryDayRecordItems.clear();
            if (dayRecordItems != null) {
                mHistoryDayRecordItems.addAll(dayRecordItems);
            }
            mHistoryDateRecordItems.clear();
            if (allHistoryDateItems != null) {
                mHistoryDateRecordItems.addAll(allHistoryDateItems);
            }
            notifyDataSetChanged();
        }

        int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * Moves the highlight programmatically without calling the listener; the auto-advance path
         * uses it.
         */
        public void select(int position) {
            int oldPosition = selectedPosition;
            if (position != oldPosition) {
                this.selectedPosition = position;
                notifyItemChanged(oldPosition);
                notifyItemChanged(selectedPosition);
            }
        }
    }

    /**
     * Callbacks for the two row kinds; each gets the adapter position and the item bound to that
     * row.
     */
    public interface OnHistoryItemClickListener {
        void onHistoryItemClicked(int position, TOCOHistoryDayRecordItem recordItem);

        void onHistoryDateItemClicked(int position, TOCOHistoryDateItem dateItem);
    }
}
