/*
 * STAND-IN for the vendor's P2P push transport (NDT/PPCS, a native library). The init string
 * names the P2P server ("host:port"); a send goes to that server as one UDP datagram (the
 * destination DID, a zero byte, then the data) and opens a session whose handle receives the
 * server's answer. Codes as the SDK's: negative on failure.
 */
package com.ndt.ppcs_api;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NDT_API {
    private static final int ERROR_NoError = 0;
    // callers treat this Initialize result as success
    private static final int ERROR_AlreadyInitialized = -1;
    private static final int ERROR_NotInitialized = -2;
    // callers retry a receive on this one
    private static final int ERROR_TimeOut = -3;
    private static final int ERROR_InvalidParameter = -5;
    private static final int ERROR_NoServerReachable = -12;
    // callers read this as "handle already closed"
    private static final int ERROR_InvalidHandle = -36;

    private static boolean sInitialized;
    private static final Map<Integer, DatagramSocket> SESSIONS = new ConcurrentHashMap<>();
    private static final AtomicInteger HANDLES = new AtomicInteger();

    public static synchronized int NDT_PPCS_Initialize(String initString, int udpPort, String p2pServer, String aesKey) {
        if (sInitialized) {
            return ERROR_AlreadyInitialized;
        }
        if (address(initString) == null) {
            return ERROR_InvalidParameter;
        }
        sInitialized = true;
        return ERROR_NoError;
    }

    public static synchronized int NDT_PPCS_DeInitialize() {
        if (!sInitialized) {
            return ERROR_NotInitialized;
        }
        for (Integer handle : SESSIONS.keySet()) {
            NDT_PPCS_CloseHandle(handle);
        }
        sInitialized = false;
        return ERROR_NoError;
    }

    /**
     * @return a session handle (&gt;= 0) or an error code
     */
    public static int NDT_PPCS_SendToByServer(String destId, byte[] data, int size, int mode,
                                              String initString, String aesKey) {
        if (!sInitialized) {
            return ERROR_NotInitialized;
        }
        InetSocketAddress server = address(initString);
        if (server == null || destId == null || size < 0 || size > data.length) {
            return ERROR_InvalidParameter;
        }
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        byte[] dest = destId.getBytes(StandardCharsets.UTF_8);
        packet.write(dest, 0, dest.length);
        packet.write(0);
        packet.write(data, 0, size);
        try {
            DatagramSocket socket = new DatagramSocket();
            socket.send(new DatagramPacket(packet.toByteArray(), packet.size(), server));
            int handle = HANDLES.getAndIncrement();
            SESSIONS.put(handle, socket);
            return handle;
        } catch (Exception e) {
            return ERROR_NoServerReachable;
        }
    }

    /** Waits for the session's answer; size[0] is the room in data and becomes the length. */
    public static int NDT_PPCS_RecvFrom(int handle, byte[] data, int[] size, int timeoutMs) {
        DatagramSocket socket = SESSIONS.get(handle);
        if (socket == null) {
            return ERROR_InvalidHandle;
        }
        byte[] buf = new byte[Math.min(size[0], data.length)];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        try {
            socket.setSoTimeout(timeoutMs);
            socket.receive(packet);
        } catch (SocketTimeoutException e) {
            return ERROR_TimeOut;
        } catch (Exception e) {
            return ERROR_InvalidHandle;
        }
        System.arraycopy(buf, 0, data, 0, packet.getLength());
        size[0] = packet.getLength();
        return ERROR_NoError;
    }

    public static int NDT_PPCS_CloseHandle(int handle) {
        DatagramSocket socket = SESSIONS.remove(handle);
        if (socket == null) {
            return ERROR_InvalidHandle;
        }
        socket.close();
        return ERROR_NoError;
    }

    private static InetSocketAddress address(String initString) {
        int colon = initString == null ? -1 : initString.lastIndexOf(':');
        try {
            return colon <= 0 ? null : new InetSocketAddress(initString.substring(0, colon),
                    Integer.parseInt(initString.substring(colon + 1)));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
