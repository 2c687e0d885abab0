/*
 * Reply holding one nested map at position 4. String keys map to inner maps whose Integer keys map
 * to DP.MapArray values. toString prints the map with the header's mId, caller, callee and seq.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.publicApi.DP;

import java.util.Map;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MIDRobotGetMultiDataRsp extends DP.MHeader {

    @Index(4)
    public Map<String, Map<Integer, DP.MapArray>> cidDataMapList;

    @Override
    public String toString() {
        return "MIDRobotGetMultiDataRsp{" +
                "cidDataMapList=" + cidDataMapList +
                ", mId=" + mId +
                ", caller='" + caller + '\'' +
                ", callee='" + callee + '\'' +
                ", seq=" + seq +
                '}';
    }
}
