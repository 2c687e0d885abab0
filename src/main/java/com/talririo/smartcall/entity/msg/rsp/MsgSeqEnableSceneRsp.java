/*
 * Response on BignumberRspMsgHeader returning an int scene_id at position 5. It matches
 * MsgEnableSceneRsp except that it also carries and prints the inherited seq.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSeqEnableSceneRsp extends BignumberRspMsgHeader {
    @Index(5)
    public int scene_id;

    @Override
    public String toString() {
        return "MsgSeqEnableSceneRsp{" +
                "scene_id=" + scene_id +
                ", seq=" + seq +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
