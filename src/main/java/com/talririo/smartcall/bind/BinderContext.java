/*
 * The bind-flow context used by BinderHandler: start runs the current step again, stop halts
 * every step on the stack.
 */
package com.talririo.smartcall.bind;

import android.content.Context;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.entity.JFGDevices;

public class BinderContext extends AContext {

    public BinderContext(Context context) {
        super(context);
    }

    @Override
    public void start() {
        IBindState state = getCurrentState();
        if (state != null) state.startAction();
    }

    @Override
    public void stop() {
        for (IBindState state : getStateStack()) {
            try {
                state.stopAction();
            } catch (Exception e) {
                DswLog.ex("BinderContext stop: " + e);
            }
        }
    }

    /**
     * Binding is needed unless the account already has the device.
     */
    @Override
    public boolean isNecessary(String cid) {
        return !JFGDevices.getInstance().isHasBindDeviceByCid(cid);
    }
}
