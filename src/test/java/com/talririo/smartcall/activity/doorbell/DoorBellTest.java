package com.talririo.smartcall.activity.doorbell;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.stubs.DoorbellRequests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A doorbell call from a bell press, and the doorbell's page with its call list.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorBellTest extends CloudServerTestBase {
    private static final String BELL = "200000000002";
    private MyVideos home;

    @Before
    public void setUp() throws Exception {
        // Granted up front, so the talk tap in the answered call runs with the microphone
        // permission already in place.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home = AppTestHelper.signInSaved("demo@example.com", "secret1");
        // Waiting for the bell in DevicePropsManager means both tests start with the account's
        // device list loaded.
        await("the account's devices", () -> DevicePropsManager.getInstance().getCidDataByCid(BELL) != null);
    }

    /**
     * idleFor advances the main looper's clock and runs the tasks that fall due, so delayed posts
     * such as a ring timeout fire here.
     */
    private static void passTime(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void bellPressRingsAnsweredCallStaysUnansweredOneStops() throws Exception {
        // the phone's push token reached the server at sign in
        await("the push token", () -> server.accounts.get("demo@example.com").token != null && !server.accounts.get("demo@example.com").token.isEmpty());
        // The press is stamped with the current time in seconds.
        server.area(DoorbellRequests.class).press(server, BELL, System.currentTimeMillis() / 1000);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The call is expected under notification id 2.
        await("the call notification", () -> shadowOf(notifications).getNotification(2) != null);
        Notification call = shadowOf(notifications).getNotification(2);
        // The intent saved in the notification's PendingIntent is reused to build both call
        // screens.
        Intent callIntent = shadowOf(call.contentIntent).getSavedIntent();
        assertEquals(DoorBellCalledActivity.class.getName(), callIntent.getComponent().getClassName());
        assertEquals(BELL, callIntent.getStringExtra("CIDINFO"));

        // answered with talk: the call goes on past the ring time
        ActivityController<DoorBellCalledActivity> answered = Robolectric.buildActivity(DoorBellCalledActivity.class, callIntent).setup();
        answered.get().findViewById(R.id.doorbell_talkback).performClick();
        // 31 seconds is past the time that ends an unanswered call, so the answered screen must
        // still be open.
        passTime(Duration.ofSeconds(31));
        assertFalse(answered.get().isFinishing());
        answered.get().findViewById(R.id.iv_hangup).performClick();
        assertTrue(answered.get().isFinishing());

        // nobody answers: the call stops after its time
        ActivityController<DoorBellCalledActivity> missed = Robolectric.buildActivity(DoorBellCalledActivity.class, callIntent).setup();
        // The unanswered call is still open at 29 seconds and closed by 31, so its timeout lies
        // between the two.
        passTime(Duration.ofSeconds(29));
        assertFalse(missed.get().isFinishing());
        passTime(Duration.ofSeconds(2));
        assertTrue(missed.get().isFinishing());
    }

    @Test
    public void doorbellPageListsCallsAndDeletesOne() throws Exception {
        DoorbellRequests bells = server.area(DoorbellRequests.class);
        // Two presses at fixed times, 600 seconds apart, give the page exactly two calls to list.
        bells.press(server, BELL, 1_700_000_000L);
        bells.press(server, BELL, 1_700_000_600L);
        DoorBellActivity page = AppTestHelper.open(AppTestHelper.tapDevice(home, 1), DoorBellActivity.class);
        ListView list = page.findViewById(R.id.doorbell_call_list);
        await("the call list", () -> list.getAdapter().getCount() == 2);

        // A long press on row 0, passed a null view, opens the confirm dialog, and its positive
        // button confirms the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the deleted call gone", () -> list.getAdapter().getCount() == 1);
        // The deletion must reach the server too: the bell's stored calls drop from 2 to 1.
        assertEquals(1, bells.calls.get(BELL).size());
    }
}
