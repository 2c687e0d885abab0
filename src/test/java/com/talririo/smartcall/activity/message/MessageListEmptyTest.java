package com.talririo.smartcall.activity.message;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.talririo.jiafeigou.R;
import com.talririo.stubs.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J24: a device without messages shows the empty view in its message list.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListEmptyTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer(app().getResources().getInteger(R.integer.server_port));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void noMessagesShowsEmpty() {
        T02MessageActivity activity = T02MessageActivityTest.pick(T02MessageActivityTest.centreFromHome("the start", () -> true));
        View empty = activity.findViewById(R.id.container).findViewById(R.id.empty_layout);
        await("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, T02MessageActivityTest.list(activity).getAdapter().getItemCount());
    }
}
