/*
 * A DP-header request whose constructor sets only its message id; callers set limit, asc, equal
 * and the per-cid map.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.DP;

import java.util.HashMap;
import java.util.Map;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MIDRobotGetMultiDataReq extends DP.MHeader {

    @Index(4)
    public int limit ;
    @Index(5)
    public boolean asc;
    @Index(6)
    public Map<String, DP.MapVersionArray> cidReqListMap = new HashMap<>();
    @Index(7)
    public boolean equal = false;

    public MIDRobotGetMultiDataReq() {
        mId = 20212;
    }
}
