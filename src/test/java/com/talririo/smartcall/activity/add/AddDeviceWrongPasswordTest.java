package com.talririo.smartcall.activity.add;

import static com.talririo.smartcall.AppTestHelper.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.video.addDevice.BindDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Adding a device with a wrong home Wi-Fi password: the camera refuses it (SET_WIFI_RSP 1) and never comes
 * online, so the server's bind never completes and the bind page ends on its timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceWrongPasswordTest extends AddDeviceTestBase {
    @Test
    public void wrongPasswordEndsWithoutTheCamera() {
        BindDeviceActivity bind = bind("wrong-pass");

        wifi.await("the binding page", () -> find(bind, R.id.tv_connecting_state) != null
                && "home-wifi".equals(wifi.ssid()));
        assertEquals("wrong-pass", camera.pwd);
        assertFalse(camera.signedIn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(210));
        wifi.await("the timeout", () -> app().getString(R.string.TIMEOUT_TRY_AGIN).equals(result(bind)));
        assertFalse(server.scenes.get(0).devices.contains(CID));

        // the user taps "try again": the page closes without opening home as if bound
        find(bind, R.id.btn_complete).performClick();
        assertTrue(bind.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
