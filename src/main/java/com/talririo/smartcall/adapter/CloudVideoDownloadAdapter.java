/*
 * Shows cloud-video download entries in a RecyclerView, with a normal mode and an edit mode that
 * adds a check box to each row. A full bind draws a row from its item's download status, progress,
 * size and merge flag. updateDownloadItems diffs the held list against a new one. When only
 * progress or speed changed, a Bundle payload updates just the progress bar and speed text.
 * Check-box changes pass through a wrapper that keeps the selected-item list in step before
 * forwarding them, and click and long-press delete events reach an OnItemClickedListener.
 */
package com.talririo.smartcall.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.main.HomeMenuDialog;
import com.talririo.smartcall.entity.VideoDownloadItem;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.DownloaderWrapper;
import com.talririo.smartcall.utils.StringUtils;
import com.talririo.smartcall.utils.TimeUtils;
import com.lzy.okserver.download.DownloadListener;

import java.util.ArrayList;
import java.util.List;

public class CloudVideoDownloadAdapter extends RecyclerView.Adapter<CloudVideoDownloadAdapter.CloudVideoDownloadViewHolder> {

    /**
     * Modes taken by setViewDisplayMode. EDITER shows the row check boxes and turns row clicks
     * into check toggles.
     */
    public static final int DISPLAY_MODE_NORMAL = 0;
    public static final int DISPLAY_MODE_EDITER = 1;
    private Context mContext;
    /**
     * List being shown. updateDownloadItems replaces it only after diffing against it, and select
     * and the holders write the items' isChecked flags directly.
     */
    private List<VideoDownloadItem> mDownloadItems;
    private OnItemCheckChangeListener mOnCheckedChangedListener;
    /**
     * Items currently checked. The check-change wrapper keeps it free of duplicates and select
     * rebuilds it. getCheckedItems hands out this same list object.
     */
    private List<VideoDownloadItem> mSelectedItems = new ArrayList<>();

    private OnItemClickedListener mOnItemClickedListener;

    private int mViewDisplayMode = DISPLAY_MODE_NORMAL;
    private LayoutInflater inflater;
    /**
     * One dialog shared by all rows. Each long press re-installs its delete listener so that it
     * acts on the row that was pressed.
     */
    private HomeMenuDialog mMenuDialog;
    /**
     * Reused for every diff. update points it at the old and new lists before each calculation.
     */
    private DiffCallback mDiffCallback = new DiffCallback();


    public CloudVideoDownloadAdapter(Context context, List<VideoDownloadItem> items) {
        super();
        mDownloadItems = items;
        mContext = context;
        inflater = LayoutInflater.from(context);
        mMenuDialog = new HomeMenuDialog(context);
        mMenuDialog.hideSettingBtn();
    }


