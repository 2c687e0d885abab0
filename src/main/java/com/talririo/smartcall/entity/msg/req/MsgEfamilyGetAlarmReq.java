/*
 * A header-only msgpack request; the constructor stores its single argument in the callee field.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Message;

@Message
public class MsgEfamilyGetAlarmReq extends MsgpackMsg.MsgHeader {
    public MsgEfamilyGetAlarmReq(String caller){
        msgId = 1071;
        this.callee = caller;
    }
}
