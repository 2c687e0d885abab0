/*
 * Lists the three doorbell models offered for adding and sends each one to AddDoorBellActivity.
 */
package com.talririo.smartcall.activity.add;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.doorbell.addDoorbell.AddDoorBellActivity;

public class BellSeries extends DevTypeSeries {
    public BellSeries() {
        devTypes.add(new DevType(R.drawable.list_pic_door, R.string.Smart_bell_Battery_Default, R.string.CALL_CAMERA_NAME,
                R.drawable.ico_addvideo_doorbell, R.drawable.doorbell_sureing, R.string.DOOR_BLUE_BLINKING,
                R.string.DOOR_BLINKING, 11));
        devTypes.add(new DevType(R.drawable.list_door_powerversion, R.string.Smart_bell_Power_Default, R.string.CALL_CAMERA_NAME,
                R.drawable.pic_door_powerversion, R.drawable.power_doorbell_sureing, R.string.DOOR_BLUE_CONSTANTLY,
                R.string.DOOR_BLUE_BRIGHT, 12));
        // The third entry is built separately so it can also carry a bind-result tip string before
        // being added.
        DevType devType = new DevType(R.drawable.tosee_doorbell_selector_icon, R.string.battery_doorbell, R.string.low_power_battery_door_bell,
                R.drawable.tosee_doorbell_bind_success, R.drawable.tosee_doordell_sureing, R.string.battery_cam_guide,
                R.string.battery_cam_guide_btn, 14);
        devType.setBindResultTips(R.string.PLEASE_WAIT_3);
        devTypes.add(devType);
    }

    @Override
    public Class getNextPage(DevType type) {
        return AddDoorBellActivity.class;
    }
}
