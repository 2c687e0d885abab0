/*
 * Runs one scenario over a TOCO camera's settings screen, reached through the TocoTestSupport
 * helpers. The alias dialog renames the device, and then three switches are toggled in turn. After
 * each change the test polls the stub device or the stub server for the stored value rather than
 * trusting the screen.
 */
package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.toggle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.ConfigItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings of a TOCO camera, opened from its live screen: a rename goes through the cloud
 * server, and each switch shows and its setting is stored by the device (the SD card screen is in
 * TocoSdCardInfoTest).
 */
@RunWith(RobolectricTestRunner.class)
public class TocoSettingTest extends TocoTestSupport {
    @Test
    public void renameAndChangeASetting() {
        TOCOSettingActivity settings = openSettings(openConnectedLiveFromHome());
        ConfigItemLayout alias = settings.findViewById(R.id.ly_alias);
        assertEquals("Back garden", alias.value.getText().toString());

        alias.performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_text)).setText("Garden gate");
        rename.findViewById(R.id.confirm).performClick();
        await("the new name", () -> "Garden gate".equals(alias.value.getText().toString()));
        // The alias is also checked in the stub server's device record, so a change that only
        // reaches the label fails.
        assertEquals("Garden gate", server.devices.get(CID).alias);

        ConfigItemLayout antiFlicker = settings.findViewById(R.id.ly_110v);
        toggle(antiFlicker.tb);
        // One toggle of the anti-flicker switch must end with anti_freq at 60 in the device.
        await("60 Hz stored by the device", () -> device.getInt("anti_freq") == 60);

        ConfigItemLayout nightVision = settings.findViewById(R.id.ly_infrared);
        // Night vision and low power are asserted visible before they are toggled, so the switch
        // the user would see is the one tested.
        assertTrue(nightVision.tb.isShown());
        toggle(nightVision.tb);
        await("night vision (scene 3) stored by the device", () -> device.getInt("scene") == 3);

        ConfigItemLayout lowPower = settings.findViewById(R.id.ly_voltage);
        assertTrue(lowPower.tb.isShown());
        toggle(lowPower.tb);
        await("low power stored by the device", () -> device.getBoolean("low_power_mode"));
    }
}
