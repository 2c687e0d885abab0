/*
 * Msgpack message whose only payload is a list of ClientPushOSSConfig entries at position 3, after
 * the inherited header; toString shows the list and the header's id, caller and callee.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.entity.ClientPushOSSConfig;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class  ClientPushOSSConfigRsp extends MsgpackMsg.MsgHeader{

    @Index(3)
    public List<ClientPushOSSConfig> ossConfigs;

    @Override
    public String toString() {
        return "ClientPushOSSConfigRsp{" +
                "ossConfigs=" + ossConfigs +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
