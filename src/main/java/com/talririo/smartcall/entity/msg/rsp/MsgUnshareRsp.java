/*
 * Response echoing a cid and an account at positions 5 and 6 with the inherited result fields. Its
 * layout matches MsgShareRsp.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgUnshareRsp extends RspMsgHeader {
    /**
     * Same slot numbers as MsgShareRsp, so both classes pack cid and account identically.
     */
    @Index(5)
    public String cid;

    @Index(6)
    public String account;

    @Override
    public String toString() {
        return "MsgUnshareRsp{" +
                "cid='" + cid + '\'' +
                ", account='" + account + '\'' +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
