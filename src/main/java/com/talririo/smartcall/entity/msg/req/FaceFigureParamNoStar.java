/*
 * Base face query parameter holding a cid and a time at msgpack indexes 0 and 1, which subclasses
 * extend with higher indexes.
 */
package com.talririo.smartcall.entity.msg.req;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class FaceFigureParamNoStar  implements Serializable {


    public FaceFigureParamNoStar(String cid, long time) {
        this.cid = cid;
        this.time = time;
    }
    @Index(0)
    public String cid;
    @Index(1)
    public long time;
}
