package com.talririo.smartcall.activity.main;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.stubs.CloudRestStandIn;
import com.talririo.stubs.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

/**
 * J30: with the storage opened by the test, the cloud video page lists the newest day's clips
 * from the day's play list and plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudVideoTest {
    private static final String CID = "200000000001";
    private CloudServer server;
    private CloudRestStandIn rest;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer(app().getResources().getInteger(R.integer.server_port));
        rest = new CloudRestStandIn(server, 18081);
    }

    @After
    public void tearDown() throws Exception {
        rest.close();
        server.close();
    }

    @Test
    public void newestDayListedAndLoaded() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        long midnight = today.getTimeInMillis() / 1000;
        rest.open(CID, 30);
        rest.record(CID, midnight - 3600, 30);
        rest.record(CID, midnight + 60, 20);
        rest.record(CID, midnight + 120, 40);
        AppTestHelper.signInSaved("demo@example.com", "secret1");
        // the renderer's part: the day's play list decodes to a minute of video
        String playlist = server.restAddress + "/video/" + CID + "/" + midnight + "-" + (midnight + CloudRestStandIn.DAY - 1) + ".m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playlist), new ShadowMediaPlayer.MediaInfo(60000, 0));

        WebPlayerActivity player = CloudStatusPurchaseTest.openCloudVideo(CID);

        await("the day's clips", () -> player.list.size() == 2);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals((midnight + 60) * 1000, player.list.get(0).begin);
        assertEquals(40.0, player.list.get(1).duration, 0.0);
        assertEquals(server.restAddress + "/video/" + CID + "/", player.httpPrefix);
        await("the day playing", () -> player.smartPlayer.findViewById(R.id.smart_player_toggle).isSelected());
    }
}
