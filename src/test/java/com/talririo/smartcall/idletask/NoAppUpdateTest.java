package com.talririo.smartcall.idletask;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.entity.msg.rsp.AppversionRsp;
import com.talririo.smartcall.listener.PaserMsgbyIdLIstener;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.stubs.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * J31: the server's app version is this one's (1.0.0): home offers no update.
 */
@RunWith(RobolectricTestRunner.class)
public class NoAppUpdateTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer(app().getResources().getInteger(R.integer.server_port));
        OEMConf.updatePrivacyAccepted(true);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void sameVersionOffersNothing() {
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
