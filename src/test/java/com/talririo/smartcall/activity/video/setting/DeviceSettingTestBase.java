package com.talririo.smartcall.activity.video.setting;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.activity.video.PlayerVideoActivity;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.stubs.DeviceSettingRequests;
import com.talririo.stubs.HttpStandIn;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the settings tests, one scenario per class: the settings and safe-protect screens of a camera opened from its live
 * view; what they change lives in the cloud server's state and comes back to the home list and to the live view.
 */
public abstract class DeviceSettingTestBase extends CloudServerTestBase {
    static final String CID = "200000000001";

    /** takes the camera's pictures */
    HttpStandIn http;

    @Before
    public void setUp() throws Exception {
        http = new HttpStandIn(0);
        server.area(DeviceSettingRequests.class).serveOn(http.server());
        home = AppTestHelper.signInSaved("demo@example.com", "secret1");
        await("the app's attribute table", () -> DeviceParamUtil.hasRemoteControl(21, ""));
    }

    @After
    public void tearDown() throws Exception {
        http.close();
    }

    MyVideos home;
    PlayerVideoActivity live;

    /** Home -> live view (the first time) -> its icon for the next screen, as the user goes. */
    private Intent fromLive(int icon) {
        if (live == null) live = AppTestHelper.open(AppTestHelper.tapDevice(home, 0), PlayerVideoActivity.class);
        live.findViewById(icon).performClick();
        return shadowOf(live).getNextStartedActivity();
    }

    DeviceSettingActivity openSettings() {
        return AppTestHelper.open(fromLive(R.id.right_ico), DeviceSettingActivity.class);
    }

    SafeProtectActivity openSafeProtect() {
        return AppTestHelper.open(fromLive(R.id.safe_protect_layout), SafeProtectActivity.class);
    }

    RecyclerView homeList() {
        return home.findViewById(R.id.rv_home_devices);
    }

    /** The name home's list shows in the row. */
    String homeRow(int position) {
        RecyclerView list = homeList();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.device_alice)).getText().toString();
    }

    static String valueOf(Activity a, int row) {
        return ((TextView) a.findViewById(row).findViewById(R.id.tv_value)).getText().toString();
    }

    /** Opens the screen the row starts for a result. */
    static <T extends Activity> T child(Activity screen, int row, Class<T> type) {
        screen.findViewById(row).performClick();
        return AppTestHelper.open(shadowOf(screen).getNextStartedActivityForResult().intent, type);
    }

    /** The screen gets what the child screen gave back on leaving. */
    public static void giveBack(Activity screen, Activity child) {
        shadowOf(screen).receiveResult(new Intent(screen, child.getClass()), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

}
