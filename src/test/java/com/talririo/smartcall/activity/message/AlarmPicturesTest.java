/*
 * Opens alarm pictures for two devices of the hall account from the message centre. setUp signs
 * in, waits until the DOOR device is known, and opens the centre once. Each newestPicture call
 * goes from that centre to the device's list, taps its single alarm's cover and returns the
 * started intent. The round camera's perspective preference is set before its panorama opens, and
 * the native shadow is checked for the mount mode it was drawn with.
 */
package com.talririo.smartcall.activity.message;

import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.talririo.jiafeigou.R;
import com.talririo.panorama.Panoramic360View;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.entity.JFGDevices;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.widget.VideoViewFactory;
import com.talririo.stubs.HttpStandIn;
import com.talririo.stubs.ObjectStorageStandIn;
import com.talririo.stubs.ShadowPanorama360;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The seeded alarms' pictures from the message centre: the round panoramic camera's opens
 * its panorama screen, drawn with the camera's mount; the multi-picture camera's shows its three.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPicturesTest extends CloudServerTestBase {
    private static final String ROUND = "200000000007", DOOR = "200000000009";
    private HttpStandIn http;
    private MessageActivity centre;

    @Before
    public void setUp() throws Exception {
        http = new HttpStandIn(80);
        new ObjectStorageStandIn(server, http.server());
        View home = AppTestHelper.signInSaved("hall@example.com", "secret4").findViewById(R.id.iv_home_message);
        // Waits for the second device so that both devices have rows in the centre.
        await("the devices", () -> JFGDevices.getInstance().getDeviceInfoByCid(DOOR) != null);
        home.performClick();
        centre = open(awaitStarted(), MessageActivity.class);
    }

    @After
    public void tearDown() {
        http.close();
    }

    /** The device's messages from the centre, and a tap on its newest alarm's picture: the screen that starts. */
    private Intent newestPicture(String cid) {
        // The await expects exactly one alarm, so each device used here must have a single seeded
        // alarm.
        T02MessageActivity messages = T02MessageActivityTest.pick(centre, cid);
        await("the alarm", () -> T02MessageActivityTest.list(messages).getAdapter().getItemCount() == 1);
        T02MessageActivityTest.list(messages).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.smart_player_cover).performClick();
        return awaitStarted();
    }

    @Test
    public void panoramicAndMultiPictureAlarms() {
        // Perspective mode 0 is stored for ROUND before its panorama opens; the assertion below
        // expects mount mode 0.
        PreferenceUtil.setPerspectiveMode(AppTestHelper.app(), ROUND, 0);
        PanoramicActivity panorama = open(newestPicture(ROUND), PanoramicActivity.class);
        // The view factory is a private field of the activity, read by reflection.
        VideoViewFactory factory = ReflectionHelpers.getField(panorama, "factory");
        await("the picture in the panorama", () -> ((Panoramic360View) factory.getView()).isShown());
        assertEquals("the ceiling mount", 0, ShadowPanorama360.of(((Panoramic360View) factory.getView()).getNativeHandler()).mountMode);

        // The second pick starts from the same centre opened in setUp.
        MessagePicturesActivity pictures = open(newestPicture(DOOR), MessagePicturesActivity.class);
        assertEquals(3, ((ViewPager) pictures.findViewById(R.id.message_pic_pager)).getAdapter().getCount());
    }
}
