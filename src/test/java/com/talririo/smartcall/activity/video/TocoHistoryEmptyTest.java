/*
 * Clears the TocoTestSupport device's recordings, opens a connected live screen and then its
 * history screen, and waits for the empty-contents text with the confirm view hidden.
 */
package com.talririo.smartcall.activity.video;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.talririo.jiafeigou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Empty card: a camera without recordings shows the history as empty, not as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class TocoHistoryEmptyTest extends TocoTestSupport {
    @Test
    public void noRecordingsShowEmpty() {
        // Cleared before the live screen opens, so the device has no recordings when the history
        // asks.
        device.recordings.clear();
        TOCOPlayerVideoActivity live = openConnectedLiveFromHome();
        live.findViewById(R.id.history_video).performClick();
        TOCOHistoryVideoActivity history = open(awaitStarted(), TOCOHistoryVideoActivity.class);
        TextView state = history.findViewById(R.id.state_picture);
        // contentEquals compares the TextView's CharSequence with the string directly.
        await("the empty history", () -> app().getString(R.string.GLOBAL_NO_CONTENTS).contentEquals(state.getText()));
        assertEquals(android.view.View.GONE, history.findViewById(R.id.confirm).getVisibility());
    }
}
