package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.toggle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talririo.jiafeigou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Live view of a TOCO camera opened from home: connect, play, sound, intercom and the
 * picture scene (the device's own shown first), each acting on the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TocoLiveTest extends TocoTestSupport {
    @Test
    public void connectPlayTalkAndChangeScene() {
        // Scene 6 is set before the screen opens so it is read on connect; the wide dynamic button
        // must then be the checked one.
        device.config.addProperty("scene", 6);
        TOCOPlayerVideoActivity live = openConnectedLiveFromHome();
        assertEquals("Back garden", ((TextView) live.findViewById(R.id.titleview)).getText().toString());
        assertEquals(app().getString(R.string.OUTDOOR_NET_LED_LIGHT), ((TextView) live.findViewById(R.id.sub_title_view)).getText().toString());

        toggle(live.findViewById(R.id.play_button));
        await("the first frame", () -> live.findViewById(R.id.tb_voice).isEnabled());
        assertTrue(device.live);
        assertFalse(device.sound);

        toggle(live.findViewById(R.id.tb_voice));
        await("the sound", () -> device.sound);

        // Granted only now, after play and sound have run without it.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View mic = live.findViewById(R.id.tb_mic);
        toggle(mic);
        await("the intercom", () -> device.intercom);
        // intercomBytes counts the audio bytes the device received, so more than zero shows the
        // phone's voice arrived, not only that the intercom flag was set.
        await("the phone's voice at the device", () -> device.intercomBytes.get() > 0);
        toggle(mic);
        await("the intercom closed", () -> !device.intercom);

        live.findViewById(R.id.screen_setting).performClick();
        assertTrue(((RadioButton) live.findViewById(R.id.screen_setting_wide_dynamic)).isChecked());
        live.findViewById(R.id.screen_setting_infrared).performClick();
        // The infrared choice must reach the device as scene 3.
        await("the infrared scene", () -> device.getInt("scene") == 3);

        // A second toggle of the play button stops the stream.
        toggle(live.findViewById(R.id.play_button));
        await("the stream stopped", () -> !device.live);
    }
}
