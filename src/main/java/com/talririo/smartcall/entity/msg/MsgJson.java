/*
 * Carries a JSON string at index 3 in a message with id 200; only the two-argument constructor
 * also fills caller and callee.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgJson extends MsgpackMsg.MsgHeader {
    @Index(3)
    public String mJson;

    public MsgJson(String caller, String callee) {
        this.msgId = 200;
        this.caller = caller;
        this.callee = callee;
    }

    public MsgJson() {
        msgId = 200;
    }
}
