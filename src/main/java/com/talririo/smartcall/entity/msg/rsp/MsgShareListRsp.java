/*
 * Response with a cid, an account and a list of strings at positions 5 to 7, alongside the
 * inherited result code and text.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.RspMsgHeader;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgShareListRsp extends RspMsgHeader {

    @Index(5)
    public String cid;

    @Index(6)
    public String account;

    /**
     * Printed through the list's own toString, so a null list appears as null without quotes.
     */
    @Index(7)
    public List<String> data;

    @Override
    public String toString() {
        return "MsgShareListRsp{" +
                "cid='" + cid + '\'' +
                ", account='" + account + '\'' +
                ", data=" + data +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
