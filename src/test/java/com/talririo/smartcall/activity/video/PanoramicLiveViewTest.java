package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.toggle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.talririo.jiafeigou.R;
import com.talririo.panorama.Panoramic360View;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.video.setting.DeviceSettingTestBase;
import com.talririo.smartcall.activity.video.setting.PerspectiveActivity;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.smartcall.widget.VideoViewFactory;
import com.talririo.stubs.CloudServer;
import com.talririo.stubs.DeviceSettingRequests;
import com.talririo.stubs.DeviceStandIn;
import com.talririo.stubs.ShadowPanorama360;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * A round panoramic camera's live view opened from home asks the camera for its
 * mount and lens, draws with them (so does its SD history), plays, and takes a viewing angle chosen
 * from its first dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PanoramicLiveViewTest extends CloudServerTestBase {
    private static final String ROUND = "200000000007";
    private DeviceStandIn camera;

    @Before
    public void setUp() throws Exception {
        camera = new DeviceStandIn(server, ROUND);
        ClientUDP.setBroadcastAddress("127.0.0.1");
        ClientUDP.setDevicePort(camera.getPort());
        LiveTestSupport.joinWifi("home-wifi", "192.168.1.23");
    }

    @After
    public void tearDown() {
        camera.close();
    }

    @Test
    public void roundCameraPlaysWithItsMountAndLens() throws Exception {
        CloudServer.Device device = server.devices.get(ROUND);
        // The mount mode is a string on the server record; "1" must reach the renderer as the
        // integer 1, and the ceiling mount chosen later must come back as "0".
        device.mountMode = "1";
        PlayerVideoActivity live = AppTestHelper.open(AppTestHelper.tapDevice(
                AppTestHelper.signInSaved("hall@example.com", "secret4"), 0), PlayerVideoActivity.class);
        // factory is a private field, read by reflection to reach the view that draws.
        VideoViewFactory factory = ReflectionHelpers.getField(live, "factory");
        // ShadowPanorama360.of maps the view's native handler to the stub renderer, which records
        // the config and mount mode it was given.
        ShadowPanorama360.Renderer renderer = ShadowPanorama360.of(((Panoramic360View) factory.getView()).getNativeHandler());
        await("the camera's lens", () -> renderer.config != null);
        // Six ints as the live view passed them to the renderer; the history view is checked
        // against this same array below.
        assertArrayEquals(new int[]{640, 480, 460, 1280, 960, 180}, renderer.config);
        await("the camera's wall mount", () -> renderer.mountMode == 1);

        // 32L << 20 is 33,554,432; the card report lets the history button open the history
        // screen.
        server.area(DeviceSettingRequests.class).sdcardChanged(server, ROUND, 32L << 20);
        HistoryVideoActivity history = HistoryVideoTest.openHistory(live);
        VideoViewFactory sd = ReflectionHelpers.getField(history, "factory");
        ShadowPanorama360.Renderer sdRenderer = ShadowPanorama360.of(((Panoramic360View) sd.getView()).getNativeHandler());
        assertArrayEquals(renderer.config, sdRenderer.config);
        assertEquals(1, sdRenderer.mountMode);
        // Finishing the history screen returns to the live view before it plays.
        history.finish();

        toggle(live.findViewById(R.id.tb_player));
        View cover = live.findViewById(R.id.iv_cover);
        await("playing", () -> cover.getVisibility() == View.GONE);

        // Looked up by its fragment tag after playback has started; findFragmentByTag gives null
        // if no such fragment is shown, and the next line would then throw.
        DialogFragment first = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("PerspectiveSettingDialog");
        first.getDialog().findViewById(R.id.tv_setting_next).performClick();
        // The dialog's next button starts PerspectiveActivity for a result, and that intent is
        // opened as the activity.
        PerspectiveActivity angle = AppTestHelper.open(shadowOf(live).getNextStartedActivityForResult().intent, PerspectiveActivity.class);
        angle.findViewById(R.id.rLayout_perspective_vertical).performClick();
        angle.onBackPressed();
        // giveBack passes the perspective screen's result back to the live view, after which the
        // renderer and the server record must both show mount 0.
        DeviceSettingTestBase.giveBack(live, angle);
        await("the ceiling mount, drawn and on the camera", () -> renderer.mountMode == 0 && "0".equals(device.mountMode));
    }
}
