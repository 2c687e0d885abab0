/*
 * A msgpack request whose body is just a sequence number; the constructor sets only the message
 * id.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgMsgSystemReq extends MsgpackMsg.MsgHeader {
    //请求时的请求序列号
    @Index(3)
    public int seq;

    public MsgMsgSystemReq() {
        msgId = 16608;
    }
}
