/*
 * A header-only msgpack request; the single constructor argument is stored in callee, not in
 * caller.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Message;

@Message
public class MsgHistoryListReq extends MsgpackMsg.MsgHeader {
    public MsgHistoryListReq(String caller){
        msgId = 14;
        this.callee = caller;
    }
}
