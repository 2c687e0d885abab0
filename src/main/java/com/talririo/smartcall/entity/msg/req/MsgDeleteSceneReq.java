/*
 * A msgpack request from a caller that carries a single scene_id; the constructor sets both,
 * together with the message id.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgDeleteSceneReq extends MsgpackMsg.MsgHeader {

    @Index(3)
    public int scene_id;

    public MsgDeleteSceneReq(String caller, int scene_id ){
        msgId = 1030;
        this.caller = caller;
        this.scene_id = scene_id;
    }
}
