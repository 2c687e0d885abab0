/*
 * Response holding a list of strings at position 5 after RspMsgHeader. toString prints the list
 * with ret, msg, msgId, caller and callee.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.RspMsgHeader;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgClientEfamlGetBellsRsp extends RspMsgHeader {
	@Index(5)
	public List<String> array;

	@Override
	public String toString() {
		return "MsgClientEfamlGetBellsRsp{" +
				"array=" + array +
				", ret=" + ret +
				", msg='" + msg + '\'' +
				", msgId=" + msgId +
				", caller='" + caller + '\'' +
				", callee='" + callee + '\'' +
				'}';
	}
}
