/*
 * Response on BignumberRspMsgHeader carrying a cid and a list of MsgSystemData at positions 5 and
 * 6. It implements CidAware and ListAware but not TimeAware, because it has no time field.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;
import com.talririo.smartcall.entity.msg.MsgSystemData;
import com.talririo.smartcall.utils.MsgTypeMap;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgMsgSystemRsp extends BignumberRspMsgHeader implements MsgTypeMap.CidAware ,MsgTypeMap.ListAware {

    @Index(5)
    public String cid;

    @Index(6)
    public List<MsgSystemData> data;

    @Override
    public String toString() {
        return "MsgMsgSystemRsp{" +
                "cid='" + cid + '\'' +
                ", data=" + data +
                ", seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }

    @Override
    public String cid() {
        return cid;
    }

    /**
     * Returns the data reference unchanged, so a null list passes straight through to the caller.
     */
    @Override
    public List list() {
        return data;
    }
}
