package com.talririo.smartcall.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Actions that go through another app.
 */
public class GooglePrivacyHelper {

    /**
     * Opens the dialer with the number filled in.
     */
    public static void callPhone(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
