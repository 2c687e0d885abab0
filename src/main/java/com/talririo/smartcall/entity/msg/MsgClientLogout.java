/*
 * Payload-free message whose constructor sets only message id 1091.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Message;

@Message
public class MsgClientLogout extends MsgpackMsg.MsgHeader {

    public MsgClientLogout() {
        this.msgId = 1091;
    }
}
