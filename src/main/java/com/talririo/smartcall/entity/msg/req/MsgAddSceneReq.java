/*
 * Adds a scene to the caller's account with a name and a built-in cover (image_id, 1-based). The
 * new scene arrives with the next scene list (ClientSceneCidListReq).
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgAddSceneReq extends MsgpackMsg.MsgHeader {
    @Index(3)
    public String scene_name;
    @Index(4)
    public int image_id;

    public MsgAddSceneReq(String caller, String scene_name, int image_id) {
        msgId = 1034;
        this.caller = caller;
        this.scene_name = scene_name;
        this.image_id = image_id;
    }
}
