/*
 * Response on BignumberRspMsgHeader carrying an int vid and a list of MsgSceneData at positions 5
 * and 6.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;
import com.talririo.smartcall.entity.msg.MsgSceneData;

import java.io.Serializable;
import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSeqCidlistRsp extends BignumberRspMsgHeader implements Serializable {

    public MsgSeqCidlistRsp() {
    }

    @Index(5)
    public int vid;

    @Index(6)
    public List<MsgSceneData> data;

    /**
     * Prints only vid and data, so header fields such as seq and ret do not appear in the output.
     */
    @Override
    public String toString() {
        return "MsgCidlistRsp{" +
                "vid=" + vid +
                ", dateList=" + data +
                '}';
    }
}
