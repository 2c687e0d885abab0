/*
 * fromBytes decodes this for message id 1009 without a ret check; it carries the integer
 * trigger_id at slot 3 after the inherited header.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSyncLogout extends MsgpackMsg.MsgHeader {
    @Index(3)
    public int trigger_id;

    @Override
    public String toString() {
        return "MsgSyncLogout{" +
                "trigger_id=" + trigger_id +
                ", msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
