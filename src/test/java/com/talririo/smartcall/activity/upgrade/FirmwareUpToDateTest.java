package com.talririo.smartcall.activity.upgrade;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.activity.video.LiveTestSupport;
import com.talririo.smartcall.activity.video.PlayerVideoActivity;
import com.talririo.smartcall.activity.video.setting.DeviceSettingActivity;
import com.talririo.smartcall.activity.video.setting.DeviceStateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A camera that runs the server's newest firmware is offered none: no word of it on the live
 * view, and its firmware screen (settings, device info) says it is up to date.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpToDateTest extends FirmwareTestBase {

    @Test
    public void upToDateFirmwareIsNotOffered() throws Exception {
        // past the first generation's LAN-only upgrade to 2.4.6.35
        camera.install("2.4.6.40");
        // The offered version equals the installed one, which is what makes this camera up to
        // date.
        firmware.offer(21, "2.4.6.40", "Sharper night video");
        PlayerVideoActivity live = LiveTestSupport.openLiveFromHome();
        live.toSettings();
        DeviceSettingActivity settings = open(awaitStarted(), DeviceSettingActivity.class);
        settings.devInfo();
        DeviceStateActivity info = open(awaitStarted(), DeviceStateActivity.class);
        info.findViewById(R.id.item_info_firmware_upgrade).performClick();
        FirmwareUpgradeActivity screen = open(awaitStarted(), FirmwareUpgradeActivity.class);
        // One check comes from the live view and one from the firmware screen; getOrDefault gives
        // 0 before the first arrives.
        await("the live view's and the screen's checks", () -> firmware.checks.getOrDefault(CID, 0) == 2);

        screen.findViewById(R.id.firmware_upgrade).performClick();
        assertEquals(app().getString(R.string.Tap1_LatestFirmwareTips), ShadowToast.getTextOfLatestToast());
        String offer = app().getString(R.string.DEVICE_UPGRADE_POP);
        // Every dialog shown during the run is scanned for the offer text, so a prompt the live
        // view raised and then dismissed would still fail the test.
        assertTrue("no upgrade offer on the live view", ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> AppTestHelper.says(dialog.getWindow().getDecorView(), offer)));
        assertEquals("2.4.6.40", camera.version);
    }
}
