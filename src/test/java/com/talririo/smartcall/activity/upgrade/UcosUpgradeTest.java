package com.talririo.smartcall.activity.upgrade;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitDialog;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.video.LiveTestSupport;
import com.talririo.smartcall.activity.video.addDevice.UpgradeDogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * First-generation cameras: one older than 2.4.6.35 is told of the upgrade on its live view,
 * and the upgrade screen serves the app's own image to it over the LAN, which it installs.
 */
@RunWith(RobolectricTestRunner.class)
public class UcosUpgradeTest extends FirmwareTestBase {

    @Test
    public void oldFirmwareIsUpgradedOverTheLan() {
        LiveTestSupport.openLiveFromHome();
        awaitDialog(app().getString(R.string.DEVICE_UPGRADE_POP)).findViewById(R.id.confirm).performClick();
        UpgradeDogActivity upgrade = open(awaitStarted(), UpgradeDogActivity.class);

        Button button = upgrade.findViewById(R.id.update_btn);
        await("the camera's answer", () -> app().getString(R.string.FINISHED).equals(button.getText().toString()));
        assertEquals("2.4.6.35", camera.version);
        assertEquals("2.4.6.35", server.devices.get(CID).version);
    }
}
