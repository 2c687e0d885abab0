/*
 * Reply to getting or setting a family-device alarm (1072, 1074); only the result header is read.
 */
package com.talririo.smartcall.entity.msg;

import org.msgpack.annotation.Message;

@Message
public class MsgEfamlGetSetAlarmParent extends RspMsgHeader {
}
