/*
 * A newer scene-data layout whose index-6 list holds CidList records; getCidDataCompat turns them
 * into MsgCidData so callers can treat it like the older layout.
 */
package com.talririo.smartcall.entity.msg;

import java.util.ArrayList;
import java.util.List;

import org.msgpack.annotation.Ignore;
import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSceneDataNew extends MsgSceneData {
    @Index(6)
    public List<CidList> data;
    @Ignore
    private transient List<MsgCidData> mCidDataCompat;

    @Override
    public List<MsgCidData> getCidDataCompat() {
        // Built on the first call and then reused, so later edits to data are not reflected; null
        // data yields an empty list, and two CidList entries yield two copied MsgCidData.
        if (mCidDataCompat == null) {
            mCidDataCompat = new ArrayList<>();
            if (data != null) {
                for (CidList list : data) {
                    MsgCidData cidData = new MsgCidData();
                    cidData.os = list.os;
                    cidData.cid = list.cid;
                    cidData.share_account = list.share_account;
                    cidData.alias = list.alias;
                    cidData.regionType = list.regionType;
                    cidData.sn = list.sn;
                    mCidDataCompat.add(cidData);
                }
            }
        }
        return mCidDataCompat;
    }

    @Override
    public String toString() {
        return "MsgSceneData{" +
                "vid=" + vid +
                ", scene_id=" + scene_id +
                ", enable=" + enable +
                ", image_id=" + image_id +
                ", scene_name='" + scene_name + '\'' +
                ", mode=" + mode +
                ", dateList=" + data +
                '}';
    }
}
