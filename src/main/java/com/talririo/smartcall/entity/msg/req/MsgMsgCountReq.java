/*
 * A msgpack request whose only body field, ReqSeq, has package access and is set to 0 by the
 * constructor.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgMsgCountReq extends MsgpackMsg.MsgHeader {
    @Index(3)
    int ReqSeq;

    public MsgMsgCountReq() {
        msgId = 16600;
        ReqSeq = 0;
    }
}
