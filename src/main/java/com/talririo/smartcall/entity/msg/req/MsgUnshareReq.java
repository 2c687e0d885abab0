/*
 * Request carrying a cid and an account at positions 3 and 4. The no-arg constructor presets msgId
 * before the fields are filled.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgUnshareReq extends MsgpackMsg.MsgHeader {
	@Index(3)
	public String cid;
	@Index(4)
	public String account;

	public MsgUnshareReq(){
		msgId = 1048;
	}
}
