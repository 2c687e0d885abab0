/*
 * Body of the universal request 18 that deletes a registered face.
 */
package com.talririo.smartcall.entity.msg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class DeleteFaceReq {
    @Index(0)
    public String cid;
    @Index(1)
    public int removeType;
    @Index(2)
    public String faceId;
    @Index(3)
    public int onlyDeleteFace;

    /**
     * The constructor takes the values in the same order as their wire slots.
     */
    public DeleteFaceReq(String cid, int removeType, String faceId, int onlyDeleteFace) {
        this.cid = cid;
        this.removeType = removeType;
        this.faceId = faceId;
        this.onlyDeleteFace = onlyDeleteFace;
    }
}
