/*
 * Signs in, then waits until the server holds this device's FCM token as the account's token with
 * push type FCM. A plain-text FCM message must then appear unchanged as notification 1. After the
 * connection is dropped, a bell press at the server must arrive as notification 2. Its content
 * intent must open DoorBellCalledActivity with the bell's id in CIDINFO.
 */
package com.talririo.smartcall.push;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.doorbell.DoorBellCalledActivity;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.stubs.CloudServer;
import com.talririo.stubs.DoorbellRequests;
import com.talririo.stubs.PushServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A doorbell call while the app is not connected to its server: the server pushes the bell press through FCM,
 * the push service whose token the app gave it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDeliveryTest extends CloudServerTestBase {
    private static final String BELL = "200000000002";
    private static final String ACCOUNT = "demo@example.com";
    /**
     * Looked up when each test instance is constructed; notifications 1 and 2 are both read from
     * it.
     */
    private final NotificationManager notifications =
            (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        AppTestHelper.signInSaved(ACCOUNT, "secret1");
    }

    private CloudServer.Account account() {
        return server.accounts.get(ACCOUNT);
    }

    /** The phone's link to the server breaks; waits (on the wall clock only) until the server sees it. */
    private void loseConnection() throws InterruptedException {
        AppConnector.getInstance().disconnectFromServer();
        // Polls up to 200 times, 25 ms apart (about 5 s of wall-clock time), until the server
        // lists no session for the account; the assertion fails if one is still there.
        for (int i = 0; i < 200 && !server.connectedSessions(ACCOUNT).isEmpty(); i++) {
            Thread.sleep(25);
        }
        assertTrue(server.connectedSessions(ACCOUNT).isEmpty());
    }

    private Intent pressedCall() throws Exception {
        // The press time is given in whole seconds since the epoch.
        server.area(DoorbellRequests.class).press(server, BELL, System.currentTimeMillis() / 1000);
        await("the call notification", () -> shadowOf(notifications).getNotification(2) != null);
        // Reads the intent saved in the notification's PendingIntent through Robolectric's shadow,
        // without sending it.
        return shadowOf(shadowOf(notifications).getNotification(2).contentIntent).getSavedIntent();
    }

    @Test
    public void bellPressReachesTheOfflineAppThroughFcm() throws Exception {
        // The token this device's Firebase instance reports; the server must end up holding the
        // same one.
        String phone = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        await("the FCM token at the server", () -> phone.equals(account().token));
        assertEquals(PushServices.FCM, account().pushType);
        // a message in plain text is shown as it is
        assertTrue(server.pushServices.send(PushServices.FCM, phone, "Front door left open"));
        // Waits for notification 1, the message notification; pressedCall later waits for
        // notification 2.
        await("the message notification", () -> shadowOf(notifications).getNotification(1) != null);
        assertEquals("Front door left open", shadowOf(shadowOf(notifications).getNotification(1)).getContentText().toString());

        loseConnection();
        Intent call = pressedCall();
        assertEquals(DoorBellCalledActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(BELL, call.getStringExtra("CIDINFO"));
    }
}
