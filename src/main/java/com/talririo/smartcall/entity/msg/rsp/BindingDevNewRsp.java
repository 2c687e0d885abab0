/*
 * Response to a bind, with cid, account, vid and sn at positions 5 to 8. It implements
 * MsgTypeMap.CidAware, so code that handles messages generically can read the cid through cid()
 * without knowing this type. toString prints all four fields with the inherited header fields.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;
import com.talririo.smartcall.utils.MsgTypeMap;
import com.talririo.smartcall.utils.MsgpackConverter;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
@MsgpackConverter
public class BindingDevNewRsp extends BignumberRspMsgHeader implements MsgTypeMap.CidAware{
	@Index(5)
	public String cid;
	@Index(6)
	public String account;
	@Index(7)
	public String vid;
	@Index(8)
	public String sn;

	@Override
	public String toString() {
		return "BindingDevNewRsp{" +
				"cid='" + cid + '\'' +
				", account='" + account + '\'' +
				", vid='" + vid + '\'' +
				", sn='" + sn + '\'' +
				", seq=" + seq +
				", ret=" + ret +
				", msg='" + msg + '\'' +
				", msgId=" + msgId +
				", caller='" + caller + '\'' +
				", callee='" + callee + '\'' +
				'}';
	}

	/**
	 * Returns the field as is, so the result is null until a cid is decoded or assigned.
	 */
	@Override
	public String cid() {
		return this.cid;
	}
}
