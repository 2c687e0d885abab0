package com.talririo.smartcall.activity.add;

import static com.talririo.smartcall.AppTestHelper.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.video.addDevice.BindDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding a device through the access point: the camera joins the home Wi-Fi and signs in, the server binds
 * it to the account, the phone goes back to its Wi-Fi and home lists the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceApTest extends AddDeviceTestBase {
    @Test
    public void cameraAddedThroughItsHotspotShowsOnHome() {
        BindDeviceActivity bind = bind("home-pass");

        wifi.await("the bind result", () -> app().getString(R.string.ADD_SUCC_1).equals(result(bind)));
        assertTrue(camera.signedIn);
        assertEquals("home-wifi", wifi.ssid());
        assertTrue(server.scenes.get(0).devices.contains(CID));
        // person detection is set off once bound (DP 543)
        wifi.await("DP 543", () -> server.devices.get(CID).dp.containsKey(543));
        completeAndSeeOnHome(bind);
    }
}
