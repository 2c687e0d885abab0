/*
 * Server message 128 (device storage configuration); no body member is read.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Message;

@Message
public class CidPushOssConfig extends MsgpackMsg.MsgHeader {
}
