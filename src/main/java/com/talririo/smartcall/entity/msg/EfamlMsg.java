/*
 * One entry of the family-device message list in MsgClientEfamlMsgListRsp.
 */
package com.talririo.smartcall.entity.msg;

import org.msgpack.annotation.Message;

@Message
public class EfamlMsg {
}
