/*
 * Response echoing an int scene_id at position 5 together with the inherited result fields.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgEnableSceneRsp extends RspMsgHeader {
    /**
     * Primitive int, so an unset value reads 0 and looks the same as an explicit 0.
     */
    @Index(5)
    public int scene_id;

    @Override
    public String toString() {
        return "MsgEnableSceneRsp{" +
                "scene_id=" + scene_id +
                ", ret=" + ret +
                ", msg='" + msg + '\'' +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
