/*
 * Account information reply (1025 get, 1027 set): after the result header, the account and the
 * fields the account page shows.
 */
package com.talririo.smartcall.entity.msg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class AccountInfo extends RspMsgHeader {
    @Index(5)
    public String account;
    //nickname
    @Index(6)
    public String alias;
    @Index(7)
    public String sms_phone;
    @Index(8)
    public String email;
}
