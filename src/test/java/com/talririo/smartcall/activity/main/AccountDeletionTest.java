package com.talririo.smartcall.activity.main;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitDialog;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.SmartCall;
import com.talririo.smartcall.activity.websupport.SupportService;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.stubs.AccountRequests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Deleting an account with no devices: agreement, code, a wrong code refused, the right one, deactivation.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDeletionTest extends CloudServerTestBase {
    @Before
    public void setUp() throws Exception {
        OEMConf.updatePrivacyAccepted(true);
        // the system's side of binding: the app's own services
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), SupportService.class),
                Robolectric.setupService(SupportService.class).onBind(new Intent()));
        // Any binding to these two components is answered with the binder of a service instance
        // set up here.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MyService.class),
                Robolectric.setupService(MyService.class).onBind(new Intent()));
    }

    /**
     * The first AccountRequests among the server's request areas; get() throws if the server holds
     * none.
     */
    private AccountRequests area() {
        return (AccountRequests) server.areas.stream().filter(a -> a instanceof AccountRequests).findFirst().get();
    }

    @Test
    public void deletesTheAccountWithTheMailedCode() {
        AppTestHelper.signInSaved("empty@example.com", "secret2");
        MyAccountActivity page = MyAccountActivityTest.fromMenu(R.id.account, MyAccountActivity.class);
        page.findViewById(R.id.logout_account).performClick();
        LogoutAccountActivity agreement = open(awaitStarted(), LogoutAccountActivity.class);
        // The condition is already true, so this passes through await once before the agreement's
        // button is pressed.
        await("the service", () -> true);
        agreement.findViewById(R.id.btn_logout_account).performClick();
        VarifyAccountActivity verify = open(awaitStarted(), VarifyAccountActivity.class);
        // The agreement's click made the server record a deactivation; its first entry holds the
        // mailed code and the account it was made for.
        AccountRequests.Deactivation sent = area().deactivations.values().iterator().next();
        assertEquals("empty@example.com", sent.account);

        EditText code = verify.findViewById(R.id.varify_code_input);
        // Picks a six-digit code sure to differ from the real one: 111111 when the real code is
        // 000000, otherwise 000000.
        code.setText(sent.code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.btn_confirm).performClick();
        await("the refusal", () -> app().getString(R.string.RET_ELOGIN_VCODE_ERROR).equals(ShadowToast.getTextOfLatestToast()));
        // The refused code leaves the deactivation unchecked on the server.
        assertFalse(sent.checked);

        code.setText(sent.code);
        verify.findViewById(R.id.btn_confirm).performClick();
        // the progress dialog shows first; the confirmation follows the answer
        await("the check", () -> sent.checked && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        // The latest dialog is the one the wait above found, with a confirm button, not the
        // progress dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm).performClick();
        // Confirming removes the account's key from the server's accounts map.
        await("the deactivation", () -> !server.accounts.containsKey("empty@example.com"));
        await("the stored account cleared", () -> PreferenceUtil.getBindingPhone(app()).isEmpty());
        // The other account on the server is untouched, so the deletion hit only the signed-in
        // account.
        assertTrue(server.accounts.containsKey("demo@example.com"));

        // OK takes the user out of the deleted account to the sign-in screen
        awaitDialog(app().getString(R.string.LOGOUT_ACCOUNT_JFG_ACCOUNT)).findViewById(R.id.confirm).performClick();
        // The OK click starts the sign-in screen; it is opened so the session and logout flag can
        // be checked.
        open(awaitStarted(), SmartCall.class);
        assertFalse(AppConnector.getInstance().isSessionAvailable());
        assertTrue(PreferenceUtil.getIsLogout(app()));
    }
}
