/*
 * STAND-IN for a camera on the LAN: a UDP socket on 127.0.0.1 that speaks the ClientUDP protocol
 * for one device of the cloud server. It answers PING and F_PING for its cid (or a cid it ends
 * with, or none) with PONG / F_PONG from the device's record, and keeps the LAN stream asked for
 * by F_PLAY (where to send it, callId) until F_STOP, and the stream mode. Video is not sent.
 */
package com.talririo.stubs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class LiveDevice implements Closeable {
    public final String mac;
    /** "ip:port" the app asked the stream to go to, empty when stopped */
    public volatile String streamTarget = "";
    public volatile int callId;
    public volatile int streamMode = -1;
    private final CloudServer.Device device;
    private final DatagramSocket socket;

    public LiveDevice(CloudServer.Device device) throws IOException {
        this.device = device;
        this.mac = "02:00:00:" + device.cid.substring(device.cid.length() - 6).replaceAll("(..)(..)(..)", "$1:$2:$3");
        socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::serve, "LiveDevice-" + device.cid);
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    private void serve() {
        byte[] buf = new byte[4096];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
                ByteBuffer in = ByteBuffer.wrap(p.getData(), 0, p.getLength());
                int msgId = in.getShort() & 0xFFFF;
                String cid = str(in);
                if (!cid.isEmpty() && !device.cid.endsWith(cid)) {
                    continue;
                }
                switch (msgId) {
                    case 0x0000:
                        reply(p.getSocketAddress(), out(0x0001).i32(device.net));
                        break;
                    case 0x100D:
                        reply(p.getSocketAddress(), out(0x100E).str(mac).str(device.version)
                                .str(socket.getLocalAddress().getHostAddress()).i32(getPort()).i32(device.os).i32(device.net));
                        break;
                    case 0x1004:
                        str(in);
                        String target = str(in);
                        callId = in.getInt();
                        streamTarget = target;
                        break;
                    case 0x1005:
                        str(in);
                        if (in.getInt() == callId) {
                            streamTarget = "";
                        }
                        break;
                    case 0x0008:
                        streamMode = in.getInt();
                        break;
                    default:
                        break;
                }
            } catch (IOException | RuntimeException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private Out out(int msgId) {
        return new Out().u16(msgId).str(device.cid);
    }

    private void reply(SocketAddress to, Out out) throws IOException {
        byte[] b = out.o.toByteArray();
        socket.send(new DatagramPacket(b, b.length, to));
    }

    private static String str(ByteBuffer in) {
        byte[] s = new byte[in.getShort() & 0xFFFF];
        in.get(s);
        return new String(s, StandardCharsets.UTF_8);
    }

    private static final class Out {
        final ByteArrayOutputStream o = new ByteArrayOutputStream();

        Out u16(int v) {
            o.write(v >> 8);
            o.write(v);
            return this;
        }

        Out i32(int v) {
            u16(v >>> 16);
            return u16(v);
        }

        Out str(String s) {
            byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
            u16(b.length);
            o.write(b, 0, b.length);
            return this;
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
