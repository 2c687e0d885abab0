/*
 * Runs the microphone (RECORD_AUDIO) permission flow for PlayerVideoActivity. The checked entry
 * point takes one of three paths: it runs the action at once if the permission is held, shows the
 * activity's rationale with a request object if the system says to, or asks the system directly.
 * The activity must pass its permission result to onRequestPermissionsResult. That method matches
 * the request code and calls the activity's granted, never-ask or denied hook.
 */
package com.talririo.smartcall.activity.video;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PlayerVideoActivityPermissionsDispatcher {

    /**
     * The result callback routes only on this code, so any other request the activity makes must
     * use a different value or its result would be taken for the microphone flow.
     */
    private static final int REQUEST_AUDIORECORDPERMISSIONGRANT_MIC = 5;

    private static final String[] PERMISSION_AUDIORECORDPERMISSIONGRANT_MIC = new String[]{"android.permission.RECORD_AUDIO"};

    /**
     * Only static helpers are used, so no instance is ever created.
     */
    private PlayerVideoActivityPermissionsDispatcher() {
    }

    static void audioRecordPermissionGrant_MicWithCheck(PlayerVideoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_AUDIORECORDPERMISSIONGRANT_MIC)) {
            target.audioRecordPermissionGrant_Mic();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_AUDIORECORDPERMISSIONGRANT_MIC)) {
            target.audioRecordPermissionRational(new AudioRecordPermissionGrant_MicPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_AUDIORECORDPERMISSIONGRANT_MIC, REQUEST_AUDIORECORDPERMISSIONGRANT_MIC);
        }
    }

    static void onRequestPermissionsResult(PlayerVideoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_AUDIORECORDPERMISSIONGRANT_MIC:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.audioRecordPermissionGrant_Mic();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_AUDIORECORDPERMISSIONGRANT_MIC)) {
                    target.audioRecordPermissionNeverAsk();
                } else {
                    target.audioRecordPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handed to the rationale UI, which later calls proceed to ask the system or cancel to report
     * a denial.
     */
    private static final class AudioRecordPermissionGrant_MicPermissionRequest implements PermissionRequest {

        /**
         * Held weakly so a rationale dialog left open does not keep a finished activity in memory.
         */
        private final WeakReference<PlayerVideoActivity> weakTarget;

        private AudioRecordPermissionGrant_MicPermissionRequest(PlayerVideoActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            // The activity may already have been collected by the time the user answers the
            // rationale. In that case nothing is requested.
            PlayerVideoActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_AUDIORECORDPERMISSIONGRANT_MIC, REQUEST_AUDIORECORDPERMISSIONGRANT_MIC);
        }

        @Override
        public void cancel() {
            PlayerVideoActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.audioRecordPermissionDenied();
        }
    }
}
