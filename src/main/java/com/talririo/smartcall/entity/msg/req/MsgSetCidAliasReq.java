/*
 * A msgpack request that carries a cid and an alias as body fields rather than in the header's
 * callee.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSetCidAliasReq extends MsgpackMsg.MsgHeader {
    @Index(3)
    public String cid;
    @Index(4)
    public String alias;

    public MsgSetCidAliasReq() {
        msgId = 1020;
    }

    /**
     * Both constructors set the same message id; the no-argument form leaves cid and alias null
     * until they are assigned.
     */
    public MsgSetCidAliasReq(String cid, String alias) {
        msgId = 1020;
        this.cid = cid;
        this.alias = alias;
    }

}
