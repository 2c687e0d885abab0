/*
 * A msgpack request with a sequence number, a cid and a time; the constructor sets only the
 * message id, so all three start as zero or null.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgMsgListReq extends MsgpackMsg.MsgHeader {

    //请求时的序列号
    @Index(3)
    public int seq;
    @Index(4)
    public String cid;

    @Index(5)
    public long time;


    public MsgMsgListReq() {
        msgId = 16602;
    }
}
