/*
 * Response with a version string, a content string and a list of VersionPkg entries. Each entry is
 * its own positional record of tag, version, url, md5 and size, and the list decodes entry by
 * entry.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

@Message
public class CheckCidVersionRsp extends BignumberRspMsgHeader {

	@Index(5)
	public String version;
	@Index(6)
	public String content;
	@Index(7)
	public List<VersionPkg> pkgs;

	@Message
	public static class VersionPkg {
		@Index(0)
		public int tag;
		@Index(1)
		public String version;
		@Index(2)
		public String url;
		@Index(3)
		public String md5;
		@Optional
		@Index(4)
		public long fileSize;

		@Override
		public String toString() {
			return "VersionPkg{" +
					"tag=" + tag +
					", version='" + version + '\'' +
					", url='" + url + '\'' +
					", md5='" + md5 + '\'' +
					", fileSize='" + fileSize + '\'' +
					'}';
		}
	}

	/**
	 * Prints only this class's fields. A null pkgs prints as null; otherwise each entry prints
	 * through VersionPkg.toString.
	 */
	@Override
	public String toString() {
		return "CheckCidVersionRsp{" +
				"version='" + version + '\'' +
				", content='" + content + '\'' +
				", pkgs=" + pkgs +
				'}';
	}
}
