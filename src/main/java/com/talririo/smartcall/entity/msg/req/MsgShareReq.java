/*
 * Request carrying a cid and an account at msgpack positions 3 and 4. The constructor presets
 * msgId, so callers only fill the two fields.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgShareReq extends MsgpackMsg.MsgHeader {
	@Index(3)
	public String cid;
	@Index(4)
	public String account;
	
	public MsgShareReq(){
		msgId = 1046;
	}
	
}
