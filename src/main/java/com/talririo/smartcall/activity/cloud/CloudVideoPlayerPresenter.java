/*
 * Picks a model from the launch intent, and that model later reports a playable local file through
 * onUrlReady. The file is then played automatically and remembered for saving. Results may come
 * from any thread, so the UI work is posted to the main looper. Each posted block checks whether
 * the view has already been released. Saving copies the remembered file into the photo folder on a
 * thread pool, then reports success or failure on the main thread.
 */
package com.talririo.smartcall.activity.cloud;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.cloud.model.BaseVideoModel;
import com.talririo.smartcall.activity.cloud.model.CloudVideoModel;
import com.talririo.smartcall.activity.cloud.model.WarnMessageModel;
import com.talririo.smartcall.utils.DensityUtil;
import com.talririo.smartcall.utils.FileUtils;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.ThreadPoolUtils;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Presenter of CloudVideoPlayerActivity: a downloaded cloud video ("download_item") or the cloud
 * clip of an alarm ("cid", "time"), played once its local file is ready; saves it to the album.
 */
public class CloudVideoPlayerPresenter implements VideoPlayerContact.PlayerPresent {
    /**
     * All view callbacks go through this handler. onDestory empties its queue.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VideoPlayerContact.PlayerView playerView;
    /**
     * Local file of the clip that played last. It stays null until a URL succeeds, and saving is
     * ignored until then.
     */
    private String videoPath;

    public CloudVideoPlayerPresenter(VideoPlayerContact.PlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void init(Intent intent) {
        // Gives 220 dp as pixels to the view as its portrait video height, before any model runs.
        playerView.initVIew(DensityUtil.dip2px(playerView.getContext(), 220));
        // The presence of the "download_item" extra selects the downloaded-video model, and its
        // absence selects the alarm-message model. Each model is handed this presenter.
        BaseVideoModel model = intent.hasExtra("download_item") ? new CloudVideoModel(this) : new WarnMessageModel(this);
        model.process(intent);
    }

    @Override
    public VideoPlayerContact.PlayerView getPlayerView() {
        return playerView;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestory() {
        // Drops any queued UI posts. Background work that posts later is stopped by the null check
        // on playerView.
        mainHandler.removeCallbacksAndMessages(null);
        playerView = null;
    }

    @Override
    public void onPause() {
    }

    /**
     * code 0: the file at path is ready; -1: no network; any other: it could not be had.
     */
    @Override
    public void onUrlReady(int code, String path) {
        mainHandler.post(() -> {
            if (playerView == null) return;
            if (code == 0) {
                videoPath = path;
                playerView.palyUrl(path, true);
            } else {
                // For example, code -1 shows the no-network message, and any other non-zero code,
                // such as 1, shows the video-unavailable message.
                ToastUtil.showFailToast(playerView.getContext(), playerView.getString(code == -1 ? R.string.NO_NETWORK_1 : R.string.VIDEO_No));
            }
        });
    }

    /**
     * Copies the played video into the photo album folder.
     */
    @Override
    public void moveFileTo() {
        if (videoPath == null || playerView == null) return;
        // The file name is appended directly to getJiaFeiGouPhotos(), so "/x/clip.mp4" becomes
        // that folder string plus "clip.mp4".
        String target = PathGetter.getJiaFeiGouPhotos() + new File(videoPath).getName();
        ThreadPoolUtils.execute(() -> {
            boolean saved;
            // try-with-resources closes the source stream even if writeFile fails. An IOException
            // counts as a failed save.
            try (InputStream in = new FileInputStream(videoPath)) {
                saved = FileUtils.writeFile(target, in);
            } catch (IOException e) {
                saved = false;
            }
            // Copied into a final local so the posted lambda can capture the result.
            boolean ok = saved;
            mainHandler.post(() -> {
                if (playerView == null) return;
                if (ok) {
                    // The system is told about the new file only after a successful copy.
                    Utils.sendVideoBroad2System(playerView.getContext(), target);
                    ToastUtil.showSuccessToast(playerView.getContext(), playerView.getString(R.string.SAVED_PHOTOS));
                } else {
                    ToastUtil.showFailToast(playerView.getContext(), playerView.getString(R.string.msg_save_failed));
                }
            });
        });
    }
}
