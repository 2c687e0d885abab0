/*
 * Activity that lists locally tracked cloud-video downloads and lets the user delete or select
 * them, retry failed ones, merge finished fragments and open merged videos in the player. onCreate
 * binds the views, wraps the shared mDownloadItems list in the adapter, then starts the list
 * fetcher and a once-per-second storage monitor. The fetcher loads the items on an io thread,
 * fills in device names, summarises each item's fragment progress into a download status, and then
 * starts a polling thread. Every two seconds the polling thread posts messages to DownloadHandler,
 * which on the main thread either starts a merge or refreshes a row's progress. mDownloadItems is
 * read and written from the io, polling and main threads, and every Rx subscription is collected
 * in compositeSubscription until onDestroy.
 */
package com.talririo.smartcall.activity.cloud;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.activity.video.PlayerVideoActivity;
import com.talririo.smartcall.adapter.CloudVideoDownloadAdapter;
import com.talririo.smartcall.base.RootActivity;
import com.talririo.smartcall.entity.JFGDevices;
import com.talririo.smartcall.entity.VideoDownloadItem;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.oss.CloudAPI;
import com.talririo.smartcall.oss.CloudVideo;
import com.talririo.smartcall.oss.Oss;
import com.talririo.smartcall.utils.AppManager;
import com.talririo.smartcall.utils.DownloaderWrapper;
import com.talririo.smartcall.utils.FileUtils;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.NetUtil;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.ProgressDialogUtil;
import com.talririo.smartcall.utils.ResolveM3u8Utils;
import com.talririo.smartcall.utils.ThreadPoolUtils;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.ToastUtils;
import com.talririo.smartcall.utils.Utils;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.nostra13.universalimageloader.utils.IoUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Item status codes, as set in this class: 1 waiting, 2 downloading, 3 paused, 4 failed, 5 all
 * fragments finished and ready to merge, 6 merging, 7 merged and playable.
 */
public class CloudVideoDownloadActivity extends RootActivity {

    @BindView(R.id.cloud_video_delete)
    TextView cloudVideoDelete;
    @BindView(R.id.cloud_video_storage_remain)
    TextView cloudVideoStorageRemain;
    @BindView(R.id.cloud_video_empty_view)
    TextView cloudVideoEmptyView;
    @BindView(R.id.cloud_video_select_all)
    TextView cloudVideoSelectAll;
    @BindView(R.id.cloud_video_download_list)
    RecyclerView mCloudVideoDownloadList;
    @BindView(R.id.cloud_video_bottom_panel_container)
    ViewSwitcher videoBottomPanel;
    @BindView(R.id.delete)
    TextView delete;
    @BindView(R.id.bottom_line)
    View view;

    /**
     * Device id taken from the launching intent and passed on to the player screens.
     */
    private String cid;
    /**
     * Defaults to 0; a value of 1 makes the close button open PlayerVideoActivity, and any other
     * value finishes every activity except MyVideos.
     */
    private int from;
    /**
     * Set while resolving a retry: it holds the playlist URL up to and including its last slash,
     * so "a/b/list.m3u8" gives "a/b/", and it is passed to the downloader as the base for the
     * segments.
     */
    private String httpPrefix;
    private String selectNoneText;

    private Oss oss;
    /**
     * Every Rx chain started here is added to this container so that onDestroy can dispose them
     * together.
     */
    private CompositeDisposable compositeSubscription = new CompositeDisposable();

    /**
     * Kept separately so that a new fetch can dispose a run still in progress, and so that the
     * fetcher can stop itself when the list is empty.
     */
    private Disposable cloudDownloadListFetcherSubscription;
    private CloudVideoDownloadAdapter mCloudVideoDownloadAdapter;
    private LinearLayoutManager linearLayoutManager;

    private String deleteText;
    private String cancelText;
    private String selectAllText;
    private String storageRemainText;
    /**
     * Rewritten each second by the storage monitor, based on whether OkDownload holds any tasks.
     */
    private boolean mHasDownloadingTask = true;

