/*
 * Drives sign-in from the start against the cloud server from the base class. The splash and the
 * sign-in screen get their permissions and the guide is dismissed. The form's register, login and
 * forgot-password actions are then tried with a registered account, a wrong password and an
 * unknown account, each checked through the error text or the server's recorded codes. The right
 * password opens MyVideos with a session that the server maps to the account. Signing out and back
 * in with a second account then checks that the saved-account picker lists both accounts, in the
 * order they signed in.
 */
package com.talririo.smartcall.activity;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.main.MyAccountActivity;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * From the start to home through the sign-in screen, against the cloud server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartCallTest extends CloudServerTestBase {
    @Before
    public void setUp() throws Exception {
        // Runs after the base class has started the server, because JUnit runs a superclass's
        // @Before methods first; consent keeps the splash from stopping at the privacy dialog.
        OEMConf.updatePrivacyAccepted(true);
    }

    @Test
    public void signInFromTheStart() {
        // storage access, as the start and the sign-in screen ask for it
        AppTestHelper.allowAsked(Robolectric.buildActivity(SplashActivity.class).setup().get());
        SmartCall smartCall = open(awaitStarted(), SmartCall.class);
        AppTestHelper.allowAsked(smartCall);
        // first start: the guide, then the form
        assertEquals(View.VISIBLE, smartCall.findViewById(R.id.guide_layout).getVisibility());
        smartCall.findViewById(R.id.btn_guide_start).performClick();
        assertFalse(PreferenceUtil.needShowGuide(app()));
        // Waited on before any button is pressed, since register, login and reset all need the
        // server connection.
        await("the server connection", () -> AppConnector.getInstance().isServerConnected());

        EditText account = smartCall.findViewById(R.id.et_account);
        EditText password = smartCall.findViewById(R.id.et_password);
        TextView error = smartCall.findViewById(R.id.tv_login_error);
        account.setText("demo@example.com");
        // For an account the server already knows, register reports it as registered and asks for
        // no code.
        smartCall.findViewById(R.id.tv_register).performClick();
        await("the registered account", () -> error.getText().toString().equals(app().getString(R.string.login_account_registered)));
        password.setText("wrong");
        smartCall.findViewById(R.id.btn_login).performClick();
        await("the refusal", () -> error.getText().toString().equals(app().getString(R.string.login_wrong_password)));
        // A refused login leaves no session behind.
        assertFalse(AppConnector.getInstance().isSessionAvailable());

        account.setText("nobody@example.com");
        smartCall.findViewById(R.id.btn_login).performClick();
        await("the unknown account", () -> error.getText().toString().equals(app().getString(R.string.login_no_account)));

        // sign up asks for a code for a new account; a forgotten password mails the account's address
        smartCall.findViewById(R.id.tv_register).performClick();
        // For an unknown account, register makes the server record a code under that account in
        // its codes map.
        await("the sign-up code", () -> server.codes.containsKey("nobody@example.com"));
        account.setText("demo@example.com");
        smartCall.findViewById(R.id.tv_forget_password).performClick();
        await("the reset mail", () -> error.getText().toString().equals(app().getString(R.string.login_reset_mail_sent, "demo@example.com")));

        password.setText("secret1");
        smartCall.findViewById(R.id.btn_login).performClick();
        MyVideos home = open(awaitStarted(), MyVideos.class);
        assertTrue(AppConnector.getInstance().isSessionAvailable());
        // The saved session id is the key under which the server holds the signed-in account.
        String session = PreferenceUtil.getSessionId(app());
        assertEquals("demo@example.com", server.sessions.get(session));
        assertFalse(PreferenceUtil.getIsLogout(app()));

        // signed out from the account page, a second account signs in; the picker offers both
        smartCall = signOut(home, "porch@example.com");
        ((EditText) smartCall.findViewById(R.id.et_password)).setText("secret3");
        smartCall.findViewById(R.id.btn_login).performClick();
        home = open(awaitStarted(), MyVideos.class);
        await("the second account's session", () -> "porch@example.com".equals(server.sessions.get(PreferenceUtil.getSessionId(app()))));
        // The first sign-in screen is finished before the second sign-out, which returns a new
        // sign-in screen with no account typed.
        smartCall.finish();
        smartCall = signOut(home, "");
        smartCall.findViewById(R.id.iv_account_history).performClick();
        ListView saved = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Both accounts are saved, in the order they signed in.
        assertEquals(2, saved.getCount());
        assertEquals("demo@example.com", saved.getItemAtPosition(0));
        assertEquals("porch@example.com", saved.getItemAtPosition(1));
    }

    /** Signs out from home's account page; returns the sign-in screen with the next account entered. */
    private static SmartCall signOut(MyVideos home, String nextAccount) {
        RecyclerView devices = home.findViewById(R.id.rv_home_devices);
        // Waiting for the device list lets home finish loading; the null check then shows that one
        // sign-in started exactly one screen.
        await("the account's devices", () -> devices.getAdapter().getItemCount() > 0);
        assertNull("one home per sign-in", shadowOf(app()).getNextStartedActivity());
        // The account entry is looked up from the window's decor view, which holds every view in
        // the window.
        home.getWindow().getDecorView().findViewById(R.id.account).performClick();
        return AppTestHelper.signOut(open(awaitStarted(), MyAccountActivity.class), nextAccount);
    }
}
