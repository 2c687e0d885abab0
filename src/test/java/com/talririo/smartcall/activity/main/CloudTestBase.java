package com.talririo.smartcall.activity.main;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;

import android.content.Intent;

import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.entity.msg.dp.RobotAddressV2;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.stubs.CloudRestStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

/**
 * Base of the cloud storage tests, one scenario per class: the cloud server and the
 * cloud storage service, and the camera's cloud video page opened as its live view opens it.
 */
public abstract class CloudTestBase extends CloudServerTestBase {
    static final String CID = "200000000001";
    CloudRestStandIn rest;

    @Before
    public void setUp() throws Exception {
        rest = new CloudRestStandIn(server, 18081);
    }

    @After
    public void tearDown() throws Exception {
        rest.close();
    }

    /** The cloud video page as the live view opens it (extras from, dev). */
    static WebPlayerActivity openCloudVideo(String cid) {
        await("the device list", () -> DevicePropsManager.getInstance().getCidDataByCid(cid) != null);
        // the app asks for the address again while it has none (a reply that comes before the
        // app listens for it is lost)
        await("the cloud address", () -> RobotAddressV2.get().getFinalAddress().startsWith("http://127.0.0.1:"));
        Intent intent = new Intent(app(), WebPlayerActivity.class)
                .putExtra("from", 1)
                .putExtra("dev", DevicePropsManager.getInstance().getCidDataByCid(cid));
        return AppTestHelper.open(intent, WebPlayerActivity.class);
    }

    /** The start of today, in seconds. */
    static long midnight() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        return today.getTimeInMillis() / 1000;
    }

    /** Signed in, the cloud video page, with today's play list decoding to a minute of video (the renderer's part). */
    WebPlayerActivity signInAndOpenToday() {
        AppTestHelper.signInSaved("demo@example.com", "secret1");
        String playlist = server.restAddress + "/video/" + CID + "/" + midnight() + "-" + (midnight() + CloudRestStandIn.DAY - 1) + ".m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playlist), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return openCloudVideo(CID);
    }
}
