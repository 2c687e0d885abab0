/*
 * A request on the DP header whose constructor sets only the message id, so callers must fill
 * account, password, country code and flag before sending.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.DP;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MIDClientGetServiceUrlReq extends DP.MHeader {
    @Index(4) public String account;
    @Index(5) public String password;
    @Index(6) public String countryCode;
    @Index(7) public int flag;


    public MIDClientGetServiceUrlReq() {
        mId = 16324;
    }
}
