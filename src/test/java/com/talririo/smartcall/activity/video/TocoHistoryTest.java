package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static com.talririo.smartcall.AppTestHelper.toggle;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J15: the SD-card history of a TOCO camera, opened from its live screen: the days and the day's
 * recordings come from the device, a recording plays, the live screen keeps its connection, and
 * a day without recordings shows an empty list.
 */
@RunWith(RobolectricTestRunner.class)
public class TocoHistoryTest extends TocoTestSupport {
    @Test
    public void dayListARecordingPlaysAndAnEmptyDay() {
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

        history.findViewById(R.id.history_selector_container).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView days = (ListView) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        days.performItemClick(null, 1, 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("the empty day", () -> "2024-03-01".contentEquals(day.getText()) && list.getAdapter().getItemCount() == 0);
        await("the playback stopped", () -> device.playingRecording == null);
    }
}
