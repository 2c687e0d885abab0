/*
 * Checks the splash ad against an HTTP server on port 80. A new ad is fetched and saved to the ad
 * image path, its picture URL is remembered and one showing is counted, and AdActivity opens
 * before the countdown hands over to sign-in. An ad already stored with three showings is skipped,
 * so the splash goes straight to SmartCall.
 */
package com.talririo.smartcall.activity;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.stubs.HttpStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The splash ad. The ad service lives on the server's address, port 80.
 */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
    private HttpStandIn http;

    @Before
    public void setUp() throws Exception {
        // Bound afresh for each test and closed in tearDown, so the next test can bind port 80
        // again.
        http = new HttpStandIn(80);
        // Storage access, privacy consent and a hidden guide are set before the splash is built,
        // so it reaches the ad check without stopping at the consent dialog.
        AppTestHelper.grantStorage();
        OEMConf.updatePrivacyAccepted(true);
        PreferenceUtil.setShowGuide(app(), false);
    }

    @After
    public void tearDown() {
        http.close();
    }

    @Test
    public void newAdIsDownloadedShownAndCountedDown() {
        // The last argument, 24 * 3600 = 86400, is a day in seconds.
        HttpStandIn.Ad ad = http.addAd("spring", "spring.png", 24 * 3600);
        Robolectric.buildActivity(SplashActivity.class).setup();
        open(awaitStarted(), AdActivity.class);
        assertTrue(new File(PathGetter.getAdimagePaht()).length() > 0);
        assertEquals(ad.PicUrl, PreferenceUtil.getAdUrl(app()));
        // Showing the new ad once leaves a count of 1.
        assertEquals(1, PreferenceUtil.getAdtimes(app()));
        // the countdown runs out and the app goes on to sign in (no session yet)
        open(awaitStarted(), SmartCall.class);
    }

    @Test
    public void knownAdShownThreeTimesIsNotShownAgain() {
        HttpStandIn.Ad ad = http.addAd("spring", "spring.png", 24 * 3600);
        // The stored URL and end time match the served ad, so it counts as already known; with
        // three showings recorded, the first screen started is SmartCall, not AdActivity.
        PreferenceUtil.setAdUrl(app(), ad.PicUrl);
        PreferenceUtil.setAdEndtime(app(), ad.EndTime);
        PreferenceUtil.setAdShowTimes(app(), 3);
        Robolectric.buildActivity(SplashActivity.class).setup();
        open(awaitStarted(), SmartCall.class);
    }
}
