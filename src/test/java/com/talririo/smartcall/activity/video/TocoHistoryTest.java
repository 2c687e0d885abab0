package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.stubs.CloudServer;
import com.talririo.stubs.TocoDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J15: the SD-card history of a TOCO camera, opened from its live screen: the days and the day's
 * recordings come from the device, a recording plays, and the live screen keeps its connection.
 */
@RunWith(RobolectricTestRunner.class)
public class TocoHistoryTest {
    private CloudServer server;
    private TocoDevice device;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer(app().getResources().getInteger(R.integer.server_port));
        TocoDevice.reset();
        device = TocoDevice.get(TocoTestSupport.DID);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void dayListAndARecordingPlays() {
        TOCOPlayerVideoActivity live = TocoTestSupport.openConnectedLiveFromHome();
        live.findViewById(R.id.history_video).performClick();
        TOCOHistoryVideoActivity history = open(awaitStarted(), TOCOHistoryVideoActivity.class);
        TextView day = history.findViewById(R.id.history_selector);
        RecyclerView list = history.findViewById(R.id.history_list);
        await("the newest day", () -> "2024-03-02".contentEquals(day.getText()));
        await("its recordings", () -> list.getAdapter().getItemCount() == 2);

        history.findViewById(R.id.play_state_view).findViewById(R.id.play_button).performClick();
        await("the newest recording playing", () -> "20240302/174210".equals(device.playingRecording));

        // the history screen has its own player; the live screen behind it stays connected
        assertTrue(TOCOPlayerHelper.getInstance().isConnected());
    }
}
