/*
 * Response carrying a single token string at position 5 on top of BignumberRspMsgHeader. toString
 * prints the token with the inherited fields.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class DeactivateCodeRsp extends BignumberRspMsgHeader {
	@Index(5)
	public String token;

	@Override
	public String toString() {
		return "DeactivateCodeRsp{" +
				"token='" + token + '\'' +
				", seq=" + seq +
				", ret=" + ret +
				", msg='" + msg + '\'' +
				", msgId=" + msgId +
				", caller='" + caller + '\'' +
				", callee='" + callee + '\'' +
				'}';
	}
}
