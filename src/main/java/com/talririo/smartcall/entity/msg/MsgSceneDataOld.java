/*
 * The older scene-data layout, where index 6 holds MsgCidData records directly.
 */
package com.talririo.smartcall.entity.msg;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSceneDataOld extends MsgSceneData {
    @Index(6)
    public List<MsgCidData> data;

    /**
     * Returns the packed list itself with no copy, so it is null when data is null and edits
     * through it change this message.
     */
    @Override
    public List<MsgCidData> getCidDataCompat() {
        return data;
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
