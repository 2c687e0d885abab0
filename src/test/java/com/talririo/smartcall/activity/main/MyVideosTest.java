package com.talririo.smartcall.activity.main;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.doorbell.DoorBellActivity;
import com.talririo.smartcall.activity.message.T02MessageActivity;
import com.talririo.smartcall.activity.video.PlayerVideoActivity;
import com.talririo.stubs.HomeRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Home and search: the signed-in account's scenes and devices from the cloud server, with the
 * strangers a device saw as a badge on its row.
 */
@RunWith(RobolectricTestRunner.class)
public class MyVideosTest extends CloudServerTestBase {
    private static RecyclerView devices(MyVideos home) {
        return home.findViewById(R.id.rv_home_devices);
    }

    /**
     * Measures and lays the list out at exactly 720x1280, so the RecyclerView binds holders for
     * the positions that fit. Without that, findViewHolderForAdapterPosition can return null on a
     * fresh adapter. A position outside the laid-out rows has no holder and fails with a
     * NullPointerException.
     */
    private static String rowName(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.device_alice)).getText().toString();
    }

    /**
     * Calls rowName only for its layout side effect. The result is null when the row has no
     * visitor container, which the doorbell check accepts.
     */
    private static View badge(RecyclerView list, int position) {
        rowName(list, position);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.home_visitor_container);
    }

    @Test
    public void scenesDevicesSwitchAndSearch() {
        // the camera (face recognition) saw two strangers, the newest two days ago
        long now = System.currentTimeMillis() / 1000;
        // Optional.get throws if the server has no HomeRequests area, so that area must be
        // registered.
        HomeRequests visitors = (HomeRequests) server.areas.stream().filter(a -> a instanceof HomeRequests).findFirst().get();
        // Times are in seconds. The strangers were seen 5 and 2 days ago (2 * 24 * 3600 = 172800
        // s), so face-2 is the newest.
        visitors.addStranger("200000000001", "face-1", now - 5 * 24 * 3600);
        visitors.addStranger("200000000001", "face-2", now - 2 * 24 * 3600);
        MyVideos home = AppTestHelper.signInSaved("demo@example.com", "secret1");
        await("the enabled scene's devices", () -> devices(home).getAdapter().getItemCount() == 3);
        assertEquals("Home", home.mMenuView.getText().toString());
        assertEquals("Living room", rowName(devices(home), 0));

        // its row carries the newest stranger; the doorbell (no face recognition) none
        await("the visitor badge", () -> badge(devices(home), 0) != null
                && badge(devices(home), 0).findViewById(R.id.tv_visitor_name).getVisibility() == View.VISIBLE);
        // The expected text is the newest stranger's date as MM/dd (seconds times 1000 for Date),
        // a space, then the alarm string filled with the stranger word.
        assertEquals(new SimpleDateFormat("MM/dd").format(new Date((now - 2 * 24 * 3600) * 1000)) + " "
                        + app().getString(R.string.DETECTED_AI_alarm, app().getString(R.string.MESSAGES_STRANGER)),
                ((TextView) badge(devices(home), 0).findViewById(R.id.tv_visitor_name)).getText().toString());
        View bell = badge(devices(home), 1);
        // The doorbell row may lack the container entirely or keep its name hidden.
        assertTrue(bell == null || bell.findViewById(R.id.tv_visitor_name).getVisibility() == View.GONE);
        // the badge opens the camera's AI messages
        badge(devices(home), 0).performClick();
        // awaitStarted hands back the intent of the next started screen; the cid extra names the
        // camera the messages belong to.
        Intent messages = awaitStarted();
        assertEquals(T02MessageActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("200000000001", messages.getStringExtra("cid"));

        // a device opens its own screen: the doorbell its page, the camera the live view
        devices(home).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.device_item_layout).performClick();
        // Position 1 is the doorbell, so its page opens with the doorbell's id as CIDINFO.
        Intent doorbell = awaitStarted();
        assertEquals(DoorBellActivity.class.getName(), doorbell.getComponent().getClassName());
        assertEquals("200000000002", doorbell.getStringExtra("CIDINFO"));

        // the side menu switches to the other scene; the server keeps it as the enabled one
        GridView scenes = home.getSlidingMenuUiManger().mSceneGrid;
        // Waits for the grid adapter to exist and hold three items before clicking, since the menu
        // fills in later.
        await("the scene list in the menu", () -> scenes.getAdapter() != null && scenes.getAdapter().getCount() == 3);
        // Clicks position 1 with id 1; no item view is needed, so it is null.
        scenes.performItemClick(null, 1, 1);
        await("the other scene", () -> "Office".contentEquals(home.mMenuView.getText()));
        // The server's own scene records show the switch: index 1 is now enabled and index 0 is
        // not.
        assertEquals(1, server.scenes.get(1).enable);
        assertEquals(0, server.scenes.get(0).enable);
        await("its device", () -> devices(home).getAdapter().getItemCount() == 1);
        assertEquals("Office desk", rowName(devices(home), 0));

        // search finds devices of every scene by name
        home.findViewById(R.id.iv_home_search).performClick();
        SearchActivity search = AppTestHelper.open(awaitStarted(), SearchActivity.class);
        EditText input = search.findViewById(R.id.search_input);
        input.setText("Living");
        // The result count is asserted with no await, so the test expects the results in place
        // when onEditorAction returns. Only "Living room" matches, although the Office scene is
        // the one shown, so search covers all scenes.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.result_list);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Living room", rowName(results, 0));
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.device_item_layout).performClick();
        Intent live = awaitStarted();
        assertEquals(PlayerVideoActivity.class.getName(), live.getComponent().getClassName());
        // A tap on a camera result opens the live view for that camera.
        assertTrue(live.getStringExtra("CIDINFO").equals("200000000001"));
    }
}
