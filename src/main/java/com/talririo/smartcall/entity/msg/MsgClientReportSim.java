/*
 * Message holding a single int net at position 3 after the inherited header; it sets no message
 * id, and toString prints net with the header's id, caller and callee.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;

public class MsgClientReportSim extends MsgpackMsg.MsgHeader {
    @Index(3)
    public int net;

    @Override
    public String toString() {
        return "MsgClientReportSim{" +
                "net=" + net +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
