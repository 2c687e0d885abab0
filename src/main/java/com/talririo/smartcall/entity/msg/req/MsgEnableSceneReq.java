/*
 * A msgpack request from a caller that carries a single scene_id; it matches MsgDeleteSceneReq in
 * layout and differs only in message id.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgEnableSceneReq extends MsgpackMsg.MsgHeader {

    @Index(3)
    public int scene_id;

    public MsgEnableSceneReq(String caller, int scene_id ){
        msgId = 1032;
        this.caller = caller;
        this.scene_id = scene_id;
    }
}
