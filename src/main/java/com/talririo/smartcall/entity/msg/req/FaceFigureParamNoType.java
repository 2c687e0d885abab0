/*
 * Adds only star at index 2 to the parent's cid and time, without the type slot that
 * FaceFigureParam fills.
 */
package com.talririo.smartcall.entity.msg.req;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class FaceFigureParamNoType extends FaceFigureParamNoStar {

    public FaceFigureParamNoType(String cid, long time, int star) {
        super(cid, time);
        this.star = star;
    }

    @Index(2)
    public int star;
}
