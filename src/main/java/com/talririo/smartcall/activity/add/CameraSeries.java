/*
 * Builds the list of camera and access-control models offered for adding and decides which setup
 * page each one opens. The list depends on OEMConf.isGecurity(): that build gets only the outdoor
 * camera, and other builds get six camera models. Both builds end with the two access-control
 * entries. getNextPage sends types with id 1, 2 or 19 to ChooesConnectTypeActivity and all others
 * to BindDeviceActivity. The role overload also forces BindDeviceActivity for role 1.
 */
package com.talririo.smartcall.activity.add;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.video.addDevice.BindDeviceActivity;
import com.talririo.smartcall.activity.video.addDevice.ChooesConnectTypeActivity;
import com.talririo.smartcall.utils.OEMConf;

public class CameraSeries extends DevTypeSeries {
    public CameraSeries() {
        if (OEMConf.isGecurity()) {
            // Entries built with eleven arguments pass an extra drawable and two extra strings,
            // here the wired-connection ones, which the eight-argument entries lack.
            devTypes.add(new DevType(R.drawable.list_pic_cam_outdoor, R.string.Camera_Outdoor, R.string.DOG_CAMERA_NAME,
                    R.drawable.pic_cam_outdoor, R.drawable.outside_cam_sureing, R.string.CAMERA_BLUE_BLINKING,
                    R.string.OUTDOOR_ADD_BTN, R.drawable.device_add_cam_cable, R.string.Tap1_AddDevice_Wiredconnection,
                    R.string.OUTDOOR_NET_LED_LIGHT, 1));
        } else {
            devTypes.add(new DevType(R.drawable.list_pic_cam, R.string.Camera_Standard, R.string.DOG_CAMERA_NAME,
                    R.drawable.ico_addvideo_cam, R.drawable.sureing, R.string.BLUE_BLINKING,
                    R.string.BLINKING, 0));

            devTypes.add(new DevType(R.drawable.list_pic_cam_outdoor, R.string.Camera_Outdoor, R.string.DOG_CAMERA_NAME,
                    R.drawable.pic_cam_outdoor, R.drawable.outside_cam_sureing, R.string.CAMERA_BLUE_BLINKING,
                    R.string.OUTDOOR_ADD_BTN, R.drawable.device_add_cam_cable, R.string.Tap1_AddDevice_Wiredconnection,
                    R.string.OUTDOOR_NET_LED_LIGHT, 1));
           // Built separately so the bind-result tip can be set before it is added.
           DevType type=new DevType(R.drawable.yuntai_version, R.string.ADD_CAMERA_PTZ, R.string.DOG_CAMERA_NAME,
                    R.drawable.xiaohui_bind_success, R.drawable.xiaohui_adding_animation, R.string.PRESS_RESET_DI_RANG,
                    R.string.DI_HAS_RANG, R.drawable.pic_wired_jack, R.string.Tap1_AddDevice_Wiredconnection,
                    R.string.OUTDOOR_NET_LED_LIGHT, 0);
            type.setBindResultTips(R.string.PLEASE_WAIT_3);
            devTypes.add(type);
            devTypes.add(new DevType(R.drawable.square_version, R.string.ADD_CAMERA_MINI, R.string.DOG_CAMERA_NAME,
                R.drawable.square_version_binding, R.drawable.square_camera_sureing, R.string.BLUE_BLINKING,
                R.string.BLINKING, 3));
            devTypes.add(new DevType(R.drawable.battery_version, R.string.battery_cam_name, R.string.add_device_battery_cam,
                R.drawable.power_bind_success, R.drawable.battery_camera_sureing, R.string.battery_cam_guide,
                R.string.battery_cam_guide_btn, 5));
            //FireLight
            devTypes.add(new DevType(R.drawable.fire_lighting_version, R.string.visual_fire_light, R.string.DOG_CAMERA_NAME,
                    R.drawable.fire_light_bind_result, R.drawable.fire_light_binding, R.string.tip_added,
                    R.string.BLINKING, 18));
        }
        // Added in both branches, after any camera entries.
        devTypes.add(new DevType(R.drawable.md100, R.string.ai_access_control, R.string.ai_access_control,
                R.drawable.md100_xhdpi, R.drawable.md100_add_animation, R.string.CAMERA_BLUE_BLINKING,
                R.string.OUTDOOR_ADD_BTN, R.drawable.md100_add, R.string.Tap1_AddDevice_Wiredconnection,
                R.string.OUTDOOR_NET_LED_LIGHT, 1));
        devTypes.add(new DevType(R.drawable.md200, R.string.ai_access_control, R.string.ai_access_control,
                R.drawable.md200_xhdpi, R.drawable.md200_adding_animation, R.string.CAMERA_BLUE_BLINKING,
                R.string.OUTDOOR_ADD_BTN, R.drawable.md200_add, R.string.Tap1_AddDevice_Wiredconnection,
                R.string.OUTDOOR_NET_LED_LIGHT, 1));
    }

    @Override
    public Class getNextPage(DevType type) {
        // Example: a type whose getTypeId() is 1 goes to ChooesConnectTypeActivity, and one with
        // id 5 goes to BindDeviceActivity.
        if (isSupportMultiWayBinding(type.getTypeId())) {
            return ChooesConnectTypeActivity.class;
        } else {
            return BindDeviceActivity.class;
        }
    }

    @Override
    public Class getNextPage(DevType type, int role) {
        // Role 1 always goes to BindDeviceActivity, even for a multi-way type: id 1 with role 1
        // yields BindDeviceActivity, while id 1 with role 0 yields ChooesConnectTypeActivity.
        if (isSupportMultiWayBinding(type.getTypeId()) && role != 1) {
            return ChooesConnectTypeActivity.class;
        } else {
            return BindDeviceActivity.class;
        }
    }

    public boolean isSupportMultiWayBinding(int typeId) {
        // Ids 1, 2 and 19 are the only ones offered a choice of connection type.
        return typeId == 1 || typeId == 2 || typeId ==19;
    }
}
