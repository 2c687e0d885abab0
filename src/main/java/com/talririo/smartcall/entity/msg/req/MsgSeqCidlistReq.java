/*
 * A request built on BignumberRspMsgHeader instead of MsgHeader; the constructor sets the message
 * id and the caller, and there is no body.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;

import org.msgpack.annotation.Message;

@Message
public class MsgSeqCidlistReq extends BignumberRspMsgHeader {
    public MsgSeqCidlistReq(String caller) {
        msgId = 16204;
        this.caller = caller;
    }
}
