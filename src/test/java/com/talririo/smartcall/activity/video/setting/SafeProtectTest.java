package com.talririo.smartcall.activity.video.setting;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.activity.video.PlayerVideoActivity;
import com.talririo.smartcall.pty.PropertiesLoader;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.widget.ConfigItemLayout;
import com.talririo.stubs.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * J18: person detection (DP 543) and motion tracking (DP 547) cannot both be on; turning person
 * detection on, after the user agrees, turns motion tracking off in the device's data.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeProtectTest {
    private static final String CID = "200000000001";
    private CloudServer server;
    private MyVideos home;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer(app().getResources().getInteger(R.integer.server_port));
        server.devices.get(CID).dp.put(547, new Object[]{1L, MsgPackUtils.pack(true)});
        home = AppTestHelper.signInSaved("demo@example.com", "secret1");
        // the attribute table the app loads says this model tracks motion and detects persons
        PropertiesLoader.getInstance().reload("{\"version\":\"9\",\"pList\":[{\"OS\":\"21\","
                + "\"REMOTE_CONTROL\":\"1\",\"MOTIONDETECTION_SWITCH\":\"1\",\"DETECTION_ZONE\":\"1\"}]}", false, false);
        await("the attribute table", () -> DeviceParamUtil.hasRemoteControl(21, ""));
    }

    /** The device's switch value of the data point in the server. */
    private boolean dp(int id) {
        Object[] v = server.devices.get(CID).dp.get(id);
        try {
            return v != null && MsgPackUtils.unpackBoolean((byte[]) v[1]);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void personDetectionOnTurnsMotionTrackOff() throws Exception {
        PlayerVideoActivity live = AppTestHelper.open(AppTestHelper.tapDevice(home, 0), PlayerVideoActivity.class);
        live.findViewById(R.id.safe_protect_layout).performClick();
        SafeProtectActivity safe = AppTestHelper.open(shadowOf(live).getNextStartedActivity(), SafeProtectActivity.class);
        ConfigItemLayout track = safe.findViewById(R.id.motion_track);
        await("motion tracking shown on", track::isChecked);

        ConfigItemLayout person = safe.findViewById(R.id.item_person_detect);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the switch takes no tap in its first 800 ms
        person.findViewById(R.id.toggle_btn).performClick();
        await("the question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();

        await("both data points written", () -> dp(543) && !dp(547));
        assertTrue(person.isChecked());
        assertFalse(track.isChecked());
    }
}
