package com.ixretro.listener;

/**
 * Result of a push subscription: success flag and the last SDK return code.
 */
public interface OnSubListener {
    void onSubResult(boolean isSuccess, int err);
}
