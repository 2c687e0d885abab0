/*
 * A header-only message with id 102 whose sole constructor requires the caller and callee.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Message;

@Message
public class MsgLogout extends MsgpackMsg.MsgHeader {

    public MsgLogout(String caller, String callee) {
        msgId = 102;
        this.caller = caller;
        this.callee = callee;
    }
}
