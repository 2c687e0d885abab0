/*
 * Static factories that build outgoing message objects for one device id: an unbind request, an
 * SD-card status query, and a client post that carries a type and a list of strings. Each factory
 * creates the message, fills its public fields and returns it.
 */
package com.talririo.smartcall.engine;

import com.talririo.smartcall.entity.msg.MsgClientPost;
import com.talririo.smartcall.entity.msg.MsgStatusSdcardToCid;
import com.talririo.smartcall.entity.msg.req.MsgUnbindCidReq;

import java.util.List;

public class RequestMessage{

    public static MsgUnbindCidReq getMsgUnbindCidReq(String cid){
        MsgUnbindCidReq unbindCidReq = new MsgUnbindCidReq("","");
        unbindCidReq.cid = cid;
        return unbindCidReq;
    }

    public static MsgStatusSdcardToCid getDeviceInfo(String cid) {
        MsgStatusSdcardToCid sdcardToCid = new MsgStatusSdcardToCid("",cid);
        sdcardToCid.cid = cid;
        return sdcardToCid;
    }

    public static MsgClientPost getMsgClientPost(String cid, int postType, List<String> array) {
        MsgClientPost msgClientPost = new MsgClientPost(cid);
        msgClientPost.postType = postType;
        msgClientPost.array = array;
        return msgClientPost;
    }
}
