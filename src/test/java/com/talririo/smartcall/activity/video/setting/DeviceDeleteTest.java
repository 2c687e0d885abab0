/*
 * Deletes the camera from its settings screen and checks every place that must react. The settings
 * activity finishes, the stub server's first scene no longer lists the device, the home list drops
 * to two items and the live view closes.
 */
package com.talririo.smartcall.activity.video.setting;

import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talririo.jiafeigou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Deleting unbinds the device on the server, removes it from home and closes its live view. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDeleteTest extends DeviceSettingTestBase {
    @Test
    public void deleteRemovesTheDeviceAndLeavesTheLiveView() {
        DeviceSettingActivity settings = openSettings();
        settings.findViewById(R.id.delete_device).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // the dialog's red button deletes
        dialog.findViewById(R.id.cancel).performClick();

        await("the settings closed", settings::isFinishing);
        assertFalse(server.scenes.get(0).devices.contains(CID));
        await("the device gone from home", () -> homeList().getAdapter().getItemCount() == 2);
        // The live view only sees the deletion once the settings screen's result is handed back to
        // it.
        giveBack(live, settings);
        assertTrue(live.isFinishing());
    }
}
