/*
 * Drives the motion-alarm sensitivity of a TOCO camera from end to end. The safe-protect button on
 * a connected live screen starts the alarm screen, and that screen's sensitivity row starts a
 * picker. The picker's result is handed back by hand. The test then waits until the stub device
 * holds the new level and the row shows its label.
 */
package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.video.setting.SensitiveActivity;
import com.talririo.smartcall.widget.ConfigItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Motion alarm of a TOCO camera, opened from its live screen: the sensitivity picked is
 * stored by the device.
 */
@RunWith(RobolectricTestRunner.class)
public class TocoSafeSettingTest extends TocoTestSupport {
    @Test
    public void pirSensitivityStored() {
        TOCOPlayerVideoActivity live = openConnectedLiveFromHome();
        live.findViewById(R.id.safe_protect).performClick();
        TOCOSafeSettingActivity safe = open(awaitStarted(), TOCOSafeSettingActivity.class);
        ConfigItemLayout sensitivity = safe.findViewById(R.id.item_sensitivity);
        // The row is only read once it is visible, and it must start at the standard level before
        // anything is changed.
        await("the alarm on at standard", () -> sensitivity.getVisibility() == android.view.View.VISIBLE);
        assertEquals(app().getString(R.string.SENSITIVI_STANDARD), sensitivity.value.getText().toString());

        sensitivity.performClick();
        Intent asked = awaitStarted();
        SensitiveActivity picker = open(asked, SensitiveActivity.class);
        ListView levels = picker.findViewById(R.id.voice_list);
        // Position 2 of the list must come back as pir_on 3 in the device and as the high label on
        // the row, as the two waits below check.
        levels.performItemClick(null, 2, 2);
        // Robolectric does not deliver activity results by itself, so the picker's result intent
        // is passed to the alarm screen against the same intent that started the picker.
        shadowOf(safe).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        await("high stored by the device", () -> device.getInt("pir_on") == 3);
        await("high shown", () -> app().getString(R.string.SENSITIVI_HIGHT).equals(sensitivity.value.getText().toString()));
    }
}
