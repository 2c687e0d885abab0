/*
 * Routes the CALL_PHONE permission flow for About. If the permission is already held, it calls
 * callPhone at once; otherwise it shows the rationale or asks the system with request code 2. The
 * system's answer comes back through About.onRequestPermissionsResult into this class, and
 * CallPhonePermissionRequest lets the rationale dialog resume the request.
 */
package com.talririo.smartcall.activity.main;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AboutPermissionsDispatcher {

  private static final int REQUEST_CALLPHONE = 2;

  private static final String[] PERMISSION_CALLPHONE = new String[]{"android.permission.CALL_PHONE"};

  private AboutPermissionsDispatcher() {
  }

  static void callPhoneWithCheck(About target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLPHONE)) {
      target.callPhone();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
        target.showRationalePhone(new CallPhonePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
      }
    }
  }

  static void onRequestPermissionsResult(About target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLPHONE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.callPhone();
        } else {
          // A denial with no rationale to show is treated as "don't ask again", so noAskPhone
          // shows the authorization dialog with no request to resume.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
            target.noAskPhone();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class CallPhonePermissionRequest implements PermissionRequest {

    /**
     * Held weakly so a dialog that keeps this request does not keep the activity; proceed returns
     * quietly if the activity is gone.
     */
    private final WeakReference<About> weakTarget;

    private CallPhonePermissionRequest(About target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      About target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
    }

    @Override
    public void cancel() {

    }
  }
}
