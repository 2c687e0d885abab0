/*
 * Runs one long scenario on the safe-protect screen. It first seeds the stub server's data points
 * with motion tracking on and a recorded sound. It then turns the alarm on, resolves the
 * person-detection conflict, and changes sensitivity, days, interval and AI objects through child
 * screens and dialogs, handing each result back by hand. It polls the server's settings map for
 * the stored values. Finally it reopens the screen to check the rows and the extras of the AI and
 * sound screens.
 */
package com.talririo.smartcall.activity.video.setting;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitDialog;
import static com.talririo.smartcall.AppTestHelper.toggle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DP;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.dialog.ItemSelectDialog;
import com.talririo.smartcall.engine.ClientConstants;
import com.talririo.smartcall.widget.ConfigItemLayout;
import com.talririo.smartcall.widget.wheel.WheelView;
import com.talririo.stubs.DeviceSettingRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

/**
 * Person detection (DP 543) and motion tracking (DP 547) cannot both be on; turning person
 * detection on, after the user agrees, turns motion tracking off in the device's data. With the
 * alarm on, its sensitivity, alarm days, interval and AI objects are kept by the server and shown again on reopening, and
 * the sound screen opens with the sound recorded for the device (DP 552).
 */
@RunWith(RobolectricTestRunner.class)
public class SafeProtectTest extends DeviceSettingTestBase {
    /** The device's switch value of the data point in the server. */
    private boolean dp(int id) {
        // A data point is an array whose second element holds MessagePack bytes; a missing point,
        // or bytes that fail to unpack, count as off.
        Object[] v = server.devices.get(CID).dp.get(id);
        try {
            return v != null && MsgPackUtils.unpackBoolean((byte[]) v[1]);
        } catch (IOException e) {
            return false;
        }
    }

