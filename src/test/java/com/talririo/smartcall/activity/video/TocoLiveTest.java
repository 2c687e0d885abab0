package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.stubs.CloudServer;
import com.talririo.stubs.TocoDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J13: live view of a TOCO camera opened from home: connect, play, sound, intercom and the
 * picture scene, each acting on the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TocoLiveTest {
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
    public void connectPlayTalkAndChangeScene() {
        TOCOPlayerVideoActivity live = TocoTestSupport.openConnectedLiveFromHome();
        assertEquals("Back garden", ((TextView) live.findViewById(R.id.titleview)).getText().toString());
        assertEquals(app().getString(R.string.OUTDOOR_NET_LED_LIGHT), ((TextView) live.findViewById(R.id.sub_title_view)).getText().toString());

        live.findViewById(R.id.play_button).performClick();
        await("the first frame", () -> live.findViewById(R.id.tb_voice).isEnabled());
        assertTrue(device.live);
        assertFalse(device.sound);

        ((CompoundButton) live.findViewById(R.id.tb_voice)).performClick();
        await("the sound", () -> device.sound);

        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CompoundButton mic = live.findViewById(R.id.tb_mic);
        mic.performClick();
        await("the intercom", () -> device.intercom);
        await("the phone's voice at the device", () -> device.intercomBytes.get() > 0);
        // the switch takes one tap in 800 ms
        long tapped = System.currentTimeMillis();
        await("a pause between taps", () -> System.currentTimeMillis() - tapped > 900);
        mic.performClick();
        await("the intercom closed", () -> !device.intercom);

        live.findViewById(R.id.screen_setting).performClick();
        live.findViewById(R.id.screen_setting_infrared).performClick();
        await("the infrared scene", () -> device.getInt("scene") == 3);

        live.findViewById(R.id.play_button).performClick();
        await("the stream stopped", () -> !device.live);
    }
}
