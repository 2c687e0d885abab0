package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.toggle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.stubs.CloudServer;
import com.talririo.stubs.DeviceStandIn;
import com.talririo.stubs.LiveRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

/**
 * A camera's live view opened from home plays over the LAN (cloud server and camera
 * stand-ins), the camera streaming to the phone's address; sound and talk reach the server,
 * a PTZ move sets DP 537 and a snapshot is written.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    private CloudServer server;
    private DeviceStandIn camera;

    @Before
    public void setUp() throws Exception {
        // a free port: the server address is a setting of the app
        server = new CloudServer(0);
        PreferenceUtil.setPort(app(), server.getPort());
        AppConnector.getInstance().initSessionConnector();
        camera = new DeviceStandIn(server, "200000000001");
        ClientUDP.setBroadcastAddress("127.0.0.1");
        ClientUDP.setDevicePort(camera.getPort());
        LiveTestSupport.joinWifi("home-wifi", "192.168.1.23");
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        OEMConf.updatePrivacyAccepted(true);
    }

    @After
    public void tearDown() throws Exception {
        camera.close();
        server.close();
    }

    @Test
    public void playFromHome() throws Exception {
        PlayerVideoActivity live = LiveTestSupport.openLiveFromHome();

        toggle(live.findViewById(R.id.tb_player));
        android.view.View cover = live.findViewById(R.id.iv_cover);
        await("playing", () -> cover.getVisibility() == android.view.View.GONE);
        // the camera streams to the phone's address, not to the call id
        await("the LAN stream", () -> !camera.streamTarget.isEmpty());
        assertEquals("192.168.1.23:8880", camera.streamTarget);

        Map<String, boolean[]> audio = server.area(LiveRequests.class).audio;
        toggle(live.findViewById(R.id.tb_voice));
        await("the speaker", () -> audio.containsKey("200000000001"));
        assertArrayEquals(new boolean[]{true, false}, audio.get("200000000001"));
        toggle(live.findViewById(R.id.tb_mic));
        await("the mic", () -> audio.get("200000000001")[1]);

        // the rocker's callback: a move to the right writes DP 537 on the server
        live.onRockerEdgeChanged(10f, 1);
        await("the PTZ command", () -> server.devices.get("200000000001").dp.containsKey(537));

        File photos = new File(PathGetter.getJiaFeiGouPhotos());
        live.findViewById(R.id.screenshot).performClick();
        await("the snapshot", () -> photos.listFiles() != null && photos.listFiles().length > 0);
        assertTrue(photos.listFiles()[0].getName().endsWith(".png"));
    }
}
