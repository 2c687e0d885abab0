package com.talririo.smartcall.utils;

import android.content.Context;

import com.talririo.jiafeigou.R;

import permissions.dispatcher.PermissionRequest;

/**
 * Permission rationale dialog that shows the given text as it is; OK goes on with the request,
 * cancel drops it.
 */
public class AuthDialogStyle2 {

    public static void show(Context context, PermissionRequest request, String text) {
        final NotifyDialog dialog = new NotifyDialog(context);
        dialog.setButtonText(R.string.WELL_OK, R.string.CANCEL);
        dialog.show(text, v -> {
            if (request != null) {
                request.proceed();
            }
            dialog.dismiss();
        }, v -> {
            if (request != null) {
                request.cancel();
            }
            dialog.dismiss();
        });
    }
}
