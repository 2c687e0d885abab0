/*
 * A binding step: it is given its context, started with arguments and later stopped.
 */
package com.talririo.smartcall.bind;

import com.talririo.smartcall.engine.ClientUDP;

public interface IBindState<T> extends ClientUDP.IUdpListener {
    String TAG = "IBindState";

    void setAContext(AContext aContext);

    void startAction(final Object... object);

    void stopAction() throws Exception;
}
