package com.talririo.publicApi;

/**
 * Message kinds that the native layer reports through JniPlayCallbackManager.handleMsg(type, data);
 * the type is the ordinal. 0-3 are the server connection states (AppConnector), 4 a msgpack message.
 */
public interface CallMessageCallBack {

    enum MSG_TO_UI {
        RESOLVE_SERVER_FAILED,
        CONNECT_SERVER_FAILED,
        CONNECT_SERVER_SUCCESS,
        SERVER_DISCONNECTED,
        MSGPACK_MESSAGE,
        RECV_DISCONN,
        TRANSPORT_FAILED,
        NOTIFY_RESOLUTION,
        NOTIFY_RTCP
    }
}
