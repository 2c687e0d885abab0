/*
 * STAND-IN for the vendor's device-push-server client (DPS, a native library): no DPS server is
 * reachable here, so init fails with the SDK-style negative code and no token can be acquired.
 */
package com.dps.ppcs_api;

public class DPS_API {
    private static final int ERROR_NotInitialized = -1;
    private static final int ERROR_ServerUnreachable = -4;

    public static int DPS_Initialize(String serverIp, int port, String aesKey, int flag) {
        return ERROR_ServerUnreachable;
    }

    /**
     * @return the token length (&gt;= 0) or an error code; here always an error
     */
    public static int DPS_TokenAcquire(byte[] token, int size) {
        return ERROR_NotInitialized;
    }
}
