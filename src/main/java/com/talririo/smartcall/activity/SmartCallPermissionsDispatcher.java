/*
 * Routes the storage permission request of a SmartCall activity. storageWithCheck runs storage()
 * at once when read and write external storage are both granted. When the system says a rationale
 * should be shown, it hands the activity a PermissionRequest to proceed or cancel; otherwise it
 * asks the system directly. The activity must forward its permission results here, where request
 * code 0 maps the outcome to storage(), noAskStorage() or deniedeStorage().
 */
package com.talririo.smartcall.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SmartCallPermissionsDispatcher {
    private static final String[] PERMISSION_STORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Request code that onRequestPermissionsResult matches; results with any other code are
     * ignored.
     */
    private static final int REQUEST_STORAGE = 0;

    private SmartCallPermissionsDispatcher() {
    }

    static void storageWithCheck(@NonNull SmartCall target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STORAGE)) {
            target.storage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
            target.showRationaleStorage(new StoragePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, REQUEST_STORAGE);
        }
    }

    static void onRequestPermissionsResult(@NonNull SmartCall target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE:
                // Grants storage only when every entry in grantResults is granted; a partial grant
                // counts as a denial.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.storage();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
                    target.noAskStorage();
                } else {
                    target.deniedeStorage();
                }
                break;
            default:
                break;
        }
    }

    private static final class StoragePermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep a destroyed activity alive; proceed and
         * cancel do nothing once it is collected.
         */
        private final WeakReference<SmartCall> weakTarget;

        private StoragePermissionRequest(@NonNull SmartCall target) {
            this.weakTarget = new WeakReference<SmartCall>(target);
        }

        @Override
        public void proceed() {
            SmartCall target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, REQUEST_STORAGE);
        }

        @Override
        public void cancel() {
            SmartCall target = weakTarget.get();
            if (target == null) return;
            target.deniedeStorage();
        }
    }
}
