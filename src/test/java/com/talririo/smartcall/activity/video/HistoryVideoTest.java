package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.stubs.CloudServer;
import com.talririo.stubs.DeviceSettingRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J14: the live view of a camera with an SD card opens its recordings; a day with recordings is
 * shown and plays from a time it covers, the other camera's card holds none and shows so.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryVideoTest {
    private static final String CID = "200000000001";
    private static final String EMPTY = "200000000002";
    private CloudServer server;
    private DeviceSettingRequests area;
    private long begin;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer(app().getResources().getInteger(R.integer.server_port));
        area = DeviceSettingRequests.of(server);
        begin = System.currentTimeMillis() / 1000 - 3 * 3600;
        area.recordings.put(CID, new java.util.ArrayList<>(java.util.Arrays.asList(
                new DeviceSettingRequests.Recording(begin, 600, 0))));
        AppTestHelper.signInSaved("demo@example.com", "secret1");
        await("the device list", () -> DevicePropsManager.getInstance().getCidDataByCid(CID) != null);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private HistoryVideoActivity openHistory(String cid) throws Exception {
        PlayerVideoActivity live = Robolectric.buildActivity(PlayerVideoActivity.class,
                new Intent(app(), PlayerVideoActivity.class).putExtra("CIDINFO", cid)).setup().get();
        // the camera tells the app that a card is in it
        area.sdcardChanged(server, cid, 32L << 20);
        await("the card known", () -> {
            live.findViewById(R.id.history_video).performClick();
            return shadowOf(live).peekNextStartedActivity() != null;
        });
        return AppTestHelper.open(shadowOf(live).getNextStartedActivity(), HistoryVideoActivity.class);
    }

    @Test
    public void aDayWithRecordingsPlays() throws Exception {
        HistoryVideoActivity history = openHistory(CID);
        RadioGroup days = history.findViewById(R.id.mDays);
        await("the day tab", () -> days.getChildCount() == 1);
        assertEquals(0, ((ViewSwitcher) history.findViewById(R.id.viewswitch)).getDisplayedChild());

        history.findViewById(R.id.btn_play).performClick();
        await("playback asked of the camera", () -> area.playback.containsKey(CID));
        long asked = area.playback.get(CID);
        assertTrue(asked >= begin && asked < begin + 600);
        assertTrue(history.findViewById(R.id.btn_play).isSelected());

        HistoryVideoActivity empty = openHistory(EMPTY);
        await("no recordings shown", () -> ((ViewSwitcher) empty.findViewById(R.id.viewswitch)).getDisplayedChild() == 1);
        assertEquals(0, ((RadioGroup) empty.findViewById(R.id.mDays)).getChildCount());
    }
}
