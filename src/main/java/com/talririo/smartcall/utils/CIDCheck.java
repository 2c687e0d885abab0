package com.talririo.smartcall.utils;

/**
 * Device kind checks by cid.
 */
public class CIDCheck {

    /**
     * First-generation (UCOS) cameras, whose firmware the app can update over the LAN; their cids
     * start with "20".
     */
    public static boolean isUcos(String cid) {
        return cid != null && cid.startsWith("20");
    }
}
