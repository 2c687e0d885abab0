package com.talririo.smartcall.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the store.
 */
public class MarketUtils {

    public static void toMarket(Context context, String packageName) {
        // NEW_TASK lets a non-Activity Context start it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showFailToast(context, e.getMessage());
        }
    }
}
