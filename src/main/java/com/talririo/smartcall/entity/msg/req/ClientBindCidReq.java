/*
 * Bind request carrying random, mac, rebind flag, vid, pid and sn at indexes 4 to 9, after
 * DP.MHeader's fields; both constructors set the same message id.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.DP;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class ClientBindCidReq extends DP.MHeader {
    /**
     * Leaves every payload field null or zero so they can be assigned afterwards.
     */
    public ClientBindCidReq() {
        this.mId = 0x3F48;
    }

    public ClientBindCidReq(String random, String mac, int rebind, String vid, int pid, String sn) {
        this.mId = 0x3F48;
        this.random = random;
        this.mac = mac;
        this.rebind = rebind;
        this.vid = vid;
        this.pid = pid;
        this.sn = sn;
    }

    @Index(4)
    public String random;
    @Index(5)
    public String mac;
    @Index(6)
    public int rebind;
    @Index(7)
    public String vid;
    @Index(8)
    public int pid;
    @Index(9)
    public String sn;

    /**
     * Also prints the inherited mId, caller, callee and seq for logging.
     */
    @Override
    public String toString() {
        return "ClientBindCidReq{" +
                "random='" + random + '\'' +
                ", mac='" + mac + '\'' +
                ", rebind=" + rebind +
                ", vid='" + vid + '\'' +
                ", pid=" + pid +
                ", sn='" + sn + '\'' +
                ", mId=" + mId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                ", seq=" + seq +
                '}';
    }
}
