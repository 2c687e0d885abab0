/*
 * Response on BignumberRspMsgHeader with a cid, time, count and MsgData list at positions 5 to 8.
 * This matches the field layout of MsgEfamilyMsgSafeListRsp but adds the seq header. Its three
 * MsgTypeMap accessors let shared code read the values without casting to this class.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;
import com.talririo.smartcall.entity.msg.MsgData;
import com.talririo.smartcall.utils.MsgTypeMap;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgMsgListRsp extends BignumberRspMsgHeader implements MsgTypeMap.CidAware, MsgTypeMap.TimeAware, MsgTypeMap.ListAware {

    @Index(5)
    public String cid;

    /**
     * A long, so it holds values beyond the int range, and an unset value reads 0.
     */
    @Index(6)
    public long time;

    @Index(7)
    public int count;

    @Index(8)
    public List<MsgData> data;

    @Override
    public String toString() {
        return "MsgMsgListRsp{" +
                "cid='" + cid + '\'' +
                ", time=" + time +
                ", count=" + count +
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

    @Override
    public long time() {
        return time;
    }

    /**
     * Returns the stored reference as a raw List, so callers share the same list and lose the
     * MsgData element type.
     */
    @Override
    public List list() {
        return data;
    }
}
