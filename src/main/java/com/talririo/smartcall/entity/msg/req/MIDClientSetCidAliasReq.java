/*
 * A msgpack request that carries a new alias for a device cid, with the same message id set by
 * both constructors.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.DP;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MIDClientSetCidAliasReq extends DP.MHeader {

    @Index(4)
    public String alias;

    /**
     * The no-argument form leaves callee and alias null until they are assigned.
     */
    public MIDClientSetCidAliasReq() {
        mId = 16212;
    }

    public MIDClientSetCidAliasReq(String cid, String alias) {
        mId = 16212;
        this.callee = cid;
        this.alias = alias;
    }

}
