package com.talririo.smartcall.activity.ai;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.talririo.jiafeigou.R;
import com.talririo.stubs.AiServiceStandIn;
import com.talririo.stubs.CloudServer;
import com.talririo.stubs.FaceRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J26: a face registered with a name: the photo goes to object storage, the AI service keeps the
 * person in the open group (VIP), and the success page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFaceActivityTest {
    static final String ACCOUNT = "demo@example.com";
    private CloudServer server;
    private AiServiceStandIn ai;
    private FaceRequests faces;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer(app().getResources().getInteger(R.integer.server_port));
        ai = new AiServiceStandIn(server, 8082);
        faces = server.area(FaceRequests.class);
        faces.register(ACCOUNT, "Alice", 1, "/long/demo/AI/1.png", System.currentTimeMillis() / 1000 - 300);
    }

    @After
    public void tearDown() throws Exception {
        if (ai != null) {
            ai.close();
        }
        if (server != null) {
            server.close();
        }
    }

    @Ignore("needs the object-storage stand-in: the OSS config push 129, STS 16306/16307 and the PUT of the photo")
    @Test
    public void registerAFaceWithAName() throws Exception {
        RegisterFaceActivity register = RegisterFaceEmptyNameTest.openWithPhoto();
        ((EditText) register.findViewById(R.id.edit_text)).setText("Eve");
        register.mRightView.performClick();
        await("the registration", () -> faces.persons.size() == 2);
        FaceRequests.Person eve = null;
        for (FaceRequests.Person p : faces.persons.values()) {
            eve = "Eve".equals(p.name) ? p : eve;
        }
        assertEquals(ACCOUNT, eve.account);
        assertEquals(1, eve.type);
        assertTrue(eve.faceUrl, eve.faceUrl.matches("/long/" + ACCOUNT + "/AI/\\d+\\.png"));
        await("the success page", () -> register.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof RegisterFaceSuccessFragment);
        assertTrue(shadowOf(register).getResultIntent().getBooleanExtra("REGISTER_SUCCESS", false));
    }
}
