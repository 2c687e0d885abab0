/*
 * Response with no fields of its own. Everything it carries comes from BignumberRspMsgHeader, and
 * toString prints those inherited fields.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;

import org.msgpack.annotation.Message;

@Message
public class CheckCodeRsp extends BignumberRspMsgHeader {
	@Override
	public String toString() {
		return "CheckCodeRsp{" +
				"seq=" + seq +
				", ret=" + ret +
				", msg='" + msg + '\'' +
				", msgId=" + msgId +
				", caller='" + caller + '\'' +
				", callee='" + callee + '\'' +
				'}';
	}
}
