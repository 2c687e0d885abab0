/*
 * Login request; its id follows the login type (each reply id is the request id + 1), and the
 * constructor fills the client details from the context.
 */
package com.talririo.smartcall.entity.msg.req;

import android.content.Context;

import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.Utils;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class ClientLoginReq extends MsgpackMsg.MsgHeader {

    public enum LoginType {
        Login, ReLogin, QQ, Sina
    }

    @Index(3)
    public String account;
    //MD5 of the password
    @Index(4)
    public String pass;
    //last session, for a re-login
    @Index(5)
    public String sessid;
    @Index(6)
    String vid;
    @Index(7)
    int language_type;
    @Index(8)
    String version;
    //0-windows; 1-iOS; 2-android
    @Index(9)
    int os;

    public ClientLoginReq(LoginType type, Context context) {
        switch (type) {
            case ReLogin:
                msgId = 1014;
                break;
            case QQ:
                msgId = 1052;
                break;
            case Sina:
                msgId = 1054;
                break;
            default:
                msgId = 1012;
                break;
        }
        vid = OEMConf.getVid();
        language_type = Utils.getLanguageType(context);
        version = Utils.getVersion(context);
        os = 2;
    }
}
