/*
 * STAND-IN for the TOCO push servers (the vendor's, which cannot be had), on 127.0.0.1. Over NDT
 * datagrams (UDP: the DID of the server addressed, a zero byte, then "KEY=value&..." text) it plays
 * the query servers, which name the subscribe servers of a device family (TOSEE, TOUSA), and those
 * subscribe servers, which keep the phones' subscriptions to a device's events, each for a DPS or
 * an FCM token. Over TCP it is the DPS server: it keeps each phone's link and hands the link its
 * token. A device's event (event) reaches every phone subscribed to the device: down its DPS link,
 * or through FCM (PushServices).
 */
package com.talririo.stubs;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TocoPushServer implements Closeable {
    /** A phone's subscription to a device's events on one channel, through DPS or FCM. */
    public static class Subscription {
        public final String did, agent, app, token;
        public final int channel;

        Subscription(Map<String, String> cmd) {
            did = cmd.get("DID");
            agent = cmd.get("AG");
            app = cmd.get("APP");
            token = cmd.get("INFO");
            channel = Integer.parseInt(cmd.get("CH"));
        }
    }

    public final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    /** DPS token -> the phone's link */
    private final Map<String, OutputStream> dpsLinks = new ConcurrentHashMap<>();
    private final PushServices pushServices;
    private final DatagramSocket udp;
    private final ServerSocket dps;

    public TocoPushServer(int udpPort, int dpsPort, PushServices pushServices) throws IOException {
        this.pushServices = pushServices;
        InetAddress local = InetAddress.getByName("127.0.0.1");
        udp = new DatagramSocket(new InetSocketAddress(local, udpPort));
        dps = new ServerSocket(dpsPort, 50, local);
        start(this::serveDatagrams, "TocoPush-udp");
        start(this::acceptLinks, "TocoPush-dps");
    }

    private static void start(Runnable loop, String name) {
        Thread t = new Thread(loop, name);
        t.setDaemon(true);
        t.start();
    }

    /** A device reports an event (mode 1: its bell was pressed) to the phones subscribed to it. */
    public void event(String did, int mode, long ts, String recid) throws IOException {
        String payload = String.format("{\"id\":\"%s\",\"mode\":%d,\"ts\":%d,\"recid\":\"%s\"}", did, mode, ts, recid);
        for (Subscription s : subscriptions) {
            if (!s.did.equals(did)) {
                continue;
            }
            OutputStream link = "DPS".equals(s.agent) ? dpsLinks.get(s.token) : null;
            if (link != null) {
                synchronized (link) {
                    link.write(("PUSH " + payload + "\n").getBytes(StandardCharsets.UTF_8));
                    link.flush();
                }
            } else if ("FCM".equals(s.agent)) {
                pushServices.sendFcm(s.token, Map.of("payload",
                        Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8))));
            }
        }
    }

    private void serveDatagrams() {
        byte[] buf = new byte[2048];
        while (!udp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(packet);
                String[] parts = new String(buf, 0, packet.getLength(), StandardCharsets.UTF_8).split("\0");
                String reply = parts.length < 2 ? null : answer(parts[0], parts[1]);
                if (reply != null) {
                    byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /** The answer of the server named serverDid to the command text; null when no such server. */
    String answer(String serverDid, String text) {
        Map<String, String> cmd = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                cmd.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String time = "UTCT=0x" + Long.toHexString(System.currentTimeMillis() / 1000) + "&";
        String did = cmd.getOrDefault("DID", "");
        if (serverDid.startsWith("QS-")) {
            return "DID=" + did + "&Subs=1,SS-" + serverDid.substring(3) + "-1&" + time;
        }
        if (!serverDid.startsWith("SS-") || !did.contains(serverDid.substring(3, serverDid.lastIndexOf('-')))) {
            return null;
        }
        String act = cmd.getOrDefault("ACT", "");
        String agent = cmd.getOrDefault("AG", "");
        String token = cmd.getOrDefault("INFO", "");
        if (act.equals("ChkSubscribe")) {
            List<String> list = new ArrayList<>();
            for (Subscription s : subscriptions) {
                if (s.agent.equals(agent) && s.token.equals(token)) {
                    list.add(s.did + ":" + s.channel);
                }
            }
            return "List=" + String.join(",", list) + "&" + time;
        }
        boolean known = subscriptions.removeIf(s -> s.did.equals(did) && s.agent.equals(agent) && s.token.equals(token));
        boolean ok = act.equals("UnSubscribe") ? known
                : act.equals("Subscribe") && !token.isEmpty() && (agent.equals("DPS") || agent.equals("FCM"));
        if (ok && act.equals("Subscribe")) {
            subscriptions.add(new Subscription(cmd));
        }
        return "RET=" + (ok ? "OK" : "FAIL") + "&" + time;
    }

    private void acceptLinks() {
        while (!dps.isClosed()) {
            try {
                Socket link = dps.accept();
                start(() -> serveLink(link), "TocoPush-dps-link");
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveLink(Socket link) {
        String token = null;
        try {
            OutputStream out = link.getOutputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                if (line.equals("TOKEN")) {
                    if (token != null) {
                        dpsLinks.remove(token);
                    }
                    token = UUID.randomUUID().toString().replace("-", "");
                    dpsLinks.put(token, out);
                    synchronized (out) {
                        out.write(("TOKEN " + token + "\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                }
            }
        } catch (IOException ignored) {
            // the phone is gone
        }
        if (token != null) {
            dpsLinks.remove(token);
        }
    }

    @Override
    public void close() throws IOException {
        udp.close();
        dps.close();
        for (OutputStream link : dpsLinks.values()) {
            link.close();
        }
    }
}
