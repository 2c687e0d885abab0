/*
 * The single callback through which the service hands observers each message's type index and its
 * payload.
 */
package com.talririo.smartcall.listener;

public interface RequestCallback {
    //服务器消息回传
    void handleMsg(int msgPackType, Object cmd);

}
