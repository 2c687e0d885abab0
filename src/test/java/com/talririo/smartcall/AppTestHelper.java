package com.talririo.smartcall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;

import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.engine.JniPlayCallbackManager;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests do as the phone and its user: grant the start's permissions, let the main
 * thread run while the app waits on its server, and open the screen the app asked for.
 */
public final class AppTestHelper {
    private AppTestHelper() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Lets time pass, on the app's clock too, until the condition holds: at most ten seconds.
     */
    public static void await(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the app to start an activity and returns its intent. */
    public static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        await("a started activity", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * A returning user: the saved account signs in by itself once the app runs in the foreground
     * (here the home screen, returned) with storage access, as after a restart of the phone.
     */
    public static MyVideos signInSaved(String account, String password) {
        grantStorage();
        PreferenceUtil.setBindingPhone(app(), account);
        PreferenceUtil.setUnencodePSW(app(), password);
        PreferenceUtil.setIsLogout(app(), false);
        MyVideos home = Robolectric.buildActivity(MyVideos.class).setup().get();
        JniPlayCallbackManager.ensureLoaded();
        AppConnector.getInstance().connectToServer();
        await("the session", () -> AppConnector.getInstance().isSessionAvailable());
        return home;
    }

    /** Taps the device in the given row of home's list and returns the screen the app starts for it. */
    public static Intent tapDevice(MyVideos home, int row) {
        RecyclerView list = home.findViewById(R.id.rv_home_devices);
        await("the devices", () -> list.getChildCount() > row);
        list.getChildAt(row).findViewById(R.id.device_item_layout).performClick();
        return awaitStarted();
    }

    /** Creates and shows the activity the intent names, as the system would. */
    public static <T extends Activity> T open(Intent intent, Class<T> expected) {
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getName() + " but the app opened " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