    @NonNull
    @Override
    public CloudVideoDownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.layout_cloud_download_item, parent, false);
        CloudVideoDownloadViewHolder holder = new CloudVideoDownloadViewHolder(itemView);
        // The wrapper field is already set here, because field initializers run before the
        // constructor body. The click listener is attached only if setOnItemClickedListener was
        // called before this holder was created; later calls do not reach existing holders.
        holder.bindOnItemCheckChangeListener(mOnItemCheckChangeListenerWrapper);
        holder.bindOnItemClickListener(mOnItemClickedListener);

        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull CloudVideoDownloadViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise the first payload is the Bundle
        // from DiffCallback.getChangePayload, which is produced only when status, size, merge flag
        // and check state are unchanged.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Partial update
        Bundle bundle = (Bundle) payloads.get(0);
        if (bundle.containsKey("maxProgress")) {
            int progress = 0;
            // Percent of maxProgress, guarded against division by zero. For example,
            // currentProgress 30 and maxProgress 120 give 30 * 100 / 120 = 25, while maxProgress 0
            // leaves 0.
            if (bundle.getDouble("maxProgress") != 0)
                progress = (int) (bundle.getDouble("currentProgress") * 100 / bundle.getDouble("maxProgress"));
            holder.cloudVideoProgressBar.setProgress(progress);
        }
        if (bundle.containsKey("loadSpeed"))
            holder.cloudVideoSpeed.setText(StringUtils.convertStorageNoB(bundle.getLong("loadSpeed")));
    }

    @Override
    public void onBindViewHolder(@NonNull final CloudVideoDownloadViewHolder holder, final int position) {
        VideoDownloadItem item = mDownloadItems.get(position);
        // Listeners are reinstalled on every full bind and capture this holder. They look up the
        // position at click time, because the bound position goes stale after inserts, moves or
        // removals.
        holder.bindTo(item, mViewDisplayMode);
        holder.cloudVideoRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION means the row has no current adapter position, so the click is
                // dropped.
                if (adapterPosition == RecyclerView.NO_POSITION) return;
                VideoDownloadItem downloadItem = mDownloadItems.get(adapterPosition);
                if (mOnItemClickedListener != null) {
                    mOnItemClickedListener.onItemRestoreDown(adapterPosition, downloadItem);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // In edit mode the method returns false, leaving the long press unconsumed.
                if (mViewDisplayMode == DISPLAY_MODE_NORMAL) {
                    mMenuDialog.setListenter(null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMenuDialog.dismiss();
                            // The position is read again when delete is tapped, since the list may
                            // have changed while the dialog was open.
                            int adapterPosition = holder.getAdapterPosition();
                            if (mOnItemClickedListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                                mOnItemClickedListener.onLongClickDelete(adapterPosition, mDownloadItems.get(adapterPosition));
                            }
                        }
                    });
                    mMenuDialog.show();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull CloudVideoDownloadViewHolder holder) {
        super.onViewRecycled(holder);
    }


    public void setOnItemCheckChangedListener(OnItemCheckChangeListener listener) {
        mOnCheckedChangedListener = listener;
    }


    /**
     * Returns the internal list itself, so later selection changes show up in it, and edits by the
     * caller alter the adapter's selection.
     */
    public List<VideoDownloadItem> getCheckedItems() {
        return mSelectedItems;
    }


    public void setOnItemClickedListener(OnItemClickedListener listener) {
        mOnItemClickedListener = listener;
    }

    @Override
    public int getItemCount() {
        return mDownloadItems.size();
    }

    /**
     * 设置当前显示模式
     */
    public void setViewDisplayMode(int displayMode) {
        //模式改变, 则刷新界面
        boolean shouldRefresh = displayMode != mViewDisplayMode;
        // Nothing is refreshed when the mode is unchanged. Leaving edit mode clears every check
        // through select(false), which notifies on its own before the refresh below.
        mViewDisplayMode = displayMode;
        //进入普通模式， 取消所有选择
        if (shouldRefresh) {
            if (mViewDisplayMode == DISPLAY_MODE_NORMAL) {
                select(false);
            }
            notifyDataSetChanged();
        }
    }

    public void select(boolean selectedAll) {
        // With no list, the previous selection is left as it was.
        if (mDownloadItems == null) return;
        mSelectedItems.clear();
        for (VideoDownloadItem item : mDownloadItems) {
            // Writes the flag onto each item so that bindTo shows it. Selecting all adds each item
            // once, because the list was cleared first.
            item.isChecked = selectedAll;
            if (selectedAll) mSelectedItems.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Installed on every holder's check box. It adds the item on check only if absent and removes
     * it on uncheck only if present, so repeated events leave at most one entry. The position
     * comes from the holder's getAdapterPosition.
     */
    private OnItemCheckChangeListener mOnItemCheckChangeListenerWrapper = (position, checked) -> {
        VideoDownloadItem item = mDownloadItems.get(position);
        boolean isExist = mSelectedItems.contains(item);
        if (!isExist && checked) mSelectedItems.add(item);
        else if (isExist && !checked) mSelectedItems.remove(item);
        if (mOnCheckedChangedListener != null) {
            mOnCheckedChangedListener.onItemCheckChanged(position, checked);
        }
    };

    public void updateDownloadItems(List<VideoDownloadItem> downloadItems) {
        // The diff must run while mDownloadItems still holds the old list. detectMoves is true, so
        // rows keyed by begin and end time can be reported as moved. Items are compared field by
        // field, so an item object shared by both lists compares equal to itself even after being
        // changed in place.
        mDiffCallback.update(mDownloadItems, downloadItems);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(mDiffCallback, true);
        diffResult.dispatchUpdatesTo(this);
        // Swapped in after dispatch so that later binds read the new list.
        mDownloadItems = downloadItems;
    }

    public interface OnItemClickedListener {

        void onItemClicked(final int position, final View view, final VideoDownloadItem item);

        void onLongClickDelete(final int position, VideoDownloadItem videoDownloadItem);

        void onItemRestoreDown(final int position, final VideoDownloadItem item);
    }

    /**
     * 视图View
     */
    public class CloudVideoDownloadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cloud_video_title)
        TextView cloudVideoTitle;
        @BindView(R.id.cloud_video_download_speed)
        TextView cloudVideoSpeed;
        @BindView(R.id.cloud_video_download_process)
        TextView cloudVideoProcess;
        @BindView(R.id.cloud_video_download_progress_bar)
        ProgressBar cloudVideoProgressBar;
        @BindView(R.id.cloud_video_check_box)
        CheckBox cloudVideoCheckBox;
        @BindView(R.id.cloud_video_thumb)
        ImageView cloudVideoThumb;
        @BindView(R.id.cloud_video_retry)
        ImageView cloudVideoRetry;//重试
        @BindView(R.id.cloud_video_picture_container)
        FrameLayout cloudVideoPictureContainer;
        @BindView(R.id.cloud_video_retry_overlay)
        View cloudVideoRetryOverlay;
        @BindView(R.id.device_name)
        TextView deviceName;

        /**
         * Mode from the last bindTo. The click listener reads it at click time to choose between
         * toggling the check box and forwarding the click.
         */
        private int displayMode;//额外显示Checkbox

        /**
         * Item from the last bindTo. The click and check listeners write isChecked on it.
         */
        private VideoDownloadItem videoDownloadItem;//adapter中的对象
        private DownloadListener downloadListener = null;//下载的listener

        public CloudVideoDownloadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Converts using the system display density, adding 0.5 before truncating to round to the
         * nearest pixel. For example, density 1.5 and 3 dp give 4.5 + 0.5 = 5 px.
         */
        public int dp2px(float dp) {
            float v = Resources.getSystem().getDisplayMetrics().density;
            return (int) (v * dp + 0.5f);
        }

        public void bindTo(VideoDownloadItem videoDownloadItem, int displayMode) {
            this.videoDownloadItem = videoDownloadItem;
            boolean forceLoad = this.displayMode != displayMode;
            this.displayMode = displayMode;
            //标题
            this.cloudVideoTitle.setText(getVideoTitle(videoDownloadItem.videoBeginTime, videoDownloadItem.videoEndTime));
            //是否显示选中框
            boolean showCheckBox = this.displayMode == DISPLAY_MODE_EDITER;

            this.cloudVideoCheckBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
            // Outside edit mode the item's check flag is forced to false, so checks do not survive
            // a return to normal mode.
            this.videoDownloadItem.isChecked = showCheckBox && this.videoDownloadItem.isChecked;
            deviceName.setText(videoDownloadItem.deviceName);
            //状态
            if (this.videoDownloadItem.isChecked != this.cloudVideoCheckBox.isChecked()) {
                // setChecked runs only when the states differ. A real change fires the check
                // listener, which updates the selected list and the outer listener.
                this.cloudVideoCheckBox.setChecked(this.videoDownloadItem.isChecked);
            }
            updateVideoDownloadDynamically1();
        }

        private void loadFirstAvailablePreview(VideoDownloadItem videoDownloadItem) {
            // Loads the thumbnail through Glide from the item's download path, showing the default
            // picture both while loading and on failure.
            String thumbPath = DownloaderWrapper.getCloudVideoDownloadPath(videoDownloadItem);
            Glide.with(mContext)
                    .load(thumbPath)
                    .placeholder(R.drawable.pic_default_map)
                    .error(R.drawable.pic_default_map)
                    .into(cloudVideoThumb);
        }

        private void updateVideoDownloadDynamically1() {
            // Items without fragments return here, before any status or thumbnail is bound.
            if (videoDownloadItem == null || videoDownloadItem.videoFragments == null || videoDownloadItem.videoFragments.size() == 0) {
                DswLog.d("videoDownloadItem is null,so  skipped");
                return;
            }



            long startTime = System.currentTimeMillis();

            boolean isMergeSuccess = videoDownloadItem.isMergeSuccess;

            bindDownloadStatus(videoDownloadItem.downloadStatus,
                    videoDownloadItem.currentProgress, videoDownloadItem.maxProgress,
                    videoDownloadItem.size, videoDownloadItem.loadSpeed);

            // A preview is loaded only for a merged item; any other item gets the default picture
            // directly.
            if (isMergeSuccess) {
                //加载预览图
                loadFirstAvailablePreview(videoDownloadItem);
            }else {
                cloudVideoThumb.setImageResource(R.drawable.pic_default_map);
            }

            long cost = System.currentTimeMillis() - startTime;
            Log.e("COST", "updateVideoDownloadDynamically cost:" + cost + "ms");

        }


        private void bindDownloadStatus(int downloadStatus, double currentProgress, double maxProgress, long videoSize, long speed) {
            long startTime = System.currentTimeMillis();
            // Same percent rule as the payload path: 0 when maxProgress is 0, otherwise
            // currentProgress * 100 / maxProgress truncated.
            int progress = maxProgress == 0 ? 0 : (int) (currentProgress * 100 / maxProgress);

            // Each handled code sets the overlay, retry icon, speed text, progress bar and status
            // text itself. Codes 0 and 4 show Down_Fail with the retry icon and overlay, 1 shows
            // Down_Wait, 2 shows Downing with the speed, 3 shows Pause, 5 and 6 show a literal
            // text with the bar hidden, and 7 shows Down_OK with the size. Any other code changes
            // no views.
            switch (downloadStatus) {
                case 0:
                    cloudVideoRetryOverlay.setVisibility(View.VISIBLE);
                    cloudVideoSpeed.setVisibility(View.GONE);
                    cloudVideoProgressBar.setVisibility(View.VISIBLE);
                    cloudVideoProgressBar.setProgress(progress);
                    cloudVideoProcess.setTextColor(Color.parseColor("#FF3B2F"));
                    cloudVideoProcess.setText(R.string.Down_Fail);//下载失败,点击重新下载
                    cloudVideoRetry.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    cloudVideoRetryOverlay.setVisibility(View.GONE);
                    cloudVideoProcess.setTextColor(Color.parseColor("#666666"));
                    cloudVideoRetry.setVisibility(View.GONE);
                    cloudVideoSpeed.setVisibility(View.GONE);
                    cloudVideoProgressBar.setVisibility(View.VISIBLE);
                    cloudVideoProgressBar.setProgress(progress);
                    cloudVideoProcess.setText(R.string.Pause);
                    break;

                case 1:
                    cloudVideoRetryOverlay.setVisibility(View.GONE);
                    cloudVideoProcess.setTextColor(Color.parseColor("#666666"));
                    cloudVideoRetry.setVisibility(View.GONE);
                    cloudVideoSpeed.setVisibility(View.GONE);
                    cloudVideoProgressBar.setVisibility(View.VISIBLE);
                    cloudVideoProgressBar.setProgress(progress);
                    cloudVideoProcess.setText(R.string.Down_Wait);//准备下载
                    break;


                case 2:
                    cloudVideoRetryOverlay.setVisibility(View.GONE);
                    cloudVideoProcess.setTextColor(Color.parseColor("#666666"));
                    cloudVideoRetry.setVisibility(View.GONE);
                    cloudVideoProgressBar.setVisibility(View.VISIBLE);
                    cloudVideoProgressBar.setProgress(progress);
                    cloudVideoProcess.setText(R.string.Downing);

                    cloudVideoSpeed.setVisibility(View.VISIBLE);
                    cloudVideoSpeed.setText(getDownloadSpeed(speed));
                    break;


                case 5:
                case 6:
                    cloudVideoRetryOverlay.setVisibility(View.GONE);

                    // Writes the code back onto the bound item. On this path it was read from that
                    // same item, so the value is unchanged.
                    videoDownloadItem.downloadStatus = downloadStatus;


                    cloudVideoProcess.setTextColor(Color.parseColor("#666666"));
                    cloudVideoRetry.setVisibility(View.GONE);
                    cloudVideoSpeed.setVisibility(View.GONE);

                    cloudVideoProcess.setText("合成中...");
                    cloudVideoProgressBar.setVisibility(View.GONE);
                    break;

                case 7:
                    cloudVideoRetryOverlay.setVisibility(View.GONE);

                    videoDownloadItem.downloadStatus = downloadStatus;

                    cloudVideoProcess.setTextColor(Color.parseColor("#666666"));
                    cloudVideoRetry.setVisibility(View.GONE);
                    cloudVideoSpeed.setVisibility(View.GONE);

                    String sizeText = StringUtils.convertStorageNoB(videoSize);
                    // Joins the Down_OK text and the formatted size with a single space.
                    cloudVideoProcess.setText(String.format("%s %s", ContextUtils.getContext().getString(R.string.Down_OK), sizeText));//下载成功
                    cloudVideoProgressBar.setVisibility(View.GONE);
                    break;
                case 4:
                    cloudVideoRetryOverlay.setVisibility(View.VISIBLE);
                    videoDownloadItem.downloadStatus = downloadStatus;
                    cloudVideoSpeed.setVisibility(View.GONE);
                    cloudVideoProgressBar.setVisibility(View.VISIBLE);
                    cloudVideoProgressBar.setProgress(progress);
                    cloudVideoProcess.setTextColor(Color.parseColor("#FF3B2F"));
                    cloudVideoProcess.setText(R.string.Down_Fail);//下载失败,点击重新下载
                    cloudVideoRetry.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // The size is stored on the item for every code, including unhandled ones.
            videoDownloadItem.size = videoSize;


            long cost = System.currentTimeMillis() - startTime;
            Log.e("COST:", "bindDownloadStatus,cost:" + cost + "ms");

        }

        private String getVideoTitle(long beginTime, long endTime) {
            return TimeUtils.getCloudDownloadTime(beginTime, endTime);
        }

        private String getDownloadSpeed(long speed) {
            return StringUtils.convertStorageNoB(speed);
        }


        /**
         * Without a listener no click handler is installed at all, and a later
         * setOnItemClickedListener does not add one to this holder.
         */
        public void bindOnItemClickListener(OnItemClickedListener onItemClickListener) {
            if (onItemClickListener == null) return;
            Log.e("BindTag", "F:" + itemView.isFocusable());
            itemView.setOnClickListener(v -> {
                if (displayMode == DISPLAY_MODE_EDITER) {//编辑状态改变选中
                    // In edit mode a click flips the check box instead of calling onItemClicked.
                    // That fires the check listener, which updates the selection.
                    videoDownloadItem.isChecked = !cloudVideoCheckBox.isChecked();
                    cloudVideoCheckBox.setChecked(videoDownloadItem.isChecked);
                } else {
                    onItemClickListener.onItemClicked(getAdapterPosition(), v, videoDownloadItem);
                }
            });
        }

        public void bindOnItemCheckChangeListener(OnItemCheckChangeListener listener) {
            if (listener == null) return;
            cloudVideoCheckBox.setOnCheckedChangeListener((buttonView, isCheck) -> {
                // The position is taken when the event fires; the flag and the forward then go
                // through the adapter's wrapper.
                int position = getAdapterPosition();
                videoDownloadItem.isChecked = isCheck;
                listener.onItemCheckChanged(position, isCheck);
            });
        }

    }


    /**
     * 判断前后两个列表内物品，在位置不变的情况下，是否有所改动
     */
    private static class DiffCallback extends DiffUtil.Callback {
        /**
         * Set by update just before each calculateDiff. A null list counts as empty in the size
         * methods.
         */
        private List<VideoDownloadItem> mOldItems;
        private List<VideoDownloadItem> mNewItems;

        public void update(List<VideoDownloadItem> oldItems, List<VideoDownloadItem> newItems) {
            mOldItems = oldItems;
            mNewItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return mOldItems == null ? 0 : mOldItems.size();
        }

        @Override
        public int getNewListSize() {
            return mNewItems == null ? 0 : mNewItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            VideoDownloadItem oldItem = mOldItems.get(oldItemPosition);
            VideoDownloadItem newItem = mNewItems.get(newItemPosition);
            // Rows count as the same entry when both begin and end times match, even if every
            // other field differs.
            return oldItem.videoBeginTime == newItem.videoBeginTime && oldItem.videoEndTime == newItem.videoEndTime;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // A difference in any of these seven fields marks the row changed, and
            // getChangePayload then picks a partial or full rebind. Progress values are compared
            // with exact double equality.
            VideoDownloadItem oldItem = mOldItems.get(oldItemPosition);
            VideoDownloadItem newItem = mNewItems.get(newItemPosition);
            // 需要关注的参数如下
            return oldItem.size == newItem.size
                    && oldItem.isMergeSuccess == newItem.isMergeSuccess
                    && oldItem.isChecked == newItem.isChecked
                    && oldItem.downloadStatus == newItem.downloadStatus
                    && oldItem.currentProgress == newItem.currentProgress
                    && oldItem.maxProgress == newItem.maxProgress
                    && oldItem.loadSpeed == newItem.loadSpeed;
        }


        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            VideoDownloadItem oldItem = mOldItems.get(oldItemPosition);
            VideoDownloadItem newItem = mNewItems.get(newItemPosition);

            // A change to status, size, merge flag or check state returns null, which makes
            // RecyclerView call the full onBindViewHolder.
            if (oldItem.downloadStatus != newItem.downloadStatus
                    || oldItem.size != newItem.size
                    || oldItem.isMergeSuccess != newItem.isMergeSuccess
                    || oldItem.isChecked != newItem.isChecked) return null;
            Bundle bundle = new Bundle();
            // Both progress values go in together so the partial bind can compute a percent. For
            // example, progress moving from 40 to 60 of 200 yields a Bundle that the adapter turns
            // into 30.
            if (oldItem.currentProgress != newItem.currentProgress || oldItem.maxProgress != newItem.maxProgress) {
                bundle.putDouble("currentProgress", newItem.currentProgress);
                bundle.putDouble("maxProgress", newItem.maxProgress);
            }
            if (oldItem.loadSpeed != newItem.loadSpeed) {
                bundle.putLong("loadSpeed", newItem.loadSpeed);
            }
            // An empty Bundle means neither the progress nor the speed changed, so null is
            // returned and RecyclerView does a full rebind.
            if (bundle.size() == 0) return null;
            return bundle;
        }
    }

    public interface OnItemCheckChangeListener {

        /**
         * The position is the holder's adapter position when the box changed.
         */
        void onItemCheckChanged(int position, boolean checked);

    }
}
