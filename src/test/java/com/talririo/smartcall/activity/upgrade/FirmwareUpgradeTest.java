package com.talririo.smartcall.activity.upgrade;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.video.LiveTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J20: the server offers the camera a newer firmware; the live view tells of it, and the firmware
 * screen downloads the image and has the camera install it over the LAN.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest extends FirmwareTestBase {

    @Test
    public void newerFirmwareIsOfferedAndInstalled() throws Exception {
        // past the first generation\'s LAN-only upgrade to 2.4.6.35
        camera.install("2.4.6.40");
        firmware.offer(21, "2.5.0", "Sharper night video");
        LiveTestSupport.openLiveFromHome();
        await("the offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        FirmwareUpgradeActivity screen = open(awaitStarted(), FirmwareUpgradeActivity.class);
        TextView notes = screen.findViewById(R.id.firmware_upgrade_desc);
        await("the release notes", () -> "Sharper night video".equals(notes.getText().toString()));

        screen.findViewById(R.id.firmware_upgrade).performClick();
        await("the upgrade", () -> app().getString(R.string.Tap1_FirmwareUpdateSuc).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2.5.0", camera.version);
        assertEquals("2.5.0", server.devices.get(CID).version);
    }
}
