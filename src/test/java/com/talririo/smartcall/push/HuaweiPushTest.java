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
import com.talririo.stubs.DoorbellRequests;
import com.talririo.stubs.PushServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A doorbell call on a phone with Huawei push: the app hands the server its Huawei token, and a bell press
 * reaches the app through Huawei push while it is not connected.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiPushTest extends CloudServerTestBase {
    private static final String BELL = "200000000002";
    private static final String ACCOUNT = "demo@example.com";

    @Before
    public void setUp() throws Exception {
        AppTestHelper.signInSaved(ACCOUNT, "secret1");
    }

    @Test
    public void bellPressReachesTheOfflineAppThroughHuaweiPush() throws Exception {
        // the FCM token reaches the server at sign-in; Huawei push starts after it
        String fcm = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        await("the FCM token at the server", () -> fcm.equals(server.accounts.get(ACCOUNT).token));
        server.pushServices.startHuawei();
        await("the Huawei token at the server", () -> server.accounts.get(ACCOUNT).pushType == PushServices.HUAWEI);

        // the phone's link to the server breaks; the wall clock only runs until the server sees it
        AppConnector.getInstance().disconnectFromServer();
        for (int i = 0; i < 200 && !server.connectedSessions(ACCOUNT).isEmpty(); i++) {
            Thread.sleep(25);
        }
        assertTrue(server.connectedSessions(ACCOUNT).isEmpty());
        server.area(DoorbellRequests.class).press(server, BELL, System.currentTimeMillis() / 1000);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        await("the call notification", () -> shadowOf(notifications).getNotification(2) != null);
        Intent call = shadowOf(shadowOf(notifications).getNotification(2).contentIntent).getSavedIntent();
        assertEquals(DoorBellCalledActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(BELL, call.getStringExtra("CIDINFO"));
    }
}
