package com.talririo.smartcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.SplashActivity;
import com.talririo.stubs.AiServiceStandIn;
import com.talririo.stubs.BackgroundRequests;
import com.talririo.stubs.CloudRestStandIn;
import com.talririo.stubs.CloudServer;
import com.talririo.stubs.HttpStandIn;
import com.talririo.stubs.ObjectStorageStandIn;
import com.talririo.stubs.TocoPushServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app with Robolectric as the host, as a phone does: the application, then the launcher
 * activity (SplashActivity), with the host stand-ins running. It accepts the privacy dialog, allows what the app asks for, follows the screens the app opens,
 * prints the last one's view tree and saves a screenshot of it. Not a *Test class, so mvn test
 * skips it; run it with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "LaunchApp: OK" : "LaunchApp: FAILED");
        // Robolectric's main thread and the app's pools are not daemon threads
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host stand-ins: the cloud server on the app's configured port, the HTTP services and the
        // object storage on 80, the cloud REST service, the AI service and the TOCO push servers
        CloudServer cloud = new CloudServer(app.getResources().getInteger(R.integer.server_port));
        HttpStandIn http = new HttpStandIn(80);
        new ObjectStorageStandIn(cloud, http.server());
        cloud.area(BackgroundRequests.class).serveOn(cloud, http.server());
        CloudRestStandIn rest = new CloudRestStandIn(cloud, 18081);
        AiServiceStandIn ai = new AiServiceStandIn(cloud, 8082);
        TocoPushServer push = new TocoPushServer(app.getResources().getInteger(R.integer.toco_push_port),
                app.getResources().getInteger(R.integer.dps_port), cloud.pushServices);
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        if (!activity.getFragmentManager().getFragments().isEmpty()) {
            View confirm = activity.getFragmentManager().getFragments().get(0).getView().findViewById(R.id.btn_confirm);
            System.out.println("privacy dialog shown: agree");
            confirm.performClick();
        }
        for (int i = 0; i < 100; i++) {
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                System.out.println("permission asked: allow");
                AppTestHelper.allowAsked(activity, next);
            } else if (next != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("screen: " + activity.getClass().getSimpleName());
                i = 80;
            }
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), "start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + out.getAbsolutePath());
        push.close();
        ai.close();
        rest.close();
        http.close();
        cloud.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dump(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                id = " #" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]"
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
