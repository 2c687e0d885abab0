package com.talririo.smartcall.worker;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.await;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static com.talririo.smartcall.AppTestHelper.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.Constants;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.CloudServerTestBase;
import com.talririo.smartcall.activity.main.FeedbackActivity;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.stubs.BackgroundRequests;
import com.talririo.stubs.HttpStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The zipped app log goes with a feedback to the web server that the server config names.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest extends CloudServerTestBase {
    private HttpStandIn http;
    private BackgroundRequests background;

    @Before
    public void setUp() throws Exception {
        http = new HttpStandIn(0);
        background = server.area(BackgroundRequests.class);
        background.serveOn(server, http.server());
        OEMConf.updatePrivacyAccepted(true);
    }

    @After
    public void tearDown() throws Exception {
        http.close();
    }

    @Test
    public void feedbackWithLogUploadsTheZippedLog() throws Exception {
        MyVideos[] home = new MyVideos[1];
        // Stores the MyVideos instance when it is created, so the test can click its feedback
        // view; registered before sign-in so that creation is not missed.
        app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { if (a instanceof MyVideos) home[0] = (MyVideos) a; }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        AppTestHelper.signInSaved("demo@example.com", "secret1");
        // Read right after sign-in; the upload must carry this same session in its query.
        String session = AppConnector.getInstance().getSession();
        await("the web server address from the sign-in's server config", () -> Constants.WEB_PORT == http.server().getAddress().getPort());

        home[0].findViewById(R.id.feedback_view).performClick();
        // Takes the intent started by the feedback click and opens it as the FeedbackActivity.
        FeedbackActivity feedback = open(awaitStarted(), FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("the picture freezes");
        ((CheckBox) feedback.findViewById(R.id.feedback_upload_log)).setChecked(true);
        feedback.findViewById(R.id.feedback_send).performClick();

        // Exactly one upload is expected; the size check waits for it, and get(0) then reads it.
        await("the log upload", () -> background.logUploads.size() == 1);
        BackgroundRequests.LogUpload upload = background.logUploads.get(0);
        assertEquals(session, upload.query.get("sessid"));
        assertEquals("demo@example.com", upload.query.get("id"));
        List<String> names = new ArrayList<>();
        // Collects every entry name in the uploaded zip; the list is also the failure message
        // below.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.file))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        // endsWith accepts the log file under any folder path inside the zip.
        assertTrue(names.toString(), names.stream().anyMatch(n -> n.endsWith("DWSLog.txt")));
    }
}
