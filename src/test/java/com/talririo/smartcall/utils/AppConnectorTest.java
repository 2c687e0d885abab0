package com.talririo.smartcall.utils;

import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.entity.msg.dp.RobotAddressV2;
import com.talririo.stubs.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The session rules under every job: a request answered with "invalid session" (122) for the
 * current session signs in again, and universal replies reach the request of the same seq only.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConnectorTest extends CloudServerTestBase {
    @Before
    public void setUp() throws Exception {
        server.restAddress = "http://127.0.0.1:18080";
        AppTestHelper.signInSaved("demo@example.com", "secret1");
    }

    @Test
    public void invalidSessionSignsInAgainAndRepliesMatchBySeq() throws Exception {
        String old = AppConnector.getInstance().getSession();
        // the server forgets the session (as after its restart); the next request is refused with 122
        server.sessions.clear();
        DevicePropsManager.getInstance().refreshList();
        await("a new session", () -> server.sessions.containsKey(String.valueOf(AppConnector.getInstance().getSession())));
        assertNotEquals(old, AppConnector.getInstance().getSession());
        assertTrue(AppConnector.getInstance().isSessionAvailable());

        // the cloud address comes in the universal reply of the request's seq; one with another seq
        // is not its answer
        RobotAddressV2.get().requestAddress(null);
        await("the cloud address", () -> RobotAddressV2.get().addrs.size() > 0);
        server.push(CloudServer.pack(20261, "", AppConnector.getInstance().getSession(), 1L, 15,
                CloudServer.pack(Arrays.asList("http://elsewhere.invalid"))));
        Thread.sleep(300);
        AppTestHelper.await("the other reply handled", () -> true);
        assertEquals(Arrays.asList("http://127.0.0.1:18080"), RobotAddressV2.get().addrs);
    }
}
