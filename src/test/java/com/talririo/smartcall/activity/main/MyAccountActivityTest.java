package com.talririo.smartcall.activity.main;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.utils.OEMConf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J4: the account page from the side menu: the server's info, a nickname change, an empty one refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest extends CloudServerTestBase {
    @Before
    public void setUp() throws Exception {
        OEMConf.updatePrivacyAccepted(true);
    }

    public static <T extends android.app.Activity> T fromMenu(int row, Class<T> screen) {
        MyVideos home = Robolectric.buildActivity(MyVideos.class).setup().get();
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // what the start opened before
        }
        home.getWindow().getDecorView().findViewById(row).performClick();
        return open(awaitStarted(), screen);
    }

    private static void enter(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void changesTheNicknameAndRefusesAnEmptyOne() {
        AppTestHelper.signInSaved("demo@example.com", "secret1");
        MyAccountActivity page = fromMenu(R.id.account, MyAccountActivity.class);
        await("the account info", () -> "Demo".equals(page.nickName.value.getText().toString()));

        page.findViewById(R.id.nick).performClick();
        enter("  ");
        await("the refusal", () -> app().getString(R.string.LOCATION_NAME_ERROR).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Demo", server.accounts.get("demo@example.com").alias);

        page.findViewById(R.id.nick).performClick();
        enter("Grandma");
        await("the new nickname", () -> "Grandma".equals(page.nickName.value.getText().toString()));
        assertEquals("Grandma", server.accounts.get("demo@example.com").alias);
    }
}
