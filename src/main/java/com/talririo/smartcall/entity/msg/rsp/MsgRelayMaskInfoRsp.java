/*
 * Message holding a list of Integer values named mask_list at position 3, after the inherited
 * MsgpackMsg header. It sets no msgId and implements Serializable with the serial warning
 * suppressed.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.publicApi.MsgpackMsg;

import java.io.Serializable;
import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@SuppressWarnings("serial")
@Message
public class MsgRelayMaskInfoRsp extends MsgpackMsg.MsgHeader implements Serializable {

    /**
     * Explicit public no-argument constructor, which msgpack uses to create the object before
     * filling its fields.
     */
    public MsgRelayMaskInfoRsp() {
    }

    @Index(3)
    public List<Integer> mask_list;

    @Override
    public String toString() {
        return "MsgRelayMaskInfoRsp{" +
                "mask_list=" + mask_list +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
