/*
 * A msgpack request from a caller to a callee that carries one time value, left at 0 until it is
 * assigned after construction.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgEfamilyMsgSafeListReq extends MsgpackMsg.MsgHeader {
    @Index(3)
    public long time;

    public MsgEfamilyMsgSafeListReq(String caller,String callee){
        msgId = 1081;
        this.caller = caller;
        this.callee = callee;
    }
}
