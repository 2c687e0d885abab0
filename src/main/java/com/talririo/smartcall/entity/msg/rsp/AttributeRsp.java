/*
 * Response with a version string, a URL string, an md5 string and an int type at positions 5 to 8.
 * Fields are filled by position, so renumbering an @Index breaks decoding against the sender.
 * toString prints these fields plus the inherited header fields for logging.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;
import com.talririo.smartcall.utils.MsgpackConverter;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
@MsgpackConverter
public class AttributeRsp extends BignumberRspMsgHeader {
	@Index(5)
	public String versionAttr;
	@Index(6)
	public String urlAttr;
	/**
	 * Held as received: nothing in this class compares it against any data.
	 */
	@Index(7)
	public String md5;
	@Index(8)
	public int type;

	@Override
	public String toString() {
		return "AttributeRsp{" +
				"versionAttr='" + versionAttr + '\'' +
				", urlAttr='" + urlAttr + '\'' +
				", md5='" + md5 + '\'' +
				", type=" + type +
				", seq=" + seq +
				", ret=" + ret +
				", msg='" + msg + '\'' +
				", msgId=" + msgId +
				", caller='" + caller + '\'' +
				", callee='" + callee + '\'' +
				'}';
	}
}
