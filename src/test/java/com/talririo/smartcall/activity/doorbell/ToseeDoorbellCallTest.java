package com.talririo.smartcall.activity.doorbell;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.ixretro.tocopush.DPS_Service;
import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.video.TOCOHistoryVideoActivity;
import com.talririo.smartcall.activity.video.TOCOPlayerVideoActivity;
import com.talririo.stubs.TocoPushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * TOCO doorbell calls: the bell's press comes through the TOCO push servers (DPS) and opens
 * the TOCO call screen; its other events, while the app is away, are messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ToseeDoorbellCallTest extends CloudServerTestBase {
    private static final String BELL = "200000000005";
    private static final String BELL_DID = "TOSEE-000002-FGHIJ";
    private TocoPushServer push;
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        push = new TocoPushServer(app().getResources().getInteger(R.integer.toco_push_port),
                app().getResources().getInteger(R.integer.dps_port), server.pushServices);
        AppTestHelper.signInSaved("porch@example.com", "secret3");
        // the phone plays any sound, a few seconds long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Each created player is collected, so the test can check that the call is ringing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() throws Exception {
        push.close();
    }

    /**
     * Returns true when any subscription pairs BELL_DID with the given agent name.
     */
    private boolean subscribed(String agent) {
        return push.subscriptions.stream().anyMatch(s -> s.did.equals(BELL_DID) && s.agent.equals(agent));
    }

    @Test
    public void bellPressRingsAnswerOpensLiveViewUnansweredStops() throws Exception {
        AppTestHelper.startService(DPS_Service.class);
        await("the doorbell's push subscriptions", () -> subscribed("DPS") && subscribed("FCM"));
        // Event type 1, stamped with the current time, is the press that rings.
        push.event(BELL_DID, 1, System.currentTimeMillis() / 1000, "");
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        await("the call notification", () -> shadowOf(notifications).getNotification(2) != null);
        Notification notification = shadowOf(notifications).getNotification(2);
        Intent call = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BELL_DID, call.getStringExtra("did"));

        ActivityController<ToseeDoorbellCallActivity> answered = Robolectric.buildActivity(ToseeDoorbellCallActivity.class, call).setup();
        assertEquals("Porch bell", ((TextView) answered.get().findViewById(R.id.device_name_tv)).getText().toString());
        // players.get(0) is the first MediaPlayer created since setup, so it must be the call's
        // ring.
        assertTrue("the call rings", players.get(0).isPlaying());
        answered.get().findViewById(R.id.answer_iv).performClick();
        Intent live = shadowOf(answered.get()).getNextStartedActivity();
        assertEquals(TOCOPlayerVideoActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(BELL_DID, live.getStringExtra("did"));
        // The call intent carries only the did; the live view also receives the bell's cid.
        assertEquals(BELL, live.getStringExtra("cid"));
        assertTrue(answered.get().isFinishing());
        // The answered screen's lifecycle is ended before a second screen is built from the same
        // intent.
        answered.pause().stop().destroy();

        ActivityController<ToseeDoorbellCallActivity> missed = Robolectric.buildActivity(ToseeDoorbellCallActivity.class, call).setup();
        // Not finished at 29 seconds but finished at 31 puts the timeout between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(missed.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(missed.get().isFinishing());
        missed.pause().stop().destroy();

        // another event of the doorbell (motion) while the app is away: a message opening its recordings
        AppTestHelper.leaveHome();
        // A different event type, 2, sent while the app is away, must become a message rather than
        // a call.
        push.event(BELL_DID, 2, System.currentTimeMillis() / 1000, "");
        // Messages use notification id 1, apart from the call's id 2.
        await("the message notification", () -> shadowOf(notifications).getNotification(1) != null);
        Intent message = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(TOCOHistoryVideoActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(BELL, message.getStringExtra("cid"));
    }
}
