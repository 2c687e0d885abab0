/*
 * Runs the activity's storage and camera actions only after Android runtime permissions are
 * granted. Each WithCheck method runs the action at once if the permission is already held, and
 * otherwise asks the system for it. Storage first shows a rationale when the platform says one is
 * due. The activity must pass its permission results to onRequestPermissionsResult, which uses the
 * request code to run the action or a denial callback.
 */
package com.talririo.smartcall.activity.main;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SelectPicCropActivityPermissionsDispatcher {
    /**
     * Request codes must stay distinct, because onRequestPermissionsResult routes results only by
     * this number.
     */
    private static final int REQUEST_STORAGE = 3;

    private static final int REQUEST_CAMERA = 4;

    private static final String[] PERMISSION_STORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_CAMERA = new String[]{"android.permission.CAMERA"};

    private SelectPicCropActivityPermissionsDispatcher() {
    }

    static void storageWithCheck(SelectPicCropActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STORAGE)) {
            target.storage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
            target.showRationaleStorage(new StoragePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, REQUEST_STORAGE);
        }
    }

    /**
     * Unlike storage, camera has no rationale step, and a refusal triggers no callback.
     */
    static void cameraWithCheck(SelectPicCropActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAMERA)) {
            target.camera();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_CAMERA);
        }
    }

    static void onRequestPermissionsResult(SelectPicCropActivity target, int requestCode,
            int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.storage();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
                    target.noAskStorage();
                } else {
                    target.deniedeStorage();
                }
                break;
            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.camera();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so a pending rationale does not keep it alive; proceed and cancel
     * do nothing once it has been collected.
     */
    private static final class StoragePermissionRequest implements PermissionRequest {
        private final WeakReference<SelectPicCropActivity> weakTarget;

        private StoragePermissionRequest(SelectPicCropActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SelectPicCropActivity target = weakTarget.get();
            if (target == null) return;
            // Reuses REQUEST_STORAGE so the answer comes back through the storage branch of
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, REQUEST_STORAGE);
        }

        @Override
        public void cancel() {
            SelectPicCropActivity target = weakTarget.get();
            if (target == null) return;
            target.deniedeStorage();
        }
    }
}
