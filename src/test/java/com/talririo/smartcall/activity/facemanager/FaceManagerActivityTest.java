package com.talririo.smartcall.activity.facemanager;

import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.dialog.ItemSelectDialog;
import com.talririo.smartcall.widget.wheel.WheelView;
import com.talririo.stubs.AiServiceStandIn;
import com.talririo.stubs.FaceRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The face library from the side menu: groups with their counts, rename a person, move them
 * to another group, delete one.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceManagerActivityTest extends CloudServerTestBase {
    static final String ACCOUNT = "demo@example.com";
    private AiServiceStandIn ai;
    private FaceRequests faces;
    private FaceRequests.Person alice, bob;

    @Before
    public void setUp() throws Exception {
        ai = new AiServiceStandIn(server, 8082);
        faces = server.area(FaceRequests.class);
        long now = System.currentTimeMillis() / 1000;
        // Registration times differ by 100 seconds. Bob, registered later than Alice, is expected
        // at row 0 and Alice at row 1.
        alice = faces.register(ACCOUNT, "Alice", 1, "/long/demo/AI/1.png", now - 300);
        bob = faces.register(ACCOUNT, "Bob", 1, "/long/demo/AI/2.png", now - 200);
        faces.register(ACCOUNT, "Carol", 3, "/long/demo/AI/3.png", now - 100);
        // Dave belongs to another account, so the VIP tab counts only Alice and Bob.
        faces.register("other@example.com", "Dave", 1, "/long/other/AI/4.png", now - 100);
    }

    @After
    public void tearDown() throws Exception {
        if (ai != null) {
            ai.close();
        }
    }

    /**
     * The RecyclerView is measured and laid out 1080 by 100000 pixels so that it binds a view
     * holder for every row; without a layout pass, findViewHolderForAdapterPosition returns null.
     */
    static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.face_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        return list;
    }

    @Test
    public void renameMoveToGroupAndDelete() {
        MyVideos home = AppTestHelper.signInSaved(ACCOUNT, "secret1");
        home.findViewById(R.id.face_manager).performClick();
        Intent started = awaitStarted();
        assertEquals(FaceManagerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<FaceManagerActivity> controller = Robolectric.buildActivity(FaceManagerActivity.class, started).setup();
        FaceManagerActivity manager = controller.get();
        FaceManagerProvider provider = manager.current.getMManagerProvider();
        // The provider backs the VIP tab's list, so a count of 2 shows the first group has loaded.
        await("the VIP group", () -> provider.getFaceManagerListCount() == 2);
        assertEquals("VIP(2)", manager.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Blacklist(1)", manager.tabLayout.getTabAt(1).getText().toString());
        assertEquals("Whitelist(0)", manager.tabLayout.getTabAt(2).getText().toString());
        assertEquals("Bob", provider.getFaceItemByIndex(0).person_name);

        // Alice's details: rename her
        list(manager).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row 1, Alice, starts her details screen; the intent is kept to hand back a result later.
        Intent detailIntent = awaitStarted();
        PersonDetailActivity detail = open(detailIntent, PersonDetailActivity.class);
        assertEquals("VIP", ((android.widget.TextView) detail.findViewById(R.id.identity)).getText().toString());
        detail.findViewById(R.id.name_view).performClick();
        // Idling commits the fragment transaction, so the edit fragment fills the content view.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment edit = detail.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ((EditText) edit.getView().findViewById(R.id.nickname)).setText("Alicia");
        edit.getView().findViewById(R.id.right_btn).performClick();
        await("the new name on the server", () -> "Alicia".equals(alice.name));

        // move her to the whitelist
        detail.findViewById(R.id.identity_view).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The group picker is the dialog fragment tagged "pickitem"; its wheel item 2 is the
        // whitelist.
        ItemSelectDialog picker = (ItemSelectDialog) detail.getSupportFragmentManager().findFragmentByTag("pickitem");
        ((WheelView) picker.getView().findViewById(R.id.data)).setCurrentItem(2);
        picker.getView().findViewById(R.id.confirm).performClick();
        // The whitelist is type 4 at the server.
        await("the new group on the server", () -> alice.type == 4);
        assertEquals("Whitelist", ((android.widget.TextView) detail.findViewById(R.id.identity)).getText().toString());

        // back in the library the VIP group holds Bob only
        shadowOf(manager).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // Pausing and resuming the library makes it show the details result; the wait that follows
        // expects the VIP list to drop to 1.
        controller.pause().resume();
        await("the VIP group again", () -> provider.getFaceManagerListCount() == 1);
        assertEquals("Bob", provider.getFaceItemByIndex(0).person_name);
        assertEquals("Whitelist(1)", manager.tabLayout.getTabAt(2).getText().toString());

        // delete Bob: edit mode, tick him, delete
        manager.findViewById(R.id.right_btn).performClick();
        ((CheckBox) list(manager).findViewHolderForAdapterPosition(0).itemView.findViewById(androidx.appcompat.R.id.checkbox)).setChecked(true);
        View delete = manager.findViewById(R.id.delete);
        // In edit mode, the ticked row 0, Bob, is deleted.
        delete.performClick();
        await("the deletion", () -> provider.getFaceManagerListCount() == 0);
        // Bob is gone at the server while other persons remain (Alice, Carol and Dave).
        assertNull(faces.of(ACCOUNT, bob.id));
        assertFalse(faces.persons.isEmpty());
        assertEquals("VIP(0)", manager.tabLayout.getTabAt(0).getText().toString());

        // Alice back to VIP, her type at load: the server takes it too
        detail.findViewById(R.id.identity_view).performClick();
        // The details screen is still open, so the picker can be opened again from it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        picker = (ItemSelectDialog) detail.getSupportFragmentManager().findFragmentByTag("pickitem");
        ((WheelView) picker.getView().findViewById(R.id.data)).setCurrentItem(0);
        // Wheel item 0 is VIP, type 1.
        picker.getView().findViewById(R.id.confirm).performClick();
        await("VIP again on the server", () -> alice.type == 1);
    }
}
