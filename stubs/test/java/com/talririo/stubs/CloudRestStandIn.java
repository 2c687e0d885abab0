/*
 * STAND-IN for the cloud-storage REST service, its web pages and its video store (the vendor's,
 * which cannot be had). It serves 127.0.0.1 on its own port, which the cloud server hands out as the
 * app's REST address (universal type 15). State: cloud tokens (from the cloud login and the AI
 * service login), each device's storage status (1 "not opened" unless test code sets another), the
 * recorded clips of each device and the promotions. Only a device whose storage is opened (status
 * 2, not expired) gets its days, play lists and clips.
 */
package com.talririo.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudRestStandIn implements Closeable {
    public static final long DAY = 24 * 3600;

    /** A device's storage: service_status 0 awaiting activation, 1 not opened, 2 opened (expired once expireTime has passed). */
    public static class Storage {
        public int status = 1;
        public long expireTime;
        public int ossType = 1;
    }

    /** A promotion: its id, name and button text, and when it runs (seconds). */
    public static class Promotion {
        public String id, name, button;
        public long begin, end;
    }

    /** One recorded clip: begin in seconds, its length and its bytes. */
    public static class Clip {
        public final long begin;
        public final int seconds;
        public final byte[] data;

        Clip(long begin, int seconds, byte[] data) {
            this.begin = begin;
            this.seconds = seconds;
            this.data = data;
        }
    }

    private final CloudServer cloud;
    private final HttpServer server;
    /** cloud token -> account */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** sn (the device's cid) -> storage */
    public final Map<String, Storage> storages = new ConcurrentHashMap<>();
    /** sn -> clips */
    public final Map<String, List<Clip>> clips = new ConcurrentHashMap<>();
    public final List<Promotion> promotions = new CopyOnWriteArrayList<>();

    public CloudRestStandIn(CloudServer cloud, int port) throws IOException {
        this.cloud = cloud;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::serve);
        server.start();
        cloud.restAddress = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Storage storage(String sn) {
        return storages.computeIfAbsent(sn, k -> new Storage());
    }

    /** What test code (only) does for a purchase: the device's storage opened for the days given. */
    public void open(String sn, int days) {
        Storage s = storage(sn);
        s.status = 2;
        s.expireTime = System.currentTimeMillis() / 1000 + days * DAY;
    }

    /** A clip the device recorded to the cloud. */
    public Clip record(String sn, long begin, int seconds) {
        byte[] data = new byte[seconds * 1024];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (begin + i);
        }
        Clip clip = new Clip(begin, seconds, data);
        clips.computeIfAbsent(sn, k -> new CopyOnWriteArrayList<>()).add(clip);
        return clip;
    }

    private boolean opened(String sn) {
        Storage s = storages.get(sn);
        return s != null && s.status == 2 && s.expireTime > System.currentTimeMillis() / 1000;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        if (path.startsWith("/video/")) {
            video(ex, path);
            return;
        }
        if (path.endsWith("/login_with_sign")) {
            JsonObject login = new Gson().fromJson(text, JsonObject.class);
            String account = login != null && login.has("account") ? login.get("account").getAsString() : "";
            if (!cloud.accounts.containsKey(account)) {
                json(ex, result(1, "unknown account", null));
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, account);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", token);
            data.put("expire_time", 1416 * 60);
            json(ex, result(0, "", data));
            return;
        }
        if (path.equals("/oss/v2/ai_service_login")) {
            aiLogin(ex, text);
            return;
        }
        String account = tokens.get(q.containsKey("token") ? q.get("token") : params(text).getOrDefault("token", ""));
        if (account == null) {
            json(ex, result(401, "invalid token", null));
            return;
        }
        String sn = q.getOrDefault("sn", "");
        long now = System.currentTimeMillis() / 1000;
        switch (path) {
            case "/oss/v2/get_login_info": {
                List<Object> snCountry = new ArrayList<>();
                for (CloudServer.Scene scene : cloud.scenes) {
                    if (!scene.account.equals(account)) {
                        continue;
                    }
                    for (String cid : scene.devices) {
                        Storage s = storage(cid);
                        Map<String, Object> c = new LinkedHashMap<>();
                        c.put("sn", cid);
                        c.put("days", Math.max(0, s.expireTime - now));
                        c.put("oss_type", s.ossType);
                        snCountry.add(c);
                    }
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("vid", "0001");
                info.put("account", account);
                info.put("sn_country", snCountry);
                json(ex, result(0, "", info));
                return;
            }
            case "/oss/v1/oss_open_status": {
                Storage s = storage(sn);
                Map<String, Object> status = new LinkedHashMap<>();
                status.put("enable", s.status == 2 ? 1 : 0);
                status.put("service_status", s.status);
                status.put("expire_time", s.expireTime);
                json(ex, result(0, "", status));
                return;
            }
            case "/oss/v1/oss_open_update_status": {
                // activation turns a bought (awaiting) service on; it buys nothing
                Storage s = storage(sn);
                if (s.status != 0 || !"2".equals(q.get("service_status"))) {
                    json(ex, result(1, "nothing to activate", null));
                    return;
                }
                s.status = 2;
                s.expireTime = now + (s.ossType == 2 ? 7 : 30) * DAY;
                json(ex, result(0, "", null));
                return;
            }
            case "/oss/v1/have_videos_in_days": {
                if (!opened(sn)) {
                    json(ex, result(2, "not opened", null));
                    return;
                }
                long start = Long.parseLong(q.get("starttime"));
                long end = Long.parseLong(q.get("endtime"));
                List<Object> days = new ArrayList<>();
                for (int i = 0; startOfDay(start, i) <= end; i++) {
                    boolean exist = !inRange(sn, startOfDay(start, i), startOfDay(start, i + 1) - 1).isEmpty();
                    Map<String, Object> day = new LinkedHashMap<>();
                    day.put("index", i);
                    day.put("exist", exist);
                    days.add(day);
                }
                json(ex, result(0, "", days));
                return;
            }
            case "/oss/v2/get_playlist": {
                long start = Long.parseLong(q.get("starttime"));
                long end = q.containsKey("endtime") ? Long.parseLong(q.get("endtime")) : start + DAY - 1;
                if (!opened(sn) || inRange(sn, start, end).isEmpty()) {
                    json(ex, result(opened(sn) ? 3 : 2, opened(sn) ? "no video" : "not opened", null));
                    return;
                }
                json(ex, result(0, "", cloud.restAddress + "/video/" + sn + "/" + start + "-" + end + ".m3u8"));
                return;
            }
            case "/oss/v1/del_playlist": {
                long start = Long.parseLong(q.get("starttime"));
                long end = Long.parseLong(q.get("endtime"));
                List<Clip> list = clips.get(sn);
                if (list != null) {
                    list.removeAll(inRange(sn, start, end));
                }
                json(ex, result(0, "", null));
                return;
            }
            case "/oss/v1/oss_activity_list": {
                Promotion running = null;
                for (Promotion p : promotions) {
                    if (p.begin < now && now < p.end) {
                        running = p;
                    }
                }
                if (!"get_activity".equals(q.get("act"))) {
                    // the promotions page (act=list) and a promotion's own page
                    String page = "<html><body><h1>Promotions</h1><p>" + (running == null ? "none" : running.name) + "</p></body></html>";
                    HttpStandIn.send(ex, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                // the running promotion as the app's pop-up reads it (not wrapped in data)
                Map<String, Object> info = result(0, "", null);
                if (running != null) {
                    Map<String, Object> table = new LinkedHashMap<>();
                    table.put("activity_id", running.id);
                    table.put("activity_name", running.name);
                    table.put("begin_time", running.begin);
                    table.put("end_time", running.end);
                    table.put("activity_status", 1);
                    table.put("web_page_url", cloud.restAddress + "/oss/v1/oss_activity_list");
                    Map<String, Object> texts = new LinkedHashMap<>();
                    texts.put("activity_name", running.name);
                    texts.put("opening_button", running.button);
                    info.put("table", table);
                    info.put("data", texts);
                }
                json(ex, info);
                return;
            }
            case "/appservice/v1/get_all_services": {
                StringBuilder page = new StringBuilder("<html><body><h1>More services</h1><ul>");
                for (String product : cloud.area(CloudStorageRequests.class).products.keySet()) {
                    page.append("<li>").append(product).append("</li>");
                }
                HttpStandIn.send(ex, 200, "text/html", page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "/oss/v1/get_price":
            case "/oss/v1/get_service_status": {
                Storage s = storage(sn);
                String page = path.endsWith("get_price")
                        ? "<html><body><h1>Cloud storage for " + sn + "</h1><p>7-day plan, 30-day plan</p></body></html>"
                        : "<html><body><h1>Cloud storage of " + sn + "</h1><p>status " + s.status
                        + ", until " + s.expireTime + "</p></body></html>";
                HttpStandIn.send(ex, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            default:
                HttpStandIn.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /**
     * The AI service login: {ai_login: [{service_key, account, access_token (the app's session),
     * ...}, ...]}, one entry per product. A known product key and the account's own session give
     * a token for every product, at the top level of the answer.
     */
    private void aiLogin(HttpExchange ex, String text) throws IOException {
        JsonObject body = new Gson().fromJson(text, JsonObject.class);
        String account = null;
        for (JsonElement e : body != null && body.has("ai_login") ? body.getAsJsonArray("ai_login") : new JsonArray()) {
            JsonObject login = e.getAsJsonObject();
            String key = login.has("service_key") ? login.get("service_key").getAsString() : "";
            String name = login.has("account") ? login.get("account").getAsString() : "";
            String session = login.has("access_token") ? login.get("access_token").getAsString() : "";
            boolean known = cloud.area(CloudStorageRequests.class).products.values().stream().anyMatch(k -> k[0].equals(key));
            account = known && name.equals(cloud.sessions.get(session)) ? name : null;
            if (account == null) {
                break;
            }
        }
        if (account == null) {
            json(ex, result(1, "login refused", null));
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        Map<String, Object> answer = result(0, "", null);
        answer.put("token", token);
        json(ex, answer);
    }

    /** /video/<sn>/<start>-<end>.m3u8: the clips of that range; /video/<sn>/<begin>.ts: one clip. */
    private void video(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        String sn = parts.length > 3 ? parts[2] : "";
        String name = parts.length > 3 ? parts[3] : "";
        if (!opened(sn)) {
            HttpStandIn.send(ex, 403, "text/plain", new byte[0]);
        } else if (name.endsWith(".m3u8")) {
            String[] range = name.substring(0, name.length() - 5).split("-");
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:60\n");
            for (Clip c : inRange(sn, Long.parseLong(range[0]), Long.parseLong(range[1]))) {
                m3u8.append("#EXTINF:").append(c.seconds).append(",\n").append(c.begin).append(".ts\n");
            }
            m3u8.append("#EXT-X-ENDLIST\n");
            HttpStandIn.send(ex, 200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            long begin = Long.parseLong(name.replace(".ts", ""));
            for (Clip c : clips.getOrDefault(sn, new ArrayList<>())) {
                if (c.begin == begin) {
                    HttpStandIn.send(ex, 200, "video/mp2t", c.data);
                    return;
                }
            }
            HttpStandIn.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private List<Clip> inRange(String sn, long start, long end) {
        List<Clip> found = new ArrayList<>();
        for (Clip c : clips.getOrDefault(sn, new ArrayList<>())) {
            if (c.begin >= start && c.begin <= end) {
                found.add(c);
            }
        }
        found.sort((a, b) -> Long.compare(a.begin, b.begin));
        return found;
    }

    private static long startOfDay(long start, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start * 1000);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis() / 1000;
    }

    private static Map<String, Object> result(int ret, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ret", ret);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void json(HttpExchange ex, Object body) throws IOException {
        HttpStandIn.send(ex, 200, "application/json", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
