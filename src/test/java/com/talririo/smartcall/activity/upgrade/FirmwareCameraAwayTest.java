package com.talririo.smartcall.activity.upgrade;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.awaitDialog;
import static org.junit.Assert.assertEquals;

import com.talririo.jiafeigou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The firmware is downloaded but the camera does not answer on the phone's network: after
 * five seconds the screen asks the user to join the camera's Wi-Fi, and nothing is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareCameraAwayTest extends FirmwareTestBase {

    @Test
    public void cameraNotOnTheLan() throws Exception {
        FirmwareUpgradeActivity screen = openOffer();
        camera.close();

        screen.findViewById(R.id.firmware_upgrade).performClick();
        String joinWifi = app().getString(R.string.check_setwifi, "home-wifi");
        awaitDialog(joinWifi);
        assertEquals("2.4.6.40", server.devices.get(CID).version);
    }
}
