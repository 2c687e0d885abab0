/*
 * Bind request for a device (reply 1017 BindingDevRsp).
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgBindCidReq extends MsgpackMsg.MsgHeader {
    @Index(3)
    public String cid;
    @Index(4)
    public int is_rebind;
    @Index(5)
    public String timezone;
    @Index(6)
    public String alias;
    @Index(7)
    public String mac;
    //unique per request: session + time
    @Index(8)
    public String bindCode;

    /**
     * Sets only the message id and cid. The other fields keep Java defaults: null strings and
     * is_rebind 0.
     */
    public MsgBindCidReq(String cid) {
        msgId = 1016;
        this.cid = cid;
    }

    /**
     * Delegates to the one-argument constructor for the message id and cid; random is stored as
     * bindCode.
     */
    public MsgBindCidReq(String cid, int rebind, String timezone, String alias, String mac, String random) {
        this(cid);
        this.is_rebind = rebind;
        this.timezone = timezone;
        this.alias = alias;
        this.mac = mac;
        this.bindCode = random;
    }
}
