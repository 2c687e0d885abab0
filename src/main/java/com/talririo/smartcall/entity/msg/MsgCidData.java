/*
 * One device of a scene. Slots 0 to 6 follow CidList; the state fields after them are optional
 * on the wire and are mostly filled locally from device properties.
 */
package com.talririo.smartcall.entity.msg;

import android.text.TextUtils;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

@Message
public class MsgCidData implements Serializable {
    @Index(0)
    public String cid;
    @Index(1)
    public String sn;
    @Index(2)
    public String alias;
    @Index(3)
    public String share_account;
    @Index(4)
    public int os;
    @Index(5)
    public int regionType;
    @Index(6)
    public String vid;
    @Optional
    @Index(7)
    public String version;
    @Optional
    @Index(8)
    public int net;
    @Optional
    @Index(9)
    public String netName;
    @Optional
    @Index(10)
    public int sdcard;
    @Optional
    @Index(11)
    public int err;
    @Optional
    @Index(12)
    public int battery;
    @Optional
    @Index(13)
    public int is_recv_warn;
    @Optional
    @Index(14)
    public int signal;
    @Optional
    @Index(15)
    public int noAnswerBC;

    public MsgCidData() {
    }

    /**
     * The alias, or the cid when no alias is set.
     */
    public String getFinalAlias() {
        return TextUtils.isEmpty(alias) ? cid : alias;
    }
}
