/*
 * STAND-IN for the cloud server's firmware service: the firmware it offers for each device model
 * (os), and the images on its web server (serveOn). The app checks one device: CheckVersionReq
 * 3204 -> 3205 with the device's os and version, or CheckCidVersionReq 16220 -> 16221 with the
 * server's record of the device. A firmware is offered only when it is newer than the device's.
 */
package com.talririo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.msgpack.type.ArrayValue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirmwareRequests implements CloudServer.Requests {

    /** A firmware the server offers: its version, release notes and image. */
    public static class Firmware {
        public final int os;
        public final String version, notes;
        public final byte[] image;

        Firmware(int os, String version, String notes) {
            this.os = os;
            this.version = version;
            this.notes = notes;
            image = DeviceStandIn.firmwareImage(version);
        }
    }

    /** by os */
    public final Map<Integer, Firmware> offered = new ConcurrentHashMap<>();
    /** the checks answered, by cid */
    public final Map<String, Integer> checks = new ConcurrentHashMap<>();
    private volatile InetSocketAddress web;

    public void offer(int os, String version, String notes) {
        offered.put(os, new Firmware(os, version, notes));
    }

    /** Serves the images on this HTTP server. */
    public void serveOn(HttpServer http) {
        web = http.getAddress();
        http.createContext("/firmware/", this::image);
    }

    @Override
    public boolean handle(CloudServer server, int id, ArrayValue req, String session, CloudServer.Account account,
                          List<byte[]> replies) throws IOException {
        int ret = account == null ? 122 : 0;
        if (id == 3204) {
            String cid = CloudServer.str(req, 6);
            Firmware f = newer(req.get(4).asIntegerValue().getInt(), CloudServer.str(req, 5));
            checks.merge(cid, 1, Integer::sum);
            replies.add(CloudServer.pack(3205, cid, session, CloudServer.lng(req, 3), ret, f == null ? 0 : 1,
                    f == null ? "" : url(f), f == null ? "" : f.version, 0, f == null ? "" : f.notes,
                    f == null ? "" : md5(f), f == null ? 0 : f.image.length));
            return true;
        }
        if (id == 16220) {
            String cid = CloudServer.str(req, 2);
            CloudServer.Device d = server.devices.get(cid);
            Firmware f = d == null ? null : newer(d.os, d.version);
            checks.merge(cid, 1, Integer::sum);
            replies.add(CloudServer.pack(16221, cid, session, CloudServer.lng(req, 3), ret,
                    f != null ? f.version : d == null ? "" : d.version, f == null ? "" : f.notes,
                    f == null ? Collections.emptyList()
                            : Collections.singletonList(Arrays.asList(0, f.version, url(f), md5(f), f.image.length))));
            return true;
        }
        return false;
    }

    private Firmware newer(int os, String version) {
        Firmware f = offered.get(os);
        return f != null && web != null && compare(version, f.version) < 0 ? f : null;
    }

    /** Dotted versions compared number by number; a missing number counts as 0, letters are left out. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(number(x, i), number(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int number(String[] v, int i) {
        return i < v.length ? Integer.parseInt("0" + v[i].replaceAll("\\D", "")) : 0;
    }

    private String url(Firmware f) {
        return "http://" + web.getAddress().getHostAddress() + ":" + web.getPort() + "/firmware/" + f.os + "-" + f.version + ".bin";
    }

    private static String md5(Firmware f) {
        return CloudServer.md5(new String(f.image, StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/firmware/".length());
        Firmware found = null;
        for (Firmware f : offered.values()) {
            if (name.equals(f.os + "-" + f.version + ".bin")) {
                found = f;
            }
        }
        byte[] body = found == null ? new byte[0] : found.image;
        HttpStandIn.send(exchange, found == null ? 404 : 200, body);
    }
}
