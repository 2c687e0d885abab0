/*
 * LAN protocol with the cameras and doorbells over UDP: discovery (ping / f-ping), Wi-Fi and
 * server setup of a device on its own hotspot, firmware upgrade, LAN video start/stop, stream and
 * mount mode.
 *
 * Addresses are settings: requests go to the broadcast address at the device port
 * (setBroadcastAddress / setDevicePort, default 255.255.255.255 and 10008); the phone listens on
 * the local port (setLocalPort, default 10009, read when the socket opens; a busy port falls back
 * to any free one). A caller that names 255.255.255.255 (or no address) gets the broadcast
 * setting, and port 10008 gets the device-port setting, so runs and tests can point everything
 * at 127.0.0.1.
 *
 * Encoding (the device side answers in the same form). All numbers are big-endian.
 *   packet = u16 msgId, str cid, body
 *   str    = u16 byte length, then that many UTF-8 bytes (null is sent as "")
 *   i8 / i16 / i32 = signed 1 / 2 / 4 bytes
 * Listeners (IUdpListener, RawDataListener) get the whole packet; the JFG_xxx(byte[])
 * constructors parse a whole packet.
 *
 *   id      name              direction       body after cid
 *   0x0000  PING              phone -> dev    -
 *   0x0001  PONG              dev -> phone    i32 net (2 = 3G, 10 = wired)
 *   0x0002  SCAN_WIFI_REQ     phone -> dev    -
 *   0x0003  SCAN_WIFI_RSP     dev -> phone    str ssid, i16 rssi, i16 security (one per network)
 *   0x0004  SET_WIFI          phone -> dev    str ssid, str pwd, i16 security
 *   0x0005  SET_WIFI_RSP      dev -> phone    i32 result (0 = ok)
 *   0x0006  SET_SERVER        phone -> dev    str server ip, str server port
 *   0x0007  DOORBELL_PRESS    dev -> phone    -
 *   0x0008  SET_STREAM_MODE   phone -> dev    i32 mode
 *   0x0009  SET_MOUNT_MODE    phone -> dev    i8 mode
 *   0x1002  F_UPGRADE         phone -> dev    str firmware url
 *   0x1003  F_ACK             dev -> phone    str mac, i32 result (0 = ok)
 *   0x1004  F_PLAY            phone -> dev    str mac, str "ip:port" to stream to, i32 callId
 *   0x1005  F_STOP            phone -> dev    str mac, i32 callId
 *   0x100D  F_PING            phone -> dev    -
 *   0x100E  F_PONG            dev -> phone    str mac, str version, str ip, i32 port, i32 os, i32 net
 * The cid of a request is the one set by setCid: a full cid, the digits an access point's SSID
 * ends with (a device answers when its cid ends with them) or "" (every device answers).
 */
package com.talririo.smartcall.engine;

import android.os.Parcel;
import android.os.Parcelable;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.entity.RxBus;
import com.talririo.smartcall.listener.UDPMessageListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton: the first getInstance opens the socket and starts a daemon receiver thread, which
 * parses each datagram and calls the listeners on that thread, not the main thread. Sends are
 * queued on one daemon sender thread, so they leave in the order they were requested and never
 * block the caller, except sendUpgradeWithIP.
 */
public class ClientUDP implements IUpdListener {
    private static final String LIMITED_BROADCAST = "255.255.255.255";
    /**
     * Also the port that every unicast send passes, so a send straight to a device's IP is
     * redirected to sDevicePort as well.
     */
    private static final int DEFAULT_DEVICE_PORT = 10008;

    private static final int MSG_PING = 0x0000;
    private static final int MSG_PONG = 0x0001;
    private static final int MSG_SCAN_WIFI_REQ = 0x0002;
    private static final int MSG_SET_WIFI = 0x0004;
    private static final int MSG_SET_WIFI_RSP = 0x0005;
    private static final int MSG_SET_SERVER = 0x0006;
    private static final int MSG_DOORBELL_PRESS = 0x0007;
    private static final int MSG_SET_STREAM_MODE = 0x0008;
    private static final int MSG_SET_MOUNT_MODE = 0x0009;
    private static final int MSG_F_UPGRADE = 0x1002;
    private static final int MSG_F_ACK = 0x1003;
    private static final int MSG_F_PLAY = 0x1004;
    private static final int MSG_F_STOP = 0x1005;
    private static final int MSG_F_PING = 0x100D;
    private static final int MSG_F_PONG = 0x100E;

