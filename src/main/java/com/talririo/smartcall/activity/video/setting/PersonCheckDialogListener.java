/*
 * Handles the confirm and cancel buttons of a dialog raised while changing the person-detect
 * switch, dismissing the dialog first in both cases. Confirm turns the motion-track switch off,
 * applies the pending check state from consumer, and submits 547 as false. Cancel only dismisses,
 * leaving both switches untouched.
 */
package com.talririo.smartcall.activity.video.setting;

import android.view.View;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.utils.NotifyDialog;

class PersonCheckDialogListener implements View.OnClickListener {
    final PersonDetectSwitchResult consumer;
    final NotifyDialog dialog;

    PersonCheckDialogListener(PersonDetectSwitchResult consumer, NotifyDialog dialog) {
        this.consumer = consumer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                dialog.dismiss();
                consumer.activity.motionTrack.setSwitchState(false,false);
                consumer.activity.setPersonCheckState(consumer.buttonView,consumer.isChecked);
                consumer.activity.submitCheckState(547L, false);
                break;
            case R.id.cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
