/*
 * A msgpack message reporting a call's status: an ok flag, a long time, a duration, a type and a
 * call type, with id 32 set by its only constructor.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgEFamilyCallStatus extends MsgpackMsg.MsgHeader {
    @Index(3)
    public int isOk;
    @Index(4)
    public long time;
    @Index(5)
    public int timeDuration;
    @Index(6)
    public int type;
    @Index(7)
    public int callType;

    public MsgEFamilyCallStatus(String caller, String callee) {
        this.callee = callee;
        this.caller = caller;
        this.msgId = 32;
    }


}
