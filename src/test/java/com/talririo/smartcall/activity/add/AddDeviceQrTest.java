package com.talririo.smartcall.activity.add;

import static com.talririo.smartcall.AppTestHelper.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;


import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.video.addDevice.BindDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding a device by QR code: the phone shows a code with the home Wi-Fi, the server's address and a bind
 * code from the server (16222 -> 16223); the camera reads it off the screen, joins the Wi-Fi and
 * signs in with the bind code, the server binds it to the account (16201) and home lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceQrTest extends AddDeviceTestBase {
    @Test
    public void cameraShownTheCodeIsBoundAndShowsOnHome() throws Exception {
        BindDeviceActivity bind = mode(2);
        ((TextView) find(bind, R.id.et_wifi_ssid)).setText("home-wifi");
        ((TextView) find(bind, R.id.et_wifi_pwd)).setText("home-pass");
        find(bind, R.id.btn_submit_wifi).performClick();
        wifi.await("the QR code", () -> find(bind, R.id.iv_qrcode) != null
                && ((ImageView) find(bind, R.id.iv_qrcode)).getDrawable() instanceof BitmapDrawable);

        // the camera looks at the screen, the user confirms, the camera joins and signs in
        Bitmap code = ((BitmapDrawable) ((ImageView) find(bind, R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        find(bind, R.id.btn_confirm).performClick();
        wifi.await("the binding page", () -> find(bind, R.id.tv_connecting_state) != null);
        camera.scan(pixels, code.getWidth(), code.getHeight());

        wifi.await("the bind result", () -> app().getString(R.string.ADD_SUCC_1).equals(result(bind)));
        assertTrue(camera.signedIn);
        assertEquals("home-wifi", camera.ssid);
        assertTrue(server.scenes.get(0).devices.contains(CID));
        completeAndSeeOnHome(bind);
    }
}
