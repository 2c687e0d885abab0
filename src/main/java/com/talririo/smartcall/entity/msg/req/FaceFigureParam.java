/*
 * Face query parameter that adds star and type at indexes 2 and 3, after the cid and time its
 * parent packs at 0 and 1.
 */
package com.talririo.smartcall.entity.msg.req;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class FaceFigureParam extends FaceFigureParamNoStar{

    public FaceFigureParam(String cid, long time, int star,int type) {
        super(cid, time);
        this.star = star;
        this.type = type;
    }
    @Index(2)
    public int star;
    @Index(3)
    public int type;

}
