package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.talririo.smartcall.activity.video.setting.SensitiveActivity;
import com.talririo.smartcall.widget.ConfigItemLayout;

import org.robolectric.shadows.ShadowDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.stubs.CloudServer;
import com.talririo.stubs.TocoDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J17: the settings of a TOCO camera, opened from its live screen: a rename goes through the cloud
 * server and a setting is stored by the device. (The SD card info screen cannot be shown here:
 * its chart library needs the old support library, which the build leaves out; the format from
 * the live screen is in TocoSdFormatTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class TocoSettingTest {
    private CloudServer server;
    private TocoDevice device;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer(app().getResources().getInteger(R.integer.server_port));
        TocoDevice.reset();
        device = TocoDevice.get(TocoTestSupport.DID);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void renameAndChangeASetting() {
        TOCOPlayerVideoActivity live = TocoTestSupport.openConnectedLiveFromHome();
        live.findViewById(R.id.right_ico).performClick();
        TOCOSettingActivity settings = open(awaitStarted(), TOCOSettingActivity.class);
        ConfigItemLayout alias = settings.findViewById(R.id.ly_alias);
        assertEquals("Back garden", alias.value.getText().toString());

        alias.performClick();
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edit_text)).setText("Garden gate");
        rename.findViewById(R.id.confirm).performClick();
        await("the new name", () -> "Garden gate".equals(alias.value.getText().toString()));
        assertEquals("Garden gate", server.devices.get(TocoTestSupport.CID).alias);

        ConfigItemLayout antiFlicker = settings.findViewById(R.id.ly_110v);
        await("the device's settings", () -> settings.findViewById(R.id.ly_sdcard).isEnabled());
        antiFlicker.tb.performClick();
        await("60 Hz stored by the device", () -> device.getInt("anti_freq") == 60);

    }
}
