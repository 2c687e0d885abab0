/*
 * Runs BindDeviceActivity's two location actions only once their permissions are held. Each
 * WithCheck method either calls the action at once, hands the activity a PermissionRequest so it
 * can explain the need first, or asks the system for the permissions. The system's answer comes
 * back through onRequestPermissionsResult, which the activity must forward with the request code.
 * That method then calls the action, the denied handler, or the never-ask handler.
 */
package com.talririo.smartcall.activity.video.addDevice;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class BindDeviceActivityPermissionsDispatcher {

    /**
     * Request codes 6 and 7 tell the two flows apart when results return, so they must differ from
     * every other request code this activity uses.
     */
    private static final int REQUEST_SHOWLOCATION = 6;

    /**
     * All four permissions must be granted for showLocation to run.
     */
    private static final String[] PERMISSION_SHOWLOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_COARSE_LOCATION"};

    private static final int REQUEST_SHOWLOCATIONUNDERX = 7;

    private static final String[] PERMISSION_SHOWLOCATIONUNDERX = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};

    private BindDeviceActivityPermissionsDispatcher() {
    }

    static void showLocationWithCheck(BindDeviceActivity target) {
        // Proceeds only when every permission in the array is already held.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWLOCATION)) {
            target.showLocation();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWLOCATION)) {
            target.showRationaleForLocation(new ShowLocationPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWLOCATION, REQUEST_SHOWLOCATION);
        }
    }

    static void showLocationUnderXWithCheck(BindDeviceActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWLOCATIONUNDERX)) {
            target.showLocationUnderX();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWLOCATIONUNDERX)) {
            target.showRationaleForLocationUnderX(new ShowLocationUnderXPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWLOCATIONUNDERX, REQUEST_SHOWLOCATIONUNDERX);
        }
    }

    /**
     * Request codes other than 6 and 7 fall through to the default case and are ignored.
     */
    static void onRequestPermissionsResult(BindDeviceActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWLOCATION:
                // Example: code 6 with every result granted calls showLocation; one denied result
                // takes the else branch.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showLocation();
                } else {
                    // After a denial, no rationale means the user chose not to be asked again, so
                    // the never-ask handler runs instead of the denied one.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWLOCATION)) {
                        target.showNeverAskForLocation();
                    } else {
                        target.showDeniedForLocation();
                    }
                }
                break;
            case REQUEST_SHOWLOCATIONUNDERX:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showLocationUnderX();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWLOCATIONUNDERX)) {
                        target.showNeverAskForLocationUnderX();
                    } else {
                        target.showDeniedForLocationUnderX();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so a pending request does not keep a finished activity in memory.
     */
    private static final class ShowLocationPermissionRequest implements PermissionRequest {

        private final WeakReference<BindDeviceActivity> weakTarget;

        private ShowLocationPermissionRequest(BindDeviceActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            BindDeviceActivity target = weakTarget.get();
            // If the activity has already been collected, proceeding does nothing.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWLOCATION, REQUEST_SHOWLOCATION);
        }

        @Override
        public void cancel() {
            BindDeviceActivity target = weakTarget.get();
            // Cancelling is reported to the activity as an ordinary denial, not as never-ask.
            if (target == null) return;
            target.showDeniedForLocation();
        }
    }

    private static final class ShowLocationUnderXPermissionRequest implements PermissionRequest {

        private final WeakReference<BindDeviceActivity> weakTarget;

        private ShowLocationUnderXPermissionRequest(BindDeviceActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            BindDeviceActivity target = weakTarget.get();
            // Same rule as above: once the activity is gone, neither proceed nor cancel acts.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWLOCATIONUNDERX, REQUEST_SHOWLOCATIONUNDERX);
        }

        @Override
        public void cancel() {
            BindDeviceActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForLocationUnderX();
        }
    }
}
