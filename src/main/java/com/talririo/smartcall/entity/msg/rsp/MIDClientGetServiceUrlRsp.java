/*
 * Reply built on DP.MHeader with ret at position 4 and a url, a country code and a modification
 * count after it.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.publicApi.DP;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

@Message
public class MIDClientGetServiceUrlRsp extends DP.MHeader {

	@Index(4)
	public int ret;
	@Index(5)
	@Optional
	public String url; // 返回服务端地址
	/**
	 * 国家码
	 */
	@Index(6)
	@Optional
	public String countryCode;

	@Index(7)
	@Optional
	public int modifyTimes;//修改次数

	@Override
	public String toString() {
		// The output is labelled ServiceUrl and leaves out the header fields.
		return "ServiceUrl{" +
				"ret=" + ret +
				", url='" + url + '\'' +
				", countryCode='" + countryCode + '\'' +
				", modifyTimes=" + modifyTimes +
				'}';
	}
}
