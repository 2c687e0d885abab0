/*
 * Handles the doorbell call screen's request for the RECORD_AUDIO permission through the
 * permissions.dispatcher helpers. If the permission is already held, the activity's grant callback
 * runs at once. Otherwise the activity shows its rationale, or the system dialog opens under
 * request code 1. The activity must pass its onRequestPermissionsResult here so that the grant,
 * denied or never-ask callback is chosen. The nested request object lets the rationale UI later
 * proceed or cancel without holding the activity strongly.
 */
package com.talririo.smartcall.activity.doorbell;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class DoorBellCalledActivityPermissionsDispatcher {
    private static final int REQUEST_AUDIORECORDPERMISSIONGRANT_MIC = 1;

    private static final String[] PERMISSION_AUDIORECORDPERMISSIONGRANT_MIC = new String[]{"android.permission.RECORD_AUDIO"};

    private DoorBellCalledActivityPermissionsDispatcher() {
    }

    static void audioRecordPermissionGrant_MicWithCheck(DoorBellCalledActivity target) {
        // Checks in order: already granted, then whether a rationale should be shown first, and
        // only then a direct system request.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_AUDIORECORDPERMISSIONGRANT_MIC)) {
            target.audioRecordPermissionGrant_Mic();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_AUDIORECORDPERMISSIONGRANT_MIC)) {
            // The rationale UI receives a PermissionRequest and must call proceed() to re-issue
            // the system request, or cancel() to report a denial.
            target.audioRecordPermissionRational(new AudioRecordPermissionGrant_MicPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_AUDIORECORDPERMISSIONGRANT_MIC, REQUEST_AUDIORECORDPERMISSIONGRANT_MIC);
        }
    }

    static void onRequestPermissionsResult(DoorBellCalledActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_AUDIORECORDPERMISSIONGRANT_MIC:
                // verifyPermissions checks the grantResults entries; a refusal falls through to
                // the two failure callbacks.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.audioRecordPermissionGrant_Mic();
                } else {
                    // After a refusal, if no rationale should be shown any more, the user chose
                    // not to be asked again, so audioRecordPermissionNeverAsk is called instead of
                    // audioRecordPermissionDenied.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_AUDIORECORDPERMISSIONGRANT_MIC)) {
                        target.audioRecordPermissionNeverAsk();
                    } else {
                        target.audioRecordPermissionDenied();
                    }
                }
                break;
            // Results for any other request code are ignored, so the activity may handle its own
            // codes alongside this one.
            default:
                break;
        }
    }

    private static final class AudioRecordPermissionGrant_MicPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep a finished activity alive; proceed and
         * cancel do nothing once it has been collected.
         */
        private final WeakReference<DoorBellCalledActivity> weakTarget;

        private AudioRecordPermissionGrant_MicPermissionRequest(DoorBellCalledActivity target) {
            this.weakTarget = new WeakReference<DoorBellCalledActivity>(target);
        }

        public void proceed() {
            DoorBellCalledActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_AUDIORECORDPERMISSIONGRANT_MIC, REQUEST_AUDIORECORDPERMISSIONGRANT_MIC);
            }
        }

        public void cancel() {
            DoorBellCalledActivity target = this.weakTarget.get();
            if (target != null) {
                target.audioRecordPermissionDenied();
            }
        }
    }
}
