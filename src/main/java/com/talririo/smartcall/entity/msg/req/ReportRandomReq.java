/*
 * Request that reports a client-built string together with a cid. The constructor builds the
 * string from the clock and the stored session id, so an app context must be reachable through
 * ContextUtils when it runs.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.PreferenceUtil;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class ReportRandomReq extends MsgpackMsg.MsgHeader {

    @Index(3)
    public int seq;
    @Index(4)
    public String random;//客户端每次请求生成一个唯一的字符串，由时间戳+sid得到
	@Index(5)
	public String cid;

	public ReportRandomReq(String cid) {
		msgId = 16222;
		random = String.valueOf(System.currentTimeMillis());
		// This is plain concatenation: millis 12345 and session s1 give "12345s1". A null session
		// id would append the text null.
		random = random + PreferenceUtil.getSessionId
				(ContextUtils.getContext());
		this.cid = cid;
	}

}
