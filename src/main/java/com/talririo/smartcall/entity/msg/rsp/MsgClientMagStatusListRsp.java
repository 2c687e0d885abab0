/*
 * Response tagged 1093 that reports an int status code and a list of MagStatusList entries. Both
 * sit after the inherited result fields.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.MagStatusList;
import com.talririo.smartcall.entity.msg.RspMsgHeader;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgClientMagStatusListRsp extends RspMsgHeader {
    @Index(5)
    public int curStatus;
    @Index(6)
    public List<MagStatusList> lists;
    /**
     * Tags each new instance with 1093. The int curStatus starts at 0 and the list starts null
     * until filled.
     */
    public MsgClientMagStatusListRsp(){
        this.msgId = 1093;
    }

    @Override
    public String toString() {
        return "MsgClientMagStatusListRsp{" +
                "curStatus=" + curStatus +
                ", lists=" + lists +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
