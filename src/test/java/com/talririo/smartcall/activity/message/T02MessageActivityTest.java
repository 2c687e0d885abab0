package com.talririo.smartcall.activity.message;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.adapter.MessageDetailsAdapter;
import com.talririo.smartcall.entity.JFGDevices;
import com.talririo.smartcall.entity.msg.MessageMapper;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.stubs.MessageRequests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The message centre on home counts a device's new messages; its list shows them newest
 * first, a page at a time; delete one, open its pictures, clear all.
 */
@RunWith(RobolectricTestRunner.class)
public class T02MessageActivityTest extends CloudServerTestBase {
    public static final String CID = "200000000001";
    private MessageRequests messages;

    @Before
    public void setUp() throws Exception {
        messages = server.area(MessageRequests.class);
    }

    /** The list, laid out as on a tall screen. */
    static RecyclerView list(T02MessageActivity activity) {
        RecyclerView list = activity.findViewById(R.id.container).findViewById(R.id.message_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        return list;
    }

    /** Home's message button, once the app has what it needs: the message centre. */
    public static MessageActivity centreFromHome(String what, BooleanSupplier ready) {
        View home = AppTestHelper.signInSaved("demo@example.com", "secret1").findViewById(R.id.iv_home_message);
        await("the devices", () -> JFGDevices.getInstance().getDeviceInfoByCid(CID) != null);
        await(what, ready);
        home.performClick();
        return open(awaitStarted(), MessageActivity.class);
    }

    /** The device's row in the message centre. */
    static int row(MessageActivity centre, String cid) {
        ListView devices = centre.findViewById(R.id.message_device_list);
        for (int i = 0; i < devices.getCount(); i++) {
            if (cid.equals(((MsgCidData) devices.getItemAtPosition(i)).cid)) {
                return i;
            }
        }
        return -1;
    }

    /** The user picks the device in the message centre. */
    public static T02MessageActivity pick(MessageActivity centre) {
        return pick(centre, CID);
    }

    /** The user picks that device in the message centre. */
    static T02MessageActivity pick(MessageActivity centre, String cid) {
        ((ListView) centre.findViewById(R.id.message_device_list)).performItemClick(null, row(centre, cid), row(centre, cid));
        return open(awaitStarted(), T02MessageActivity.class);
    }

    @Test
    public void listPageDeleteOpenPicturesAndClear() throws Exception {
        long newest = (System.currentTimeMillis() / 1000 - 60) * 1000;
        // 20 motion alarms a minute apart, reported oldest first
        for (int i = 19; i >= 0; i--) {
            messages.alarm(CID, 505, newest - i * 60_000L, 1);
        }
        MessageActivity centre = centreFromHome("the start", () -> true);
        ListView devices = centre.findViewById(R.id.message_device_list);
        await("the count of new messages", () -> "20 new messages".equals(((TextView) devices.getAdapter()
                .getView(row(centre, CID), null, devices).findViewById(android.R.id.text2)).getText().toString()));
        T02MessageActivity activity = pick(centre);
        MessageDetailsAdapter adapter = (MessageDetailsAdapter) list(activity).getAdapter();
        // a page of 15, then the last row shown loads the next page: the 5 older ones
        await("the first page", () -> adapter.getData().size() >= 15);
        await("the second page", () -> list(activity).getAdapter().getItemCount() == 20);
        List<MessageMapper.DPHeader> data = adapter.getData();
        assertEquals(newest, data.get(0).version);
        for (int i = 1; i < data.size(); i++) {
            assertTrue("newest first", data.get(i - 1).version > data.get(i).version);
        }
        assertEquals(newest - 19 * 60_000L, data.get(19).version);

        // delete mode: tick the newest, delete, confirm
        activity.mRightView.performClick();
        ((CheckBox) list(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select)).setChecked(true);
        activity.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick();
        await("the deletion", () -> adapter.getData().size() == 19);
        assertEquals(19, messages.messages.get(CID).size());
        long first = newest - 60_000L;
        assertEquals(first, adapter.getData().get(0).version);

        // the picture of the (new) newest opens the pager at that picture
        list(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.smart_player_cover).performClick();
        Intent pictures = awaitStarted();
        assertEquals(first / 1000, pictures.getLongExtra("time", 0));
        MessagePicturesActivity pager = open(pictures, MessagePicturesActivity.class);
        int shown = ((ViewPager) pager.findViewById(R.id.message_pic_pager)).getCurrentItem();
        assertEquals(first / 1000, MessageProvider.getInstance().getMessageStructByContentIndex(CID, shown).time);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(first)),
                ((TextView) pager.findViewById(R.id.title)).getText().toString());

        // clear all: every message of the device goes
        activity.mRightView.performClick();
        activity.findViewById(R.id.del_all_msg).performClick();
        // ButterKnife takes one click a frame
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick();
        await("the clearing", () -> adapter.getData().isEmpty());
        assertTrue(messages.messages.get(CID).isEmpty());
    }
}
