/*
 * Requests a deactivation code, sending the language type derived from the given Context, vid from
 * OEMConf.getOEM and sequence 0.
 */
package com.talririo.smartcall.entity.msg.req;

import android.content.Context;

import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.Utils;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class DeactivateCodeReq extends MsgpackMsg.MsgHeader {

    public DeactivateCodeReq(Context context) {
        this.msgId = 16016;
        this.language_type = Utils.getLanguageType(context);
        this.seq = 0;
        this.vid = OEMConf.getOEM();
    }
    @Index(3)
    int seq;
    //语言类型
    @Index(4)
    int language_type;
    @Index(5)
    public String vid;
    /**
     * The constructor leaves vkey unset, so callers must assign it or it is sent as null.
     */
    @Index(6)
    public String vkey;
}
