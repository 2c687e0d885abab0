/*
 * Handles the confirm and cancel buttons of a dialog raised while changing the motion-track
 * switch, dismissing the dialog first in both cases. Confirm turns the person-detect switch off,
 * applies the pending check state carried by consumer, and submits 543 as false. Cancel turns the
 * motion-track switch back off.
 */
package com.talririo.smartcall.activity.video.setting;

import android.view.View;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.utils.NotifyDialog;

class MotionTrackDialogListener implements View.OnClickListener {
    /**
     * Supplies the activity plus the buttonView and isChecked values captured when the switch
     * changed.
     */
    final MotionTrackSwitchResult consumer;
    final NotifyDialog dialog;

    MotionTrackDialogListener(MotionTrackSwitchResult consumer, NotifyDialog dialog) {
        this.consumer = consumer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                dialog.dismiss();
                consumer.activity.mPersonDetect.setSwitchState(false,false);
                consumer.activity.setMotionTrackCheckState(consumer.buttonView,consumer.isChecked);
                consumer.activity.submitCheckState(543L, false);
                break;
            case R.id.cancel:
                dialog.dismiss();
                consumer.activity.motionTrack.setSwitchState(false,false);
                break;

            default:
                break;
        }
    }
}
