/*
 * Response holding a list of EfamlMsg at position 5 after RspMsgHeader. toString prints each
 * message through its own toString, then the header fields.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.EfamlMsg;
import com.talririo.smartcall.entity.msg.RspMsgHeader;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgClientEfamlMsgListRsp extends RspMsgHeader {
	@Index(5)
	public List<EfamlMsg> msgList;

	@Override
	public String toString() {
		return "MsgClientEfamlMsgListRsp{" +
				"msgList=" + msgList +
				", ret=" + ret +
				", msg='" + msg + '\'' +
				", msgId=" + msgId +
				", caller='" + caller + '\'' +
				", callee='" + callee + '\'' +
				'}';
	}
}
