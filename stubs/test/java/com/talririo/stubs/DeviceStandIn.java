/*
 * STAND-IN for a camera on the LAN (its firmware cannot be had): it answers the app's UDP
 * messages on 127.0.0.1, in the encoding written at the top of engine/ClientUDP.java. It answers
 * PING with PONG (1) and F_PING with F_PONG (4110) when its cid ends with the asked digits, keeps
 * the server address sent with SET_SERVER, and on SET_WIFI acknowledges with SET_WIFI_RSP (5):
 * result 0 when the network and password match one it can reach, 1 otherwise. Once it has a
 * network it signs in to the cloud server stand-in at the address it was given; a wired camera
 * (net 10) has one already and signs in as soon as it is given the address. Shown the app's QR
 * code (scan: the picture on the phone's screen), it reads the server address, network, password
 * and bind code from it, joins the network and signs in with the code.
 * It keeps the LAN stream asked for by F_PLAY (where to send it, callId) until F_STOP, the stream
 * mode, and the viewing angle SET_MOUNT_MODE gives it in its record (the cloud server's, when it
 * is one of its cameras, so the server's answers tell it); video is not sent. On F_UPGRADE it
 * fetches the firmware image from the url and installs it (its version becomes the one the
 * image's first line names, and it signs in again), then answers F_ACK: result 0, or 1 when no
 * image can be had there.
 */
