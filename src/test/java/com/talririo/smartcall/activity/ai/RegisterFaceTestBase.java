package com.talririo.smartcall.activity.ai;

import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.facemanager.FaceManagerActivity;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.stubs.AiServiceStandIn;
import com.talririo.stubs.FaceRequests;
import com.talririo.stubs.HttpStandIn;
import com.talririo.stubs.ObjectStorageStandIn;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the registration tests, one scenario per class: the cloud server, the AI service
 * and the object storage, an account with one face; the register screen reached from the side
 * menu's face library with a photo picked.
 */
public abstract class RegisterFaceTestBase extends CloudServerTestBase {
    static final String ACCOUNT = "demo@example.com";
    AiServiceStandIn ai;
    HttpStandIn http;
    ObjectStorageStandIn storage;
    FaceRequests faces;

    @Before
    public void setUp() throws Exception {
        ai = new AiServiceStandIn(server, 8082);
        http = new HttpStandIn(80);
        storage = new ObjectStorageStandIn(server, http.server());
        faces = server.area(FaceRequests.class);
        faces.register(ACCOUNT, "Alice", 1, "/long/demo/AI/1.png", System.currentTimeMillis() / 1000 - 300);
    }

    @After
    public void tearDown() throws Exception {
        if (ai != null) {
            ai.close();
        }
        if (http != null) {
            http.close();
        }
    }

    /** From the side menu's face library, the register button, and a photo picked for it. */
    static RegisterFaceActivity openWithPhoto() throws Exception {
        MyVideos home = AppTestHelper.signInSaved(ACCOUNT, "secret1");
        home.findViewById(R.id.face_manager).performClick();
        FaceManagerActivity manager = open(awaitStarted(), FaceManagerActivity.class);
        await("the VIP group", () -> manager.findViewById(R.id.face_list).isShown());
        manager.findViewById(R.id.register_face).performClick();
        RegisterFaceActivity register = open(awaitStarted(), RegisterFaceActivity.class);
        register.findViewById(com.talririo.jiafeigou.zhongxing.R.id.img_photo).performClick();
        AppTestHelper.pickPhoto(register, "face.png", 340);
        return register;
    }
}
