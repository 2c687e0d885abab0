/*
 * STAND-IN for the AI statistics service (POST /aiservice on the server's address, port 8082 as the
 * app builds it). It answers visits over time, sex and age distribution and registered visitors
 * by visit count, computed from the visits the devices reported to MessageRequests, for callers
 * holding a token from universal request 14.
 */
package com.talririo.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AiServiceStandIn implements Closeable {
    private final MessageRequests store;
    private final HttpServer server;
    private final Gson gson = new Gson();

    public AiServiceStandIn(MessageRequests store, int port) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/aiservice", this::aiService);
        server.start();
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
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
