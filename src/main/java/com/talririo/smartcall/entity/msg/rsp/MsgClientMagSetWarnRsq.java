/*
 * Response message that carries only the inherited header and result fields, tagged with id 1103
 * and packed by msgpack through @Message.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.RspMsgHeader;

import org.msgpack.annotation.Message;

@Message
public class MsgClientMagSetWarnRsq extends RspMsgHeader {
    public MsgClientMagSetWarnRsq() {
        // Assigned in the constructor, so every new instance is tagged 1103 before any other field
        // is set.
        this.msgId=1103;
    }
    @Override
    public String toString() {
        return "MsgClientMagSetWarnRsq{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
