package com.talririo.smartcall;

import static com.talririo.smartcall.AppTestHelper.app;

import com.talririo.jiafeigou.R;
import com.talririo.stubs.CloudServer;

import org.junit.After;
import org.junit.Before;

/**
 * Tests that talk to the cloud server stand-in on the app's server port: it starts before each
 * test (before the test's own set-up) and closes after it.
 */
public abstract class CloudServerTestBase {
    protected CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = new CloudServer(app().getResources().getInteger(R.integer.server_port));
    }

    @After
    public void closeServer() throws Exception {
        server.close();
    }
}
