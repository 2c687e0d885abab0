/*
 * One entry of the family-device lists in MsgEfamilyListRsp.
 */
package com.talririo.smartcall.entity.msg;

import java.io.Serializable;

import org.msgpack.annotation.Message;

@Message
public class EfamilyData implements Serializable {
}
