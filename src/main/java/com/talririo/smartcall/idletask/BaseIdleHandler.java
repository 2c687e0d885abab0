/*
 * Base for idle tasks that holds its Context only through a WeakReference, so getContext returns
 * null once the context has been collected.
 */
package com.talririo.smartcall.idletask;

import android.content.Context;
import android.os.MessageQueue;

import java.lang.ref.WeakReference;

public abstract class BaseIdleHandler implements MessageQueue.IdleHandler {
    protected WeakReference<Context> contextRef;

    public BaseIdleHandler(Context context) {
        contextRef = new WeakReference<>(context);
    }

    protected Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }
}
