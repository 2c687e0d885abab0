/*
 * Leaves the server's version at its default and records the versionUpgrade of the first 17207
 * reply after sign-in. That value must equal the app's own version, and no NotifyDialog may have
 * been shown.
 */
package com.talririo.smartcall.idletask;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;

import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.entity.msg.rsp.AppversionRsp;
import com.talririo.smartcall.listener.PaserMsgbyIdLIstener;
import com.talririo.smartcall.utils.OEMConf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The server's app version is this one's (1.0.0): home offers no update.
 */
@RunWith(RobolectricTestRunner.class)
public class NoAppUpdateTest extends CloudServerTestBase {
    @Before
    public void setUp() throws Exception {
        OEMConf.updatePrivacyAccepted(true);
    }

    @Test
    public void sameVersionOffersNothing() {
        // Stays null until a version reply arrives; the await below relies on that.
        AtomicReference<String> offered = new AtomicReference<>();
        MyService.addObserver(new PaserMsgbyIdLIstener<AppversionRsp>(17207) {
            @Override
            public boolean msgResult(AppversionRsp rsp) {
                offered.set(rsp.versionUpgrade);
                return true;
            }
        });
        AppTestHelper.signInSaved("demo@example.com", "secret1");
        await("the version reply", () -> offered.get() != null);
        assertEquals("1.0.0", offered.get());
        assertEquals(0, AppUpdateOfferedTest.notifyDialogs());
    }
}
