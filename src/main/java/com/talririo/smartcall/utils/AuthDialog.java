/*
 * Shows a NotifyDialog explaining why the app needs a permission, and drives a
 * PermissionsDispatcher PermissionRequest from its buttons: OK calls proceed, Cancel calls cancel,
 * and both dismiss the dialog.
 */
package com.talririo.smartcall.utils;

import android.content.Context;
import android.view.View;

import com.talririo.jiafeigou.R;

import permissions.dispatcher.PermissionRequest;

public class AuthDialog {

    public static void show(Context context, PermissionRequest request, String auth) {
        show(context, request, auth, true);
    }

    public static void show(Context context, PermissionRequest request, String auth, boolean cancel) {
        final NotifyDialog dialog = new NotifyDialog(context);
        // With cancel false the negative button is hidden, leaving proceed as the only choice.
        if (!cancel)
            dialog.hideNegButton();
        dialog.setButtonText(R.string.WELL_OK, R.string.CANCEL);
        // permission_auth is formatted with the app name first and the permission description
        // second.
        final String authText = String.format(context.getString(R.string.permission_auth),
                Utils.getApplicationName(context), auth);


        dialog.show(authText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null request is tolerated; the click then only dismisses the dialog.
                if (request != null) {
                    request.proceed();
                }
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (request != null) {
                    request.cancel();
                }
                dialog.dismiss();
            }
        });
    }

}
