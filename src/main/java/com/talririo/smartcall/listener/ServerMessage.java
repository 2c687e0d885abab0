package com.talririo.smartcall.listener;

import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.entity.msg.HttpResult;

import java.io.IOException;

public interface ServerMessage {

    /**
     * @param order
     * @param header 箱子内所有消息都是按照MsgPAck -> map<map<>> 解析的
     * @see com.talririo.publicApi.MsgpackMsg
     */
    void handleMsgpackMsg(int order, MsgpackMsg.MsgHeader header) throws IOException;

    void connectServer();

    void disconnectServer();

    //Http请求的回调
    void httpDone(HttpResult mHttpResult);

}
