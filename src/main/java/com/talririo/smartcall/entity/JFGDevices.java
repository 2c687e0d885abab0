/*
 * Device and scene lookups over DevicePropsManager's current lists.
 */
package com.talririo.smartcall.entity;

import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.utils.DevicePropsManager;

import java.util.List;

public class JFGDevices {
    private static final JFGDevices sInstance = new JFGDevices();

    public static JFGDevices getInstance() {
        return sInstance;
    }

    private JFGDevices() {
    }

    public List<MsgSceneData> getDevs() {
        return DevicePropsManager.getInstance().getSceneDataList();
    }

    public MsgCidData getDeviceInfoByCid(String cid) {
        return DevicePropsManager.getInstance().getCidDataByCid(cid);
    }

    /**
     * Whether the scene holding the device is in the given mode.
     */
    public boolean isSomeoneMode(String cid, int mode) {
        MsgSceneData scene = DevicePropsManager.getInstance().getSceneByCid(cid);
        return scene != null && scene.mode == mode;
    }

    public boolean isHasBindDeviceByCid(String cid) {
        return getDeviceInfoByCid(cid) != null;
    }

    /**
     * Name of the scene with this id, or null when there is none.
     */
    public String getSceneName(int sceneId) {
        MsgSceneData scene = DevicePropsManager.getInstance().getSceneById(sceneId);
        return scene != null ? scene.scene_name : null;
    }
}
