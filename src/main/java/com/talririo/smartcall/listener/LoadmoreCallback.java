/*
 * A no-argument callback that asks the implementer to load further items.
 */
package com.talririo.smartcall.listener;

/**
 * 滑动到底部的监听
 */

public interface LoadmoreCallback {

    public void loadmore();

}
