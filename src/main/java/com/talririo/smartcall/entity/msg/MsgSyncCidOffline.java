/*
 * Carries the id of a device that went offline; fromBytes decodes it for message id 1065, and
 * toString prints the cid with the header's msgId, caller and callee.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSyncCidOffline extends MsgpackMsg.MsgHeader {
    /**设备id号*/
    @Index(3)
    public String cid;

    @Override
    public String toString() {
        return "MsgSyncCidOffline{" +
                "cid='" + cid + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
