/*
 * A header-only msgpack request that sets the callee and message id, with no body fields.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Message;

@Message
public class MsgDeviceHasMobileReq extends MsgpackMsg.MsgHeader {
    public MsgDeviceHasMobileReq(String callee) {
        this.callee = callee;
        msgId = 1087;
    }
}
