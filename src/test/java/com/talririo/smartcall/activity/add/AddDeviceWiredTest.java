package com.talririo.smartcall.activity.add;

import static com.talririo.smartcall.AppTestHelper.app;
import static org.junit.Assert.assertTrue;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.video.addDevice.BindDeviceActivity;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.stubs.DeviceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding a device by cable: the phone finds the outdoor camera (os 165, wired) on the LAN, hands it the
 * server's address, the camera signs in and the server binds it to the account; home lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceWiredTest extends AddDeviceTestBase {
    static final String WIRED_CID = "200000654321";

    @Test
    public void wiredCameraFoundOnTheLanShowsOnHome() throws Exception {
        camera.close();
        camera = new DeviceStandIn(WIRED_CID, "02:00:00:65:43:21", "1.2.0", 165);
        camera.net = 10;
        ClientUDP.setDevicePort(camera.getPort());

        BindDeviceActivity bind = mode(1);
        searchAndPickTheOne(bind, "the wired camera in the list");
        wifi.await("the name page", () -> find(bind, R.id.start) != null);
        find(bind, R.id.start).performClick();

        wifi.await("the bind result", () -> app().getString(R.string.ADD_SUCC_1).equals(result(bind)));
        assertTrue(camera.signedIn);
        assertTrue(server.scenes.get(0).devices.contains(WIRED_CID));
        completeAndSeeOnHome(bind);
    }
}
