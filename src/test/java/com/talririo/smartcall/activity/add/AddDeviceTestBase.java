package com.talririo.smartcall.activity.add;

import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.activity.video.addDevice.BindDeviceActivity;
import com.talririo.smartcall.activity.video.addDevice.ChooesConnectTypeNewActivity;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.stubs.DeviceStandIn;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the device-adding tests, one scenario per class: from home's add button the user picks a
 * connection mode; through the access point the phone joins the camera's hotspot (DOG-123456),
 * pings it and hands it the home Wi-Fi the user types.
 */
public abstract class AddDeviceTestBase extends CloudServerTestBase {
    static final String CID = "200000123456";
    DeviceStandIn camera;
    MyVideos home;
    PhoneWifi wifi;

    @Before
    public void setUp() throws Exception {
        camera = new DeviceStandIn(CID, "02:00:00:12:34:56", "1.2.0", 21);
        camera.networks.put("home-wifi", "home-pass");
        ClientUDP.setBroadcastAddress("127.0.0.1");
        ClientUDP.setDevicePort(camera.getPort());
        home = AppTestHelper.signInSaved("demo@example.com", "secret1");
        wifi = new PhoneWifi("home-wifi", "DOG-123456");
    }

    @After
    public void tearDown() throws Exception {
        camera.close();
    }

    BindDeviceActivity bind(String password) {
        BindDeviceActivity bind = mode(0);
        searchAndPickTheOne(bind, "the camera's hotspot in the list");
        wifi.await("the Wi-Fi page", () -> find(bind, R.id.btn_submit_wifi) != null);
        assertEquals("DOG-123456", wifi.ssid());
        ((TextView) find(bind, R.id.et_wifi_ssid)).setText("home-wifi");
        ((TextView) find(bind, R.id.et_wifi_pwd)).setText(password);
        find(bind, R.id.btn_submit_wifi).performClick();
        return bind;
    }

    /** From home's add button, the connection mode at the position: 0 hotspot, 1 cable, 2 QR code. */
    BindDeviceActivity mode(int position) {
        home.findViewById(R.id.iv_home_add).performClick();
        ChooesConnectTypeNewActivity modes = open(awaitStarted(), ChooesConnectTypeNewActivity.class);
        ((ListView) modes.findViewById(R.id.lv_select_connect_type)).performItemClick(null, position, position);
        return open(awaitStarted(), BindDeviceActivity.class);
    }

    /** The user searches; the one found (hotspot or wired camera) is listed and picked. */
    void searchAndPickTheOne(BindDeviceActivity bind, String what) {
        find(bind, R.id.btn_search_next).performClick();
        wifi.await(what, () -> find(bind, R.id.search_result_listView) != null);
        ListView found = (ListView) find(bind, R.id.search_result_listView);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
    }

    /** The user ends the bind page on its success; home lists the camera with the account's three. */
    void completeAndSeeOnHome(BindDeviceActivity bind) {
        find(bind, R.id.btn_complete).performClick();
        assertEquals(MyVideos.class.getName(), awaitStarted().getComponent().getClassName());
        RecyclerView devices = home.findViewById(R.id.rv_home_devices);
        wifi.await("the camera on home", () -> devices.getAdapter().getItemCount() == 4);
    }

    /** A view of the bind page's current step, null while another step shows. */
    static View find(BindDeviceActivity bind, int id) {
        View page = bind.findViewById(R.id.rLayout_binding_container);
        return page.findViewById(id);
    }

    static String result(BindDeviceActivity bind) {
        View state = find(bind, R.id.tv_connecting_state);
        return state == null ? "" : ((TextView) state).getText().toString();
    }
}
