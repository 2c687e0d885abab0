/*
 * Receives two integers and a string that the support service's binder stub relays from a remote
 * caller.
 */
package com.talririo.smartcall.activity.websupport;

public interface SupportCallback {
    void onMessageBack(int i, int i1, String s);
}
