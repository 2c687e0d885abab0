package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talririo.jiafeigou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * SD card info: the settings' SD card row shows the card's use and capacity as the device
 * reports them (in KB); a format from there empties the card and the figures follow.
 */
@RunWith(RobolectricTestRunner.class)
public class TocoSdCardInfoTest extends TocoTestSupport {
    @Test
    public void useShownAndCardFormatted() {
        TOCOSettingActivity settings = openSettings(openConnectedLiveFromHome());
        settings.findViewById(R.id.ly_sdcard).performClick();
        TOCOSdCardInfoActivity card = open(awaitStarted(), TOCOSdCardInfoActivity.class);
        TextView used = card.findViewById(R.id.tv_used);
        await("the card's use", () -> "1.50GB".contentEquals(used.getText()));
        assertEquals("29.50GB", ((TextView) card.findViewById(R.id.tv_free)).getText().toString());

        card.findViewById(R.id.lLayout_format_sd).performClick();
        // the red right-hand button ("carry on") formats
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        await("the card formatted", () -> "0.00GB".contentEquals(used.getText()));
        assertTrue(device.recordings.isEmpty());
    }
}
