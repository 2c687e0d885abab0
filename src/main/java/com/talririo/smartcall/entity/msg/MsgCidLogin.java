/*
 * Msgpack message carrying a device's cid, net value, name, os, version strings, uptime and MAC
 * address at positions 3 to 10 after the inherited header; it sets no message id itself.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgCidLogin extends MsgpackMsg.MsgHeader {

    @Index(3)
    public String cid;

    @Index(4)
    public int net;

    @Index(5)
    public String name;

    @Index(6)
    public int os;

    @Index(7)
    public String version;

    @Index(8)
    public String sys_version;

    @Index(9)
    public int uptime;

    @Index(10)
    public String mac;
}
