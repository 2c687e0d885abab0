/*
 * A msgpack message with no fields of its own; the constructor sets id 26, and toString reports
 * only the inherited msgId, caller and callee.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Message;

@Message
public class MsgIdBellConnected extends MsgpackMsg.MsgHeader {

    public MsgIdBellConnected() {
        msgId = 26;
    }

    @Override
    public String toString() {
        return "MsgIdBellConnected{" +
                "msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
