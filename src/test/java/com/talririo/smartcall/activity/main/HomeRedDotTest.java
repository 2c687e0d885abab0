package com.talririo.smartcall.activity.main;

import static com.talririo.smartcall.AppTestHelper.awaitDialog;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.SmartCall;
import com.talririo.smartcall.activity.SplashActivity;
import com.talririo.stubs.CloudRestStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Red dots: the entries new on first start carry a dot in the side menu (and the menu button
 * one) until the user opens them. Promotions: a running promotion pops up after sign-in and
 * puts a dot on the menu's promotions entry.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRedDotTest extends CloudServerTestBase {
    private CloudRestStandIn rest;

    @Before
    public void setUp() throws Exception {
        rest = new CloudRestStandIn(server, 18081);
        CloudRestStandIn.Promotion spring = new CloudRestStandIn.Promotion();
        spring.id = "spring";
        spring.name = "Spring offer: 30 days of cloud storage";
        spring.button = "See the offer";
        // Times are in seconds: the promotion began one DAY ago and ends seven DAYs after that, so
        // it is running now.
        spring.begin = System.currentTimeMillis() / 1000 - CloudRestStandIn.DAY;
        spring.end = spring.begin + 7 * CloudRestStandIn.DAY;
        rest.promotions.add(spring);
    }

    @After
    public void tearDown() {
        rest.close();
    }

    @Test
    public void dotsFromFirstStartUntilOpened() {
        AppTestHelper.grantStorage();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idles the main looper so the splash screen's fragment is added before it is looked up
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm button of the splash's first fragment leads to the sign-in screen, checked
        // next.
        splash.getFragmentManager().getFragments().get(0).getView().findViewById(R.id.btn_confirm).performClick();
        assertEquals(SmartCall.class.getName(), awaitStarted().getComponent().getClassName());
        MyVideos home = AppTestHelper.signInSaved("demo@example.com", "secret1");
        SlidingMenuUiManger menu = home.getSlidingMenuUiManger();
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_menu_dot).getVisibility());
        assertEquals(View.VISIBLE, menu.settingReddot.getVisibility());
        assertEquals(View.VISIBLE, menu.feedbackReddot.getVisibility());

        // the settings opened from the menu lose their dot when home shows again; the others stay
        menu.getmSlidingMenu().findViewById(R.id.setting).performClick();
        AppTestHelper.open(awaitStarted(), SettingActivity.class);
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming home stands in for returning to it from settings.
        phone.callActivityOnPause(home);
        phone.callActivityOnResume(home);
        assertEquals(View.GONE, menu.settingReddot.getVisibility());
        assertEquals(View.VISIBLE, menu.feedbackReddot.getVisibility());
        // The menu button keeps its dot while any entry, here feedback, still has one.
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_menu_dot).getVisibility());

        Dialog promotion = awaitDialog("Spring offer: 30 days of cloud storage");
        assertEquals("See the offer", ((TextView) promotion.findViewById(R.id.confirm)).getText().toString());
        // A second pause and resume, after the promotion dialog, is when home shows the promotions
        // dot.
        phone.callActivityOnPause(home);
        phone.callActivityOnResume(home);
        assertEquals(View.VISIBLE, menu.ossActiviNewReddot.getVisibility());
    }
}
