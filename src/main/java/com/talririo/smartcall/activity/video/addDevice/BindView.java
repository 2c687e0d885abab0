/*
 * Callbacks through which BinderHandler reports scan, access-point connection, wifi setup, ping,
 * update and binding progress to the screen; BinderHandler reads getDeviceType when it builds its
 * scan state.
 */
package com.talririo.smartcall.activity.video.addDevice;

import com.talririo.smartcall.entity.MyScanResult;

import java.util.List;

public interface BindView {
    void scanFailed(int code);

    void scanFinish(List<MyScanResult> resultList);

    void startScan();

    void bindingState(int code);

    void setWifiFailed(int code);

    void deviceWifiChange(String deviceWifi);

    void updateDogState(int version);


    /**
     * 累了歇一会儿,可以取消对界面的刷洗了
     */
    void pingOverTime();

    void setWifiStart();

    void startBinding();

    void showSetWifiFragment();

    void startConnectAp();

    void connectApResult(int code);

    /**
     * all of views callback by special device type,like DOG,HUI,XIAOWO
     */
    int getDeviceType();


}
