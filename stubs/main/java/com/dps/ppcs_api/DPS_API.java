/*
 * STAND-IN for the vendor's device-push-server client (DPS, a native library). DPS_Initialize
 * opens the phone's link to the DPS server (TCP, one text line per message), DPS_TokenAcquire
 * asks the server for the token that names this link, and the pushes the server sends down the
 * link wait for the receiving service (DPS_Service) in DPS_RecvNotify. A token belongs to the link
 * that acquired it.
 */
package com.dps.ppcs_api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DPS_API {
    private static final int ERROR_NotInitialized = -1;
    // callers treat this Initialize result as success
    private static final int ERROR_AlreadyInitialized = -2;
    private static final int ERROR_TimeOut = -3;
    private static final int ERROR_ServerUnreachable = -4;
    private static final int ERROR_InvalidParameter = -5;

    private static Socket sLink;
    private static final BlockingQueue<String> TOKENS = new LinkedBlockingQueue<>();
    private static final BlockingQueue<String> PUSHES = new LinkedBlockingQueue<>();

    public static synchronized int DPS_Initialize(String serverIp, int port, String aesKey, int flag) {
        if (sLink != null && !sLink.isClosed()) {
            return ERROR_AlreadyInitialized;
        }
        Socket link = new Socket();
        try {
            link.connect(new InetSocketAddress(serverIp, port), 5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8));
            Thread reader = new Thread(() -> read(in), "DPS-link");
            reader.setDaemon(true);
            reader.start();
        } catch (IOException e) {
            return ERROR_ServerUnreachable;
        }
        sLink = link;
        return 0;
    }

    private static void read(BufferedReader in) {
        try {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("TOKEN ")) {
                    TOKENS.add(line.substring("TOKEN ".length()));
                } else if (line.startsWith("PUSH ")) {
                    PUSHES.add(line.substring("PUSH ".length()));
                }
            }
        } catch (IOException ignored) {
            // the link is gone
        }
    }

    /**
     * @return the token length (&gt;= 0) or an error code
     */
    public static int DPS_TokenAcquire(byte[] token, int size) {
        try {
            synchronized (DPS_API.class) {
                if (sLink == null || sLink.isClosed()) {
                    return ERROR_NotInitialized;
                }
                TOKENS.clear();
                OutputStream out = sLink.getOutputStream();
                out.write("TOKEN\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            String acquired = TOKENS.poll(5, TimeUnit.SECONDS);
            if (acquired == null) {
                return ERROR_TimeOut;
            }
            byte[] bytes = acquired.getBytes(StandardCharsets.UTF_8);
            if (bytes.length > Math.min(size, token.length)) {
                return ERROR_InvalidParameter;
            }
            System.arraycopy(bytes, 0, token, 0, bytes.length);
            return bytes.length;
        } catch (IOException e) {
            return ERROR_ServerUnreachable;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return ERROR_TimeOut;
        }
    }

    /**
     * Waits for the next push the server sent down the link.
     *
     * @return its payload text, or null when none came in time
     */
    public static String DPS_RecvNotify(int timeoutMs) throws InterruptedException {
        return PUSHES.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }
}
