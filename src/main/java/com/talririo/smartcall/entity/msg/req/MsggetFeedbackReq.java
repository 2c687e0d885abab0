/*
 * Request whose only payload is an int seq at position 3. The constructor fixes msgId, and seq
 * stays 0 until it is set.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsggetFeedbackReq extends MsgpackMsg.MsgHeader {

    @Index(3)
    public int seq;

    public MsggetFeedbackReq() {
        msgId = 17100;
    }

}
