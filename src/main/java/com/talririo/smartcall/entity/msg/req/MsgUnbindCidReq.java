/*
 * Request carrying a cid at position 3, built with the inherited caller and callee already set.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgUnbindCidReq extends MsgpackMsg.MsgHeader {
	@Index(3)
	public String cid;

	/**
	 * There is no no-arg constructor, so cid stays null until it is assigned after construction.
	 */
	public MsgUnbindCidReq(String caller, String callee) {
		this.msgId = 1018;
		this.caller = caller;
		this.callee = callee;
	}
}
