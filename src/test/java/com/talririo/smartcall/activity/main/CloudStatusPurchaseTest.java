package com.talririo.smartcall.activity.main;

import static com.talririo.smartcall.AppTestHelper.app;
import static com.talririo.smartcall.AppTestHelper.awaitDialog;
import static com.talririo.smartcall.AppTestHelper.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.AppTestHelper;
import com.talririo.smartcall.activity.websupport.WebViewActivity;
import com.talririo.stubs.CloudRestStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cloud video page of a camera whose storage is not opened offers the purchase page; that
 * of a camera whose storage has expired offers the renewal on the same page.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStatusPurchaseTest extends CloudTestBase {
    /**
     * A second camera in the signed-in account's device list, used for the expired case.
     */
    static final String OFFICE_CID = "200000000003";

    @Test
    public void notOpenedOrExpiredOffersThePurchasePage() {
        AppTestHelper.signInSaved("demo@example.com", "secret1");
        WebPlayerActivity player = openCloudVideo(CID);

        Dialog prompt = awaitDialog(app().getString(R.string.ISNOTOPENED_CLOUD_POP));
        // The failure switcher shows its child at index 2 while the storage is not opened.
        assertEquals(2, player.loadFailsSwitcher.getDisplayedChild());
        assertEquals(1, rest.storage(CID).status);

        prompt.findViewById(R.id.confirm).performClick();
        Intent page = awaitStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra(WebViewActivity.URL);
        // Only the path and serial are compared; the token after them can be any value.
        assertTrue(url, url.startsWith(server.restAddress + "/oss/v1/get_price?sn=" + CID + "&token="));
        // The player records that it went to the payment page.
        assertTrue(player.goPay);

        // the office camera's storage ran out yesterday
        CloudRestStandIn.Storage expired = rest.storage(OFFICE_CID);
        expired.status = 2;
        // Expiry is in seconds: the current time in seconds minus one DAY, which puts it a day in
        // the past.
        expired.expireTime = System.currentTimeMillis() / 1000 - CloudRestStandIn.DAY;
        openCloudVideo(OFFICE_CID);
        awaitDialog(app().getString(R.string.Cloud_Expired)).findViewById(R.id.confirm).performClick();
        page = awaitStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        url = page.getStringExtra(WebViewActivity.URL);
        assertTrue(url, url.startsWith(server.restAddress + "/oss/v1/get_price?sn=" + OFFICE_CID + "&token="));
        assertEquals(2, expired.status);
    }
}