    /**
     * Volatile so a setting changed on one thread is seen by the sender and receiver threads.
     */
    private static volatile String sBroadcastAddress = LIMITED_BROADCAST;
    private static volatile int sDevicePort = DEFAULT_DEVICE_PORT;
    private static volatile int sLocalPort = 10009;

    private static ClientUDP instance;

    /**
     * Copy-on-write lists, because the receiver thread iterates them while other threads add or
     * remove listeners.
     */
    private final CopyOnWriteArrayList<IUdpListener> udpListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<UDPMessageListener> msgListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<RawDataListener> rawListeners = new CopyOnWriteArrayList<>();
    /**
     * One thread keeps packets in submission order and keeps socket writes and address lookups off
     * the caller.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "udp-sender");
        t.setDaemon(true);
        return t;
    });
    private DatagramSocket socket;
    /**
     * Read when a request's bytes are built, so a setCid made after a send call does not alter
     * packets already queued.
     */
    private volatile String cid = "";

    public static synchronized ClientUDP getInstance() {
        if (instance == null) {
            instance = new ClientUDP();
        }
        return instance;
    }

    public static void setBroadcastAddress(String address) {
        sBroadcastAddress = address;
    }

    public static void setDevicePort(int port) {
        sDevicePort = port;
    }

    public static void setLocalPort(int port) {
        sLocalPort = port;
    }

    private ClientUDP() {
        getSocket();
    }

    /**
     * Opens lazily and reopens a closed socket; each open starts a new receiver thread bound to
     * that socket. On failure the field may stay null or closed, and sendNow turns the resulting
     * exception into false.
     */
    private synchronized DatagramSocket getSocket() {
        if (socket == null || socket.isClosed()) {
            try {
                try {
                    // Created unbound, so address reuse can be switched on before bind; setting it
                    // after bind has no effect.
                    socket = new DatagramSocket(null);
                    socket.setReuseAddress(true);
                    socket.bind(new InetSocketAddress(sLocalPort));
                } catch (SocketException e) {
                    // The half-made socket is closed before falling back to a socket on any free
                    // port.
                    if (socket != null) socket.close();
                    socket = new DatagramSocket();
                }
                // Needed to send to a broadcast address; without it such sends fail.
                socket.setBroadcast(true);
                Thread receiver = new Thread(this::receive, "udp-receiver");
                receiver.setDaemon(true);
                receiver.start();
            } catch (SocketException e) {
                DswLog.ex("ClientUDP open: " + e);
            }
        }
        return socket;
    }