package com.talririo.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceStandIn implements Closeable {
    public final String cid, mac;
    public final int os;
    /** the firmware version it runs */
    public volatile String version;
    /** the networks in reach: ssid -> password */
    public final Map<String, String> networks = new ConcurrentHashMap<>();
    /** what the app last set */
    public volatile String serverIp, serverPort, ssid, pwd;
    /** 2 = 3G, 10 = wired, otherwise Wi-Fi */
    public volatile int net = 1;
    public volatile boolean signedIn;
    /** "ip:port" the app asked the LAN stream to go to, empty when stopped */
    public volatile String streamTarget = "";
    public volatile int callId;
    public volatile int streamMode = -1;
    /** what it keeps as a camera: its record on the cloud server when it is one of its cameras */
    public volatile CloudServer.Device record = new CloudServer.Device();
    private final DatagramSocket socket;

    public DeviceStandIn(String cid, String mac, String version, int os) throws IOException {
        this.cid = cid;
        this.mac = mac;
        this.version = version;
        this.os = os;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        Thread t = new Thread(this::serve, "DeviceStandIn-" + cid);
        t.setDaemon(true);
        t.start();
    }

    /** A device of the cloud server's, online and signed in to it. */
    public DeviceStandIn(CloudServer server, String cid) throws IOException {
        this(cid, "02:00:00:" + cid.substring(cid.length() - 6).replaceAll("(..)(..)(..)", "$1:$2:$3"),
                server.devices.get(cid).version, server.devices.get(cid).os);
        record = server.devices.get(cid);
        net = record.net;
        serverIp = socket.getLocalAddress().getHostAddress();
        serverPort = String.valueOf(server.getPort());
        signedIn = true;
    }

    /** A firmware image as a device reads it: its first line names the version. */
    public static byte[] firmwareImage(String version) {
        return ("FIRMWARE version=" + version + "\n").getBytes(StandardCharsets.UTF_8);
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
                ByteBuffer in = ByteBuffer.wrap(buf, 0, p.getLength());
                int id = in.getShort() & 0xFFFF;
                String asked = str(in);
                if (!cid.endsWith(asked)) {
                    continue;
                }
                byte[] reply = answer(id, in, p.getSocketAddress());
                if (reply != null) {
                    socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                }
            } catch (IOException | RuntimeException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private byte[] answer(int id, ByteBuffer in, SocketAddress from) throws IOException {
        switch (id) {
            case 0x0000:
                return out(0x0001).i32(net).bytes();
            case 0x100D:
                return out(0x100E).str(mac).str(version).str("127.0.0.1").i32(getPort()).i32(os).i32(net).bytes();
            case 0x0006:
                serverIp = str(in);
                serverPort = str(in);
                if (net == 10 && !signedIn) {
                    signIn();
                }
                return null;
            case 0x0004: {
                ssid = str(in);
                pwd = str(in);
                boolean joined = pwd.equals(networks.get(ssid));
                if (joined && !signedIn && serverIp != null) {
                    signIn();
                }
                return out(0x0005).i32(joined ? 0 : 1).bytes();
            }
            case 0x1004:
                str(in);
                String target = str(in);
                callId = in.getInt();
                streamTarget = target;
                return null;
            case 0x1005:
                str(in);
                if (in.getInt() == callId) {
                    streamTarget = "";
                }
                return null;
            case 0x0008:
                streamMode = in.getInt();
                return null;
            case 0x0009:
                record.mountMode = String.valueOf(in.get());
                return null;
            case 0x1002: {
                String url = str(in);
                Thread t = new Thread(() -> upgrade(url, from), "DeviceStandIn-upgrade");
                t.setDaemon(true);
                t.start();
                return null;
            }
            default:
                return null;
        }
    }

    /** Fetches and installs the image, then answers the phone. */
    private void upgrade(String url, SocketAddress phone) {
        String image = "";
        try (InputStream in = new URL(url).openStream()) {
            image = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            image = "";
        }
        boolean ok = image.startsWith("FIRMWARE version=");
        try {
            if (ok) {
                install(image.substring("FIRMWARE version=".length()).split("\n")[0]);
            }
        } catch (IOException e) {
            signedIn = false;
        }
        try {
            byte[] ack = out(0x1003).str(mac).i32(ok ? 0 : 1).bytes();
            socket.send(new DatagramPacket(ack, ack.length, phone));
        } catch (IOException ignored) {
        }
    }

    /** Runs this firmware from now on and, when it has a server, signs in to it again. */
    public void install(String firmwareVersion) throws IOException {
        version = firmwareVersion;
        if (serverIp != null) {
            signIn();
        }
    }

    /**
     * Looks at the phone's screen showing a QR code (its pixels, ARGB by rows) and acts on what
     * the code says: {"A": server ip, "PORT", "S": network, "P": password, "C": bind code}.
     */
    public void scan(int[] pixels, int width, int height) throws Exception {
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
        JsonObject code = JsonParser.parseString(text).getAsJsonObject();
        serverIp = code.get("A").getAsString();
        serverPort = code.get("PORT").getAsString();
        ssid = code.get("S").getAsString();
        pwd = code.get("P").getAsString();
        if (pwd.equals(networks.get(ssid))) {
            signIn(code.get("C").getAsString());
        }
    }

    /** Tells the cloud server it is online (BindRequests.DEVICE_SIGN_IN). */
    private void signIn() throws IOException {
        signIn("");
    }

    private void signIn(String bindCode) throws IOException {
        try (Socket s = new Socket(serverIp, Integer.parseInt(serverPort))) {
            byte[] frame = CloudServer.pack(BindRequests.DEVICE_SIGN_IN, cid, "", cid, mac, version, os, bindCode);
            DataOutputStream o = new DataOutputStream(s.getOutputStream());
            o.writeInt(frame.length);
            o.write(frame);
            o.flush();
            s.getInputStream().read();
        }
        signedIn = true;
    }

    private static String str(ByteBuffer in) {
        byte[] b = new byte[in.getShort() & 0xFFFF];
        in.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private Out out(int id) {
        return new Out().u16(id).str(cid);
    }

    private static final class Out {
        final ByteArrayOutputStream o = new ByteArrayOutputStream();

        Out u16(int v) {
            o.write(v >> 8);
            o.write(v);
            return this;
        }

        Out i32(int v) {
            return u16(v >>> 16).u16(v);
        }

        Out str(String s) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            u16(b.length);
            o.write(b, 0, b.length);
            return this;
        }

        byte[] bytes() {
            return o.toByteArray();
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
