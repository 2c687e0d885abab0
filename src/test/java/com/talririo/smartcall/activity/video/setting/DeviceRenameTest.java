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

        await("the new name on home", () -> "Kitchen".equals(DevicePropsManager.getInstance().getCidDataByCid(CID).alias));
        assertEquals("Kitchen", server.devices.get(CID).alias);
        assertEquals("Kitchen", valueOf(settings, R.id.ly_alias));
        returnResultToLive(settings);
        assertEquals("Kitchen", ((TextView) live.get().findViewById(R.id.titleview)).getText().toString());
    }
}
