/*
 * A scene request on BignumberRspMsgHeader that places scene_id at index 5, whereas
 * MsgDeleteSceneReq places it at index 3 on MsgHeader.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSeqDeleteSceneReq extends BignumberRspMsgHeader {

    @Index(5)
    public int scene_id;

    public MsgSeqDeleteSceneReq(String caller, int scene_id) {
        msgId = 16500;
        this.caller = caller;
        this.scene_id = scene_id;
    }
}
