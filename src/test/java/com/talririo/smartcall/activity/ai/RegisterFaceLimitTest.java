package com.talririo.smartcall.activity.ai;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.activity.facemanager.FaceManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An account holding 200 faces, in any groups, registers no more: the face library's
 * register button warns of the limit instead of opening the register screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFaceLimitTest extends RegisterFaceTestBase {

    @Test
    public void theTwoHundredthFaceIsTheLast() {
        long now = System.currentTimeMillis() / 1000;
        // The loop runs for i = 2 to 200, which is 199 persons: 100 even values get type 3 and 99
        // odd values get type 4. With Alice that is 200 in all.
        for (int i = 2; i <= 200; i++) {
            faces.register(ACCOUNT, "Person " + i, i % 2 == 0 ? 3 : 4, "/long/demo/AI/" + i + ".png", now - i);
        }
        AppTestHelper.signInSaved(ACCOUNT, "secret1").findViewById(R.id.face_manager).performClick();
        FaceManagerActivity manager = open(awaitStarted(), FaceManagerActivity.class);
        TabLayout groups = manager.findViewById(R.id.tab_layout);
        // Tab 2 reads "Whitelist(99)", the 99 odd-numbered persons of type 4, only once the
        // library has loaded the counts from the service.
        await("the counts", () -> "Whitelist(99)".equals(String.valueOf(groups.getTabAt(2).getText())));

        manager.findViewById(R.id.register_face).performClick();
        // Idling runs the posted click handling, so the warning dialog exists before it is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.REGISTER_FACE_LIMIT), ((TextView) warning.findViewById(R.id.content)).getText().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
