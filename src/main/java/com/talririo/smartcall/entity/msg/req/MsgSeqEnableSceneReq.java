/*
 * An enable-scene request on BignumberRspMsgHeader with scene_id at index 5; the constructor sets
 * message id, caller and scene together and leaves callee unset.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSeqEnableSceneReq extends BignumberRspMsgHeader {

    @Index(5)
    public int scene_id;

    public MsgSeqEnableSceneReq(String caller, int scene_id ){
        msgId = 16502;
        this.caller = caller;
        this.scene_id = scene_id;
    }
}