    /** Picks the hour (minute 0) of a period's start or end in its time dialog. */
    private static void pickHour(AlarmSetting period, int row, int hour) {
        period.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(hour);
        ((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(0);
        picker.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void settingsAreKeptAndShownAgain() throws Exception {
        // Each entry is a two-element array with 1L first and the packed value second, the shape
        // that dp() reads back. Motion tracking starts on, so that the conflict dialog appears
        // later.
        server.devices.get(CID).dp.put(547, new Object[]{1L, MsgPackUtils.pack(true)});
        DP.DPCustomizedRecord record = new DP.DPCustomizedRecord();
        record.type = 1;
        record.url = "long/demo@example.com/JFG/" + CID + "/alarm.wav";
        server.devices.get(CID).dp.put(552, new Object[]{1L, MsgPackUtils.pack(record)});
        SafeProtectActivity safe = openSafeProtect();
        ConfigItemLayout track = safe.findViewById(R.id.motion_track);
        await("motion tracking shown on", track::isChecked);
        toggle(safe.findViewById(R.id.item_alarm).findViewById(R.id.toggle_btn));
        // Turning the alarm on must show its dependent rows, which the later clicks need.
        assertTrue("the alarm's rows shown", track.isShown());

        ConfigItemLayout person = safe.findViewById(R.id.item_person_detect);
        toggle(person.findViewById(R.id.toggle_btn));
        Dialog dialog = awaitDialog(app().getString(R.string.cannot_be_turned_on_simultaneously));
        dialog.findViewById(R.id.confirm).performClick();

        // Both points are polled on the server, since agreeing must write 543 on and 547 off
        // together.
        await("both data points written", () -> dp(543) && !dp(547));
        assertTrue(person.isChecked());
        assertFalse(track.isChecked());

        SensitiveActivity sensitivity = child(safe, R.id.item_sensitivity, SensitiveActivity.class);
        // Position 2 must come back as sensitivity 2 on the server and as show_sensitive[2] after
        // reopening.
        shadowOf((ListView) sensitivity.findViewById(R.id.voice_list)).performItemClick(2);
        giveBack(safe, sensitivity);

        MultiAlarm time = child(safe, R.id.item_alarm_time, MultiAlarm.class);
        time.findViewById(R.id.days).performClick();
        AlarmDaysSelectActivity days = AppTestHelper.open(shadowOf(time).getNextStartedActivityForResult().intent, AlarmDaysSelectActivity.class);
        ListView daysList = days.findViewById(R.id.days_list);
        // Unchecking rows 5 and 6 of the seven must leave warn_week at 0b1111100, which is 124
        // with five bits set, and the row must read Weekdays.
        daysList.setItemChecked(5, false);
        daysList.setItemChecked(6, false);
        days.onBackPressed();
        giveBack(time, days);
        // a period inside the whole day that is already set is refused
        time.findViewById(R.id.add_alarm).performClick();
        AlarmSetting period = AppTestHelper.open(shadowOf(time).getNextStartedActivityForResult().intent, AlarmSetting.class);
        pickHour(period, R.id.alarm_start, 9);
        pickHour(period, R.id.alarm_end, 10);
        period.findViewById(R.id.right_btn).performClick();
        awaitDialog(app().getString(R.string.SECURE_ALARM_TIMES_MULTI_SECTION_SELECTED_ERR_TIPS_3_4_1));
        assertFalse(period.isFinishing());
        // The refused period screen stays open after the error, so it is closed by hand.
        period.finish();
        time.onBackPressed();
        giveBack(safe, time);
        // The whole-day period 00:00-23:59 is unchanged; only the days became weekdays.
        assertEquals("Weekdays 00:00-23:59", valueOf(safe, R.id.item_alarm_time));

        View interval = safe.findViewById(R.id.item_interval);
        assertTrue("the interval row shown", interval.isShown());
        interval.performClick();
        // The main looper is idled before the picker is looked up by its "interval" tag, so the
        // work posted by the click has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ItemSelectDialog picker = (ItemSelectDialog) safe.getSupportFragmentManager().findFragmentByTag("interval");
        ((WheelView) picker.getView().findViewById(R.id.data)).setCurrentItem(2);
        picker.getView().findViewById(R.id.confirm).performClick();

        DeviceAIRecognitionActivity ai = child(safe, R.id.item_ai, DeviceAIRecognitionActivity.class);
        RecyclerView kinds = ai.findViewById(R.id.rv_ai_selection);
        // The RecyclerView binds no view holders until it has a measured frame, so it is laid out
        // at 720 by 1280 before position 0 is clicked. That first kind must come back as
        // ai_objects [1].
        kinds.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        kinds.layout(0, 0, 720, 1280);
        kinds.findViewHolderForAdapterPosition(0).itemView.performClick();
        ai.onBackPressed();
        giveBack(safe, ai);

        Map<String, Object> kept = server.area(DeviceSettingRequests.class).settings.get(CID);
        await("the settings on the server", () -> kept != null && Long.valueOf(2).equals(kept.get("sensitivity"))
                && Long.valueOf(0b1111100).equals(kept.get("warn_week")) && Long.valueOf(2).equals(kept.get("alarm_interval"))
                && Arrays.asList(1L).equals(kept.get("ai_objects")));
        safe.finish();

        SafeProtectActivity again = openSafeProtect();
        String high = app().getResources().getStringArray(R.array.show_sensitive)[2];
        await("the settings shown again", () -> "Weekdays 00:00-23:59".equals(valueOf(again, R.id.item_alarm_time)));
        assertEquals(high, valueOf(again, R.id.item_sensitivity));
        assertEquals("5 minutes", valueOf(again, R.id.item_interval));
        again.findViewById(R.id.item_ai).performClick();
        // The AI screen is not opened here; the intent that would start it must carry the kept
        // objects as the int array {1}.
        assertArrayEquals(new int[]{1}, shadowOf(again).getNextStartedActivityForResult().intent.getIntArrayExtra("KEY_AI_OBJECTS"));
        Intent[] sound = new Intent[1];
        // The click is repeated on each poll, and only an intent with recordType 1, the type
        // seeded above, ends the wait.
        await("the sound screen opened with the recorded sound", () -> {
            again.findViewById(R.id.item_sounds).performClick();
            sound[0] = shadowOf(again).getNextStartedActivity();
            return sound[0].getIntExtra("recordType", 0) == 1;
        });
        // The audio path must be the URL seeded in the record, unchanged.
        assertEquals(record.url, sound[0].getStringExtra("audioPath"));
        // Reopening must keep the conflict's outcome: person detection on and motion tracking off.
        assertTrue(((ConfigItemLayout) again.findViewById(R.id.item_person_detect)).isChecked());
        assertFalse(((ConfigItemLayout) again.findViewById(R.id.motion_track)).isChecked());
    }
}
