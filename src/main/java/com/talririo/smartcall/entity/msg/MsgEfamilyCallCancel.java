/*
 * A message with no payload beyond the inherited header; the constructor sets id 31, and toString
 * prints only the header fields.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

public class MsgEfamilyCallCancel extends MsgpackMsg.MsgHeader{

    public MsgEfamilyCallCancel() {
        this.msgId = 31;
    }

    @Override
    public String toString() {
        return "MsgEfamilyCallCancel{" +
                "msgId=" + msgId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                '}';
    }
}
