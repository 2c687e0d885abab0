/*
 * Plays a live view with the camera unreachable on the LAN and expects playback to start anyway.
 * setUp points the app at a stub cloud server on a free port and aims the LAN pings at a bound UDP
 * socket that never replies, so the stream can only start through the server. The test ends when
 * the cover over the video is hidden.
 */
package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.toggle;

import android.view.View;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.stubs.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramSocket;

/**
 * A camera that does not answer on the phone's network is played through the server once
 * the LAN ping has timed out.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewRelayTest {
    private CloudServer server;
    /**
     * Bound but never read, so datagrams sent to its port get no reply; keeping it open holds the
     * port for the whole test.
     */
    private DatagramSocket silent;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the stub server take any free port, which is read back and saved as an app
        // setting before the session connector is initialised.
        server = new CloudServer(0);
        PreferenceUtil.setPort(app(), server.getPort());
        AppConnector.getInstance().initSessionConnector();
        // the LAN pings go to a port where nothing answers
        silent = new DatagramSocket();
        // Broadcast address and device port both lead to the silent socket on loopback.
        ClientUDP.setBroadcastAddress("127.0.0.1");
        ClientUDP.setDevicePort(silent.getLocalPort());
        // The phone reports a connected Wi-Fi network at the loopback address, so the app has a
        // LAN to try first.
        LiveTestSupport.joinWifi("home-wifi", "127.0.0.1");
        OEMConf.updatePrivacyAccepted(true);
    }

    @After
    public void tearDown() throws Exception {
        // Closed before the server, releasing the socket's port.
        silent.close();
        server.close();
    }

    @Test
    public void playsThroughTheServer() {
        PlayerVideoActivity live = LiveTestSupport.openLiveFromHome();
        // After the play toggle, the wait ends only when the cover view is GONE, which happens
        // once video is shown.
        toggle(live.findViewById(R.id.tb_player));
        View cover = live.findViewById(R.id.iv_cover);
        await("playing", () -> cover.getVisibility() == View.GONE);
    }
}
