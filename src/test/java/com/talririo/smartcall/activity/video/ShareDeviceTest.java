/*
 * Shares a camera against a stub cloud server on a free port. The demo account opens its first
 * camera's live view, opens the share screen from it and enters accounts through shareWith,
 * checking both the list on screen and the shares the server recorded; an unregistered account
 * leaves both unchanged and shows a toast. It then signs out, signs in as the friend and opens the
 * same camera, whose props name the owning account and whose live view hides its settings entry.
 * Each step relies on the server state the previous one left.
 */
package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.activity.SmartCall;
import com.talririo.smartcall.activity.main.MyAccountActivity;
import com.talririo.smartcall.activity.main.MyAccountActivityTest;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.stubs.CloudServer;
import com.talririo.stubs.LiveRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * From the live view's share entry, share a camera with another account; an unknown account
 * is refused by the server. The friend, signed in, finds the camera in the device list as shared
 * with them, and its live view offers no settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer(0);
        PreferenceUtil.setPort(app(), server.getPort());
        AppConnector.getInstance().initSessionConnector();
        OEMConf.updatePrivacyAccepted(true);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Taps the share screen's right title view, then takes the latest dialog, types the account
     * and confirms; the dialog is read right after the tap, so it must already be showing by then.
     */
    private void shareWith(NearSharedActivity share, String account) {
        share.mRightView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(account);
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void shareFromLiveView() {
        PlayerVideoActivity live = LiveTestSupport.openLiveFromHome();
        // shareDev is called on the activity directly rather than through a view tap.
        live.shareDev();
        // awaitStarted yields the next started intent, opened as the share screen.
        NearSharedActivity share = open(awaitStarted(), NearSharedActivity.class);
        LiveRequests requests = server.area(LiveRequests.class);
        ListView accounts = share.findViewById(R.id.share_list);

        shareWith(share, "friend@example.com");
        await("the shared account", () -> accounts.getAdapter().getCount() == 1);
        assertEquals("friend@example.com", accounts.getAdapter().getItem(0));
        // The server keeps shares per camera id; after one accepted share its list holds only that
        // account.
        assertEquals(Arrays.asList("friend@example.com"), requests.shares.get("200000000001"));

        shareWith(share, "nobody@example.com");
        // The refusal arrives as a toast with the server's message; the list and the server record
        // must both stay at one entry.
        await("the refusal", () -> "account not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, accounts.getAdapter().getCount());
        assertEquals(Arrays.asList("friend@example.com"), requests.shares.get("200000000001"));
        // The owner's live view shows its settings entry, in contrast to the friend's view at the
        // end.
        assertEquals(View.VISIBLE, live.rightSettings.getVisibility());

        // signOut is given the friend's account name; the password is typed and login tapped here.
        SmartCall smartCall = AppTestHelper.signOut(MyAccountActivityTest.fromMenu(R.id.account, MyAccountActivity.class), "friend@example.com");
        ((EditText) smartCall.findViewById(R.id.et_password)).setText("secret2");
        smartCall.findViewById(R.id.btn_login).performClick();
        MyVideos home = open(awaitStarted(), MyVideos.class);
        // The friend's home list has the shared camera at index 0.
        PlayerVideoActivity friendLive = open(AppTestHelper.tapDevice(home, 0), PlayerVideoActivity.class);
        // share_account holds the owner's account, marking the camera as shared with the friend.
        assertEquals("demo@example.com", DevicePropsManager.getInstance().getCidDataByCid("200000000001").share_account);
        assertNotEquals(View.VISIBLE, friendLive.rightSettings.getVisibility());
    }
}
