package com.talririo.smartcall.activity.ai;

import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.talririo.jiafeigou.R;
import com.talririo.stubs.FaceRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A face registered with a name: the photo goes to object storage, the AI service keeps the
 * person in the open group (VIP), and the success page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFaceActivityTest extends RegisterFaceTestBase {

    @Test
    public void registerAFaceWithAName() throws Exception {
        RegisterFaceActivity register = openWithPhoto();
        ((EditText) register.findViewById(R.id.edit_text)).setText("Eve");
        register.mRightView.performClick();
        // The base class registered Alice, so two persons means the save added exactly one.
        await("the registration", () -> faces.persons.size() == 2);
        FaceRequests.Person eve = null;
        // The loop keeps the last person named Eve; if there is none, eve stays null and the next
        // assertion fails with an exception.
        for (FaceRequests.Person p : faces.persons.values()) {
            eve = "Eve".equals(p.name) ? p : eve;
        }
        assertEquals(ACCOUNT, eve.account);
        assertEquals(1, eve.type);
        assertTrue(eve.faceUrl, eve.faceUrl.matches("/long/" + ACCOUNT + "/AI/\\d+\\.png"));
        assertNotNull(storage.object(eve.ossType, eve.faceUrl));
        await("the success page", () -> register.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof RegisterFaceSuccessFragment);
        assertTrue(shadowOf(register).getResultIntent().getBooleanExtra("REGISTER_SUCCESS", false));
    }
}
