/*
 * Response with an int vid and a list of MsgSceneDataOld at positions 5 and 6. It is also marked
 * Serializable.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.MsgSceneDataOld;
import com.talririo.smartcall.entity.msg.RspMsgHeader;

import java.io.Serializable;
import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgCidlistRsp extends RspMsgHeader implements Serializable {
	@Index(5)
	public int vid;
	@Index(6)
	public List<MsgSceneDataOld> data;
	/**
	 * Prints only vid and the list, with the list under the label dateList.
	 */
	@Override
	public String toString() {
		return "MsgCidlistRsp{" +
				"vid=" + vid +
				", dateList=" + data +
				'}';
	}
}
