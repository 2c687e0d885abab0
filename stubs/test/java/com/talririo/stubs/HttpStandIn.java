/*
 * STAND-IN for the vendor's HTTP services that the app reaches on its server address (the cloud
 * server's own host): the splash ad list and the ad pictures. It serves 127.0.0.1 only and answers
 * from its state: ads added to `ads`, pictures from the test resources.
 */
package com.talririo.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpStandIn implements Closeable {

    /** One splash ad as the app's ad list reads it. */
    public static class Ad {
        public String Id, CompanyVid = "0001", Version = "1", PicUrl, PicHrefUrl;
        public int LanguageType, Enable = 1, Os = 2;
        public long Time, EndTime;
    }

    public final List<Ad> ads = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public HttpStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/api/common", this::common);
        server.createContext("/ad/", this::adPicture);
        server.start();
    }

    /** An ad for pictures/<name>, valid for the given seconds from now, in English (language type 1). */
    public Ad addAd(String id, String picture, long validSeconds) {
        Ad ad = new Ad();
        ad.Id = id;
        ad.LanguageType = 1;
        ad.Time = System.currentTimeMillis() / 1000;
        ad.EndTime = ad.Time + validSeconds;
        ad.PicUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad/" + picture;
        ad.PicHrefUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad/" + id + ".html";
        ads.add(ad);
        return ad;
    }

    private void common(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        if (query == null || !query.contains("act=ad_client_list")) {
            send(exchange, 404, new byte[0]);
            return;
        }
        List<Ad> list = new ArrayList<>(ads);
        Map<String, Object> body = Collections.singletonMap("list", list);
        send(exchange, 200, new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void adPicture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/ad/".length());
        try (InputStream in = HttpStandIn.class.getResourceAsStream("/ad-" + name)) {
            if (in == null) {
                send(exchange, 404, new byte[0]);
                return;
            }
            send(exchange, 200, in.readAllBytes());
        }
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        send(exchange, code, body);
    }

    static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public HttpServer server() { return server; }

    @Override
    public void close() {
        server.stop(0);
    }
}
