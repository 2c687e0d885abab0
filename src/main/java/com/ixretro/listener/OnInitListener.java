package com.ixretro.listener;

/**
 * Result of a push channel's init: success flag and the last SDK return code.
 */
public interface OnInitListener {
    void onInitResult(boolean isSuccess, int err);
}
