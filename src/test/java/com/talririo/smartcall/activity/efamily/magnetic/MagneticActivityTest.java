package com.talririo.smartcall.activity.efamily.magnetic;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.stubs.MagneticRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The door magnet's page from home, and its alert while the app is away.
 */
@RunWith(RobolectricTestRunner.class)
public class MagneticActivityTest extends CloudServerTestBase {
    private static final String MAGNET = "200000000006";

    @Test
    public void pageShowsChangesAndAlertSetOnItComesWhileAway() throws Exception {
        MagneticRequests magnets = server.area(MagneticRequests.class);
        // The change to 1 comes first and the change to 0 sixty seconds later; the later 0 is the
        // state the page must show as closed.
        magnets.change(server, MAGNET, 1, 1_700_000_000L);
        magnets.change(server, MAGNET, 0, 1_700_000_060L);
        MyVideos home = AppTestHelper.signInSaved("porch@example.com", "secret3");
        Intent opened = AppTestHelper.tapDevice(home, 1);
        // The intent's CIDINFO extra is a serializable MsgCidData whose cid must be the magnet.
        assertEquals(MAGNET, ((MsgCidData) opened.getSerializableExtra("CIDINFO")).cid);
        ActivityController<MagneticActivity> page = Robolectric.buildActivity(MagneticActivity.class, opened).setup();
        ListView history = page.get().findViewById(R.id.magnetic_history);
        // The adapter may still be null while the history loads, so it is checked before its
        // count.
        await("the magnet's changes", () -> history.getAdapter() != null && history.getAdapter().getCount() == 2);
        assertEquals(app().getString(R.string.main_magnetic_closed),
                ((TextView) page.get().findViewById(R.id.magnetic_status)).getText().toString());

        // alerts on: the server keeps it, and the door opening while the app is away is told
        page.get().findViewById(R.id.magnetic_warn).performClick();
        // The server keeps the setting under the account and the cid joined by a space; 1 means
        // alerts on.
        await("the alert setting at the server", () -> Integer.valueOf(1).equals(magnets.warn.get("porch@example.com " + MAGNET)));
        await("the alert setting kept", () -> PreferenceUtil.getKeyMagWarnRsp(app()).contains(MAGNET));
        // Pausing and stopping puts the page in the background without destroying it, so the alert
        // comes while the app is away.
        page.pause().stop();
        AppTestHelper.leaveHome();
        // State 1 is the door opening, stamped with the current time.
        magnets.change(server, MAGNET, 1, System.currentTimeMillis() / 1000);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The magnet alert is expected under notification id 4.
        await("the magnet alert", () -> shadowOf(notifications).getNotification(4) != null);
        Notification alert = shadowOf(notifications).getNotification(4);
        assertEquals(MagneticActivity.class.getName(), shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
