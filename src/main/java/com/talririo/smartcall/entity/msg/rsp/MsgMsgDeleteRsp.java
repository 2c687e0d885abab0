/*
 * Response on BignumberRspMsgHeader carrying a cid, a list of Long values named timelist and an
 * int delete field at positions 5 to 7. Only cid is exposed, through MsgTypeMap.CidAware.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;
import com.talririo.smartcall.utils.MsgTypeMap;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgMsgDeleteRsp extends BignumberRspMsgHeader implements MsgTypeMap.CidAware {

    @Index(5)
    public String cid;

    @Index(6)
    public List<Long> timelist;

    /**
     * Primitive int, so it reads 0 when the field has not been set.
     */
    @Index(7)
    public int delete;

    @Override
    public String toString() {
        return "MsgMsgDeleteRsp{" +
                "cid='" + cid + '\'' +
                ", timelist=" + timelist +
                ", delete=" + delete +
                ", seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }

    /**
     * Returns the cid field itself. timelist and delete have no accessor interface and must be
     * read from the fields.
     */
    @Override
    public String cid() {
        return cid;
    }
}
