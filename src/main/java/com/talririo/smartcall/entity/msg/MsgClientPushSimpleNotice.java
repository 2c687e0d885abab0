/*
 * Server notice 1094 from a device (caller): a push type and a count of unanswered calls.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgClientPushSimpleNotice extends MsgpackMsg.MsgHeader {
    @Index(3)
    public int push_type;
    @Index(4)
    public int count;
}
