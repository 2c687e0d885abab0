/*
 * Scene cid-list request. The two-argument constructor sets the account as caller and sets the
 * time, while the no-argument constructor leaves time at 0 and caller unset.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class ClientSceneCidListReq extends MsgpackMsg.MsgHeader {
    public ClientSceneCidListReq() {
        this.msgId = 0x3F5A;
    }
    public ClientSceneCidListReq(long time,String account) {
        this.msgId = 0x3F5A;
        this.caller = account;
        this.time = time;
    }
    @Index(3)
    public long seq = 0;
    @Index(4)
    public long time;

}
