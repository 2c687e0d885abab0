/*
 * Server push 1066 about a device: alarm (3, 10), SD card (7, 13), magnet (18, 19), visitor (25).
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgPush extends MsgpackMsg.MsgHeader {
    @Index(3)
    public String cid;
    @Index(4)
    public int push_type;
    @Index(5)
    public int os;
    @Index(6)
    public int err;
    /**
     * AI object types detected, for alarm pushes.
     */
    @Index(7)
    public int[] objects;
}
