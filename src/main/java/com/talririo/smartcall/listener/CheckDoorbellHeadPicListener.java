/*
 * A single callback that receives an int result code from a check.
 */
package com.talririo.smartcall.listener;

public interface CheckDoorbellHeadPicListener {
    void check(int code);
}
