/*
 * A msgpack request that carries a sequence number and a cid; the constructor sets only the
 * message id and leaves both fields for the caller to fill.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgMsgIgnoreReq extends MsgpackMsg.MsgHeader {
    @Index(3)
    public int seq;

    @Index(4)
    public String cid;

    public MsgMsgIgnoreReq() {
        msgId = 16606;
    }
}
