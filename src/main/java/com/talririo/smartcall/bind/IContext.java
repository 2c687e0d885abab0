/*
 * Shared context for binding steps. It provides the Android context, the UDP client and a keyed
 * cache. ActionListener reports each step's start, progress and failure.
 */
package com.talririo.smartcall.bind;

import android.content.Context;

import com.talririo.smartcall.engine.ClientUDP;

public interface IContext {
    void start();

    IContext getAContext();

    void stop();

    Context getContext();

    ClientUDP getClientUdp();

    boolean removeState(IBindState iBindState);

    Object getCache(String pbid);

    boolean isNecessary(String cid);

    //////////////callback/////////////////

    interface ActionListener {
        void onActionFailed(IBindState iBindState, int code);

        void onActionStart(IBindState iBindState);

        void onDoAction(IBindState iBindState, Object object);
    }
}
