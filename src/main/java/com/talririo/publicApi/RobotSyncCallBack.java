/*
 * Listener handed an integer key and raw bytes per item.
 */
package com.talririo.publicApi;

public interface RobotSyncCallBack {
    //有同步数据时回调
    void onSyncData(int key, byte[] data);
}
