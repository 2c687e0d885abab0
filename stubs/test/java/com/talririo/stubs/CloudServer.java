/*
 * STAND-IN for the cloud server (the vendor's, which cannot be had). It listens on 127.0.0.1 only,
 * speaks the app's msgpack messages in frames with a 4-byte big-endian length (as the JniPlay
 * stand-in does), and keeps real state in memory, seeded from cloud-seed.json: accounts, sessions,
 * scenes, devices and their DP values, push tokens, and the alarms the devices reported. Every answer is computed from that state.
 */
package com.talririo.stubs;

import com.google.gson.Gson;

import org.msgpack.MessagePack;
import org.msgpack.packer.Packer;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.MapValue;
import org.msgpack.type.Value;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudServer implements Closeable {
    static final MessagePack MP = new MessagePack();

    public static class Account {
        public String account, password, alias, email, phone, countryCode = "CN";
        public int msgCount;
        /** the push token the app uploaded last (1083) and its push type (PushServices.FCM, HUAWEI) */
        public String token;
        public int pushType;
    }

    public static class Scene {
        public String account, name;
        public int sceneId, imageId, mode, enable;
        public List<String> devices = new ArrayList<>();
    }

    public static class Device {
        public String cid, sn, alias, ssid, version;
        public int os, net;
        /** the camera's viewing angle as last given (1114, LAN SET_MOUNT_MODE): "0" ceiling (before any), "1" wall */
        public volatile String mountMode = "0";
        /** a panoramic camera's lens circle and picture: centre x, y, radius, video width, height; null for others */
        public int[] round;
        /** DP id -> [version, packed value] */
        public final Map<Integer, Object[]> dp = new ConcurrentHashMap<>();
    }

    /** The requests of one area of the app, answered from the server's state (and the area's own). */
    public interface Requests {
        /** Adds the replies to a request it knows and returns true; false leaves it to others. */
        boolean handle(CloudServer server, int id, ArrayValue req, String session, Account account, List<byte[]> replies) throws IOException;
    }

    /** An alarm a device reported before the server started: DP type, time (ms), number of pictures. */
    public static class Alarm {
        public String cid;
        public int dpId, pictures;
        public long time;
    }

    public static class Seed {
        public List<Account> accounts;
        public List<Scene> scenes;
        public List<Device> devices;
        public List<Alarm> alarms;
        public String appVersion;
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final List<Scene> scenes = new CopyOnWriteArrayList<>();
    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** session -> account */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    public volatile String appVersion;
    /** sign-up codes sent, by account */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** where the app's cloud REST calls go (universal type 15); set by whoever runs the HTTP side */
    public volatile String restAddress = "";
    /** the areas' requests beyond sign-in, tried in order */
    public final List<Requests> areas = new ArrayList<>();
    /** the phone push services the server pushes through to an app that is not connected */
    public final PushServices pushServices = new PushServices();
    private final AtomicInteger sessionCounter = new AtomicInteger();
    private final ServerSocket serverSocket;
    private final Map<Socket, DataOutputStream> clients = new ConcurrentHashMap<>();
    /** session -> the connection it is signed in on */
    private final Map<String, DataOutputStream> connected = new ConcurrentHashMap<>();

    public CloudServer(int port) throws IOException {
        Seed seed = new Gson().fromJson(new InputStreamReader(
                CloudServer.class.getResourceAsStream("/cloud-seed.json"), StandardCharsets.UTF_8), Seed.class);
        for (Account a : seed.accounts) {
            accounts.put(a.account, a);
        }
        scenes.addAll(seed.scenes);
        for (Device d : seed.devices) {
            devices.put(d.cid, d);
            d.dp.put(201, new Object[]{1L, pack(d.net, d.ssid)});
            d.dp.put(207, new Object[]{1L, MP.write(d.version)});
        }
        appVersion = seed.appVersion;
        // the areas of the app, one line each
        areas.add(new HomeRequests());
        areas.add(new DoorbellRequests());
        areas.add(new AccountRequests());
        areas.add(new BackgroundRequests());
        areas.add(new LiveRequests());
        areas.add(new MessageRequests());
        areas.add(new DeviceSettingRequests());
        areas.add(new CloudStorageRequests());
        areas.add(new FaceRequests());
        areas.add(new BindRequests());
        areas.add(new FirmwareRequests());
        areas.add(new MagneticRequests());
        for (Alarm a : seed.alarms) {
            area(MessageRequests.class).alarm(a.cid, a.dpId, a.time, a.pictures);
        }
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "CloudServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                clients.put(socket, new DataOutputStream(socket.getOutputStream()));
                Thread t = new Thread(() -> serve(socket), "CloudServer-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        String[] session = {""};
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = clients.get(socket);
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                for (byte[] reply : handle(frame, session)) {
                    send(out, reply);
                }
                connected.values().remove(out);
                if (!session[0].isEmpty()) {
                    connected.put(session[0], out);
                }
            }
        } catch (IOException e) {
            connected.values().remove(clients.remove(socket));
        }
    }

    /** Answers one request; session[0] is the connection's session, changed by sign in and out. */
    List<byte[]> handle(byte[] frame, String[] session) throws IOException {
        ArrayValue req = MP.read(frame).asArrayValue();
        int id = req.get(0).asIntegerValue().getInt();
        String sess = session[0];
        Account account = accounts.get(sessions.getOrDefault(sess, ""));
        List<byte[]> replies = new ArrayList<>();
        switch (id) {
            case 1012:
            case 1014: {
                String name = str(req, 3);
                Account a = accounts.get(name);
                int ret = a == null ? 182 : area(AccountRequests.class).passwordHashes.getOrDefault(name, md5(a.password)).equals(str(req, 4)) ? 0 : 161;
                if (ret != 0) {
                    replies.add(pack(id + 1, "", sess, ret, ret == 182 ? "account not registered" : "wrong password", name, "", 0, 0, 0, ""));
                    break;
                }
                String newSession = "sess" + sessionCounter.incrementAndGet() + "-" + Long.toHexString(System.nanoTime());
                sessions.remove(sess);
                sessions.put(newSession, name);
                session[0] = newSession;
                replies.add(pack(id + 1, "", newSession, 0, "", name, newSession, 1, 0, a.msgCount, ""));
                // what each area pushes to a signed-in app
                for (Requests area : areas) {
                    area.handle(this, id, req, newSession, a, replies);
                }
                break;
            }
            case 1001: {
                String name = str(req, 4);
                if (accounts.containsKey(name)) {
                    replies.add(pack(1002, "", sess, 190, "account already registered", ""));
                } else {
                    codes.put(name, String.format("%06d", new java.util.Random().nextInt(1000000)));
                    replies.add(pack(1002, "", sess, 0, "", name));
                }
                break;
            }
            case 1060: {
                Account a = accounts.get(str(req, 4));
                replies.add(pack(1061, "", sess, a == null ? 182 : 0, "", a == null ? "" : a.email));
                break;
            }
            case 1091:
                sessions.remove(sess);
                session[0] = "";
                break;
            case 1083:
                if (account != null) {
                    account.token = str(req, 3);
                    account.pushType = req.get(5).asIntegerValue().getInt();
                }
                break;
            case 16324: {
                long seq = lng(req, 3);
                if (account != null && req.size() > 7 && req.get(7).asIntegerValue().getInt() == 1) {
                    account.countryCode = str(req, 6);
                }
                replies.add(pack(16325, "", sess, seq, account == null ? 122 : 0,
                        serverSocket.getInetAddress().getHostAddress(), account == null ? "" : account.countryCode, 3));
                break;
            }
            case 16218:
                replies.add(pack(16219, "", sess, req.get(3).asIntegerValue().getInt(), account == null ? 122 : 0,
                        System.currentTimeMillis() / 1000, account == null ? new ArrayList<>() : sceneList(account.account)));
                break;
            case 20212: {
                Map<Object, Object> result = new LinkedHashMap<>();
                MapValue asked = req.get(6).asMapValue();
                for (Map.Entry<Value, Value> e : asked.entrySet()) {
                    String cid = e.getKey().asRawValue().getString();
                    Device d = devices.get(cid);
                    if (d == null || account == null) {
                        continue;
                    }
                    Map<Object, Object> values = new LinkedHashMap<>();
                    for (Value pair : e.getValue().asArrayValue()) {
                        int dpId = pair.asArrayValue().get(0).asIntegerValue().getInt();
                        Object[] v = d.dp.get(dpId);
                        if (v != null) {
                            values.put(dpId, Arrays.asList(Arrays.asList(v)));
                        }
                    }
                    result.put(cid, values);
                }
                replies.add(pack(20213, "", sess, lng(req, 3), result));
                break;
            }
            case 20260: {
                // universal requests: the cloud address here, the other types in the areas
                if (req.get(4).asIntegerValue().getInt() == 15) {
                    replies.add(pack(20261, "", sess, lng(req, 3), 15,
                            pack(restAddress.isEmpty() ? new ArrayList<>() : Arrays.asList(restAddress))));
                    break;
                }
                if (!inAreas(id, req, sess, account, replies)) {
                    replies.add(pack(20261, "", sess, lng(req, 3), req.get(4).asIntegerValue().getInt(), new byte[0]));
                }
                break;
            }
            case 17206:
                replies.add(pack(17207, "", sess, req.get(3).asIntegerValue().getInt(), 0, "SmartCall", appVersion, 2, 0));
                break;
            default:
                inAreas(id, req, sess, account, replies);
                break;
        }
        return replies;
    }

    public <T extends Requests> T area(Class<T> type) {
        for (Requests area : areas) {
            if (type.isInstance(area)) {
                return type.cast(area);
            }
        }
        throw new IllegalArgumentException(type.getName());
    }

    private boolean inAreas(int id, ArrayValue req, String sess, Account account, List<byte[]> replies) throws IOException {
        for (Requests area : areas) {
            if (area.handle(this, id, req, sess, account, replies)) {
                return true;
            }
        }
        return false;
    }

    public List<Object> sceneList(String accountName) {
        List<Object> list = new ArrayList<>();
        for (Scene s : scenes) {
            if (!s.account.equals(accountName)) {
                continue;
            }
            List<Object> cids = new ArrayList<>();
            for (String cid : s.devices) {
                Device d = devices.get(cid);
                if (d != null) {
                    cids.add(Arrays.asList(d.cid, d.sn, d.alias, "", d.os, 0, "0001"));
                }
            }
            // the devices shared with the account join its first scene, their owner as share_account
            for (Map.Entry<String, List<String>> share : area(LiveRequests.class).shares.entrySet()) {
                Device d = devices.get(share.getKey());
                if (list.isEmpty() && d != null && share.getValue().contains(accountName) && !holders(d.cid).isEmpty()) {
                    cids.add(Arrays.asList(d.cid, d.sn, d.alias, holders(d.cid).iterator().next(), d.os, 0, "0001"));
                }
            }
            list.add(Arrays.asList(1, s.sceneId, s.enable, s.imageId, s.name, s.mode, cids));
        }
        return list;
    }

    public static String str(ArrayValue a, int i) {
        return a.size() > i && a.get(i).isRawValue() ? a.get(i).asRawValue().getString() : "";
    }

    public static long lng(ArrayValue a, int i) {
        return a.get(i).asIntegerValue().getLong();
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A msgpack array of the slots; nested lists become arrays, maps maps. */
    public static byte[] pack(Object... slots) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        write(MP.createPacker(bytes), Arrays.asList(slots));
        return bytes.toByteArray();
    }

    private static void write(Packer pk, Object o) throws IOException {
        if (o == null) {
            pk.writeNil();
        } else if (o instanceof Boolean) {
            pk.write((boolean) (Boolean) o);
        } else if (o instanceof Double || o instanceof Float) {
            pk.write(((Number) o).doubleValue());
        } else if (o instanceof Number) {
            pk.write(((Number) o).longValue());
        } else if (o instanceof String) {
            pk.write((String) o);
        } else if (o instanceof byte[]) {
            pk.write((byte[]) o);
        } else if (o instanceof List) {
            List<?> l = (List<?>) o;
            pk.writeArrayBegin(l.size());
            for (Object e : l) {
                write(pk, e);
            }
            pk.writeArrayEnd();
        } else if (o instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) o;
            pk.writeMapBegin(m.size());
            for (Map.Entry<?, ?> e : m.entrySet()) {
                write(pk, e.getKey());
                write(pk, e.getValue());
            }
            pk.writeMapEnd();
        } else {
            throw new IOException("cannot pack " + o.getClass());
        }
    }

    /** Sends a message to every connected app (server pushes). */
    public void push(byte[] message) throws IOException {
        for (DataOutputStream out : clients.values()) {
            send(out, message);
        }
    }

    /** The accounts that hold the device in one of their scenes. */
    public Set<String> holders(String cid) {
        Set<String> set = new LinkedHashSet<>();
        for (Scene s : scenes) {
            if (s.devices.contains(cid)) {
                set.add(s.account);
            }
        }
        return set;
    }

    /** The sessions of the account whose apps are connected. */
    public List<String> connectedSessions(String accountName) {
        List<String> list = new ArrayList<>();
        for (String s : connected.keySet()) {
            if (accountName.equals(sessions.get(s))) {
                list.add(s);
            }
        }
        return list;
    }

    /** Sends a message to the app connected with the session. */
    public void push(String session, byte[] message) throws IOException {
        DataOutputStream out = connected.get(session);
        if (out != null) {
            send(out, message);
        }
    }

    private static void send(DataOutputStream out, byte[] message) throws IOException {
        synchronized (out) {
            out.writeInt(message.length);
            out.write(message);
            out.flush();
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        for (Socket s : clients.keySet()) {
            s.close();
        }
    }
}
