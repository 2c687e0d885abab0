/*
 * Authorises a face for the door device and then withdraws it. setUp starts the AI service on port
 * 8082 against the base class's server and registers two faces for the account. The test signs in,
 * opens access control from home, opens the row whose alias is Front door, adds Alice from the
 * unauthorised VIP faces and then deletes her. Each step is checked both in the app's face lists
 * and in Alice's set of authorised devices on the server.
 */
package com.talririo.smartcall.activity.accesscontrol;

import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.facemanager.FaceFragment;
import com.talririo.smartcall.activity.facemanager.FaceManagerProvider;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.utils.DevicePropsManager;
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
 * Access control from the side menu: authorise a VIP face for the door device, then
 * withdraw the authorisation.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessControlActivityTest extends CloudServerTestBase {
    static final String ACCOUNT = "demo@example.com";
    static final String DOOR = "200000000002";
    private AiServiceStandIn ai;
    private FaceRequests.Person alice;

    @Before
    public void setUp() throws Exception {
        ai = new AiServiceStandIn(server, 8082);
        FaceRequests faces = server.area(FaceRequests.class);
        // Seconds since the epoch; the faces are registered 300 and 200 seconds before now, so
        // Alice is the earlier one.
        long now = System.currentTimeMillis() / 1000;
        alice = faces.register(ACCOUNT, "Alice", 1, "/long/demo/AI/1.png", now - 300);
        faces.register(ACCOUNT, "Wendy", 4, "/long/demo/AI/2.png", now - 200);
    }

    @After
    public void tearDown() throws Exception {
        // Null when setUp failed before the AI service was created.
        if (ai != null) {
            ai.close();
        }
    }

    static RecyclerView layout(RecyclerView list) {
        // Measuring with spec 0 is UNSPECIFIED; a fixed 1080 by 100000 layout makes every row get
        // a view holder, since findViewHolderForAdapterPosition returns null for rows that are not
        // laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        return list;
    }

    static void tick(Activity activity, int position) {
        // The list is laid out first so the holder at the position exists; checking its CheckBox
        // (an appcompat id) selects that face.
        RecyclerView list = layout(activity.findViewById(R.id.face_list));
        ((CheckBox) list.findViewHolderForAdapterPosition(position).itemView.findViewById(androidx.appcompat.R.id.checkbox)).setChecked(true);
    }

    @Test
    public void authoriseAndWithdraw() {
        MyVideos home = AppTestHelper.signInSaved(ACCOUNT, "secret1");
        // Waits until the enabled scene lists three devices, so the access control list is
        // complete before it is opened.
        await("the enabled scene's devices", () -> DevicePropsManager.getInstance().getEnableSceneData() != null
                && DevicePropsManager.getInstance().getEnableSceneData().getCidDataCompat().size() == 3);
        home.findViewById(R.id.access_control).performClick();
        AccessControlActivity control = open(awaitStarted(), AccessControlActivity.class);
        RecyclerView devices = layout(control.findViewById(R.id.rv_list));
        int door = -1;
        // Keeps the index of the row showing Front door; if several rows match, the last one wins.
        for (int i = 0; i < devices.getAdapter().getItemCount(); i++) {
            if ("Front door".contentEquals(((TextView) devices.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.device_alice)).getText())) {
                door = i;
            }
        }
        devices.findViewHolderForAdapterPosition(door).itemView.findViewById(R.id.device_item_layout).performClick();
        Intent started = awaitStarted();
        assertEquals(AccessOperateActivity.class.getName(), started.getComponent().getClassName());
        // Built by hand from the started intent, and the controller is kept so the page can be
        // paused and resumed later.
        ActivityController<AccessOperateActivity> controller = Robolectric.buildActivity(AccessOperateActivity.class, started).setup();
        AccessOperateActivity operate = controller.get();
        assertEquals("Front door", operate.getMsgCid().alias);
        // Holding the provider lets the later waits read the authorised list as it changes.
        FaceManagerProvider authorised = operate.faceFragment.getMManagerProvider();

        // add a face: the VIP people not yet authorised, Alice; tick her and authorise
        operate.findViewById(R.id.add_face_text).performClick();
        AccessOperateActivity02 pick = open(awaitStarted(), AccessOperateActivity02.class);
        FaceFragment vip = pick.getCurrent();
        await("the unauthorised VIP faces", () -> vip.getMManagerProvider().getFaceManagerListCount() == 1);
        assertEquals("Alice", vip.getMManagerProvider().getFaceItemByIndex(0).person_name);
        tick(pick, 0);
        pick.findViewById(R.id.assign).performClick();
        // The server side records authorisation as the door's id in Alice's authorised set.
        await("the authorisation", () -> alice.authorised.contains(DOOR));
        await("the picked face leaves the list", () -> vip.getMManagerProvider().getFaceManagerListCount() == 0);

        // back on the device page, Alice is authorised
        controller.pause().resume();
        await("the authorised faces", () -> authorised.getFaceManagerListCount() == 1);
        assertEquals("Alice", authorised.getFaceItemByIndex(0).person_name);

        // withdraw: edit mode, tick her, delete
        operate.mRightView.performClick();
        tick(operate, 0);
        operate.findViewById(R.id.delete).performClick();
        await("the withdrawal", () -> alice.authorised.isEmpty());
        await("the face leaves the list", () -> authorised.getFaceManagerListCount() == 0);
        assertTrue(alice.authorised.isEmpty());
    }
}
