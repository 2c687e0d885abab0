/*
 * Shared fixture for the TOCO tests. Before each test the stub device registry is reset and the
 * device for DID is fetched into the device field. The static helpers chain: openLiveFromHome
 * signs in with saved credentials, polls the home list for the row with the alias, taps it and
 * opens the started live activity. openConnectedLiveFromHome then waits for the connection, and
 * openSettings goes on from a live screen.
 */
package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.stubs.TocoDevice;

import org.junit.Before;

/**
 * The TOCO tests' cloud server and camera, and the way to the camera's live screen: signed in,
 * home, a tap on the device's row.
 */
abstract class TocoTestSupport extends CloudServerTestBase {
    static final String CID = "200000000004";
    static final String DID = "TOCO-000001-ABCDE";

    TocoDevice device;

    @Before
    public void setUp() throws Exception {
        TocoDevice.reset();
        device = TocoDevice.get(DID);
    }

    static TOCOPlayerVideoActivity openLiveFromHome() {
        return openLiveFromHome("demo@example.com", "secret1", "Back garden");
    }

    static TOCOPlayerVideoActivity openLiveFromHome(String account, String password, String alias) {
        MyVideos home = AppTestHelper.signInSaved(account, password);
        RecyclerView list = home.findViewById(R.id.rv_home_devices);
        View[] row = new View[1];
        // The row is kept in a one-element array because the lambda may only capture effectively
        // final locals; each poll lays the list out again and stores either the match or null.
        await("the TOCO device on home", () -> (row[0] = row(list, alias)) != null);
        row[0].findViewById(R.id.device_item_layout).performClick();
        return open(awaitStarted(), TOCOPlayerVideoActivity.class);
    }

    static TOCOPlayerVideoActivity openConnectedLiveFromHome() {
        TOCOPlayerVideoActivity live = openLiveFromHome();
        // An enabled history button is the sign that the live screen has connected, and the other
        // tests start from this point.
        await("the connection", () -> live.findViewById(R.id.history_video).isEnabled());
        return live;
    }

    /** The settings screen from the live screen's corner button, once the device's settings are in. */
    static TOCOSettingActivity openSettings(TOCOPlayerVideoActivity live) {
        live.findViewById(R.id.right_ico).performClick();
        TOCOSettingActivity settings = open(awaitStarted(), TOCOSettingActivity.class);
        await("the device's settings", () -> settings.findViewById(R.id.ly_sdcard).isEnabled());
        return settings;
    }

    private static View row(RecyclerView list, String alias) {
        // A RecyclerView has no child views until it is measured and laid out, so the list gets a
        // fixed 1080 by 1920 frame first; only rows that fit in that frame can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.device_alice);
            if (name != null && alias.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
