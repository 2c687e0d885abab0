package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.talririo.jiafeigou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Error path: a camera that does not answer leaves the live screen in "connection failed"
 * with its device entries off.
 */
@RunWith(RobolectricTestRunner.class)
public class TocoLiveOfflineTest extends TocoTestSupport {
    @Test
    public void anOfflineDeviceShowsTheConnectionFailed() {
        device.online = false;
        TOCOPlayerVideoActivity live = openLiveFromHome();
        TextView state = live.findViewById(R.id.sub_title_view);
        await("the failed connection", () -> app().getString(R.string.Device_connection_failed).equals(state.getText().toString()));
        assertFalse(live.findViewById(R.id.history_video).isEnabled());
        assertFalse(TOCOPlayerHelper.getInstance().isConnected());
    }

}
