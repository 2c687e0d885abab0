package com.talririo.smartcall.activity.video.setting;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitDialog;
import static com.talririo.smartcall.AppTestHelper.toggle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.smartcall.widget.ConfigItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * J18: person detection (DP 543) and motion tracking (DP 547) cannot both be on; turning person
 * detection on, after the user agrees, turns motion tracking off in the device's data.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeProtectTest extends DeviceSettingTestBase {
    /** The device's switch value of the data point in the server. */
    private boolean dp(int id) {
        Object[] v = server.devices.get(CID).dp.get(id);
        try {
            return v != null && MsgPackUtils.unpackBoolean((byte[]) v[1]);
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void personDetectionOnTurnsMotionTrackOff() throws Exception {
        server.devices.get(CID).dp.put(547, new Object[]{1L, MsgPackUtils.pack(true)});
        SafeProtectActivity safe = openSafeProtect();
        ConfigItemLayout track = safe.findViewById(R.id.motion_track);
        await("motion tracking shown on", track::isChecked);

        ConfigItemLayout person = safe.findViewById(R.id.item_person_detect);
        toggle(person.findViewById(R.id.toggle_btn));
        Dialog dialog = awaitDialog(app().getString(R.string.cannot_be_turned_on_simultaneously));
        dialog.findViewById(R.id.confirm).performClick();

        await("both data points written", () -> dp(543) && !dp(547));
        assertTrue(person.isChecked());
        assertFalse(track.isChecked());
    }
}
