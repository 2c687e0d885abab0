/*
 * Response reporting card state at positions 3 to 6: an int flag, long total and used amounts, and
 * an int error value. toString prints them with msgId, caller and callee.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgCidSdcardFormatRsp extends MsgpackMsg.MsgHeader {

    @Index(3)
    public int sdcard;

    /**
     * storage and used are longs, so counts above the int range still fit.
     */
    @Index(4)
    public long storage;

    @Index(5)
    public long used;

    @Index(6)
    public int err;

    @Override
    public String toString() {
        return "MsgCidSdcardFormatRsp{" +
                "sdcard=" + sdcard +
                ", storage=" + storage +
                ", used=" + used +
                ", err=" + err +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
