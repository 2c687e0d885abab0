/*
 * A header-only msgpack request that sets the message id and the caller, with no body fields.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Message;

@Message
public class MsgCidlistReq extends MsgpackMsg.MsgHeader {
    public MsgCidlistReq(String caller){
        msgId = 1028;
        this.caller = caller;
    }
}
