/*
 * A header-only msgpack request that sets only the message id and the callee, with no body.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Message;

@Message
public class MsgEfamilyListReq extends MsgpackMsg.MsgHeader {
    public MsgEfamilyListReq(String callee){
        msgId = 1075;
        this.callee = callee;
    }
}
