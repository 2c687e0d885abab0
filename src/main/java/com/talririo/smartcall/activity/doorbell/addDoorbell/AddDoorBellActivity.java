/*
 * Adding a doorbell: the same flow as BindDeviceActivity (extra dev_serise = the doorbell's
 * DevType), with the doorbell's light guide behind the help icon.
 */
package com.talririo.smartcall.activity.doorbell.addDoorbell;

import android.content.Intent;
import android.view.View;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.doorbell.AddDoorBellHelpActivity;
import com.talririo.smartcall.activity.video.addDevice.BindDeviceActivity;

public class AddDoorBellActivity extends BindDeviceActivity {

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_help) {
            startActivity(new Intent(this, AddDoorBellHelpActivity.class).putExtra("DEV_BIND_TYPE", devType.getTypeId()));
            overridePendingTransition(R.anim.slide_down_in, 0);
            return;
        }
        super.onClick(v);
    }
}
