/*
 * Response giving an app name, an upgrade string and two int values at positions 5 to 8. Decoding
 * fills the fields by position, so the @Index numbers must match what the sender writes. toString
 * prints them with the inherited seq, ret, msg, msgId, caller and callee for logging.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;
import com.talririo.smartcall.utils.MsgpackConverter;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
@MsgpackConverter
public class AppversionRsp extends BignumberRspMsgHeader {
	@Index(5)
	public String appName;
	@Index(6)
	public String versionUpgrade;
	@Index(7)
	public int os;
	@Index(8)
	public int os2;//app是否支持4G不能升级的标志

	@Override
	public String toString() {
		// A null string field prints as null here rather than throwing.
		return "AppversionRsp{" +
				"appName='" + appName + '\'' +
				", versionUpgrade='" + versionUpgrade + '\'' +
				", os=" + os +
				", os2=" + os2 +
				", seq=" + seq +
				", ret=" + ret +
				", msg='" + msg + '\'' +
				", msgId=" + msgId +
				", caller='" + caller + '\'' +
				", callee='" + callee + '\'' +
				'}';
	}
}
