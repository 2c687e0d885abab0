/*
 * STAND-IN for the native SDK facade (the vendor's JNI library cannot be had). It does the cloud
 * transport in Java: a TCP connection to the configured server, each msgpack message framed by a
 * 4-byte big-endian length. Connection states (0 resolve failed, 1 connect failed, 2 connected,
 * 3 disconnected) and received messages (type 4) go to the callback object given to NativeInit,
 * through its handleMsg(int, byte[]) as the native layer would call it. A peer connection (over
 * the server, or a LAN stream from the device) reports the stream's resolution (type 7) as the
 * native layer does on the first frame, or "caller not login" (type 5, cause 103) without a
 * server connection. Drawing and audio are a renderer's work: they are accepted and do nothing.
 * SetHttpRoot serves the files under that folder over HTTP on port 8998 of this phone (GET only),
 * where a device on the LAN fetches the firmware the app downloaded for it.
 */
package com.talririo.publicApi;

import android.view.View;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.UnknownHostException;

public class JniPlay {
    public static boolean sNativeLibraryInited;

    private static Object sCallbackTarget;
    private static Method sHandleMsg;
    private static Socket sSocket;
    private static DataOutputStream sOut;

    public static boolean NativeInit(Object callbackTarget, boolean debug, String path) {
        try {
            sHandleMsg = callbackTarget.getClass().getDeclaredMethod("handleMsg", int.class, byte[].class);
            sHandleMsg.setAccessible(true);
            sCallbackTarget = callbackTarget;
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static void report(int type, byte[] data) {
        try {
            sHandleMsg.invoke(sCallbackTarget, type, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void ConnectToServer(final String host, final int port) {
        final Socket socket = new Socket();
        sSocket = socket;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                DataInputStream in;
                try {
                    socket.connect(new InetSocketAddress(host, port), 5000);
                    in = new DataInputStream(socket.getInputStream());
                    synchronized (JniPlay.class) {
                        sOut = new DataOutputStream(socket.getOutputStream());
                    }
                } catch (UnknownHostException e) {
                    report(0, new byte[0]);
                    return;
                } catch (IOException e) {
                    report(1, new byte[0]);
                    return;
                }
                report(2, new byte[0]);
                try {
                    while (true) {
                        byte[] frame = new byte[in.readInt()];
                        in.readFully(frame);
                        report(4, frame);
                    }
                } catch (IOException e) {
                    synchronized (JniPlay.class) {
                        if (sSocket == socket) {
                            sOut = null;
                        }
                    }
                    report(3, new byte[0]);
                }
            }
        }, "JniPlay-" + host + ":" + port);
        reader.setDaemon(true);
        reader.start();
    }

    public static synchronized void DisconnectFromServer() {
        if (sSocket != null) {
            try {
                sSocket.close();
            } catch (IOException ignored) {
            }
        }
        sSocket = null;
        sOut = null;
    }

    public static synchronized int SendBytes(byte[] bytes) {
        if (sOut == null || bytes == null) {
            return -1;
        }
        try {
            sOut.writeInt(bytes.length);
            sOut.write(bytes);
            sOut.flush();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static void SetLocalID(String account, String session) {
    }

    public static void SetHeartbeatInterval(int seconds) {
    }

    public static void UpdateRelayServer(byte[] relayServer) {
    }

    public static void SetDefaultOutputVolumeScale(float scale) {
    }

    public static void EnableLog(boolean enable) {
    }

    /** the port the upgrade urls name */
    private static final int HTTP_PORT = 8998;
    private static volatile String sHttpRoot;
    private static ServerSocket sHttpServer;

    public static synchronized void SetHttpRoot(String path) {
        sHttpRoot = path;
        if (sHttpServer != null) {
            return;
        }
        try {
            sHttpServer = new ServerSocket(HTTP_PORT, 8, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            DswLog.e("JniPlay http root: " + e);
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try (Socket s = sHttpServer.accept()) {
                        serveFile(s);
                    } catch (IOException e) {
                        DswLog.e("JniPlay http: " + e);
                    }
                }
            }
        }, "JniPlay-http");
        t.setDaemon(true);
        t.start();
    }

    private static void serveFile(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
        String[] request = String.valueOf(in.readLine()).split(" ");
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
        }
        File file = request.length > 1 ? new File(sHttpRoot, URLDecoder.decode(request[1], "UTF-8")) : null;
        OutputStream out = s.getOutputStream();
        if (!"GET".equals(request[0]) || file == null || !file.isFile()) {
            out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
        } else {
            out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + file.length() + "\r\n\r\n").getBytes("UTF-8"));
            try (InputStream f = new FileInputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n = f.read(buf); n > 0; n = f.read(buf)) {
                    out.write(buf, 0, n);
                }
            }
        }
        out.flush();
    }

    /** the resolution every stream here reports: frames stay plain */
    private static final byte[] RESOLUTION = "1280x720".getBytes();

    public static int ConnectToPeer(String peer, boolean video, int callType, boolean history, int os, int[] extra, boolean relay, boolean fastP2P) {
        final boolean online;
        synchronized (JniPlay.class) {
            online = sOut != null;
        }
        reportLater(online ? 7 : 5, online ? RESOLUTION : "103".getBytes());
        return 0;
    }

    private static void reportLater(final int type, final byte[] data) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                report(type, data);
            }
        }, "JniPlay-peer");
        t.setDaemon(true);
        t.start();
    }

    public static void DisconnectFromPeer() {
    }

    public static void StartRendeRemoteView(int index, View view) {
    }

    public static void StopRendeRemoteView() {
    }

    public static void StartFactoryMediaRecv(int port) {
        reportLater(7, RESOLUTION);
    }

    public static void EnableSpeaker(boolean enable) {
    }

    public static void EnableMike(boolean enable) {
    }
}
