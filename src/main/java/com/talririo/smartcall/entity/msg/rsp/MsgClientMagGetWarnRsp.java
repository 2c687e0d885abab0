/*
 * Response with one int warn at position 5 after RspMsgHeader.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgClientMagGetWarnRsp extends RspMsgHeader {
	@Index(5)
	public int warn;

	/**
	 * msgId is preset here, so an instance built by hand already carries it before anything else
	 * is set.
	 */
	public MsgClientMagGetWarnRsp() {
		this.msgId = 1105;
	}

	/**
	 * Prints warn with ret, msg, msgId, caller and callee.
	 */
	@Override
	public String toString() {
		return "MsgClientMagGetWarnRsp{" +
				"warn=" + warn +
				", ret=" + ret +
				", msg='" + msg + '\'' +
				", msgId=" + msgId +
				", caller='" + caller + '\'' +
				", callee='" + callee + '\'' +
				'}';
	}
}
