package com.talririo.smartcall.activity.main;

import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talririo.jiafeigou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * With the storage opened by the test, the cloud video page lists the newest day's clips
 * from the day's play list and plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudVideoTest extends CloudTestBase {

    @Test
    public void newestDayListedAndLoaded() {
        long midnight = midnight();
        rest.open(CID, 30);
        // An hour before midnight falls on the previous day and must be left out of today's list.
        rest.record(CID, midnight - 3600, 30);
        rest.record(CID, midnight + 60, 20);
        rest.record(CID, midnight + 120, 40);

        WebPlayerActivity player = signInAndOpenToday();

        await("the day's clips", () -> player.list.size() == 2);
        assertNull(ShadowDialog.getLatestDialog());
        // begin is in milliseconds: (midnight + 60) seconds times 1000 for the 20-second clip.
        assertEquals((midnight + 60) * 1000, player.list.get(0).begin);
        // The second listed clip is the 40-second one recorded at 120 s past midnight.
        assertEquals(40.0, player.list.get(1).duration, 0.0);
        assertEquals(server.restAddress + "/video/" + CID + "/", player.httpPrefix);
        await("the day playing", () -> player.smartPlayer.findViewById(R.id.smart_player_toggle).isSelected());
    }
}
