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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J29: the cloud video page of a camera whose storage is not opened offers the purchase page.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStatusPurchaseTest extends CloudTestBase {

    @Test
    public void notOpenedOffersThePurchasePage() {
        AppTestHelper.signInSaved("demo@example.com", "secret1");
        WebPlayerActivity player = openCloudVideo(CID);

        Dialog prompt = awaitDialog(app().getString(R.string.ISNOTOPENED_CLOUD_POP));
        assertEquals(2, player.loadFailsSwitcher.getDisplayedChild());
        assertEquals(1, rest.storage(CID).status);

        prompt.findViewById(R.id.confirm).performClick();
        Intent page = awaitStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra(WebViewActivity.URL);
        assertTrue(url, url.startsWith(server.restAddress + "/oss/v1/get_price?sn=" + CID + "&token="));
        assertTrue(player.goPay);
    }
}
