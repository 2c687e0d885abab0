/*
 * A no-argument callback that asks the implementer to reload its content.
 */
package com.talririo.smartcall.listener;

/**
 * 刷新回调
 */

public interface OnRefreshListener {
    public void onRefresh();
}
