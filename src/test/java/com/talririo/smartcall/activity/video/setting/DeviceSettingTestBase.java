package com.talririo.smartcall.activity.video.setting;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.activity.video.PlayerVideoActivity;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.stubs.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * J16 (base of the settings tests, one scenario per class): the settings of a camera opened from its live view; what they change lives in the cloud
 * server's state and comes back to the home list and to the live view.
 */
public abstract class DeviceSettingTestBase {
    static final String CID = "200000000001";
    CloudServer server;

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
    ActivityController<PlayerVideoActivity> live;

    DeviceSettingActivity openSettings() {
        live = Robolectric.buildActivity(PlayerVideoActivity.class,
                new Intent(app(), PlayerVideoActivity.class).putExtra("CIDINFO", CID)).setup();
        live.get().findViewById(R.id.right_ico).performClick();
        Intent next = shadowOf(live.get()).getNextStartedActivityForResult().intent;
        return AppTestHelper.open(next, DeviceSettingActivity.class);
    }

    static String valueOf(Activity a, int row) {
        return ((TextView) a.findViewById(row).findViewById(R.id.tv_value)).getText().toString();
    }

    void returnResultToLive(DeviceSettingActivity settings) {
        shadowOf(live.get()).receiveResult(new Intent(live.get(), DeviceSettingActivity.class),
                shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    }

}
