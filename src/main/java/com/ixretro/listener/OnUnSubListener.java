package com.ixretro.listener;

/**
 * Result of a push unsubscription: success flag and the last SDK return code.
 */
public interface OnUnSubListener {
    void onUnSubResult(boolean isSuccess, int err);
}