    private void receive() {
        // Keeps the socket that was current when the thread started. Once that socket closes,
        // receive throws and this thread ends, while a reopened socket has its own thread.
        DatagramSocket s = socket;
        // Reused for every datagram; anything past 4096 bytes is cut off.
        byte[] buf = new byte[4096];
        while (s != null && !s.isClosed()) {
            // A new packet each time restores the full buffer length, which a received packet
            // shrinks to the size of the last datagram.
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                s.receive(packet);
            } catch (IOException e) {
                DswLog.ex("ClientUDP receive: " + e);
                return;
            }
            try {
                // Copied to the datagram's length because buf is overwritten by the next receive
                // and listeners may keep the array.
                dispatch(Arrays.copyOf(packet.getData(), packet.getLength()));
            } catch (RuntimeException e) {
                DswLog.ex("ClientUDP dispatch: " + e);
            }
        }
    }

    private void dispatch(byte[] data) {
        JFGCFG_HEADER header = new JFGCFG_HEADER(new In(data));
        // Generic listeners get every packet, whatever its id, despite the onPong name.
        for (IUdpListener l : udpListeners) l.onPong(header, data);
        for (RawDataListener l : rawListeners) l.onData(header, data);
        // Only these five ids get a typed parse; others, such as 0x0003, reach only the generic
        // and raw listeners.
        switch (header.mMsgid) {
            case MSG_PONG:
                JFG_PONG pong = new JFG_PONG(data);
                for (UDPMessageListener l : msgListeners) l.JfgMsgPong(pong);
                // PONG, F_PONG and F_ACK also go to RxBus; SET_WIFI_RSP and DOORBELL_PRESS go only
                // to the message listeners.
                RxBus.get().send(pong);
                break;
            case MSG_F_PONG:
                JFG_F_PONG fpong = new JFG_F_PONG(data);
                for (UDPMessageListener l : msgListeners) l.JfgMsgFPong(fpong);
                RxBus.get().send(fpong);
                break;
            case MSG_F_ACK:
                JFG_F_ACK ack = new JFG_F_ACK(data);
                for (UDPMessageListener l : msgListeners) l.JfgMsgFAck(ack);
                RxBus.get().send(ack);
                break;
            case MSG_SET_WIFI_RSP:
                JFG_SET_WIFI_RSP rsp = new JFG_SET_WIFI_RSP(data);
                for (UDPMessageListener l : msgListeners) l.JfgMsgSetWifiRsp(rsp);
                break;
            case MSG_DOORBELL_PRESS:
                JFG_DOORBELL_PRESS press = new JFG_DOORBELL_PRESS(data);
                for (UDPMessageListener l : msgListeners) l.JfgMsgBellPress(press);
                break;
            default:
                break;
        }
    }

    private boolean sendNow(byte[] data, InetAddress address, int port) {
        try {
            InetAddress to = address == null || LIMITED_BROADCAST.equals(address.getHostAddress())
                    ? InetAddress.getByName(sBroadcastAddress) : address;
            // getSocket reopens the socket here if it has been closed.
            getSocket().send(new DatagramPacket(data, data.length, to,
                    port == DEFAULT_DEVICE_PORT ? sDevicePort : port));
            return true;
        } catch (IOException | RuntimeException e) {
            DswLog.ex("ClientUDP send: " + e);
            return false;
        }
    }

    public void send(byte[] data, InetAddress address, int port) {
        send(data, address, port, 1);
    }

    /**
     * Copies go back to back with no delay; a repeat of 0 or less sends nothing, and failures are
     * only logged.
     */
    public void send(byte[] data, InetAddress address, int port, int repeat) {
        sender.execute(() -> {
            for (int i = 0; i < repeat; i++) sendNow(data, address, port);
        });
    }

    private void broadcast(byte[] data) {
        send(data, null, DEFAULT_DEVICE_PORT);
    }

    public void setCid(String cid) {
        // null is stored as "", so requests then address every device.
        this.cid = cid == null ? "" : cid;
    }

    public void sendPing() {
        broadcast(new JFG_PING(cid).getBytes());
    }

    public void sendFPing() {
        broadcast(new JFG_F_PING(cid).getBytes());
    }

    /**
     * timeout is called, on the sender thread, only when the send itself fails; a device that
     * never answers does not trigger it.
     */
    public void sendFPing(SendCallback callback) {
        byte[] data = new JFG_F_PING(cid).getBytes();
        sender.execute(() -> {
            if (!sendNow(data, null, DEFAULT_DEVICE_PORT) && callback != null) callback.timeout();
        });
    }

    public void toSendWifi(short security, String ssid, String pwd) {
        // The security value is written as its low 16 bits after the two strings, the order the
        // device parses.
        broadcast(new Out(MSG_SET_WIFI, cid).str(ssid).str(pwd).i16(security).bytes());
    }

    public void sendServer(String ip, String port) {
        broadcast(new Out(MSG_SET_SERVER, cid).str(ip).str(port).bytes());
    }

    public void sendUpgrade(String url) {
        broadcast(new Out(MSG_F_UPGRADE, cid).str(url).bytes());
    }

    /**
     * Sends the upgrade url straight to the device at ip; blocks until sent.
     */
    public boolean sendUpgradeWithIP(String url, String cid, String ip) {
        try {
            return sendNow(new Out(MSG_F_UPGRADE, cid).str(url).bytes(), InetAddress.getByName(ip), DEFAULT_DEVICE_PORT);
        } catch (UnknownHostException e) {
            DswLog.ex("sendUpgradeWithIP: " + e);
            return false;
        }
    }

    /**
     * Stops the LAN stream that the device sends for callId.
     */
    public void sendFStop(JFG_F_PONG pong, int callId) {
        // Built from the pong: its cid and mac, sent as unicast to the IP it reported. The address
        // lookup runs on the sender thread.
        byte[] data = new JFG_F_STOP(pong.mCid, pong.mac, callId).getBytes();
        sender.execute(() -> {
            try {
                sendNow(data, InetAddress.getByName(pong.mIp), DEFAULT_DEVICE_PORT);
            } catch (UnknownHostException e) {
                DswLog.ex("sendFStop: " + e);
            }
        });
    }

    @Override
    public void addIUdpListener(IUdpListener listener) {
        // A listener added twice still receives each packet once.
        udpListeners.addIfAbsent(listener);
    }

    @Override
    public void removeIUdpListener(IUdpListener listener) {
        udpListeners.remove(listener);
    }

    public void addUDPMsgListener(UDPMessageListener listener) {
        msgListeners.addIfAbsent(listener);
    }

    public void removeUDPMsgListener(UDPMessageListener listener) {
        msgListeners.remove(listener);
    }

    public void addRawDataListenerList(RawDataListener listener) {
        rawListeners.addIfAbsent(listener);
    }

    public void removeRawDataListenerList(RawDataListener listener) {
        rawListeners.remove(listener);
    }

    /**
     * Called on the receiver thread for every packet, with the header already parsed.
     */
    public interface IUdpListener {
        void onPong(JFGCFG_HEADER header, byte[] data);
    }

    public interface RawDataListener {
        void onData(JFGCFG_HEADER header, byte[] data);
    }

    public interface SendCallback {
        void timeout();
    }

    public interface IMountModeListener {
        void onModeChanged(String cid, short mode);
    }

    /**
     * ByteBuffer reads big-endian by default, which matches the wire format.
     */
    private static final class In {
        private final ByteBuffer b;

        In(byte[] data) {
            b = ByteBuffer.wrap(data);
        }

        int u16() {
            // Masking makes the 16 bits unsigned: bytes 0x10 0x0E give 4110, and 0xFF 0xFF give
            // 65535, not -1.
            return b.getShort() & 0xFFFF;
        }

        short i16() {
            return b.getShort();
        }

        int i32() {
            return b.getInt();
        }

        String str() {
            // A length beyond the bytes left throws BufferUnderflowException, which the receive
            // loop catches.
            byte[] s = new byte[u16()];
            b.get(s);
            return new String(s, StandardCharsets.UTF_8);
        }
    }

    private static final class Out {
        private final ByteArrayOutputStream o = new ByteArrayOutputStream();

        Out(int msgId, String cid) {
            u16(msgId);
            str(cid);
        }

        Out u16(int v) {
            // write(int) keeps only the low 8 bits: 0x100E is written as 0x10, then 0x0E.
            o.write(v >> 8);
            o.write(v);
            return this;
        }

        Out i16(short v) {
            // The short is sign-extended, but only its low 16 bits are written, so -1 becomes 0xFF
            // 0xFF.
            return u16(v);
        }

        Out i8(byte v) {
            o.write(v);
            return this;
        }

        Out i32(int v) {
            // An unsigned shift of the high half first: 0x12345678 is written as 0x12 0x34 0x56
            // 0x78.
            u16(v >>> 16);
            return u16(v);
        }

        Out str(String s) {
            byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
            // The length counts UTF-8 bytes, not characters ("é" counts 2); above 65535 only its
            // low 16 bits are written.
            u16(b.length);
            o.write(b, 0, b.length);
            return this;
        }

        byte[] bytes() {
            return o.toByteArray();
        }
    }

    public static class JFGCFG_HEADER {
        public int mMsgid;
        public String mCid;

        /**
         * Leaves the reader just past the cid, so the body parsers continue from there.
         */
        JFGCFG_HEADER(In in) {
            mMsgid = in.u16();
            mCid = in.str();
        }
    }

    public static class JFG_PING {
        private final String cid;

        public JFG_PING(String cid) {
            this.cid = cid;
        }

        public byte[] getBytes() {
            return new Out(MSG_PING, cid).bytes();
        }
    }

    public static class JFG_F_PING {
        private final String cid;

        public JFG_F_PING(String cid) {
            this.cid = cid;
        }

        public byte[] getBytes() {
            return new Out(MSG_F_PING, cid).bytes();
        }
    }

    public static class JFG_SCAN_WIFI_REQ {
        private final String cid;

        public JFG_SCAN_WIFI_REQ(String cid) {
            this.cid = cid;
        }

        public byte[] getBytes() {
            return new Out(MSG_SCAN_WIFI_REQ, cid).bytes();
        }
    }

    public static class JFG_F_PLAY {
        private final byte[] bytes;

        public JFG_F_PLAY(String cid, String mac, String ipPort, int callId) {
            // Encoded once in the constructor, so getBytes returns the same array on every call.
            bytes = new Out(MSG_F_PLAY, cid).str(mac).str(ipPort).i32(callId).bytes();
        }

        public byte[] getBytes() {
            return bytes;
        }
    }

    public static class JFG_F_STOP {
        private final byte[] bytes;

        public JFG_F_STOP(String cid, String mac, int callId) {
            bytes = new Out(MSG_F_STOP, cid).str(mac).i32(callId).bytes();
        }

        public byte[] getBytes() {
            return bytes;
        }
    }

    public static class JFG_SET_STREAM_MODE {
        private final byte[] bytes;

        public JFG_SET_STREAM_MODE(String cid, int mode) {
            bytes = new Out(MSG_SET_STREAM_MODE, cid).i32(mode).bytes();
        }

        public byte[] getBytes() {
            return bytes;
        }
    }

    public static class JFG_MSG_SET_MOUNT_MODE {
        private final byte[] bytes;

        public JFG_MSG_SET_MOUNT_MODE(String cid, byte mode) {
            // The mode takes exactly one byte.
            bytes = new Out(MSG_SET_MOUNT_MODE, cid).i8(mode).bytes();
        }

        public byte[] getBytes() {
            return bytes;
        }
    }

    public static class JFG_PONG {
        public String mCid;
        public int mNet;

        public JFG_PONG(byte[] data) {
            In in = new In(data);
            mCid = new JFGCFG_HEADER(in).mCid;
            mNet = in.i32();
        }
    }

    public static class JFG_F_PONG implements Parcelable {
        public String mCid;
        public String mac;
        public String version;
        public String mIp;
        public int mPort;
        public int os;
        public int net;

        public JFG_F_PONG(byte[] data) {
            In in = new In(data);
            mCid = new JFGCFG_HEADER(in).mCid;
            mac = in.str();
            version = in.str();
            mIp = in.str();
            mPort = in.i32();
            os = in.i32();
            net = in.i32();
        }

        /**
         * Built locally rather than parsed, so os and net stay 0.
         */
        public JFG_F_PONG(short msgId, String cid, String mac, String version, String ip, int port) {
            this.mCid = cid;
            this.mac = mac;
            this.version = version;
            this.mIp = ip;
            this.mPort = port;
        }

        /**
         * Fields must be read in the exact order writeToParcel writes them.
         */
        protected JFG_F_PONG(Parcel in) {
            mCid = in.readString();
            mac = in.readString();
            version = in.readString();
            mIp = in.readString();
            mPort = in.readInt();
            os = in.readInt();
            net = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mCid);
            dest.writeString(mac);
            dest.writeString(version);
            dest.writeString(mIp);
            dest.writeInt(mPort);
            dest.writeInt(os);
            dest.writeInt(net);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<JFG_F_PONG> CREATOR = new Creator<JFG_F_PONG>() {
            @Override
            public JFG_F_PONG createFromParcel(Parcel source) {
                return new JFG_F_PONG(source);
            }

            @Override
            public JFG_F_PONG[] newArray(int size) {
                return new JFG_F_PONG[size];
            }
        };

        @Override
        public String toString() {
            return "JFG_F_PONG{cid=" + mCid + ", mac=" + mac + ", version=" + version + ", ip=" + mIp
                    + ", port=" + mPort + ", os=" + os + ", net=" + net + '}';
        }
    }

    public static class JFG_F_ACK {
        public String mCid;
        public String mMac;
        public int mResult;

        public JFG_F_ACK(byte[] data) {
            In in = new In(data);
            mCid = new JFGCFG_HEADER(in).mCid;
            mMac = in.str();
            mResult = in.i32();
        }
    }

    public static class JFG_RESPONSE {
        public String mCid;
        public int mResult;

        /**
         * The layout shared by responses whose body is a single i32 result.
         */
        public JFG_RESPONSE(byte[] data) {
            In in = new In(data);
            mCid = new JFGCFG_HEADER(in).mCid;
            mResult = in.i32();
        }
    }

    public static class JFG_SET_WIFI_RSP extends JFG_RESPONSE {
        public JFG_SET_WIFI_RSP(byte[] data) {
            super(data);
        }
    }

    public static class JFG_DOORBELL_PRESS {
        public String mCid;

        public JFG_DOORBELL_PRESS(byte[] data) {
            mCid = new JFGCFG_HEADER(new In(data)).mCid;
        }
    }

    public static class JFG_SCAN_WIFI_RSP {
        public String mSSID;
        public short mRssi;
        public short mSecurity;

        public JFG_SCAN_WIFI_RSP(byte[] data) {
            In in = new In(data);
            // The header is parsed only to move the reader past the msgId and cid.
            new JFGCFG_HEADER(in);
            mSSID = in.str();
            // Signed, so rssi values such as -60 read back negative.
            mRssi = in.i16();
            mSecurity = in.i16();
        }
    }
}
