/*
 * Msgpack response header adding a sequence number and a result code after the inherited header
 * fields.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Ignore;
import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class BignumberRspMsgHeader extends MsgpackMsg.MsgHeader {
    @Index(3)
    public int seq;
    @Index(4)
    public int ret;

    @Ignore
    public String msg;

    @Override
    public String toString() {
        return "BignumberRspMsgHeader{" +
                "seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
