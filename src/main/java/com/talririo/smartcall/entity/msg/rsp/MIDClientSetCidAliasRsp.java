/*
 * DP.MHeader reply carrying an alias string at position 4. The constructor presets mId.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.publicApi.DP;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MIDClientSetCidAliasRsp extends DP.MHeader {

    @Index(4)
    public String alias;

    public MIDClientSetCidAliasRsp() {
        mId = 16213;
    }
}
