/*
 * Renames the camera through the settings alias dialog and follows the new name to each place it
 * appears. These are the home list's first row, the stub server, the settings row, the live view's
 * title and the device information screen.
 */
package com.talririo.smartcall.activity.video.setting;

import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.stubs.DeviceSettingRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A new name reaches the server, the home list, the live view and the device information,
 * which still shows the SD card the camera reported and names the model.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRenameTest extends DeviceSettingTestBase {
    @Test
    public void renameShowsOnHomeAndInLiveView() throws Exception {
        // The SD card report reaches the stub server before the settings open, so the information
        // screen has a card to show as Normal; 32L << 20 is 33,554,432.
        server.area(DeviceSettingRequests.class).sdcardChanged(server, CID, 32L << 20);
        DeviceSettingActivity settings = openSettings();
        settings.findViewById(R.id.ly_alias).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Kitchen");
        dialog.findViewById(R.id.confirm).performClick();

        await("the new name on home", () -> "Kitchen".equals(homeRow(0)));
        assertEquals("Kitchen", server.devices.get(CID).alias);
        assertEquals("Kitchen", valueOf(settings, R.id.ly_alias));
        // The live title is checked only after giveBack, because the live view gets the settings
        // screen's result this way.
        giveBack(live, settings);
        assertEquals("Kitchen", ((TextView) live.findViewById(R.id.titleview)).getText().toString());

        settings.findViewById(R.id.ly_devinfo).performClick();
        DeviceStateActivity info = AppTestHelper.open(shadowOf(settings).getNextStartedActivity(), DeviceStateActivity.class);
        assertEquals("Kitchen", valueOf(info, R.id.item_info_name));
        assertEquals("Standard camera", valueOf(info, R.id.item_info_model));
        assertEquals("Normal", valueOf(info, R.id.item_info_sdcard));
    }
}
