/*
 * A header-only msgpack request that sets just its message id, leaving caller and callee unset.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Message;

@Message
public class MsgGetAccountinfoReq extends MsgpackMsg.MsgHeader {

    public MsgGetAccountinfoReq() {
        msgId = 1024;
    }

}
