package com.talririo.smartcall.activity.video.setting;

import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.talririo.jiafeigou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J16: a new name reaches the server, the home list and the live view. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRenameTest extends DeviceSettingTestBase {
    @Test
    public void renameShowsOnHomeAndInLiveView() {
        DeviceSettingActivity settings = openSettings();
        settings.findViewById(R.id.ly_alias).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Kitchen");
        dialog.findViewById(R.id.confirm).performClick();

        await("the new name on home", () -> "Kitchen".equals(homeRow(0)));
        assertEquals("Kitchen", server.devices.get(CID).alias);
        assertEquals("Kitchen", valueOf(settings, R.id.ly_alias));
        returnResultToLive(settings);
        assertEquals("Kitchen", ((TextView) live.findViewById(R.id.titleview)).getText().toString());
    }
}
