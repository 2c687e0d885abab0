/*
 * Response on BignumberRspMsgHeader with a cid and an account at positions 5 and 6. It has the
 * same payload as MsgShareRsp but adds the inherited seq.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class ReportRandomRsp extends BignumberRspMsgHeader {

    @Index(5)
    public String cid;

    @Index(6)
    public String account;

    /**
     * Prints seq before the result fields, so two responses with equal payloads can still differ
     * in output.
     */
    @Override
    public String toString() {
        return "ReportRandomRsp{" +
                "cid='" + cid + '\'' +
                ", account='" + account + '\'' +
                ", seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
