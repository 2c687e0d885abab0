/*
 * STAND-IN for the vendor's P2P push transport (NDT/PPCS, a native library): init and de-init
 * work locally, but no P2P server is reachable here, so every send fails with the SDK-style
 * negative code and no session handle is ever opened.
 */
package com.ndt.ppcs_api;

public class NDT_API {
    private static final int ERROR_NoError = 0;
    // callers treat this Initialize result as success
    private static final int ERROR_AlreadyInitialized = -1;
    private static final int ERROR_NotInitialized = -2;
    private static final int ERROR_NoServerReachable = -12;
    // callers read this as "handle already closed"
    private static final int ERROR_InvalidHandle = -36;

    private static boolean sInitialized;

    public static synchronized int NDT_PPCS_Initialize(String initString, int udpPort, String p2pServer, String aesKey) {
        if (sInitialized) {
            return ERROR_AlreadyInitialized;
        }
        sInitialized = true;
        return ERROR_NoError;
    }

    public static synchronized int NDT_PPCS_DeInitialize() {
        if (!sInitialized) {
            return ERROR_NotInitialized;
        }
        sInitialized = false;
        return ERROR_NoError;
    }

    /**
     * @return a session handle (&gt;= 0) or an error code; here always an error
     */
    public static synchronized int NDT_PPCS_SendToByServer(String destId, byte[] data, int size, int mode,
                                                           String initString, String aesKey) {
        return sInitialized ? ERROR_NoServerReachable : ERROR_NotInitialized;
    }

    public static int NDT_PPCS_RecvFrom(int handle, byte[] data, int[] size, int timeoutMs) {
        return ERROR_InvalidHandle;
    }

    public static int NDT_PPCS_CloseHandle(int handle) {
        return ERROR_InvalidHandle;
    }
}
