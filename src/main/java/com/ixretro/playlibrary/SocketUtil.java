/*
 * Sockets for configuring a TOCO device's Wi-Fi: one TCP link to the device (its own access point,
 * or the address it announces after reading the QR code) and one multicast listener for that
 * announcement. The device addresses come from the native SDK. One setup runs at a time, so the
 * sockets are static.
 */
package com.ixretro.playlibrary;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.ixretro.playlibrary.utils.LogUtil;
import com.talririo.smartcall.utils.ContextUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

class SocketUtil {
    private static final String TAG = "SocketUtil";
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    // short, so the caller's waiting loop can check its own deadline between packets
    private static final int MULTICAST_RECEIVE_TIMEOUT = 1000;

    // volatile, not locked: closing from another thread must break a blocked read
    private static volatile Socket sSocket;
    private static volatile MulticastSocket sMulticastSocket;
    private static volatile InetAddress sMulticastGroup;
    private static volatile WifiManager.MulticastLock sMulticastLock;

    /**
     * Connects to the device's configuration address, the new one or the old one.
     *
     * @return 3 when connected now, 2 when a link is already open, -1 on failure
     */
    static int socketConn(boolean newConfig) {
        Socket current = sSocket;
        if (current != null && current.isConnected() && !current.isClosed()) {
            return 2;
        }
        try {
            String ip = newConfig ? TOCOPlayer.TOCO_GetDevNewConfigIP() : TOCOPlayer.TOCO_GetDevOldConfigIP();
            int port = newConfig ? TOCOPlayer.TOCO_GetDevNewConfigPort() : TOCOPlayer.TOCO_GetDevOldConfigPort();
            return socketConn(ip, port, CONNECT_TIMEOUT) == 0 ? 3 : -1;
        } catch (Throwable e) {
            LogUtil.LOGE(TAG, "socketConn: " + e);
            return -1;
        }
    }

    /**
     * Opens a new link, closing any earlier one; reads wait at most timeoutMs.
     *
     * @return 0 when connected, -1 on failure
     */
    static int socketConn(String ip, int port, int timeoutMs) {
        socketClose();
        if (ip == null || ip.isEmpty()) {
            return -1;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), timeoutMs);
            socket.setSoTimeout(timeoutMs);
            sSocket = socket;
            return 0;
        } catch (Exception e) {
            LogUtil.LOGE(TAG, "socketConn " + ip + ":" + port + " failed: " + e);
            try {
                socket.close();
            } catch (Exception ignored) {
            }
            return -1;
        }
    }

    static boolean socketSent(String message) {
        Socket socket = sSocket;
        if (socket == null) {
            return false;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(message.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (Exception e) {
            LogUtil.LOGE(TAG, "socketSent: " + e);
            return false;
        }
    }

    /**
     * Waits for the reply and reads what has arrived, at most maxLen bytes.
     *
     * @return the reply text, or null on timeout, error or a closed link
     */
    static String socketReceive(int maxLen) {
        Socket socket = sSocket;
        if (socket == null) {
            return null;
        }
        try {
            InputStream in = socket.getInputStream();
            byte[] buf = new byte[maxLen];
            int len = in.read(buf);
            if (len <= 0) {
                return null;
            }
            while (len < maxLen && in.available() > 0) {
                int n = in.read(buf, len, maxLen - len);
                if (n <= 0) {
                    break;
                }
                len += n;
            }
            return new String(buf, 0, len, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.LOGE(TAG, "socketReceive: " + e);
            return null;
        }
    }

    static void socketClose() {
        Socket socket = sSocket;
        sSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Joins the group the device announces itself on once it is in the network.
     */
    static void multicastSocketConnect() {
        multicastSocketClose();
        try {
            WifiManager wifiManager = (WifiManager) ContextUtils.getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            sMulticastLock = wifiManager.createMulticastLock(TAG);
            sMulticastLock.acquire();
            sMulticastGroup = InetAddress.getByName(TOCOPlayer.TOCO_GetDevMulticastIP());
            MulticastSocket socket = new MulticastSocket(TOCOPlayer.TOCO_GetDevMulticastPort());
            socket.setSoTimeout(MULTICAST_RECEIVE_TIMEOUT);
            socket.joinGroup(sMulticastGroup);
            sMulticastSocket = socket;
        } catch (Throwable e) {
            LogUtil.LOGE(TAG, "multicastSocketConnect: " + e);
            multicastSocketClose();
        }
    }

    /**
     * @return the next announcement, or null when none came within the receive timeout
     */
    static String multicastSocketReceive() {
        MulticastSocket socket = sMulticastSocket;
        if (socket == null) {
            SystemClock.sleep(MULTICAST_RECEIVE_TIMEOUT);
            return null;
        }
        try {
            byte[] buf = new byte[1024];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            socket.receive(packet);
            return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return null;
        }
    }

    static void multicastSocketClose() {
        MulticastSocket socket = sMulticastSocket;
        sMulticastSocket = null;
        if (socket != null) {
            try {
                socket.leaveGroup(sMulticastGroup);
            } catch (Exception ignored) {
            }
            socket.close();
        }
        WifiManager.MulticastLock lock = sMulticastLock;
        sMulticastLock = null;
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
    }
}
