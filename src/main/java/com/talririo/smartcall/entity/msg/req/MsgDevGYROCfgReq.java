/*
 * A msgpack request to a device callee that carries a single key string; the constructor sets
 * message id, key and callee in one step.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgDevGYROCfgReq extends MsgpackMsg.MsgHeader {

    @Index(3)
    public String key;

    public MsgDevGYROCfgReq(String callee, String key) {
        this.msgId = 1116;
        this.key = key;
        this.callee = callee;
    }

}
