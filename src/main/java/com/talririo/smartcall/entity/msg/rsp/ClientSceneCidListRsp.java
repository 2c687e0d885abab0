/*
 * Response with a long time value and a list of MsgSceneDataNew at positions 5 and 6. toString
 * prints the list through each element's own toString, followed by the header fields.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;
import com.talririo.smartcall.entity.msg.MsgSceneDataNew;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class ClientSceneCidListRsp extends BignumberRspMsgHeader {
	@Index(5)
	public long time;
	@Index(6)
	public List<MsgSceneDataNew> sceneList;
	@Override
	public String toString() {
		return "ClientSceneCidListRsp{" +
				"time=" + time +
				", sceneList=" + sceneList +
				", seq=" + seq +
				", ret=" + ret +
				", msg='" + msg + '\'' +
				", msgId=" + msgId +
				", caller='" + caller + '\'' +
				", callee='" + callee + '\'' +
				'}';
	}
}
