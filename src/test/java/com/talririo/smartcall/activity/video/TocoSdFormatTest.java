package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.talririo.smartcall.activity.video.setting.SensitiveActivity;
import com.talririo.smartcall.widget.ConfigItemLayout;

import org.robolectric.shadows.ShadowDialog;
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
 * J17, SD card: a card the camera reports as needing a format is formatted from the live screen's
 * history entry; the device's recordings are gone.
 */
@RunWith(RobolectricTestRunner.class)
public class TocoSdFormatTest {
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
    public void cardNeedingFormatIsFormatted() {
        device.config.addProperty("sd_stat", 1);
        TOCOPlayerVideoActivity live = TocoTestSupport.openConnectedLiveFromHome();
        live.findViewById(R.id.history_video).performClick();
        await("the format question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await("the card formatted", () -> device.getInt("sd_used") == 0 && device.recordings.isEmpty());
        assertEquals(0, device.getInt("sd_stat"));
    }
}
