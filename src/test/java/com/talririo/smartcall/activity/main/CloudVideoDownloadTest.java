package com.talririo.smartcall.activity.main;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.activity.cloud.CloudVideoDownloadActivity;
import com.talririo.smartcall.entity.VideoDownloadItem;
import com.talririo.smartcall.utils.DownloaderWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * With the storage opened by the test, a range of the day's clips is downloaded to one video
 * file, listed on the download page, then deleted from it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudVideoDownloadTest extends CloudTestBase {

    /** The first row's state as the list shows it. */
    static String process(RecyclerView list) {
        // The list is measured and laid out by hand at 1080 by 2000 so its rows get bound; without
        // a layout findViewHolderForAdapterPosition finds no holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        // An empty string stands for no row yet, which keeps the caller's wait condition false.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? "" : ((TextView) row.itemView.findViewById(R.id.cloud_video_download_process)).getText().toString();
    }

    @Test
    public void rangeDownloadedListedAndDeleted() throws Exception {
        long midnight = midnight();
        rest.open(CID, 30);
        ByteArrayOutputStream clips = new ByteArrayOutputStream();
        // record returns each clip's data; the 20-second clip at 60 s and the 40-second clip at
        // 120 s past midnight are appended in that order to form the expected file.
        clips.write(rest.record(CID, midnight + 60, 20).data);
        clips.write(rest.record(CID, midnight + 120, 40).data);
        WebPlayerActivity player = signInAndOpenToday();
        // Besides both clips being listed, the download button must be enabled before it is
        // pressed.
        await("the day's clips", () -> player.list.size() == 2 && player.findViewById(R.id.iv_download).isEnabled());

        // download on Wi-Fi: the range from the wheel's time, as the selection opens, then confirm
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one, so the download runs on Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        player.findViewById(R.id.iv_download).performClick();
        // Runs the main looper so the range selection opened by the click is in place before its
        // confirm button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        player.findViewById(R.id.sure).performClick();
        CloudVideoDownloadActivity downloads = AppTestHelper.open(awaitStarted(), CloudVideoDownloadActivity.class);
        RecyclerView list = downloads.findViewById(R.id.cloud_video_download_list);
        String done = app().getString(R.string.Down_OK);
        // The wait ends at one row whose status text begins with the download-done string.
        await("the item downloaded", () -> list.getAdapter().getItemCount() == 1 && process(list).startsWith(done));
        VideoDownloadItem item = DownloaderWrapper.getDownloadItems(CID).get(0);
        // The single downloaded item holds both clips as its fragments.
        assertEquals(2, item.videoFragments.size());
        File video = new File(DownloaderWrapper.getCloudVideoDownloadPath(item));
        assertArrayEquals(clips.toByteArray(), Files.readAllBytes(video.toPath()));

        // delete it: edit mode, select all, delete
        downloads.findViewById(R.id.delete).performClick();
        // Each idle lets the previous click's UI changes finish before the next button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        downloads.findViewById(R.id.cloud_video_select_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        downloads.findViewById(R.id.cloud_video_delete).performClick();
        // Done only when the downloader lists no items for the camera and the video file is gone
        // from disk.
        await("the item gone", () -> DownloaderWrapper.getDownloadItems(CID).isEmpty() && !video.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        // With no rows left, the page shows its empty view.
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.cloud_video_empty_view).getVisibility());
    }
}
