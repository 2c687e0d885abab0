/*
 * Handles the reply to a data-point query made when the motion-track switch is toggled, deciding
 * whether the requested state may be applied. The reply bytes are unpacked with MsgPackUtils. If
 * the activity supports motion tracking, entry 543 already reads true and the switch is being
 * turned on, a conflict dialog is shown instead. Every other case applies the state through the
 * activity. The reset control's visibility is then updated.
 */
package com.talririo.smartcall.activity.video.setting;

import android.view.View;
import android.widget.CompoundButton;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DP;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.smartcall.utils.NotifyDialog;

import io.reactivex.functions.Consumer;

class MotionTrackSwitchResult implements Consumer<DP.MHeader> {
    final SafeProtectActivity activity;
    final boolean isChecked;
    final CompoundButton buttonView;

    MotionTrackSwitchResult(SafeProtectActivity activity, boolean isChecked, CompoundButton buttonView) {
        this.activity = activity;
        this.isChecked = isChecked;
        this.buttonView = buttonView;
    }

    @Override
    public void accept(DP.MHeader header) throws Exception {
        DP.QueryDPRsp map = MsgPackUtils.unpack(header.source, DP.QueryDPRsp.class);
        // Without motion-track support the reply is never inspected and the new state is applied
        // directly.
        if (activity.hasMotionTrack) {
            DP.MapArray array = map.map.get(543);
            // A missing or empty entry counts as no conflict, and only its first element is read.
            if (array != null && array.size() != 0) {
                boolean isCheck = MsgPackUtils.unpackBoolean(array.get(0).value);
                // Example: entry true with the switch going on shows the dialog, while entry true
                // with the switch going off applies the change.
                if (isCheck && isChecked) {
                    NotifyDialog notifyDialog = new NotifyDialog(activity);
                    notifyDialog.setButtonText(R.string.OK, R.string.CANCEL);
                    notifyDialog.setTitle(activity.getString(R.string.cannot_be_turned_on_simultaneously));
                    notifyDialog.show(R.string.cannot_be_turned_on_simultaneously, new MotionTrackDialogListener(this,notifyDialog), null);
                } else {
                    activity.setMotionTrackCheckState(buttonView,isChecked);
                }
            } else {
                activity.setMotionTrackCheckState(buttonView,isChecked);
            }
        } else {
            activity.setMotionTrackCheckState(buttonView,isChecked);
        }

        // This runs after every branch, including the dialog one, where the switch state has not
        // been set here, so it reflects whatever motionTrack holds at this moment.
        activity.mMotionTrackReset.setVisibility(activity.motionTrack.isChecked() ? View.VISIBLE : View.GONE);
    }
}
