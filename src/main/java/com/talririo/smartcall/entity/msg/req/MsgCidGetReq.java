/*
 * Puts the given cid in its own indexed body field rather than in the header's callee.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgCidGetReq extends MsgpackMsg.MsgHeader {
    @Index(3)
    public String cid;

    public MsgCidGetReq(String cid) {
        msgId = 1058;
        this.cid = cid;
    }
}
