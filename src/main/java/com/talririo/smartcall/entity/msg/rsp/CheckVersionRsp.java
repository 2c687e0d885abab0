/*
 * Response describing a package at positions 5 to 11: a flag, url, version, upgrade type, content,
 * md5 and size. toString prints them all with the inherited header fields.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class CheckVersionRsp extends BignumberRspMsgHeader {
	@Index(5)
	public int hasnewpackage;
	@Index(6)
	public String url;
	@Index(7)
	public String version;
	@Index(8)
	public int upgrade_type;
	@Index(9)
	public String content;
	@Index(10)
	public String md5;
	/**
	 * This is an int, so values above 2147483647 do not fit. The fileSize in
	 * CheckCidVersionRsp.VersionPkg is a long.
	 */
	@Index(11)
	public int fileSize;

	@Override
	public String toString() {
		return "CheckVersionRsp{" +
				"hasnewpackage=" + hasnewpackage +
				", url='" + url + '\'' +
				", version='" + version + '\'' +
				", upgrade_type=" + upgrade_type +
				", content='" + content + '\'' +
				", md5='" + md5 + '\'' +
				", fileSize=" + fileSize +
				", seq=" + seq +
				", ret=" + ret +
				", msg='" + msg + '\'' +
				", msgId=" + msgId +
				", caller='" + caller + '\'' +
				", callee='" + callee + '\'' +
				'}';
	}
}
