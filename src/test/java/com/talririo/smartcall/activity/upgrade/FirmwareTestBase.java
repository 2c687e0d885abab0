package com.talririo.smartcall.activity.upgrade;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitDialog;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.video.LiveTestSupport;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.stubs.CloudServer;
import com.talririo.stubs.DeviceStandIn;
import com.talririo.stubs.FirmwareRequests;
import com.talririo.stubs.HttpStandIn;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the firmware tests, one scenario per class: a first-generation camera of the demo
 * account on the LAN, the cloud server's firmware service, and the phone on the camera's Wi-Fi.
 */
public abstract class FirmwareTestBase {
    static final String CID = "200000000001";
    CloudServer server;
    HttpStandIn http;
    DeviceStandIn camera;
    FirmwareRequests firmware;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer(0);
        PreferenceUtil.setPort(app(), server.getPort());
        AppConnector.getInstance().initSessionConnector();
        http = new HttpStandIn(0);
        firmware = server.area(FirmwareRequests.class);
        firmware.serveOn(http.server());
        camera = new DeviceStandIn(server, CID);
        ClientUDP.setBroadcastAddress("127.0.0.1");
        ClientUDP.setDevicePort(camera.getPort());
        // the phone serves the downloaded image to the camera at its Wi-Fi address
        LiveTestSupport.joinWifi("home-wifi", "127.0.0.1");
        OEMConf.updatePrivacyAccepted(true);
    }

    /**
     * The camera past the first generation's LAN-only upgrade (2.4.6.35) and offered 2.5.0: its
     * firmware screen, opened from the live view's prompt.
     */
    FirmwareUpgradeActivity openOffer() throws Exception {
        camera.install("2.4.6.40");
        firmware.offer(21, "2.5.0", "Sharper night video");
        LiveTestSupport.openLiveFromHome();
        awaitDialog(app().getString(R.string.DEVICE_UPGRADE_POP)).findViewById(R.id.confirm).performClick();
        return open(awaitStarted(), FirmwareUpgradeActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        camera.close();
        http.close();
        server.close();
    }
}
