/*
 * Extends MsgBindCidRsp, whose cid takes position 5, so session and account continue at 6 and 7.
 * Moving either field onto 5 would clash with the parent's slot.
 */
package com.talririo.smartcall.entity.msg.rsp;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class BindingDevRsp extends MsgBindCidRsp {
	@Index(6)
	public String session;
	@Index(7)
	public String account;

	@Override
	public String toString() {
		// The output includes the inherited cid next to the two fields added here.
		return "BindingDevRsp{" +
				"session='" + session + '\'' +
				", account='" + account + '\'' +
				", cid='" + cid + '\'' +
				", ret=" + ret +
				", msg='" + msg + '\'' +
				", msgId=" + msgId +
				", caller='" + caller + '\'' +
				", callee='" + callee + '\'' +
				'}';
	}
}
