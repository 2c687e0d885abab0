package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitDialog;
import static org.junit.Assert.assertEquals;

import com.talririo.jiafeigou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * SD card: a card the camera reports as needing a format is formatted from the live screen's
 * history entry; the device's recordings are gone.
 */
@RunWith(RobolectricTestRunner.class)
public class TocoSdFormatTest extends TocoTestSupport {
    @Test
    public void cardNeedingFormatIsFormatted() {
        device.config.addProperty("sd_stat", 1);
        TOCOPlayerVideoActivity live = openConnectedLiveFromHome();
        live.findViewById(R.id.history_video).performClick();
        awaitDialog(app().getString(R.string.SD_INFO_1)).findViewById(R.id.confirm).performClick();
        await("the card formatted", () -> device.getInt("sd_used") == 0 && device.recordings.isEmpty());
        assertEquals(0, device.getInt("sd_stat"));
    }
}
