/*
 * Header-only request addressed to the given cid, with the caller taken from the current
 * AppConnector session at construction.
 */
package com.talririo.smartcall.entity.msg.req;

import com.talririo.publicApi.DP;
import com.talririo.smartcall.utils.AppConnector;

import org.msgpack.annotation.Message;

@Message
public class CheckCidVersionReq extends DP.MHeader {
    public CheckCidVersionReq(String cid) {
        this.mId = 16220;//正确消息id
        this.callee = cid;
        this.caller = AppConnector.getInstance().getSession();
    }


}
