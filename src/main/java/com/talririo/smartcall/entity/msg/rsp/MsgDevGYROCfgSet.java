/*
 * Message tagged 1114 that carries a key and a mode string at positions 3 and 4, after the
 * inherited MsgpackMsg header fields.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgDevGYROCfgSet extends MsgpackMsg.MsgHeader {
    @Index(3)
    public String key;
    @Index(4)
    public String mode;
    public MsgDevGYROCfgSet(){
        this.msgId = 1114;
    }
}
