/*
 * Common part of a scene (slots 0 to 5); the subclasses add the device list at slot 6.
 */
package com.talririo.smartcall.entity.msg;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgSceneData {
    @Index(0)
    public int vid;
    @Index(1)
    public int scene_id;
    /**
     * 1: enabled, 0: not enabled
     */
    @Index(2)
    public int enable;
    @Index(3)
    public int image_id;
    @Index(4)
    public String scene_name;
    /**
     * Index into R.array.modes.
     */
    @Index(5)
    public int mode;

    public MsgSceneData() {
    }

    /**
     * The scene's devices; the base has none.
     */
    public List<MsgCidData> getCidDataCompat() {
        return null;
    }
}
