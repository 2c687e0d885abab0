/*
 * Response carrying a cid at position 5 and exposing it through CidAware.cid(). BindingDevRsp
 * extends it and continues numbering from position 6.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.RspMsgHeader;
import com.talririo.smartcall.utils.MsgTypeMap;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgBindCidRsp extends RspMsgHeader implements MsgTypeMap
		.CidAware{
	@Index(5)
	public String cid;

	/**
	 * Returns null until a cid is decoded or assigned.
	 */
	@Override
	public String cid() {
		return cid;
	}
}
