package com.talririo.smartcall.activity.video.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.activity.main.ChangeWechatActivity;
import com.talririo.smartcall.activity.video.PlayerVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J16: the camera's viewing angle is chosen once from the live view's first dialog, then from its
 * settings row, which shows the mode kept; in China the WeChat row shows too and opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceViewAngleTest extends DeviceSettingTestBase {
    @Test
    @Config(qualifiers = "zh-rCN")
    public void viewAngleChosenOnceThenFromSettings() {
        DeviceSettingActivity settings = openSettings();
        DialogFragment first = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("PerspectiveSettingDialog");
        assertNotNull("the live view's first viewing-angle dialog", first);
        first.getDialog().findViewById(R.id.tv_setting_next).performClick();
        PerspectiveActivity angle = AppTestHelper.open(shadowOf(live).getNextStartedActivityForResult().intent, PerspectiveActivity.class);
        angle.findViewById(R.id.rLayout_perspective_horizontal).performClick();
        angle.onBackPressed();
        giveBack(live, angle);
        settings.finish();

        settings = openSettings();
        assertEquals(settings.getString(R.string.Tap1_Camera_Front), valueOf(settings, R.id.ly_perspective));
        angle = child(settings, R.id.ly_perspective, PerspectiveActivity.class);
        assertEquals(View.VISIBLE, angle.findViewById(R.id.imv_perspective_horizontal_check).getVisibility());
        angle.findViewById(R.id.rLayout_perspective_vertical).performClick();
        angle.onBackPressed();
        giveBack(settings, angle);
        assertEquals(settings.getString(R.string.Tap1_Camera_Overlook), valueOf(settings, R.id.ly_perspective));

        assertTrue("the WeChat row shown", settings.findViewById(R.id.cil_change_wechat).isShown());
        settings.findViewById(R.id.cil_change_wechat).performClick();
        assertEquals(ChangeWechatActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        PlayerVideoActivity second = AppTestHelper.open(AppTestHelper.tapDevice(home, 0), PlayerVideoActivity.class);
        assertNull("no second dialog", second.getSupportFragmentManager().findFragmentByTag("PerspectiveSettingDialog"));
    }
}
