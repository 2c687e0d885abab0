package com.talririo.smartcall.activity.upgrade;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.video.setting.DeviceStateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The server offers the camera a newer firmware; the live view tells of it, and the firmware
 * screen downloads the image and has the camera install it over the LAN; the device information
 * then shows the new version.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest extends FirmwareTestBase {

    @Test
    public void newerFirmwareIsOfferedAndInstalled() throws Exception {
        FirmwareUpgradeActivity screen = openOffer();
        TextView notes = screen.findViewById(R.id.firmware_upgrade_desc);
        await("the release notes", () -> "Sharper night video".equals(notes.getText().toString()));

        screen.findViewById(R.id.firmware_upgrade).performClick();
        await("the upgrade", () -> app().getString(R.string.Tap1_FirmwareUpdateSuc).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2.5.0", camera.version);
        assertEquals("2.5.0", server.devices.get(CID).version);
        await("the device information to show the new version", () -> {
            DeviceStateActivity info = open(new Intent(app(), DeviceStateActivity.class).putExtra("CIDINFO", CID), DeviceStateActivity.class);
            return "2.5.0".equals(((TextView) info.findViewById(R.id.item_info_version).findViewById(R.id.tv_value)).getText().toString());
        });
    }
}
