/*
 * Runs SplashActivity and waits to see where it routes. With no consent, the privacy dialog holds
 * everything back until it is confirmed; then permissions are allowed, SmartCall starts and the
 * stored version name matches the app's. With consent, a saved session and the logout flag false,
 * the splash routes to MyVideos.
 */
package com.talririo.smartcall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The start. First start asks for privacy consent, then storage access, clears the cache and
 * checks for an ad (none is served here), then routes by the saved session.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Each try idles the main looper and then checks for a started intent: up to 200 tries with 50
     * ms sleeps, about 10 seconds. The sleeps let work on other threads post back to the looper.
     * Returns null on timeout, so callers assert with a message.
     */
    private Intent awaitStarted(ShadowApplication shadowApp) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void firstStartAsksConsentThenRoutesToSignIn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(OEMConf.checkPrivacyAccepted());
        // the consent dialog is up and nothing moves on before it is answered
        assertNull(shadowOf(app).peekNextStartedActivity());
        // The consent dialog is the first fragment in the activity's framework FragmentManager;
        // its confirm button records consent.
        splash.getFragmentManager().getFragments().get(0).getView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(OEMConf.checkPrivacyAccepted());
        AppTestHelper.allowAsked(splash);
        Intent next = awaitStarted(shadowOf(app));
        assertNotNull("splash routed nowhere", next);
        assertEquals(SmartCall.class.getName(), next.getComponent().getClassName());
        // the cache reset remembers the version it ran for
        assertEquals(Utils.getAppVersionName(app), PreferenceUtil.getVersionName(app));
    }

    @Test
    public void signedInUserGoesHome() throws Exception {
        OEMConf.updatePrivacyAccepted(true);
        PreferenceUtil.setIsLogout(app, false);
        // A saved session with logout false is what sends the splash home instead of to sign-in.
        PreferenceUtil.setSessionId(app, "session-1");
        AppTestHelper.allowAsked(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Intent next = awaitStarted(shadowOf(app));
        assertNotNull(next);
        assertEquals(MyVideos.class.getName(), next.getComponent().getClassName());
    }
}
