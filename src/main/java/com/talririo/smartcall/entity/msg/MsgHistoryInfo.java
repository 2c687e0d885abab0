/*
 * A msgpack message holding an int time and an int err after the header.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgHistoryInfo extends MsgpackMsg.MsgHeader {

    @Index(3)
    public int time;
    @Index(4)
    public int err;

    /**
     * toString lists the payload fields before the inherited msgId, caller and callee.
     */
    @Override
    public String toString() {
        return "MsgHistoryInfo{" +
                "time=" + time +
                ", err=" + err +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
