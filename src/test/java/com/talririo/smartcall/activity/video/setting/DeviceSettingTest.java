package com.talririo.smartcall.activity.video.setting;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.activity.video.PlayerVideoActivity;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.stubs.CloudServer;
import com.talririo.stubs.DeviceSettingRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * J16: the settings of a camera opened from its live view; what they change lives in the cloud
 * server's state and comes back to the home list and to the live view.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingTest {
    private static final String CID = "200000000001";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer(app().getResources().getInteger(R.integer.server_port));
        CloudServer.Scene garden = new CloudServer.Scene();
        garden.account = "demo@example.com";
        garden.sceneId = 2;
        garden.name = "Garden";
        garden.enable = 0;
        server.scenes.add(garden);
        AppTestHelper.signInSaved("demo@example.com", "secret1");
        await("the device list", () -> DevicePropsManager.getInstance().getCidDataByCid(CID) != null);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** Live view -> settings icon, as the user goes. */
    private ActivityController<PlayerVideoActivity> live;

    private DeviceSettingActivity openSettings() {
        live = Robolectric.buildActivity(PlayerVideoActivity.class,
                new Intent(app(), PlayerVideoActivity.class).putExtra("CIDINFO", CID)).setup();
        live.get().findViewById(R.id.right_ico).performClick();
        Intent next = shadowOf(live.get()).getNextStartedActivityForResult().intent;
        return AppTestHelper.open(next, DeviceSettingActivity.class);
    }

    private static String valueOf(Activity a, int row) {
        return ((TextView) a.findViewById(row).findViewById(R.id.tv_value)).getText().toString();
    }

    private void returnResultToLive(DeviceSettingActivity settings) {
        shadowOf(live.get()).receiveResult(new Intent(live.get(), DeviceSettingActivity.class),
                shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    }

    @Test
    public void renameShowsOnHomeAndInLiveView() {
        DeviceSettingActivity settings = openSettings();
        settings.findViewById(R.id.ly_alias).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Kitchen");
        dialog.findViewById(R.id.confirm).performClick();

        await("the new name on home", () -> "Kitchen".equals(DevicePropsManager.getInstance().getCidDataByCid(CID).alias));
        assertEquals("Kitchen", server.devices.get(CID).alias);
        assertEquals("Kitchen", valueOf(settings, R.id.ly_alias));
        returnResultToLive(settings);
        assertEquals("Kitchen", ((TextView) live.get().findViewById(R.id.titleview)).getText().toString());
    }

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
                && "Garden".equals(DevicePropsManager.getInstance().getSceneByCid(CID).scene_name));
        assertEquals(2L, DeviceSettingRequests.of(server).settings.get(CID).get("location"));
        settings.finish();

        DeviceSettingActivity again = openSettings();
        assertEquals("Garden", valueOf(again, R.id.ly_scene));
    }

    @Test
    public void deleteRemovesTheDeviceAndLeavesTheLiveView() {
        DeviceSettingActivity settings = openSettings();
        settings.findViewById(R.id.delete_device).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // the dialog's red button deletes
        dialog.findViewById(R.id.cancel).performClick();

        await("the settings closed", settings::isFinishing);
        assertFalse(server.scenes.get(0).devices.contains(CID));
        await("the device gone from home", () -> DevicePropsManager.getInstance().getCidDataByCid(CID) == null);
        returnResultToLive(settings);
        assertTrue(live.get().isFinishing());
    }
}
