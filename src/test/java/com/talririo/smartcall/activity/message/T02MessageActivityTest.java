package com.talririo.smartcall.activity.message;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.adapter.MessageDetailsAdapter;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.stubs.CloudServer;
import com.talririo.stubs.MessageRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * J24: a device's messages from the message centre: newest first, a page at a time, delete one,
 * clear all, and a picture opens the picture pager.
 */
@RunWith(RobolectricTestRunner.class)
public class T02MessageActivityTest {
    static final String CID = "200000000001";
    private CloudServer server;
    private MessageRequests messages;
    private long newest;

    @Before
    public void setUp() throws Exception {
        // any free port: the app's port setting points at it
        server = new CloudServer(0);
        PreferenceUtil.setPort(app(), server.getPort());
        messages = (MessageRequests) server.areas.stream().filter(a -> a instanceof MessageRequests).findFirst().get();
        newest = (System.currentTimeMillis() / 1000 - 60) * 1000;
        // 20 motion alarms a minute apart, reported oldest first
        for (int i = 19; i >= 0; i--) {
            messages.alarm(CID, 505, newest - i * 60_000L, 1);
        }
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    static MessageDetailsAdapter adapter(T02MessageActivity activity) {
        RecyclerView list = activity.findViewById(R.id.container).findViewById(R.id.message_list);
        return (MessageDetailsAdapter) list.getAdapter();
    }

    static T02MessageActivity openFromMessageCentre() {
        AppTestHelper.signInSaved("demo@example.com", "secret1");
        await("the devices", () -> com.talririo.smartcall.entity.JFGDevices.getInstance().getDeviceInfoByCid(CID) != null);
        // a notification opens the message centre; the user picks the device
        MessageActivity centre = open(new Intent(app(), MessageActivity.class)
                .setComponent(new android.content.ComponentName(app(), MessageActivity.class)), MessageActivity.class);
        ListView devices = centre.findViewById(R.id.message_device_list);
        int position = -1;
        for (int i = 0; i < devices.getCount(); i++) {
            if (CID.equals(((com.talririo.smartcall.entity.msg.MsgCidData) devices.getItemAtPosition(i)).cid)) {
                position = i;
            }
        }
        devices.performItemClick(null, position, position);
        return open(awaitStarted(), T02MessageActivity.class);
    }

    @Test
    public void listPageDeleteAndClear() {
        T02MessageActivity activity = openFromMessageCentre();
        MessageDetailsAdapter adapter = adapter(activity);
        await("the first page", () -> adapter.getData().size() >= 15);
        List<com.talririo.smartcall.entity.msg.MessageMapper.DPHeader> data = adapter.getData();
        assertEquals(newest, data.get(0).version);
        for (int i = 1; i < data.size(); i++) {
            assertTrue("newest first", data.get(i - 1).version > data.get(i).version);
        }

        // scrolling to the end loads the next page: the 5 older ones
        RecyclerView list = activity.findViewById(R.id.container).findViewById(R.id.message_list);
        list.scrollToPosition(adapter.getItemCount() - 1);
        await("the second page", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 100000);
            return adapter.getData().size() == 20;
        });
        assertEquals(newest - 19 * 60_000L, data.get(19).version);

        // delete mode: tick the newest, delete, confirm
        activity.mRightView.performClick();
        list.layout(0, 0, 1080, 100000);
        ((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select)).setChecked(true);
        activity.findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.del).performClick();
        await("the deletion", () -> adapter.getData().size() == 19);
        assertEquals(19, messages.messages.get(CID).size());
        assertEquals(newest - 60_000L, adapter.getData().get(0).version);

        // clear all: every message of the device goes
        activity.mRightView.performClick();
        activity.findViewById(R.id.del_all_msg).performClick();
        activity.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick();
        await("the clearing", () -> adapter.getData().isEmpty());
        assertTrue(messages.messages.get(CID).isEmpty());
    }
}
