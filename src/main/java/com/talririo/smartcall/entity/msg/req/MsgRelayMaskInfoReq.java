/*
 * A header-only msgpack request that sets the callee and message id, with no body fields.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Message;

@Message
public class MsgRelayMaskInfoReq extends MsgpackMsg.MsgHeader {
    public MsgRelayMaskInfoReq(String callee) {
        this.callee = callee;
        msgId = 20;
    }
}
