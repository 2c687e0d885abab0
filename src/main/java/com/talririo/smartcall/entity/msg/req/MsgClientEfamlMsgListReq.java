/*
 * A msgpack request addressed to a callee with one time field, which stays 0 unless it is set
 * after construction.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * <pre>
 * 请求:得到所有监护对象的忽略消息信息
 * </pre>
 */

@Message
public class MsgClientEfamlMsgListReq extends MsgpackMsg.MsgHeader {

    @Index(3)
    public long time;

    public MsgClientEfamlMsgListReq(String callee) {
        this.callee = callee;
        msgId = 1100;
    }
}
