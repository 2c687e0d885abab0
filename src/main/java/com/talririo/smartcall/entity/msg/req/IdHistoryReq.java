/*
 * Builds a msgpack request with message id 11, addressed to a device cid, that carries a single
 * time value.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class IdHistoryReq extends MsgpackMsg.MsgHeader {
    @Index(3)
    public long time;

    public IdHistoryReq(String cid, long time) {
        msgId = 11;
        this.callee = cid;
        this.time = time;
    }
}
