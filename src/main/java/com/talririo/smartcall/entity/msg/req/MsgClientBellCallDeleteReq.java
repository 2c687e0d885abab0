/*
 * A msgpack request to a callee that carries one timestamp; timeBegin stays 0 until it is assigned
 * after construction.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgClientBellCallDeleteReq extends MsgpackMsg.MsgHeader {
    @Index(3)
    public long timeBegin; //时间戳
    public MsgClientBellCallDeleteReq(String callee){
        this.callee = callee;
        msgId = 1085;
    }
}
