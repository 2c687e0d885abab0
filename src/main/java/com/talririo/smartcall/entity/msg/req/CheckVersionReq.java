/*
 * Version check for one device, carrying the product id, version string and cid at indexes 4 to 6,
 * after the inherited DP.MHeader fields.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.DP;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class CheckVersionReq extends DP.MHeader {
    public CheckVersionReq(int pid,String version,String cid) {
        this.mId = 3204;
        this.pid = pid;
        this.version = version;
        this.cid = cid;
    }

    //product id
    @Index(4)
    public int pid;
    //消息类别(3.x/4.x)
    @Index(5)
    public String version;
    //cid
    @Index(6)
    public String cid;

}
