/*
 * Request message that carries one cid at msgpack position 3; the no-arg constructor fills in the
 * inherited msgId, so callers only set cid.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgShareListReq extends MsgpackMsg.MsgHeader {
	@Index(3)
	public String cid;
		
	public MsgShareListReq(){
		msgId = 1050;
	}
}
