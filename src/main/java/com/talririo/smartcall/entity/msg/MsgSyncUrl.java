/*
 * Carries a download url plus a flag at slot 3 telling whether the update is forced (1) or not
 * (0).
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSyncUrl extends MsgpackMsg.MsgHeader {
    /**
     * 是否强制更新(0:否 1是)
     */
    @Index(3)
    public int is_upgrade;
    /**下载地址*/
    @Index(4)
    public String url;

}
