/*
 * Response echoing a single cid string at position 5 with the inherited result fields.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgUnbindCidRsp extends RspMsgHeader {

    /**
     * Stays null unless decoding or a caller sets it, and toString then prints 'null' in quotes.
     */
    @Index(5)
    public String cid;

    @Override
    public String toString() {
        return "MsgUnbindCidRsp{" +
                "cid='" + cid + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
