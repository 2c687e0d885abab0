/*
 * Header-only request addressed to the given cid, with no fields beyond the inherited header.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Message;

@Message
public class ClientDelEfamlMsgReq extends MsgpackMsg.MsgHeader {
    public ClientDelEfamlMsgReq(String cid) {
        this.msgId = 0x0454;
        this.callee = cid;
    }

}
