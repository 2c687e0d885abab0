package com.talririo.smartcall.activity.main;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.Constants;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.SmartCall;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.stubs.BackgroundRequests;
import com.talririo.stubs.HttpStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The account page from the side menu: the server's info, a nickname change, an empty one
 * refused, a head picture uploaded to the web server, and a new password that the next sign-in takes.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest extends CloudServerTestBase {
    private HttpStandIn http;

    @Before
    public void setUp() throws Exception {
        http = new HttpStandIn(0);
        server.area(BackgroundRequests.class).serveOn(server, http.server());
        OEMConf.updatePrivacyAccepted(true);
    }

    @After
    public void tearDown() {
        http.close();
    }

    /**
     * Builds a fresh home screen, drops the starts it made while starting, clicks the row with the
     * given id and opens the screen that click started.
     */
    public static <T extends android.app.Activity> T fromMenu(int row, Class<T> screen) {
        MyVideos home = Robolectric.buildActivity(MyVideos.class).setup().get();
        // Drains every start recorded so far, so awaitStarted below sees the click's start and not
        // an earlier one.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // what the start opened before
        }
        // Searching the decor view covers the whole window, not only the content view.
        home.getWindow().getDecorView().findViewById(row).performClick();
        return open(awaitStarted(), screen);
    }

    /**
     * Fills the latest alert dialog's view, cast to EditText, and presses its positive button; any
     * other view type makes the cast fail.
     */
    private static void enter(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void changesTheNicknameHeadPictureAndPassword() throws Exception {
        AppTestHelper.signInSaved("demo@example.com", "secret1");
        MyAccountActivity page = fromMenu(R.id.account, MyAccountActivity.class);
        // The nickname Demo comes from the server's stored account.
        await("the account info", () -> "Demo".equals(page.nickName.value.getText().toString()));

        page.findViewById(R.id.nick).performClick();
        // Two spaces count as an empty name: refused by toast, with the server's alias left as
        // Demo.
        enter("  ");
        await("the refusal", () -> app().getString(R.string.LOCATION_NAME_ERROR).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Demo", server.accounts.get("demo@example.com").alias);

        page.findViewById(R.id.nick).performClick();
        enter("Grandma");
        await("the new nickname", () -> "Grandma".equals(page.nickName.value.getText().toString()));
        assertEquals("Grandma", server.accounts.get("demo@example.com").alias);

        // the head picture, picked and cropped, goes to the web server that the server config names
        await("the web server address", () -> Constants.WEB_PORT == http.server().getAddress().getPort());
        page.findViewById(R.id.headpic).performClick();
        // The returned photo file is kept to compare its bytes with what the server received.
        File photo = AppTestHelper.pickPhoto(page, "head.png", 200);
        await("the upload", () -> app().getString(R.string.upload_succ).equals(ShadowToast.getTextOfLatestToast()));
        // The stored head picture must equal the photo file byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                server.area(BackgroundRequests.class).headPictures.get("demo@example.com"));

        // a new password: after signing out, the old one is refused and the new one signs in
        page.findViewById(R.id.pwd).performClick();
        enter("secret9");
        await("the saved password", () -> app().getString(R.string.PWD_OK_2).equals(ShadowToast.getTextOfLatestToast()));
        // signOut leaves the app on the sign-in screen, where only the password field is set
        // below.
        SmartCall smartCall = AppTestHelper.signOut(page, "demo@example.com");
        EditText password = smartCall.findViewById(R.id.et_password);
        password.setText("secret1");
        smartCall.findViewById(R.id.btn_login).performClick();
        // A wrong password shows in the error label, not as a toast.
        await("the refusal", () -> app().getString(R.string.login_wrong_password)
                .equals(((TextView) smartCall.findViewById(R.id.tv_login_error)).getText().toString()));
        password.setText("secret9");
        smartCall.findViewById(R.id.btn_login).performClick();
        open(awaitStarted(), MyVideos.class);
        // The session id the app stored must map to this account in the server's sessions.
        await("the new session", () -> "demo@example.com".equals(server.sessions.get(PreferenceUtil.getSessionId(app()))));
    }
}
