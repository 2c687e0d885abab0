package com.talririo.smartcall.activity.ai;

import static com.talririo.smartcall.AppTestHelper.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.stubs.MessageRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

/**
 * Registering a face from the face library: with a photo but an empty name the screen refuses
 * to save and nothing reaches the services.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFaceEmptyNameTest extends RegisterFaceTestBase {

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        RegisterFaceActivity register = openWithPhoto();
        ((EditText) register.findViewById(R.id.edit_text)).setText("   ");
        register.mRightView.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app().getString(R.string.LOCATION_NAME_ERROR), ShadowToast.getTextOfLatestToast());
        AppTestHelper.await("a moment", () -> true);
        assertEquals(1, faces.persons.size());
        // only the cameras' alarm pictures
        assertEquals(new HashSet<>(server.area(MessageRequests.class).pictureKeys), storage.objects.get(storage.buckets.get(0)).keySet());
        assertNull(shadowOf(register).getResultIntent());
    }
}
