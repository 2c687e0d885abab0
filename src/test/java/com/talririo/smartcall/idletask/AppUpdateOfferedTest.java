/*
 * Sets the server's app version above the app's before signing in, then expects home to show
 * exactly one NotifyDialog. An observer counts the 17207 version replies. After a later reply is
 * pushed, the test waits for that count to reach two and checks that no second dialog appeared.
 * Confirming the dialog must start a view intent for the app's market page and close the dialog.
 */
package com.talririo.smartcall.idletask;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.entity.msg.rsp.AppversionRsp;
import com.talririo.smartcall.listener.PaserMsgbyIdLIstener;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.stubs.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The server has a newer app version than this one (1.0.0): home offers the update once.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateOfferedTest extends CloudServerTestBase {
    @Before
    public void setUp() throws Exception {
        // Set before sign-in, so the first version reply after sign-in already names the newer
        // version.
        server.appVersion = "1.0.1";
        OEMConf.updatePrivacyAccepted(true);
    }

    /**
     * Counts every NotifyDialog shown so far, closed or not; NoAppUpdateTest reuses it.
     */
    static long notifyDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NotifyDialog).count();
    }

    @Test
    public void homeOffersTheUpdateOnceAndOpensTheMarket() throws Exception {
        AtomicInteger versionReplies = new AtomicInteger();
        // Counts each reply with id 17207: the one after sign-in and the pushed one.
        MyService.addObserver(new PaserMsgbyIdLIstener<AppversionRsp>(17207) {
            @Override
            public boolean msgResult(AppversionRsp rsp) {
                versionReplies.incrementAndGet();
                return false;
            }
        });
        AppTestHelper.signInSaved("demo@example.com", "secret1");
        await("the update offer", () -> notifyDialogs() == 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // the answer was taken: a later version reply offers nothing more
        server.push(CloudServer.pack(17207, "", AppConnector.getInstance().getSession(), 0, 0, "SmartCall", "1.0.2", 2, 0));
        // Waiting for the observer to see the pushed reply means the dialog count below is taken
        // after that reply arrived.
        await("the second reply", () -> versionReplies.get() == 2);
        assertEquals(1, notifyDialogs());

        dialog.findViewById(R.id.confirm).performClick();
        // Waits for the next activity start, which the confirm click must trigger.
        Intent market = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app().getPackageName(), market.getDataString());
        assertTrue(!dialog.isShowing());
    }
}
