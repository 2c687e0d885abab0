/*
 * A payload-free msgpack message whose constructor sets the message id to 2.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Message;

@Message
public class MsgHeartBeat extends MsgpackMsg.MsgHeader {

    public MsgHeartBeat() {
        this.msgId = 2;
    }
}
