package com.talririo.smartcall.activity.video.setting;

import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.activity.main.BindWechatTipsActivity;
import com.talririo.smartcall.activity.main.ChangeWechatActivity;
import com.talririo.smartcall.activity.video.PlayerVideoActivity;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.stubs.CloudServer;
import com.talririo.stubs.DeviceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The camera's viewing angle is chosen once from the live view's first dialog, then from its
 * settings row, which shows the mode kept; each choice reaches the camera through the server and
 * on the LAN. In China the WeChat rows show too and open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceViewAngleTest extends DeviceSettingTestBase {
    @Test
    @Config(qualifiers = "zh-rCN")
    public void viewAngleChosenOnceThenFromSettings() throws Exception {
        // the camera on the LAN keeps what reaches it there; the server keeps what reaches it through the server
        DeviceStandIn lan = new DeviceStandIn(CID, "02:00:00:00:00:01", "1.2.0", 21);
        ClientUDP.setBroadcastAddress("127.0.0.1");
        ClientUDP.setDevicePort(lan.getPort());
        CloudServer.Device camera = server.devices.get(CID);
        DeviceSettingActivity settings = openSettings();
        // openSettings has by now created the live view, and the one-time dialog is looked up
        // there by its tag.
        DialogFragment first = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("PerspectiveSettingDialog");
        assertNotNull("the live view's first viewing-angle dialog", first);
        first.getDialog().findViewById(R.id.tv_setting_next).performClick();
        PerspectiveActivity angle = AppTestHelper.open(shadowOf(live).getNextStartedActivityForResult().intent, PerspectiveActivity.class);
        rowSaying(angle, R.string.Tap1_Camera_Front).performClick();
        angle.onBackPressed();
        giveBack(live, angle);
        await("the wall mount on the camera", () -> "1".equals(camera.mountMode) && "1".equals(lan.record.mountMode));
        settings.finish();

        settings = openSettings();
        assertEquals(settings.getString(R.string.Tap1_Camera_Front), valueOf(settings, R.id.ly_perspective));
        angle = child(settings, R.id.ly_perspective, PerspectiveActivity.class);
        // After the first choice the screen must open with the horizontal check mark visible, that
        // is, with the kept mode selected.
        assertEquals(View.VISIBLE, angle.findViewById(R.id.imv_perspective_horizontal_check).getVisibility());
        rowSaying(angle, R.string.Tap1_Camera_Overlook).performClick();
        angle.onBackPressed();
        giveBack(settings, angle);
        assertEquals(settings.getString(R.string.Tap1_Camera_Overlook), valueOf(settings, R.id.ly_perspective));
        await("the ceiling mount on the camera", () -> "0".equals(camera.mountMode) && "0".equals(lan.record.mountMode));
        lan.close();

        assertTrue("the WeChat row shown", settings.findViewById(R.id.cil_change_wechat).isShown());
        settings.findViewById(R.id.cil_change_wechat).performClick();
        assertEquals(ChangeWechatActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.cil_wechat_recv).performClick();
        assertEquals(BindWechatTipsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        PlayerVideoActivity second = AppTestHelper.open(AppTestHelper.tapDevice(home, 0), PlayerVideoActivity.class);
        assertNull("no second dialog", second.getSupportFragmentManager().findFragmentByTag("PerspectiveSettingDialog"));
    }

    /** The viewing-angle screen's row that says the word. */
    private static View rowSaying(PerspectiveActivity angle, int word) {
        // Rows are found by their text, not their id: if the vertical row says the word it is
        // used, otherwise the horizontal one.
        View vertical = angle.findViewById(R.id.rLayout_perspective_vertical);
        return AppTestHelper.says(vertical, angle.getString(word)) ? vertical : angle.findViewById(R.id.rLayout_perspective_horizontal);
    }
}
