/*
 * Callbacks for ClientUDP replies: pong, F-pong, F-ack, the wifi-setting response and the doorbell
 * press notification.
 */
package com.talririo.smartcall.listener;

import com.talririo.smartcall.engine.ClientUDP;

public interface UDPMessageListener {
    void JfgMsgPong(ClientUDP.JFG_PONG pong);
    void JfgMsgFPong(ClientUDP.JFG_F_PONG fpong);
    void JfgMsgFAck(ClientUDP.JFG_F_ACK ack);

    void JfgMsgSetWifiRsp(ClientUDP.JFG_RESPONSE rsp);
    void JfgMsgBellPress(ClientUDP.JFG_DOORBELL_PRESS notify);
}
