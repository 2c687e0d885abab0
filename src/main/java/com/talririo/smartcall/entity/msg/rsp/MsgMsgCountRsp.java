/*
 * Response on BignumberRspMsgHeader that returns a list of MsgData at position 5. Unlike
 * MsgMsgListRsp, it implements Serializable but none of the MsgTypeMap accessor interfaces, so
 * callers must read data directly.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;
import com.talririo.smartcall.entity.msg.MsgData;

import java.io.Serializable;
import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgMsgCountRsp extends BignumberRspMsgHeader implements Serializable {
    @Index(5)
    public List<MsgData> data;

    /**
     * Prints the inherited seq next to the list and result fields, and a null list shows as
     * "null".
     */
    @Override
    public String toString() {
        return "MsgMsgCountRsp{" +
                "data=" + data +
                ", seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
