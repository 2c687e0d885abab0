/*
 * STAND-IN for the AI statistics service (POST /aiservice on the server's address, port 8082 as the
 * app builds it). It answers visits over time, sex and age distribution and registered visitors
 * by visit count, computed from the visits the devices reported to MessageRequests, for callers
 * holding a token from universal request 14. It also serves the face
 * library (POST /aiapp) from the server's FaceRequests: register, list, regroup, delete and
 * authorise people for the account's devices.
 */
package com.talririo.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AiServiceStandIn implements Closeable {
    private final MessageRequests store;
    private final CloudServer cloud;
    private final HttpServer server;
    private final Gson gson = new Gson();

    public AiServiceStandIn(CloudServer cloud, int port) throws IOException {
        this.store = cloud.area(MessageRequests.class);
        this.cloud = cloud;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/aiservice", this::aiService);
        server.createContext("/aiapp", this::aiApp);
        server.start();
    }

    /** The face library actions; every person belongs to the account of the token. */
    private void aiApp(HttpExchange exchange) throws IOException {
        JsonObject req = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        Map<String, Object> rsp = new LinkedHashMap<>();
        rsp.put("request_id", String.valueOf(System.nanoTime()));
        String account = store.tokens.get(req == null || !req.has("auth_token") ? "" : req.get("auth_token").getAsString());
        if (account == null) {
            rsp.put("code", 100);
            rsp.put("msg", "permission denied");
            send(exchange, rsp);
            return;
        }
        FaceRequests faces = cloud.area(FaceRequests.class);
        int code = 0;
        switch (req.get("action").getAsString()) {
            case "RegisterCameraPerson": {
                String name = text(req, "person_name").trim();
                int type = req.get("person_type").getAsInt();
                if (name.isEmpty() || !isGroup(type) || text(req, "image_url").isEmpty()) {
                    code = 101;
                    break;
                }
                FaceRequests.Person p = faces.register(account, name, type, text(req, "image_url"), req.get("time").getAsLong());
                p.cid = text(req, "cid");
                p.ossType = req.get("oss_type").getAsInt();
                break;
            }
            case "DeletePerson":
            case "ChangePersonType":
            case "AccessControlAuth": {
                String action = req.get("action").getAsString();
                List<FaceRequests.Person> people = new ArrayList<>();
                for (String id : text(req, "person_id").split(",")) {
                    FaceRequests.Person p = faces.of(account, id.trim());
                    if (p == null) {
                        code = 101;
                        break;
                    }
                    people.add(p);
                }
                int type = req.has("person_type") ? req.get("person_type").getAsInt() : 0;
                int auth = req.has("type") ? req.get("type").getAsInt() : 0;
                String cid = text(req, "cid");
                if (action.equals("ChangePersonType") && !isGroup(type)
                        || action.equals("AccessControlAuth") && (auth != 1 && auth != 2 || !owns(account, cid))) {
                    code = 101;
                }
                if (code != 0) {
                    break;
                }
                for (FaceRequests.Person p : people) {
                    if (action.equals("DeletePerson")) {
                        faces.persons.remove(p.id);
                    } else if (action.equals("ChangePersonType")) {
                        p.type = type;
                    } else if (auth == 1) {
                        p.authorised.add(cid);
                    } else {
                        p.authorised.remove(cid);
                    }
                }
                break;
            }
            case "ListPersonV2": {
                // one group's people, newest first, a page from offset; the counts of every group
                int type = req.get("person_type").getAsInt();
                String name = text(req, "person_name");
                List<FaceRequests.Person> all = people(faces, account);
                List<FaceRequests.Person> group = new ArrayList<>();
                int[] counts = new int[5];
                for (FaceRequests.Person p : all) {
                    counts[p.type]++;
                    if (p.type == type && p.name.contains(name)) {
                        group.add(p);
                    }
                }
                rsp.put("count", all.size());
                rsp.put("vip_count", counts[1]);
                rsp.put("black_count", counts[3]);
                rsp.put("white_count", counts[4]);
                rsp.put("data", page(group, req.get("offset").getAsInt(), req.get("limit").getAsInt()));
                break;
            }
            case "ListCameraPersonByCid": {
                // the people authorised (access_type 1) or not (0) for a device, of a group (-1 all),
                // created before offset (seconds), newest first
                String cid = text(req, "cid");
                int type = req.get("person_type").getAsInt();
                boolean authorised = req.get("access_type").getAsInt() == 1;
                long before = req.get("offset").getAsLong();
                int auth = 0, unauth = 0;
                List<FaceRequests.Person> list = new ArrayList<>();
                for (FaceRequests.Person p : people(faces, account)) {
                    if (type != -1 && p.type != type) {
                        continue;
                    }
                    boolean in = p.authorised.contains(cid);
                    auth += in ? 1 : 0;
                    unauth += in ? 0 : 1;
                    if (in == authorised && p.createTime < before) {
                        list.add(p);
                    }
                }
                rsp.put("authorized_count", auth);
                rsp.put("unauthorized_count", unauth);
                rsp.put("count", list.size());
                rsp.put("data", page(list, 0, req.get("limit").getAsInt()));
                break;
            }
            default:
                code = 101;
        }
        rsp.put("code", code);
        rsp.put("msg", code == 0 ? "" : code == 101 ? "invalid params" : "");
        send(exchange, rsp);
    }

    private static boolean isGroup(int type) {
        return type == 1 || type == 3 || type == 4;
    }

    private static String text(JsonObject req, String key) {
        return req.has(key) && !req.get(key).isJsonNull() ? req.get(key).getAsString() : "";
    }

    private boolean owns(String account, String cid) {
        for (CloudServer.Scene s : cloud.scenes) {
            if (s.account.equals(account) && s.devices.contains(cid)) {
                return true;
            }
        }
        return false;
    }

    private static List<FaceRequests.Person> people(FaceRequests faces, String account) {
        List<FaceRequests.Person> list = new ArrayList<>();
        for (FaceRequests.Person p : faces.persons.values()) {
            if (p.account.equals(account)) {
                list.add(p);
            }
        }
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return list;
    }

    private static List<Map<String, Object>> page(List<FaceRequests.Person> list, int offset, int limit) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (FaceRequests.Person p : list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("person_id", p.id);
            m.put("person_name", p.name);
            m.put("person_desc", "");
            m.put("face_url", p.faceUrl);
            m.put("age", "");
            m.put("sex", "");
            m.put("person_type", p.type);
            m.put("is_star", p.star);
            m.put("create_time", p.createTime);
            data.add(m);
        }
        return data;
    }

    private void aiService(HttpExchange exchange) throws IOException {
        JsonObject req = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        Map<String, Object> rsp = new LinkedHashMap<>();
        rsp.put("request_id", String.valueOf(System.nanoTime()));
        String token = req == null || !req.has("auth_token") ? "" : req.get("auth_token").getAsString();
        if (!store.tokens.containsKey(token)) {
            rsp.put("code", 100);
            rsp.put("msg", "permission denied");
            send(exchange, rsp);
            return;
        }
        String cid = req.get("cid").getAsString();
        int type = req.get("type").getAsInt();
        // the period: 24 hours, 7 or 30 days, up to the end of the hour that end_time starts
        long step = type == 1 ? 3600 : 86400;
        int count = type == 3 ? 30 : type == 2 ? 7 : 24;
        long end = req.get("end_time").getAsLong() + 3600;
        long start = end - step * count;
        List<MessageRequests.Visit> visits = new ArrayList<>();
        for (MessageRequests.Visit v : store.visits) {
            if (v.cid.equals(cid) && v.time >= start && v.time < end) {
                visits.add(v);
            }
        }
        rsp.put("code", 0);
        rsp.put("msg", "");
        switch (req.get("action").getAsString()) {
            case "ListVisitorDetail": {
                List<Map<String, Object>> data = new ArrayList<>();
                int total = 0, vipTotal = 0;
                for (int i = 0; i < count; i++) {
                    long from = start + i * step;
                    int sub = 0, subVip = 0;
                    for (MessageRequests.Visit v : visits) {
                        if (v.time >= from && v.time < from + step) {
                            sub++;
                            subVip += v.personType > 0 ? 1 : 0;
                        }
                    }
                    Map<String, Object> d = new LinkedHashMap<>();
                    d.put("time", from);
                    d.put("sub_total", sub);
                    d.put("sub_vip_total", subVip);
                    data.add(d);
                    total += sub;
                    vipTotal += subVip;
                }
                rsp.put("total", total);
                rsp.put("vip_total", vipTotal);
                rsp.put("data", data);
                break;
            }
            case "ListVisitorDistribution": {
                Map<String, Integer> sex = new LinkedHashMap<>();
                sex.put("male", 0);
                sex.put("female", 0);
                Map<Integer, Integer> ages = new LinkedHashMap<>();
                for (MessageRequests.Visit v : visits) {
                    sex.merge(v.sex, 1, Integer::sum);
                    ages.merge(v.age, 1, Integer::sum);
                }
                List<Map<String, Object>> ageCount = new ArrayList<>();
                for (Map.Entry<Integer, Integer> e : ages.entrySet()) {
                    Map<String, Object> a = new LinkedHashMap<>();
                    a.put("age", e.getKey());
                    a.put("number", e.getValue());
                    ageCount.add(a);
                }
                rsp.put("sex_count", sex);
                rsp.put("age_count", ageCount);
                break;
            }
            case "ListVipOrderByVisitNumber": {
                // registered people, most visits first
                Map<String, List<MessageRequests.Visit>> byPerson = new LinkedHashMap<>();
                for (MessageRequests.Visit v : visits) {
                    if (v.personType > 0) {
                        byPerson.computeIfAbsent(v.personId, k -> new ArrayList<>()).add(v);
                    }
                }
                List<List<MessageRequests.Visit>> people = new ArrayList<>(byPerson.values());
                people.sort((a, b) -> b.size() - a.size());
                int offset = req.has("offset") ? req.get("offset").getAsInt() : 0;
                int limit = req.has("limit") ? req.get("limit").getAsInt() : people.size();
                List<Map<String, Object>> data = new ArrayList<>();
                for (List<MessageRequests.Visit> person : people.subList(Math.min(offset, people.size()), Math.min(offset + limit, people.size()))) {
                    MessageRequests.Visit last = person.get(0);
                    for (MessageRequests.Visit v : person) {
                        last = v.time > last.time ? v : last;
                    }
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("visit_number", String.valueOf(person.size()));
                    r.put("last_visit_time", last.time);
                    r.put("face_url", last.faceUrl);
                    r.put("person_name", last.personName);
                    r.put("oss_type", 0);
                    r.put("age", String.valueOf(last.age));
                    r.put("sex", last.sex);
                    data.add(r);
                }
                rsp.put("data", data);
                break;
            }
            default:
                rsp.put("code", 101);
                rsp.put("msg", "invalid params");
        }
        send(exchange, rsp);
    }

    private void send(HttpExchange exchange, Map<String, Object> body) throws IOException {
        HttpStandIn.send(exchange, 200, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
