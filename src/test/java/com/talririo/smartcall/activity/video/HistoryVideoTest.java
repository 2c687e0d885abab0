package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioGroup;
import android.widget.ViewSwitcher;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.stubs.CloudServer;
import com.talririo.stubs.DeviceSettingRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/**
 * From home, the live view of a camera with an SD card opens its recordings: a card without
 * recordings shows none; a day with recordings is shown and plays from a time it covers.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryVideoTest {
    private static final String CID = "200000000001";
    private CloudServer server;
    private DeviceSettingRequests area;
    private PlayerVideoActivity live;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer(AppTestHelper.app().getResources().getInteger(R.integer.server_port));
        area = server.area(DeviceSettingRequests.class);
        live = open(AppTestHelper.tapDevice(AppTestHelper.signInSaved("demo@example.com", "secret1"), 0), PlayerVideoActivity.class);
        // the camera tells the app that a card is in it
        area.sdcardChanged(server, CID, 32L << 20);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** Taps the live view's SD history button until the card is known, and opens what it starts. */
    static HistoryVideoActivity openHistory(PlayerVideoActivity live) {
        await("the card known", () -> {
            live.findViewById(R.id.history_video).performClick();
            return shadowOf(live).peekNextStartedActivity() != null;
        });
        return open(shadowOf(live).getNextStartedActivity(), HistoryVideoActivity.class);
    }

    @Test
    public void noRecordingsThenADayThatPlays() {
        HistoryVideoActivity empty = openHistory(live);
        await("no recordings shown", () -> ((ViewSwitcher) empty.findViewById(R.id.viewswitch)).getDisplayedChild() == 1);
        assertEquals(0, ((RadioGroup) empty.findViewById(R.id.mDays)).getChildCount());
        empty.finish();

        long begin = System.currentTimeMillis() / 1000 - 3 * 3600;
        area.recordings.put(CID, new ArrayList<>(Collections.singletonList(new DeviceSettingRequests.Recording(begin, 600, 0))));
        HistoryVideoActivity history = openHistory(live);
        RadioGroup days = history.findViewById(R.id.mDays);
        await("the day tab", () -> days.getChildCount() == 1);
        assertEquals(0, ((ViewSwitcher) history.findViewById(R.id.viewswitch)).getDisplayedChild());

        history.findViewById(R.id.btn_play).performClick();
        await("playback asked of the camera", () -> area.playback.containsKey(CID));
        long asked = area.playback.get(CID);
        assertTrue(asked >= begin && asked < begin + 600);
        assertTrue(history.findViewById(R.id.btn_play).isSelected());
    }
}
