/*
 * STAND-IN for the vendor's push-command cipher (native): the cipher is not available, so the
 * text is copied through unchanged (the push-server stand-in reads and writes plain text).
 */
package com.ndt.ppcs_api;

import java.util.Arrays;

public class WiPN_StringEncDec {

    public int iPN_StringEnc(byte[] key, byte[] src, byte[] dest, int destSize) {
        return copy(src, dest, destSize);
    }

    public int iPN_StringDnc(byte[] key, byte[] src, byte[] dest, int destSize) {
        return copy(src, dest, destSize);
    }

    // keeps a terminating zero like the C strings the SDK works on
    private static int copy(byte[] src, byte[] dest, int destSize) {
        int size = Math.min(destSize, dest.length);
        if (size <= 0) {
            return -1;
        }
        Arrays.fill(dest, 0, size, (byte) 0);
        int len = 0;
        while (len < src.length && src[len] != 0) {
            len++;
        }
        System.arraycopy(src, 0, dest, 0, Math.min(len, size - 1));
        return 0;
    }
}
