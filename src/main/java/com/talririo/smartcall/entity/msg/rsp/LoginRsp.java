/*
 * Login reply (1013 password login, 1015 re-login, 1053/1055 third-party login; also 1006, 1008,
 * 1011): the account, the new session and account flags after the result header.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.smartcall.entity.msg.RspMsgHeader;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class LoginRsp extends RspMsgHeader {
    @Index(5)
    public String account;
    @Index(6)
    public String sessid;
    /**
     * 1: safe login; 0 fails the session except for third-party logins.
     */
    @Index(7)
    public int is_safe;
    @Index(8)
    public int is_upgrade;
    @Index(9)
    public int msg_count;
    /**
     * App update URL.
     */
    @Index(10)
    public String url;
}
