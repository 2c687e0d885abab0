/*
 * Payload-free message: the constructor only sets message id 118 and the target callee.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Message;

@Message
public class MsgCidSdcardFormat extends MsgpackMsg.MsgHeader {
    public MsgCidSdcardFormat(String to) {
        this.msgId = 118;
        this.callee = to;
    }
}
