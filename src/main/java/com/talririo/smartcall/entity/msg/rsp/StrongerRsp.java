/*
 * Standalone msgpack message with no header, holding an int total and a list of FaceFigure at
 * positions 0 and 1.
 */
package com.talririo.smartcall.entity.msg.rsp;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class StrongerRsp {
    @Index(0)
    public int total;
    @Index(1)
    public List<FaceFigure> faceFigureList;
}
