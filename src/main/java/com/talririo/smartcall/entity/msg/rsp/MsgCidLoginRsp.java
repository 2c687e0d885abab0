/*
 * Login reply built on the plain MsgHeader. Its own ret and msg sit at positions 3 and 4, followed
 * by sessid, os and version. It has no toString of its own.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgCidLoginRsp extends MsgpackMsg.MsgHeader {

    @Index(3)
    public int ret;

    @Index(4)
    public String msg;

    @Index(5)
    public String sessid;

    @Index(6)
    public int os;

    @Index(7)
    public String version;

}
