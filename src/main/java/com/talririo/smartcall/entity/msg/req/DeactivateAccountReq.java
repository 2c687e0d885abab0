/*
 * Account deactivation request that sends the token, vid from OEMConf.getOEM and sequence 0,
 * packed by index with seq first at 3.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.utils.OEMConf;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class DeactivateAccountReq extends MsgpackMsg.MsgHeader {
    public DeactivateAccountReq(String token) {
        this.msgId = 16014;//注销账号
        this.seq = 0;
        this.token = token;
        this.vid = OEMConf.getOEM();
    }
    //校验token 返回的结果
    @Index(4)
    String token;
    /**
     * Never assigned here, so vkey is sent as null unless a caller sets it.
     */
    @Index(6)
    String vkey;

    @Index(5)
    String vid;
    @Index(3)
    int seq;
}
