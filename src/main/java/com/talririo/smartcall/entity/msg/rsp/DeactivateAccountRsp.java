/*
 * Response with no fields of its own. It carries only what BignumberRspMsgHeader holds, and
 * toString prints those fields.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;

import org.msgpack.annotation.Message;

@Message
public class DeactivateAccountRsp extends BignumberRspMsgHeader {
	@Override
	public String toString() {
		return "DeactivateAccountRsp{" +
				"seq=" + seq +
				", ret=" + ret +
				", msg='" + msg + '\'' +
				", msgId=" + msgId +
				", caller='" + caller + '\'' +
				", callee='" + callee + '\'' +
				'}';
	}
}
