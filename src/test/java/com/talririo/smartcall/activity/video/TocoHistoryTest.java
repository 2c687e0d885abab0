package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitDialog;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static com.talririo.smartcall.AppTestHelper.toggle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.stubs.TocoDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The SD-card history of a TOCO camera, opened from its live screen: the days and the day's
 * recordings come from the device, a recording plays, the live screen keeps its connection, a
 * day without recordings shows an empty list, and a day played through plays each recording in
 * order.
 */
@RunWith(RobolectricTestRunner.class)
public class TocoHistoryTest extends TocoTestSupport {
    @Test
    public void dayListARecordingPlaysAndAnEmptyDay() {
        device.recordings.get("20240302").get(1).last = "3"; // 174210, the newest
        device.recordings.put("20240229", Arrays.asList(clip("063005"), clip("120000"), clip("215959")));
        TOCOPlayerVideoActivity live = openConnectedLiveFromHome();
        live.findViewById(R.id.history_video).performClick();
        TOCOHistoryVideoActivity history = open(awaitStarted(), TOCOHistoryVideoActivity.class);
        TextView day = history.findViewById(R.id.history_selector);
        RecyclerView list = history.findViewById(R.id.history_list);
        await("the newest day", () -> "2024-03-02".contentEquals(day.getText()));
        await("its recordings", () -> list.getAdapter().getItemCount() == 2);

        toggle(history.findViewById(R.id.play_state_view).findViewById(R.id.play_button));
        await("the newest recording playing", () -> "20240302/174210".equals(device.playingRecording));

        // the history screen has its own player; the live screen behind it stays connected
        assertTrue(TOCOPlayerHelper.getInstance().isConnected());
        await("the next recording playing", () -> "20240302/081500".equals(device.playingRecording));

        pickDay(history, 1);
        await("the empty day", () -> "2024-03-01".contentEquals(day.getText()) && list.getAdapter().getItemCount() == 0);
        await("the playback stopped", () -> device.playingRecording == null);
        // play there asks the device for nothing, not for the old day's file (refused, a failure toast)
        int toasts = ShadowToast.shownToastCount();
        CompoundButton play = history.findViewById(R.id.play_state_view).findViewById(R.id.play_button);
        await("the play tap", play::performClick);
        await("the play button back", () -> !play.isChecked());
        assertEquals("toasts after play on the empty day", toasts, ShadowToast.shownToastCount());

        // another day played through plays each of its recordings, newest first
        pickDay(history, 2);
        await("the third day", () -> "2024-02-29".contentEquals(day.getText()) && list.getAdapter().getItemCount() == 3);
        toggle(history.findViewById(R.id.play_state_view).findViewById(R.id.play_button));
        for (String file : new String[]{"215959", "120000", "063005"}) {
            await("the recording " + file, () -> ("20240229/" + file).equals(device.playingRecording));
        }
        awaitDialog(app().getString(R.string.battery_cam_video_finish));
    }

    private static TocoDevice.Recording clip(String file) {
        TocoDevice.Recording clip = new TocoDevice.Recording();
        clip.file = file;
        clip.last = "3";
        return clip;
    }

    private static void pickDay(TOCOHistoryVideoActivity history, int position) {
        history.findViewById(R.id.history_selector_container).performClick();
        AlertDialog picker = (AlertDialog) awaitDialog(app().getString(android.R.string.cancel));
        ListView days = (ListView) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        days.performItemClick(null, position, position);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
