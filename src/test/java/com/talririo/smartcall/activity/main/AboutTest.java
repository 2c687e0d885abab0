package com.talririo.smartcall.activity.main;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertTrue;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings from the menu, then About: the update check says current, then offers a newer version.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends CloudServerTestBase {
    @Before
    public void setUp() throws Exception {
        // Recorded before each test so the privacy terms are already accepted when the screens
        // below open.
        OEMConf.updatePrivacyAccepted(true);
        // the installed version (the manifest names none)
        org.robolectric.Shadows.shadowOf(app().getPackageManager())
                .getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.0.0";
    }

    @Test
    public void checksForAnUpdate() {
        AppTestHelper.signInSaved("demo@example.com", "secret1");
        // fromMenu builds a fresh home screen, clicks the settings row and returns the screen that
        // click started.
        SettingActivity settings = MyAccountActivityTest.fromMenu(R.id.setting, SettingActivity.class);
        settings.findViewById(R.id.about).performClick();
        About about = open(awaitStarted(), About.class);

        // 0.0.1 is below the installed 1.0.0, so this check finds nothing newer.
        server.appVersion = "0.0.1";
        about.findViewById(R.id.check_updata).performClick();
        // The check's result is the toast whose text is the NEW_VERSION string.
        await("no update", () -> app().getString(R.string.NEW_VERSION).equals(ShadowToast.getTextOfLatestToast()));

        // 99.0.0 is above 1.0.0, so this check offers the update.
        server.appVersion = "99.0.0";
        about.findViewById(R.id.check_updata).performClick();
        await("the update offer", () -> PreferenceUtil.getIsNeedUpgrade(app()));
        // The dialog is only looked at once the upgrade flag is set.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
