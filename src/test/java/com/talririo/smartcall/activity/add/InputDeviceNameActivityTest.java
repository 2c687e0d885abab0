package com.talririo.smartcall.activity.add;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.stubs.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J11, serial number: a number the server does not know (20260 -> 20261 with 0) is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class InputDeviceNameActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer(app().getResources().getInteger(R.integer.server_port));
        AppTestHelper.signInSaved("demo@example.com", "secret1");
        shadowOf(app()).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private InputDeviceNameActivity enter(String serial) {
        InputDeviceNameActivity screen = Robolectric.buildActivity(InputDeviceNameActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_add_device_input)).setText(serial);
        screen.findViewById(R.id.right_btn).performClick();
        return screen;
    }

    @Test
    public void unknownSerialIsRefused() {
        enter("299999999999");
        await("the refusal", () -> app().getString(R.string.ERROR_SN).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
