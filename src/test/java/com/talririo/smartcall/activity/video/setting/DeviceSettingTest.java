package com.talririo.smartcall.activity.video.setting;

import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.stubs.DeviceSettingRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J16: a setting (the scene) is kept by the server and shown again on the next opening. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingTest extends DeviceSettingTestBase {
    @Test
    public void sceneSurvivesReopen() {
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
        assertEquals(2L, server.area(DeviceSettingRequests.class).settings.get(CID).get("location"));
        settings.finish();

        DeviceSettingActivity again = openSettings();
        assertEquals("Office", valueOf(again, R.id.ly_scene));
    }
}
