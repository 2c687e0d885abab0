/*
 * Changes six settings on one settings screen, each through the child screen or switch that its
 * row opens. Every child's result is handed back with giveBack, since Robolectric delivers none by
 * itself. The test polls the stub server's per-device settings map for the stored values. It then
 * closes the screen and opens a fresh one to check that each row shows what was kept.
 */
package com.talririo.smartcall.activity.video.setting;

import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.toggle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.widget.ConfigItemLayout;
import com.talririo.stubs.DeviceSettingRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Settings (the scene, night vision, the LED, the temperature alarm and limit, the 110 V
 * switch) are kept by the server and shown again on the next opening.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingTest extends DeviceSettingTestBase {
    @Test
    public void settingsSurviveReopen() {
        DeviceSettingActivity settings = openSettings();
        LocationActivity location = child(settings, R.id.ly_scene, LocationActivity.class);
        // List position 1 moves the device to the server's second scene, named Office, and the
        // server stores its location as 2.
        shadowOf((ListView) location.findViewById(R.id.voice_list)).performItemClick(1);
        giveBack(settings, location);

        // The wait checks both the server's scene list and the app's DevicePropsManager, so later
        // steps see the move on both sides.
        await("the device in the other scene", () -> server.scenes.get(1).devices.contains(CID)
                && DevicePropsManager.getInstance().getSceneByCid(CID) != null
                && "Office".equals(DevicePropsManager.getInstance().getSceneByCid(CID).scene_name));
        // kept is read once here, and the later await polls this same map object for the remaining
        // values.
        Map<String, Object> kept = server.area(DeviceSettingRequests.class).settings.get(CID);
        assertEquals(2L, kept.get("location"));
        InfraferSelectActivity night = child(settings, R.id.ly_infrared, InfraferSelectActivity.class);
        night.findViewById(R.id.cil_open).performClick();
        giveBack(settings, night);
        toggle(settings.findViewById(R.id.ly_led).findViewById(R.id.toggle_btn));

        assertTrue("the temperature rows shown", settings.findViewById(R.id.temperature_push_type).isShown());
        BaseSettingActivity push = child(settings, R.id.temperature_push_type, BaseSettingActivity.class);
        // Position 2 must come back as temperature_push 2, and as the third entry of the
        // temperature_push_type array after reopening.
        shadowOf((ListView) push.findViewById(R.id.voice_list)).performItemClick(2);
        push.onBackPressed();
        giveBack(settings, push);
        BaseSettingEditActivity limit = child(settings, R.id.temperature_range, BaseSettingEditActivity.class);
        // a lone dot is no number: the out-of-range toast, and the screen stays
        ((EditText) limit.findViewById(R.id.device_edit)).setText(".");
        limit.onBackPressed();
        assertEquals(limit.getString(R.string.VALUE_OUT_OF_RANGE), ShadowToast.getTextOfLatestToast());
        assertFalse(limit.isFinishing());
        ((EditText) limit.findViewById(R.id.device_edit)).setText("38.5");
        limit.onBackPressed();
        giveBack(settings, limit);
        assertTrue("the voltage switch shown", settings.findViewById(R.id.ly_voltage).isShown());
        toggle(settings.findViewById(R.id.ly_voltage).findViewById(R.id.toggle_btn));
        // The server map holds numbers as Long and Double, so each expected value is boxed to that
        // exact type; an Integer 2 would not equal a Long 2.
        await("night vision, the LED, the temperature alarm and 110 V on the server", () -> Long.valueOf(2).equals(kept.get("infrared"))
                && Long.valueOf(1).equals(kept.get("led")) && Long.valueOf(2).equals(kept.get("temperature_push"))
                && Double.valueOf(38.5).equals(kept.get("temperature_limit")) && Long.valueOf(1).equals(kept.get("isNTSC")));
        // The screen is finished so that the second check runs on a new activity, which must load
        // every value again.
        settings.finish();

        DeviceSettingActivity again = openSettings();
        ConfigItemLayout led = again.findViewById(R.id.ly_led);
        await("the LED shown on", led::isChecked);
        assertEquals("Office", valueOf(again, R.id.ly_scene));
        assertEquals("On", valueOf(again, R.id.ly_infrared));
        assertEquals(again.getResources().getStringArray(R.array.temperature_push_type)[2], valueOf(again, R.id.temperature_push_type));
        assertEquals("Range: 38.5", valueOf(again, R.id.temperature_range));
        assertTrue(((ConfigItemLayout) again.findViewById(R.id.ly_voltage)).isChecked());
    }
}
