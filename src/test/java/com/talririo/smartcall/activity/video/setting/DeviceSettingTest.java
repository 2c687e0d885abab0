package com.talririo.smartcall.activity.video.setting;

import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.toggle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.widget.ConfigItemLayout;
import com.talririo.stubs.DeviceSettingRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** J16: settings (the scene, night vision, the LED) are kept by the server and shown again on the next opening. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingTest extends DeviceSettingTestBase {
    @Test
    public void settingsSurviveReopen() {
        DeviceSettingActivity settings = openSettings();
        settings.findViewById(R.id.ly_scene).performClick();
        LocationActivity location = AppTestHelper.open(shadowOf(settings).getNextStartedActivityForResult().intent, LocationActivity.class);
        ListView list = location.findViewById(R.id.voice_list);
        shadowOf(list).performItemClick(1);
        shadowOf(settings).receiveResult(new Intent(settings, LocationActivity.class),
                shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());

        await("the device in the other scene", () -> server.scenes.get(1).devices.contains(CID)
                && DevicePropsManager.getInstance().getSceneByCid(CID) != null
                && "Office".equals(DevicePropsManager.getInstance().getSceneByCid(CID).scene_name));
        Map<String, Object> kept = server.area(DeviceSettingRequests.class).settings.get(CID);
        assertEquals(2L, kept.get("location"));
        settings.findViewById(R.id.ly_infrared).performClick();
        InfraferSelectActivity night = AppTestHelper.open(shadowOf(settings).getNextStartedActivityForResult().intent, InfraferSelectActivity.class);
        night.findViewById(R.id.cil_open).performClick();
        shadowOf(settings).receiveResult(new Intent(settings, InfraferSelectActivity.class),
                shadowOf(night).getResultCode(), shadowOf(night).getResultIntent());
        toggle(settings.findViewById(R.id.ly_led).findViewById(R.id.toggle_btn));
        await("night vision and the LED on the server", () -> Long.valueOf(2).equals(kept.get("infrared")) && Long.valueOf(1).equals(kept.get("led")));
        settings.finish();

        DeviceSettingActivity again = openSettings();
        ConfigItemLayout led = again.findViewById(R.id.ly_led);
        await("the LED shown on", led::isChecked);
        assertEquals("Office", valueOf(again, R.id.ly_scene));
        assertEquals("On", valueOf(again, R.id.ly_infrared));
    }
}
