package com.talririo.smartcall.activity;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.entity.AccountRecord;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.objectbox.BoxStore;

/**
 * J3: from the start to home through the sign-in screen, against the cloud server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartCallTest extends CloudServerTestBase {
    @Before
    public void setUp() throws Exception {
        AppTestHelper.grantStorage();
        OEMConf.updatePrivacyAccepted(true);
    }

    @Test
    public void signInFromTheStart() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        SmartCall smartCall = open(awaitStarted(), SmartCall.class);
        // first start: the guide, then the form
        assertEquals(View.VISIBLE, smartCall.findViewById(R.id.guide_layout).getVisibility());
        smartCall.findViewById(R.id.btn_guide_start).performClick();
        assertFalse(PreferenceUtil.needShowGuide(app()));
        await("the server connection", () -> AppConnector.getInstance().isServerConnected());

        EditText account = smartCall.findViewById(R.id.et_account);
        EditText password = smartCall.findViewById(R.id.et_password);
        TextView error = smartCall.findViewById(R.id.tv_login_error);
        account.setText("demo@example.com");
        password.setText("wrong");
        smartCall.findViewById(R.id.btn_login).performClick();
        await("the refusal", () -> error.getText().toString().equals(app().getString(R.string.login_wrong_password)));
        assertFalse(AppConnector.getInstance().isSessionAvailable());

        account.setText("nobody@example.com");
        smartCall.findViewById(R.id.btn_login).performClick();
        await("the unknown account", () -> error.getText().toString().equals(app().getString(R.string.login_no_account)));

        // sign up asks for a code for a new account; a forgotten password mails the account's address
        smartCall.findViewById(R.id.tv_register).performClick();
        await("the sign-up code", () -> server.codes.containsKey("nobody@example.com"));
        account.setText("demo@example.com");
        smartCall.findViewById(R.id.tv_forget_password).performClick();
        await("the reset mail", () -> error.getText().toString().equals(app().getString(R.string.login_reset_mail_sent, "demo@example.com")));

        password.setText("secret1");
        smartCall.findViewById(R.id.btn_login).performClick();
        open(awaitStarted(), MyVideos.class);
        assertTrue(AppConnector.getInstance().isSessionAvailable());
        String session = PreferenceUtil.getSessionId(app());
        assertEquals("demo@example.com", server.sessions.get(session));
        assertFalse(PreferenceUtil.getIsLogout(app()));
        // the account is remembered for the saved-accounts picker
        assertEquals("demo@example.com", BoxStore.getDefault().boxFor(AccountRecord.class).getAll().get(0).account);
    }
}
