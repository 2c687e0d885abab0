package com.talririo.smartcall.activity.add;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.video.addDevice.BindDeviceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a device by serial number: the server looks the number up (20260 -> 20261 with the device's os, 0 when
 * unknown); a known one goes on to binding, an unknown one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class InputDeviceNameActivityTest extends CloudServerTestBase {
    @Before
    public void setUp() throws Exception {
        AppTestHelper.signInSaved("demo@example.com", "secret1");
        // The PhoneWifi constructor grants the location and Wi-Fi permissions and joins
        // "home-wifi" on the shadows; the object itself is not needed afterwards.
        new PhoneWifi("home-wifi");
        // Whatever sign-in started is dropped here, so the later checks see only the screens that
        // the serial screen starts.
        shadowOf(app()).clearNextStartedActivities();
    }

    @Test
    public void unknownSerialIsRefusedKnownOneGoesOnToBinding() {
        InputDeviceNameActivity screen = Robolectric.buildActivity(InputDeviceNameActivity.class).setup().get();
        EditText serial = screen.findViewById(R.id.et_add_device_input);
        serial.setText("299999999999");
        screen.findViewById(R.id.right_btn).performClick();
        await("the refusal", () -> app().getString(R.string.ERROR_SN).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, nothing may be queued: the unknown number must not lead on to
        // binding.
        assertNull(shadowOf(app()).getNextStartedActivity());

        serial.setText("200000123456");
        screen.findViewById(R.id.right_btn).performClick();
        Intent next = awaitStarted();
        assertEquals("200000123456", next.getStringExtra("cid"));
        // The os comes from the server's lookup reply for this number, not from anything typed on
        // the screen.
        assertEquals("21", next.getStringExtra("os"));
        BindDeviceActivity bind = open(next, BindDeviceActivity.class);
        // The Wi-Fi submit button on the opened page shows that the intent reached a working bind
        // screen.
        assertNotNull(bind.findViewById(R.id.btn_submit_wifi));
        // the refused number's wait is over: one bind screen only
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
