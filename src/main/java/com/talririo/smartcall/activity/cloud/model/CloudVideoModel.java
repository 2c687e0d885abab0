/*
 * Works out what the player should play for a cloud video. It reads the parcelable download item
 * from the intent, looks up that item's device, sets the player title from the item's begin and
 * end times, and gives the presenter the item's download path.
 */
package com.talririo.smartcall.activity.cloud.model;

import android.content.Intent;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.cloud.VideoPlayerContact;
import com.talririo.smartcall.entity.VideoDownloadItem;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.DownloaderWrapper;
import com.talririo.smartcall.utils.TimeUtils;

public class CloudVideoModel extends BaseVideoModel {
    private VideoDownloadItem videoDownloadItem;
    private MsgCidData device;

    public CloudVideoModel(VideoPlayerContact.PlayerPresent present) {
        super(present);
    }

    //处理云视频
    @Override
    public void process(Intent intent) {
        videoDownloadItem = intent.getParcelableExtra("download_item");
        if (videoDownloadItem == null) {
            DswLog.e("CloudVideoPlayerActivity:download item is null");
            // Without an item it reports code 1 with no path, and neither the device nor the title
            // is set.
            present.onUrlReady(1, null);
            return;
        }

        device = DevicePropsManager.getInstance().getCidDataByCid(videoDownloadItem.cid);
        String path = DownloaderWrapper.getCloudVideoDownloadPath(videoDownloadItem);

        present.getPlayerView().setTitle(TimeUtils.getCloudDownloadTime(videoDownloadItem.videoBeginTime, videoDownloadItem.videoEndTime));

        // The path comes from DownloaderWrapper for this item, and the title is set before the
        // presenter is told the path is ready.
        present.onUrlReady(0, path);
    }

}
