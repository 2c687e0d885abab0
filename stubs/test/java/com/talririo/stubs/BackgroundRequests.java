/*
 * STAND-IN for the cloud server's background services: the attribute tables it offers (17204 ->
 * 17205), the address of its web server that it sends an app on sign-in (server config, msg 18),
 * and, on that web server, the tables, the app's log uploads and the accounts' head pictures.
 * Answers come from the state here.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackgroundRequests implements CloudServer.Requests {

    /** An attribute table the server offers: its version and JSON text. */
    public static class AttributeTable {
        public String version, json;
    }

    /** A log file the app uploaded: the query it came with and the file's bytes. */
    public static class LogUpload {
        public final Map<String, String> query;
        public final byte[] file;

        LogUpload(Map<String, String> query, byte[] file) {
            this.query = query;
            this.file = file;
        }
    }

    /** by type: 0 the app's own, 1 shared */
    public final Map<Integer, AttributeTable> attributeTables = new ConcurrentHashMap<>();
    public final List<LogUpload> logUploads = new CopyOnWriteArrayList<>();
    /** account -> its head picture, as uploaded */
    public final Map<String, byte[]> headPictures = new ConcurrentHashMap<>();
    /** the heartbeat interval the server config hands out, in seconds */
    public volatile int heartbeat = 30;
    private volatile CloudServer cloud;
    private volatile InetSocketAddress web;

    @Override
    public boolean handle(CloudServer server, int id, ArrayValue req, String session, CloudServer.Account account,
                          List<byte[]> replies) throws IOException {
        if ((id == 1012 || id == 1014) && web != null) {
            // signed in: the server config naming the web server
            replies.add(CloudServer.pack(18, "", session,
                    Collections.singletonList(Arrays.asList(web.getAddress().getHostAddress(), web.getPort())), heartbeat));
            return false;
        }
        if (id != 17204) {
            return false;
        }
        int type = req.get(4).asIntegerValue().getInt();
        AttributeTable table = attributeTables.get(type);
        boolean offered = table != null && web != null;
        replies.add(CloudServer.pack(17205, "", session, CloudServer.lng(req, 3), account == null ? 122 : 0,
                offered ? table.version : "", offered ? webUrl("/attribute/" + type + ".json") : "",
                offered ? CloudServer.md5(table.json) : "", type));
        return true;
    }

    /** Serves the tables, the log uploads and the head pictures on this HTTP server, which the server config names. */
    public void serveOn(CloudServer server, HttpServer http) {
        cloud = server;
        web = http.getAddress();
        http.createContext("/attribute/", this::attributeTable);
        http.createContext("/index.php", this::feedbackPhoto);
    }

    private String webUrl(String path) {
        return "http://" + web.getAddress().getHostAddress() + ":" + web.getPort() + path;
    }

    private void attributeTable(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/attribute/".length());
        AttributeTable table = null;
        try {
            table = attributeTables.get(Integer.parseInt(name.replace(".json", "")));
        } catch (NumberFormatException ignored) {
        }
        HttpStandIn.send(exchange, table == null ? 404 : 200, table == null ? new byte[0] : table.json.getBytes(StandardCharsets.UTF_8));
    }

    /** index.php?mod=client&act=feedback_photo&sessid=..&id=..&type=..: a multipart form with the file as log_file. */
    private void feedbackPhoto(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        if ("photo".equals(query.get("act"))) {
            headPicture(exchange, query.getOrDefault("sessid", ""), body);
            return;
        }
        byte[] file = formPart(exchange.getRequestHeaders().getFirst("Content-Type"), body, "log_file");
        if (!"feedback_photo".equals(query.get("act")) || file == null) {
            HttpStandIn.send(exchange, 404, new byte[0]);
            return;
        }
        if (cloud == null || !cloud.sessions.containsKey(query.getOrDefault("sessid", ""))) {
            HttpStandIn.send(exchange, 403, "{\"ret\":122,\"act\":\"feedback_photo_rsp\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        logUploads.add(new LogUpload(query, file));
        HttpStandIn.send(exchange, 200, "{\"ret\":0,\"act\":\"feedback_photo_rsp\"}".getBytes(StandardCharsets.UTF_8));
    }

    /** index.php?mod=client&act=photo&sessid=..: the account's head picture, posted as the form part photo, read back with GET. */
    private void headPicture(HttpExchange exchange, String session, byte[] body) throws IOException {
        String account = cloud == null ? null : cloud.sessions.get(session);
        if (account == null) {
            HttpStandIn.send(exchange, 403, "{\"ret\":122,\"act\":\"photo_rsp\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            byte[] picture = formPart(exchange.getRequestHeaders().getFirst("Content-Type"), body, "photo");
            if (picture != null) {
                headPictures.put(account, picture);
            }
            HttpStandIn.send(exchange, picture == null ? 400 : 200,
                    ("{\"ret\":" + (picture == null ? 1 : 0) + ",\"act\":\"photo_rsp\"}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] picture = headPictures.get(account);
        HttpStandIn.send(exchange, picture == null ? 404 : 200, "image/png", picture == null ? new byte[0] : picture);
    }

    /** The bytes of the named part of a multipart/form-data body, or null. */
    private static byte[] formPart(String contentType, byte[] body, String name) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(b + "boundary=".length()).trim();
        for (int at = text.indexOf(boundary); at >= 0; ) {
            int next = text.indexOf(boundary, at + boundary.length());
            if (next < 0) {
                return null;
            }
            String part = text.substring(at + boundary.length(), next);
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd >= 0 && part.substring(0, headersEnd).contains("name=\"" + name + "\"")) {
                int start = at + boundary.length() + headersEnd + 4;
                return Arrays.copyOfRange(body, start, next - 2);
            }
            at = next;
        }
        return null;
    }
}