    /**
     * The same list instance backs the adapter, so the fetcher replaces its contents in place
     * instead of assigning a new list; adapter positions are indexes into it.
     */
    private List<VideoDownloadItem> mDownloadItems = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_video_download);
        ButterKnife.bind(this);
        oss = Oss.get();
        from = getIntent().getIntExtra("from", 0);
        cid = getIntent().getStringExtra("cid");
        // The adapter gets this list by reference; changes only appear after a notify call.
        mCloudVideoDownloadAdapter = new CloudVideoDownloadAdapter(this, mDownloadItems);
        mCloudVideoDownloadAdapter.setOnItemCheckChangedListener(mOnItemCheckChangedListener);
        mCloudVideoDownloadAdapter.setOnItemClickedListener(mOnItemClickedListener);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mCloudVideoDownloadList.setLayoutManager(linearLayoutManager);
        mCloudVideoDownloadList.setAdapter(mCloudVideoDownloadAdapter);
        deleteText = getString(R.string.DELETE);
        cancelText = getString(R.string.CANCEL);
        selectAllText = getString(R.string.SELECT_ALL);
        selectNoneText = getString(R.string.Select_NO);
        storageRemainText = getString(R.string.Memory);
        findViewById(R.id.close_iv_indownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MtaManager.trackCustomEvent(CloudVideoDownloadActivity.this, "CloudStorage_Video", "Cloudstorage_ClosePage");
                if (from == 1) {
                    Intent intent = new Intent(CloudVideoDownloadActivity.this, PlayerVideoActivity.class).putExtra("CIDINFO", cid);
                    startActivity(intent);
                } else {
                    AppManager.getAppManager().finishAllOtherActivity(MyVideos.class);
                }
            }
        });
        findViewById(R.id.back_iv_indownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list fetch is started before the storage monitor; both run asynchronously and finish
        // in any order.
        performCloudVideoDownloadListFetcher();
        performDeviceStorageMonitorAction();
    }

    @Override
    public void connectServer() {
        // Resumes every task registered with OkDownload.
        OkDownload.getInstance().startAll();
    }

    @Override
    public void disconnectServer() {
        // For each downloading item (status 2), pauses every fragment task that is waiting or
        // loading, marks its Progress as ERROR and writes that to the download database. The next
        // summary then finds no loading or waiting fragment, so the item falls through to status
        // 4.
        for (int i = 0; i < mDownloadItems.size(); i++) {
            VideoDownloadItem item = mDownloadItems.get(i);
            if (item.downloadStatus == 2) {
                for (String fagment : item.videoFragmentPaths) {
                    Progress progress = DownloaderWrapper.getProgress(item.cid, fagment);
                    if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                        OkDownload.getInstance().getTask(progress.tag).pause();
                        progress.status = Progress.ERROR;
                        ContentValues values = Progress.buildUpdateContentValues(progress);
                        DownloadManager.getInstance().update(values, progress.tag);
                    }
                }
                mCloudVideoDownloadAdapter.notifyItemChanged(i);
            } else if (item.downloadStatus == 4) {
                mCloudVideoDownloadAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnClick(R.id.cloud_video_delete)
    void onCloudVideoDeleteClicked() {
        DswLog.d("CloudVideoDownloadActivity:onCloudVideoDeleteClicked");
        MtaManager.trackCustomEvent(this, "Cloudstorage_DownloadList",
                "DownloadList_DeleteVideo");
        //删除已选择的下载任务
        List<VideoDownloadItem> checkedItems = mCloudVideoDownloadAdapter.getCheckedItems();
        for (VideoDownloadItem item : checkedItems) {
            deleteVideoItem(item);
        }
        ToastUtil.showToast(this, getString(R.string.DELETED_SUC));
        // The empty view is refreshed only when the last item is gone; otherwise the removal
        // notifications are enough.
        if (mDownloadItems.size() == 0)
            refreshViewState();
    }

    private void deleteVideoItem(VideoDownloadItem item) {
        // Items no longer in the list are ignored, so deleting the same item twice has no effect.
        if (mDownloadItems.contains(item)) {
            // Removing the files and the stored record runs on a pool thread, while the row is
            // removed from the list at once.
            ThreadPoolUtils.execute(() -> {
                DownloaderWrapper.deleteDownloadItem(item);
            });
            int index;
            // Uses the same lock as the polling thread, so that thread never walks the list while
            // an index is being removed.
            synchronized (mDownloadItems) {
                index = mDownloadItems.indexOf(item);
                mDownloadItems.remove(index);
            }
            mCloudVideoDownloadAdapter.notifyItemRemoved(index);
        }
    }

    @OnClick(R.id.cloud_video_select_all)
    void onCloudVideoSelectAllClicked() {
        DswLog.d("CloudVideoDownloadActivity:onCloudVideoSelectAllClicked");
        //选择/全不选已下载/未下载的视频
        boolean unselectedAll = TextUtils.equals(cloudVideoSelectAll.getText(), selectAllText);
        mCloudVideoDownloadAdapter.select(unselectedAll);
        //选择/全不选下载任务
        cloudVideoSelectAll.setText(unselectedAll ? selectNoneText : selectAllText);
    }

    private boolean judgeSdcardFree() {
        // The threshold is 1024 bytes of usable external storage; below it, a dialog with only a
        // positive button is shown and the retry is refused.
        if (Environment.getExternalStorageDirectory().getUsableSpace() < 1024) {
            NotifyDialog notifyDialog = new NotifyDialog(this);
            notifyDialog.hideNegButton();
            notifyDialog.setButtonText(R.string.OK, R.string.CANCEL);
            notifyDialog.show(R.string.isStorageLow, null, null);
            return false;
        }
        return true;
    }

    /**
     * Retry path for a failed item: it either sends a fully cached item to merging or downloads
     * only the missing fragments again.
     */
    private void performCloudVideoCheckerAndReDownload(int position, VideoDownloadItem item) {
        if (item == null) {
            return;
        }

        //首先去加载真实缓存文件
        if (item.errorFragments.size() == 0) {
            // The local cache is checked only when no error fragments are known yet; the check
            // fills errorFragments with any that are missing.
            DownloaderWrapper.loadVideoCacheAndCheckFile(item);
        }
        //既函数无任何错误的片段，但下载失败了，本地合并
        if (item.errorFragments.size() == 0) {
            // Status 5 makes the polling thread send a merge message for this item on its next
            // pass.
            item.downloadStatus = 5;//合并中，去合并
            mCloudVideoDownloadAdapter.notifyItemChanged(position); //通知UI
            return;
        }
        // A playlist request needs the cloud account and token; without them the item is left in
        // its current state.
        if (oss == null || oss.cloudInfo == null || oss.cloudToken == null) {
            return;
        }
        item.downloadStatus = 1; //等待下载
        mCloudVideoDownloadAdapter.notifyItemChanged(position);
        // Sorting puts the earliest fragment first and the latest last, which bounds the time
        // window requested below.
        Collections.sort(item.errorFragments, mVideoFragmentsComparator);
        // Fragment names parse as numbers; each end is divided by 1000 and widened by 5, so errors
        // "1600000000000" and "1600000060000" request 1599999995 to 1600000065.
        Long beginTime = Long.valueOf(item.errorFragments.get(0)) / 1000;
        beginTime -= 5L;
        Long endTime = Long.valueOf(item.errorFragments.get(item.errorFragments.size() - 1)) / 1000;
        endTime += 5L;
        Disposable subscribe = CloudAPI
                .getInstance()
                .getPlayListByDate(item.cid, oss.cloudInfo.account, oss.cloudToken.token, beginTime, endTime, 1)
                .flatMap(s -> {
                    // The prefix is recorded before the playlist is fetched, because the segment
                    // URLs are resolved against it later in the chain.
                    int address = s.lastIndexOf("/");
                    if (address != -1) {
                        httpPrefix = s.substring(0, address + 1);
                        DswLog.i("http url prefix:   " + httpPrefix);
                    }
                    DswLog.i("download m3u8 form url: " + s);
                    return CloudAPI.getInstance().downByUrl(s);
                })
                .map(responseBody -> {
                    if (responseBody == null) {
                        return null;
                    }
                    InputStream inputStream = responseBody.byteStream();
                    byte[] buffer = new byte[4096];
                    StringBuilder sb = new StringBuilder();
                    int len;
                    try {
                        while ((len = inputStream.read(buffer)) != -1) {
                            sb.append(new String(buffer, 0, len));
                        }
                    } finally {
                        IoUtils.closeSilently(inputStream);
                    }
                    // The downloaded body is parsed as an m3u8 playlist into CloudVideo segments;
                    // a null or empty result ends the retry with false.
                    ArrayList<CloudVideo> arrayList = ResolveM3u8Utils.parseM3U8String(sb.toString());
                    if (arrayList == null) {
                        return false;
                    }

                    if (arrayList.size() == 0) {
                        return false;
                    }
                    // Segments are keyed by the text form of their begin value, so they can be
                    // looked up with the same strings used as fragment names.
                    Map<String, CloudVideo> cloudVideoMap = new HashMap<>(16);
                    for (CloudVideo video : arrayList) {
                        cloudVideoMap.put(String.valueOf(video.begin), video);
                    }
                    // The list is reused to collect only the segments that match failed fragments.
                    arrayList.clear();
                    Log.e("RESUME:", "httpPrefix" + httpPrefix);
                    List<String> removeList = new ArrayList<>();
                    for (String error : item.errorFragments) {
                        CloudVideo cloudVideo = cloudVideoMap.get(error);
                        Log.d("RESUME:", "Resume Error Fragment" + error + " success:" + cloudVideo);
                        if (cloudVideo != null) {
                            removeList.add(error);
                            arrayList.add(cloudVideo);
                        }
                    }
                    // Matched fragments leave errorFragments, and unmatched ones stay listed, so a
                    // later retry asks for them again.
                    item.errorFragments.removeAll(removeList);
                    // Returns true only when at least one segment was handed to the downloader.
                    if (arrayList.size() > 0) {
                        DownloaderWrapper.startDownload(item.cid, httpPrefix, arrayList);
                        return true;
                    }
                    return false;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // On false the item keeps status 1, which was set before the request.
                    if (aBoolean) {
                        item.downloadStatus = 2;//下载中
                        mCloudVideoDownloadAdapter.notifyItemChanged(position);
                    }
                }, throwable -> {
                    //下载出错
                    DswLog.e(throwable.getMessage());
                });
        compositeSubscription.add(subscribe);
    }

    /**
     * Keeps the select-all label and the delete button in step with how many rows are checked.
     */
    private CloudVideoDownloadAdapter.OnItemCheckChangeListener mOnItemCheckChangedListener = (position, checked) -> {
        DswLog.d("CloudVideoDownloadActivity:onItemCheckChanged,position:" + position + ",checked:" + checked);
        List<VideoDownloadItem> items = mCloudVideoDownloadAdapter.getCheckedItems();
        int total = mCloudVideoDownloadAdapter.getItemCount();
        // 选中下载视频/未下载视频
        int checkedCount = items == null ? 0 : items.size();
        // With 3 rows, 3 checked switches the label to "select none", while 2 checked switches it
        // back to "select all"; the label is only set when it has to change.
        boolean unselectedAll = total != checkedCount;
        boolean showingSelectAll = TextUtils.equals(cloudVideoSelectAll.getText(), selectAllText);
        //允许/阻止选择删除
        boolean checked1 = checkedCount > 0;
        if (unselectedAll && !showingSelectAll) { //未全选时按钮显示为全选
            cloudVideoSelectAll.setText(selectAllText);
        } else if (!unselectedAll && showingSelectAll) { //已全选时按钮显示为全不选
            cloudVideoSelectAll.setText(selectNoneText);
        }
        // Delete is enabled only while at least one row is checked.
        if (checked1 != cloudVideoDelete.isEnabled()) {
            cloudVideoDelete.setEnabled(checked1);
        }
    };

    /**
     * Pipeline that loads the list on io, shows the empty view or a dialog on main, computes the
     * summaries on io, and rebinds on main.
     */
    private void performCloudVideoDownloadListFetcher() {

        ProgressDialogUtil showDialogUtil = new ProgressDialogUtil(this);
        // Disposing any earlier run keeps two fetches from filling the shared list at the same
        // time.
        if (cloudDownloadListFetcherSubscription != null && !cloudDownloadListFetcherSubscription.isDisposed()) {
            cloudDownloadListFetcherSubscription.dispose();
        }
        cloudDownloadListFetcherSubscription = Flowable
                .<List<VideoDownloadItem>>create(emitter -> {
                    // The contents of the shared list are replaced from DownloaderWrapper, and
                    // every stored OkDownload task is resumed before the list is emitted.
                    List<VideoDownloadItem> arrayList = DownloaderWrapper.getDownloadItems();
                    mDownloadItems.clear();
                    mDownloadItems.addAll(arrayList);
                    OkDownload.getInstance().startAll();
                    emitter.onNext(mDownloadItems);
                    emitter.onComplete();
                }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(items -> {
                    // An empty list shows the empty view and disposes this chain, so the later
                    // stages do not run for it.
                    if (items.size() == 0) {
                        refreshViewState();
                        cloudDownloadListFetcherSubscription.dispose();
                    } else {
                        if (showDialogUtil != null)
                            showDialogUtil.showDialog("");
                    }
                    return items;
                })
                .observeOn(Schedulers.io())
                .map(cloudVideoItems -> {
                    Log.e("WHAT:", "CHANGED");
                    if (cloudVideoItems != null && cloudVideoItems.size() > 0) {
                        for (int index = 0; index < cloudVideoItems.size(); index++) {
                            VideoDownloadItem item = cloudVideoItems.get(index);
                            // Uses the bound device's alias, or the "unknown device" label when no
                            // device with that cid is found.
                            MsgCidData msgCidData = JFGDevices.getInstance().getDeviceInfoByCid(item.cid);
                            if (msgCidData != null) {
                                item.deviceName = msgCidData.getFinalAlias(); //修改设备名字
                            } else //设备已解除绑定
                            {
                                item.deviceName = CloudVideoDownloadActivity.this.getString(R.string.Unknown_device_name);
                            }
                            //需要合并和混流
                            List<String> list = item.videoFragments;
                            // Items without a fragment list are skipped and keep their stored
                            // status.
                            if (list != null) {
                                Collections.sort(list, mVideoFragmentsComparator);
                                initVideoDownLoadItem(item);
                            }
                        }
                    }
                    return cloudVideoItems;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoItems -> {
                    mCloudVideoDownloadAdapter.notifyDataSetChanged();
                    refreshViewState();
                    if (videoItems != null) {
                        if (showDialogUtil.isShow())
                            showDialogUtil.dismissDialog();
                    }
                    // Each completed fetch starts one polling thread, which runs until
                    // killRunnable is set.
                    new Thread(updateProcess).start();
                }, throwable -> {
                    DswLog.e("-----------------");
                    DswLog.e(throwable.getMessage());
                });
        compositeSubscription.add(cloudDownloadListFetcherSubscription);
    }

    /**
     * Numeric ascending order of fragment names: "10" against "2" gives 8, so "2" sorts before
     * "10".
     */
    private Comparator<String> mVideoFragmentsComparator = (o1, o2) -> (int) (Long.valueOf(o1) - Long.valueOf(o2));

    private void initVideoDownLoadItem(VideoDownloadItem item) {
        // Called from both the fetcher's io thread and the polling thread, so the summary is
        // computed under the activity's monitor.
        synchronized (this) {
            long totalSize = 0L;
            long currentSize = 0;//每个片段按比例累加，取整
            long speed = 0;
            boolean isError = false;//片段是否有错误
            boolean isDownloading = false;//判断文件片段中是否有正在下载的
            boolean isWaiting = false;
            boolean isSuccess = false;
            boolean isPause = false;
            Log.e("initdownitem", "start==>" + item.cid + item._id);
            for (String path : item.videoFragments) {
                Progress progress = DownloaderWrapper.getProgress(item.cid, path);
                // A fragment with no Progress record counts as an error.
                if (progress == null) {
                    isError = true;
                    Log.e("WHAT:", "Progress is Not exist");
                    continue;
                }
                totalSize += Math.max(0L, progress.totalSize);
                // The compound assignment truncates the sum to a long, so fractions 1.0, 1.0 and
                // 0.6 add up to 2; together with maxProgress, that shows 2 of 3 fragments done.
                currentSize += Math.max(0D, progress.currentSize / (double) progress.totalSize);
                speed += Math.max(0, progress.speed);

                //只看最后一个片段是否已完成
                isSuccess = progress.status == Progress.FINISH;
                if (progress.status == Progress.ERROR) {
                    isError = true;//文件片段里有一片是错误的,则整个视频的片段都是不可用的
                } else if (progress.status == Progress.WAITING) {
                    isWaiting = true;
                } else if (progress.status == Progress.LOADING) {
                    isDownloading = true;
                } else if (progress.status == Progress.PAUSE) {
                    isPause = true;
                }
            }
            //根据片段状态汇总下载状态
            if (isDownloading) {
                item.downloadStatus = 2;
            } else if (isWaiting) {
                item.downloadStatus = 1;
            } else if (isError) {
                MtaManager.trackCustomEvent(this, "Cloudstorage_DownloadList",
                        "DownloadList_DownloadFailed");
                item.downloadStatus = 4;
            } else if (isPause) {
                item.downloadStatus = 3;
            } else if (isSuccess) {
                item.downloadStatus = 5;
            }

            // An existing merged file or a recorded merge success overrides all of the above with
            // 7.
            if (FileUtils.isFileExist(DownloaderWrapper.getCloudVideoDownloadPath(item)) || item.isMergeSuccess)
                item.downloadStatus = 7;
            item.size = totalSize;
            item.currentProgress = currentSize;
            // The maximum is the fragment count, the same unit that currentProgress counts in.
            item.maxProgress = item.videoFragments.size();
            item.loadSpeed = speed;
            Log.e("initdownitem", "size==>" + totalSize + "   currentSize==>" + currentSize + "  progress==>" + item.maxProgress);
            Log.e("initdownitem", "end==>" + item.cid + item._id);
        }
    }


    /**
     * Created on the main thread during construction, so its messages are handled on the main
     * thread.
     */
    private final DownloadHandler handler = new DownloadHandler(this);
    /**
     * Set in onDestroy; the polling loop exits after its current sleep of up to two seconds.
     */
    volatile boolean killRunnable = false;//停止线程

    /**
     * Polls every two seconds under the list lock, sending a merge message (what 1) for status 5
     * items and a progress message (what 2) for waiting or downloading items; items that have
     * reached status 6 are no longer sent for merging.
     */
    private Runnable updateProcess = new Runnable() {
        @Override
        public void run() {
            while (!killRunnable) {
                synchronized (mDownloadItems) {
                for (int i = 0; i < mDownloadItems.size(); i++) {
                    VideoDownloadItem item = mDownloadItems.get(i);
                    if (item.downloadStatus == 5) {
                        // 通知UI合并ts文件
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.arg1 = i;
                        message.obj = item;
                        handler.sendMessage(message);
                    } else if (item.downloadStatus == 1 || item.downloadStatus == 2) {
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.arg1 = i;
                        // arg2 records the status from before initVideoDownLoadItem runs, so it
                        // reflects the state as it was when this pass began.
                        message.arg2 = item.downloadStatus == 1 ? 1 : 2;
                        message.obj = item;
                        initVideoDownLoadItem(item);
                        handler.sendMessage(message);
                        Log.e("downtask", "updata ==>" + i + " state?==>" + item.downloadStatus);
                    }
                }
                }
                Log.e("downtask", "checkrunnable");
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    //外部弱引用
    private static class DownloadHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a destroyed activity alive; messages
         * that arrive after it is collected are dropped.
         */
        private final WeakReference<CloudVideoDownloadActivity> instance;

        public DownloadHandler(CloudVideoDownloadActivity instance) {
            this.instance = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            CloudVideoDownloadActivity myViewHolder = instance.get();
            if (myViewHolder != null) {
                myViewHolder.handlerMsg(msg);
            }
        }
    }

    public void handlerMsg(Message msg) {
        Bundle data = new Bundle();
        // The row is found again by the item's current index, because deletions may have shifted
        // positions since the message was sent; arg1 is used only when no item is attached.
        int i = msg.obj != null ? mDownloadItems.indexOf(msg.obj) : msg.arg1;
        // The item was removed in the meantime, so the message is ignored.
        if (i < 0) {
            return;
        }
        VideoDownloadItem item;
        switch (msg.what) {
            case 1: {//开启合并服务
                mergeFile(i);
            }

            break;

            case 2: {//更新进度条信息
                // Waiting items get a full rebind; downloading items get a partial update with a
                // payload bundle of progress and speed.
                if (msg.arg2 == 1) {
                    mCloudVideoDownloadAdapter.notifyItemChanged(i);
                    return;
                }
                item = mDownloadItems.get(i);
                data.putDouble("currentProgress", item.currentProgress);
                data.putDouble("maxProgress", item.maxProgress);
                data.putLong("loadSpeed", item.loadSpeed);
                mCloudVideoDownloadAdapter.notifyItemChanged(i, data);
            }
            break;
            case 3: {
                mCloudVideoDownloadAdapter.notifyItemChanged(i);
            }
            break;
        }
    }

    /**
     * The first stage runs on the main thread and sets status 6, so the polling thread stops
     * sending merge messages for this item while the io stage works.
     */
    private void mergeFile(int position) {
        Disposable subscribe = Flowable
                .just(mDownloadItems.get(position))
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(item -> {
                    item.downloadStatus = 6;//合并中
                    mCloudVideoDownloadAdapter.notifyItemChanged(position);
                    return item;
                })
                .observeOn(Schedulers.io())
                .map(item -> {
                    // If the merged file already exists, the merge is skipped and counted as a
                    // success.
                    boolean success = DownloaderWrapper.checkIsVideoFileExist(item);
                    if (!success) {
                        List<String> paths = item.videoFragments;
                        if (paths == null || paths.size() == 0) {
                            return false;
                        }
                        Collections.sort(paths, mVideoFragmentsComparator);
                        //加载缓存文件，并检查片段是否完整
                        DownloaderWrapper.loadVideoCacheAndCheckFile(item);
                        // The merge runs only when the cache check finds no missing fragments;
                        // otherwise success stays false and the item ends as failed.
                        if (item.errorFragments.size() == 0) {
                            String target = DownloaderWrapper.getCloudVideoDownloadPath(item);
                            Log.e("Merge", "file:" + item.videoFragmentPaths.toString());
                            // A return code of 0 from mergeTs counts as success.
                            int result = DownloaderWrapper.mergeTs(item.videoFragmentPaths, target);
                            // Announces the target file to the system.
                            Utils.sendVideoBroad2System(this, target);
                            success = result == 0;
                            DswLog.e("Merge Result success:" + success + ",result code is:" + result);
                        }
                    }
                    item.isMergeSuccess = success;
                    return success;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isMergeOk -> {
                    VideoDownloadItem item = mDownloadItems.get(position);
                    if (isMergeOk) {
                        item.downloadStatus = 7;//合并完成
                        item.isMergeSuccess = true;
                        // A successful merge is stored through the item box when one is available,
                        // so the merged state persists.
                        if (DownloaderWrapper.getVideoDownloadItemBox() != null) {
                            DownloaderWrapper.getVideoDownloadItemBox().put(item);
                        }
                    } else {
                        // A failed merge deletes any partial target file and marks the item as
                        // failed (4).
                        String target = DownloaderWrapper.getCloudVideoDownloadPath(item);
                        if (FileUtils.isFileExist(target)) {
                            FileUtils.deleteFile(target);
                        }
                        item.downloadStatus = 4;
                    }
                    mCloudVideoDownloadAdapter.notifyItemChanged(position);
                }, throwable -> {
                    DswLog.e(throwable.getMessage());
                    VideoDownloadItem item = mDownloadItems.get(position);
                    item.downloadStatus = 4;
                    mCloudVideoDownloadAdapter.notifyItemChanged(position);
                });
        compositeSubscription.add(subscribe);
    }

    private CloudVideoDownloadAdapter.OnItemClickedListener mOnItemClickedListener = new CloudVideoDownloadAdapter.OnItemClickedListener() {

        @Override
        public void onItemClicked(int position, View view, VideoDownloadItem downloadItem) {
            DswLog.d("CloudVideoDownloadActivity:onItemClicked,position:" + position + ",downloadItem:" + downloadItem);
            // Only merged items (7) whose file still exists open the player; every other case
            // shows the "no video" toast.
            if (downloadItem.downloadStatus == 7) {
                if (DownloaderWrapper.checkIsVideoFileExist(downloadItem)) {
                    //跳转到播放界面
                    Intent intent = new Intent(CloudVideoDownloadActivity.this, CloudVideoPlayerActivity.class);
                    intent.putExtra("download_item", downloadItem);
                    intent.putExtra("from", from);
                    intent.putExtra("cid", cid);
                    CloudVideoDownloadActivity.this.startActivity(intent);
                } else {
                    ToastUtils.showToast(R.string.VIDEO_No);
                }
            } else {
                DswLog.e("无法合成和播放该视频,当前视频还未下载完成");
                ToastUtils.showToast(R.string.VIDEO_No);
            }
        }

        @Override
        public void onItemRestoreDown(int position, VideoDownloadItem item) {
            DswLog.d("需要重新下载失败的文件");
            // A retry needs an available network and enough free storage before it starts.
            if (!NetUtil.isNetworkAvailable(CloudVideoDownloadActivity.this)) {
                ToastUtil.showToast(CloudVideoDownloadActivity.this, getString(R.string.OFFLINE_ERR_1));
                return;
            }
            if (judgeSdcardFree())
                performCloudVideoCheckerAndReDownload(position, item);
        }

        @Override
        public void onLongClickDelete(int position, VideoDownloadItem vItem) {
            MtaManager.trackCustomEvent(CloudVideoDownloadActivity.this,
                    "Cloudstorage_DownloadList", "DownloadList_DeleteVideo");
            deleteVideoItem(vItem);
            ToastUtil.showToast(CloudVideoDownloadActivity.this, getString(R.string.DELETED_SUC));
            if (mDownloadItems.size() == 0) {
                refreshViewState();
            }
        }
    };

    private void refreshViewState() {
        // True when the list is empty: the empty view is then shown and the bottom panel, divider
        // and edit button are hidden.
        boolean isVideoExist = mDownloadItems.size() == 0;//每删除一条视频,刷新页面是否显示空
        cloudVideoEmptyView.setVisibility(isVideoExist ? View.VISIBLE : View.GONE);
        videoBottomPanel.setVisibility(isVideoExist ? View.GONE : View.VISIBLE);
        view.setVisibility(isVideoExist ? View.GONE : View.VISIBLE);
        delete.setVisibility(isVideoExist ? View.GONE : View.VISIBLE);
    }

    private void performDeviceStorageMonitorAction() {
        // Nothing is monitored unless external storage is mounted.
        if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            return;
        }
        // Ticks once a second from the start, but only while the bottom panel is visible and
        // showing child 0, the non-selection panel.
        Disposable subscribe = Flowable
                .interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .filter(aLong -> videoBottomPanel.getVisibility() == View.VISIBLE &&
                        videoBottomPanel.getDisplayedChild() == 0)
                .map(aLong -> {
                    StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                    // Free space is block size times available blocks, so 4096 × 1,000,000 gives
                    // 4,096,000,000 bytes before formatting.
                    long blockSize = fs.getBlockSize();
                    long blockAvailable = fs.getAvailableBlocks();
                    return Formatter.formatFileSize(this, blockSize * blockAvailable);
                })

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    mHasDownloadingTask = OkDownload.getInstance().getTaskMap().size() > 0;
                    cloudVideoStorageRemain.setText(String.format("%s %s", storageRemainText, s));
                }, throwable -> {
                    DswLog.e(throwable.getMessage());
                });
        compositeSubscription.add(subscribe);
    }

    /**
     * 控制是否可选择
     */
    @OnClick(R.id.delete)
    void onDeleteClicked() {
        DswLog.d("CloudVideoDownloadActivity:onDeleteClicked");
        CharSequence txt = delete.getText();
        // The button toggles on its own label. "Delete" enters selection mode (panel child 1,
        // adapter mode 1, delete disabled until a row is checked), and "cancel" returns to mode 0.
        if (TextUtils.equals(txt, deleteText)) {
            //切换可选择模式
            delete.setText(cancelText);
            cloudVideoDelete.setEnabled(false);
            videoBottomPanel.setDisplayedChild(1);
            mCloudVideoDownloadAdapter.setViewDisplayMode(1);
        } else if (TextUtils.equals(cancelText, txt)) {
            //切换不可选择模式
            delete.setText(deleteText);

            videoBottomPanel.setDisplayedChild(0);
            mCloudVideoDownloadAdapter.setViewDisplayMode(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed, the polling loop is stopped, and every Rx chain is
        // disposed, so nothing updates views after destruction.
        handler.removeCallbacksAndMessages(null);
        killRunnable = true;
        compositeSubscription.clear();
    }
}
