package com.talririo.smartcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.SmartCall;
import com.talririo.smartcall.activity.main.MyAccountActivity;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.activity.main.SelectPicCropActivity;
import com.talririo.smartcall.activity.main.SetCoverActivity;
import com.talririo.smartcall.engine.JniPlayCallbackManager;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests do as the phone and its user: grant the start's permissions, let the main
 * thread run while the app waits on its server, and open the screen the app asked for.
 */
public final class AppTestHelper {
    private static ActivityController<MyVideos> home;

    private AppTestHelper() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The user allows what the screen asked for, in the system's dialog that the request opened. */
    public static void allowAsked(Activity screen) {
        allowAsked(screen, awaitStarted());
    }

    public static void allowAsked(Activity screen, Intent dialog) {
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", dialog.getAction());
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(app()).grantPermissions(asked);
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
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

    /**
     * Taps a switch as a person does, again until it takes the tap: the app's SwitchButton takes
     * none within 800 ms of its creation or of the tap before.
     */
    public static void toggle(View view) {
        CompoundButton button = (CompoundButton) view;
        boolean before = button.isChecked();
        await("the switch to take the tap", () -> {
            button.performClick();
            return button.isChecked() != before;
        });
    }

    /** Waits for a shown dialog that says the text and returns it; no other dialog is taken for it. */
    public static Dialog awaitDialog(String text) {
        Dialog[] shown = new Dialog[1];
        await("the dialog \"" + text + "\"", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && says(dialog.getWindow().getDecorView(), text)) {
                    shown[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return shown[0];
    }

    /** Whether the view, or a view inside it, says the text. */
    public static boolean says(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (says(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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
        home = Robolectric.buildActivity(MyVideos.class).setup();
        JniPlayCallbackManager.ensureLoaded();
        AppConnector.getInstance().connectToServer();
        await("the session", () -> AppConnector.getInstance().isSessionAvailable());
        return home.get();
    }

    /** Signs out from the account page; returns the sign-in screen, connected, with the account entered. */
    public static SmartCall signOut(MyAccountActivity page, String account) {
        page.findViewById(R.id.logout).performClick();
        ((AlertDialog) awaitDialog(app().getString(R.string.main_sign_out_confirm))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SmartCall smartCall = open(awaitStarted(), SmartCall.class);
        await("the server connection", () -> AppConnector.getInstance().isServerConnected());
        ((EditText) smartCall.findViewById(R.id.et_account)).setText(account);
        return smartCall;
    }

    /** Waits for the device's row on home, taps it and returns the intent of the screen it opens. */
    public static Intent tapDevice(MyVideos screen, int position) {
        RecyclerView devices = screen.findViewById(R.id.rv_home_devices);
        await("the device row", () -> devices.getAdapter().getItemCount() > position);
        devices.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        devices.layout(0, 0, 720, 1280);
        devices.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.device_item_layout).performClick();
        return awaitStarted();
    }

    /** The user leaves the app from home (the Home button): the app goes to the background. */
    public static void leaveHome() {
        home.pause().stop();
    }

    /** Waits for the app to start the service, then creates and starts it, as the system would. */
    public static <T extends Service> T startService(Class<T> service) {
        Intent[] started = new Intent[1];
        await(service.getSimpleName() + " started", () -> {
            for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
                if (service.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildService(service, started[0]).create().startCommand(0, 1).get();
    }

    /**
     * Waits for the screen to open the picture picker and gives it back a square photo of the size,
     * as the picker does after its crop; returns the photo's file.
     */
    public static File pickPhoto(Activity screen, String name, int size) throws IOException {
        Intent pick = awaitStarted();
        assertEquals(SelectPicCropActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(SetCoverActivity.PIC_POSITION, photo.getPath()));
        return photo;
    }

    /** Creates and shows the activity the intent names, as the system would. */
    public static <T extends Activity> T open(Intent intent, Class<T> expected) {
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getName() + " but the app opened " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
