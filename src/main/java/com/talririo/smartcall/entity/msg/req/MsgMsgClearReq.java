/*
 * A msgpack request that carries a sequence number and a cid; the constructor sets only the
 * message id.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgMsgClearReq extends MsgpackMsg.MsgHeader {

    @Index(3)
    public int seq;
    @Index(4)
    public String cid;

    public MsgMsgClearReq() {
        msgId = 16604;
    }
}
