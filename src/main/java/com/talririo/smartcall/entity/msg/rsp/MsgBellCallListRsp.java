/*
 * Response holding a list of CallListData at position 5 after RspMsgHeader. toString prints the
 * list, then ret, msg, msgId, caller and callee.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.CallListData;
import com.talririo.smartcall.entity.msg.RspMsgHeader;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgBellCallListRsp extends RspMsgHeader {
	@Index(5)
	public List<CallListData> data;

	@Override
	public String toString() {
		return "MsgBellCallListRsp{" +
				"data=" + data +
				", ret=" + ret +
				", msg='" + msg + '\'' +
				", msgId=" + msgId +
				", caller='" + caller + '\'' +
				", callee='" + callee + '\'' +
				'}';
	}
}
