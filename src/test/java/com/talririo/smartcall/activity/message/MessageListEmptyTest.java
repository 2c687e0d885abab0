/*
 * Checks the empty state of a device's message list. The test opens the demo camera's message list
 * with nothing seeded, waits for the empty view to show and confirms the adapter holds no rows.
 */
package com.talririo.smartcall.activity.message;

import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.CloudServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A device without messages shows the empty view in its message list.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListEmptyTest extends CloudServerTestBase {
    @Test
    public void noMessagesShowsEmpty() {
        // The ready check always passes, so the centre opens as soon as the device is known.
        T02MessageActivity activity = T02MessageActivityTest.pick(T02MessageActivityTest.centreFromHome("the start", () -> true));
        View empty = activity.findViewById(R.id.container).findViewById(R.id.empty_layout);
        await("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, T02MessageActivityTest.list(activity).getAdapter().getItemCount());
    }
}
