/*
 * STAND-IN for the cloud server's device requests (and the camera behind it) of the legacy live
 * view: SD-card recordings and their playback (14 -> 15, 11 -> 13), SD-card format (118 -> 119,
 * pushes 114), alias (1020 -> 1021), settings (1056 -> 1057), unbind (1018 -> 1019), device data
 * points (query 20200 -> 20201, set 20202 -> 20203), the settings read back (1058 -> 1059, nil
 * for those never set) and the forwarded live-picture request (20224, DP 521 -> 522: the camera
 * takes a picture and uploads it to the HTTP server named by serveOn, and the app gets its
 * address; without one it cannot upload), the viewing angle set (1114, kept in the device's record)
 * and the camera's answers to the query of it and of its lens config (1116 -> 1117, the config
 * packed as the app's Details; ret 1 for what it does not have). Alias, unbind and scene
 * changes tell the apps that the device list changed (1029), as the server does. State: the
 * server's devices and scenes, and here each device's recordings, SD card, settings, the playback
 * asked for last and its last picture.
 */
package com.talririo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.msgpack.type.ArrayValue;
import org.msgpack.type.Value;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class DeviceSettingRequests implements CloudServer.Requests {
    /** The fields of MsgCidSetReq from slot 4 on, in order. */
    static final String[] SETTINGS = {"warn_enable", "warn_begin_time", "warn_end_time", "warn_week", "led",
            "sound", "direction", "timezonestr", "sound_long", "sensitivity", "auto_record", "location",
            "isMobile", "isNTSC", "infrared", "shaking_speed", "temperature_push", "temperature_limit", "alarm_interval",
            "ai_objects"};

    /** One recording on a device's SD card: start (seconds) and length (seconds). */
    public static class Recording {
        public final long begin;
        public final int duration, mode;

        public Recording(long begin, int duration, int mode) {
            this.begin = begin;
            this.duration = duration;
            this.mode = mode;
        }
    }

    /** cid -> recordings on its SD card */
    public final Map<String, List<Recording>> recordings = new ConcurrentHashMap<>();
    /** cid -> SD card {state (0 none, 1 normal), storage KB, used KB} */
    public final Map<String, long[]> sdcards = new ConcurrentHashMap<>();
    /** cid -> setting name -> value, as MsgCidSetReq set them */
    public final Map<String, Map<String, Object>> settings = new ConcurrentHashMap<>();
    /** cid -> the time (seconds) the app last asked to play back */
    public final Map<String, Long> playback = new ConcurrentHashMap<>();
    /** cid -> the last picture (PNG) the camera uploaded for the app */
    public final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private volatile InetSocketAddress web;

    /** Takes the cameras' pictures on this HTTP server (/picture/<cid>.png). */
    public void serveOn(HttpServer http) {
        web = http.getAddress();
        http.createContext("/picture/", this::picture);
    }

    private void picture(HttpExchange exchange) throws IOException {
        byte[] png = pictures.get(exchange.getRequestURI().getPath().replaceAll(".*/|\\.png$", ""));
        HttpStandIn.send(exchange, png == null ? 404 : 200, png == null ? new byte[0] : png);
    }

    /** The camera takes a picture of its view (a 16:9 frame) and uploads it; its address, or "" with no server to take it. */
    private String upload(String cid) throws IOException {
        if (web == null) {
            return "";
        }
        pictures.put(cid, picture("png"));
        return "http://" + web.getAddress().getHostAddress() + ":" + web.getPort() + "/picture/" + cid + ".png";
    }

    /** The camera reports an SD card (or none, storage 0) to the apps (114) and keeps it as its DP 204 {total, used, err, has card}. */
    public void sdcardChanged(CloudServer server, String cid, long storage) throws IOException {
        long[] card = {storage > 0 ? 1 : 0, storage, 0};
        sdcards.put(cid, card);
        server.devices.get(cid).dp.put(204, new Object[]{System.currentTimeMillis(), CloudServer.pack(card[1], card[2], 0, card[0] == 1)});
        server.push(CloudServer.pack(114, cid, "", card[0], card[1], card[2], 0));
    }

    /** A picture of a camera's view (a 16:9 frame) in that format. */
    static byte[] picture(String format) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB), format, bytes);
        return bytes.toByteArray();
    }

    @Override
    public boolean handle(CloudServer server, int id, ArrayValue req, String session, CloudServer.Account account,
                          List<byte[]> replies) throws IOException {
        switch (id) {
            case 1020: {
                String cid = CloudServer.str(req, 3);
                String alias = CloudServer.str(req, 4);
                CloudServer.Device d = owned(server, account, cid);
                if (d != null) {
                    d.alias = alias;
                }
                replies.add(CloudServer.pack(1021, "", session, d == null ? 200 : 0, "", cid, alias));
                if (d != null) {
                    listChanged(session, replies);
                }
                return true;
            }
            case 1018: {
                String cid = CloudServer.str(req, 3);
                CloudServer.Device d = owned(server, account, cid);
                if (d != null) {
                    for (CloudServer.Scene s : server.scenes) {
                        if (s.account.equals(account.account)) {
                            s.devices.remove(cid);
                        }
                    }
                }
                replies.add(CloudServer.pack(1019, "", session, d == null ? 200 : 0, "", cid));
                if (d != null) {
                    listChanged(session, replies);
                }
                return true;
            }
            case 1056: {
                String cid = CloudServer.str(req, 3);
                CloudServer.Device d = owned(server, account, cid);
                boolean moved = false;
                if (d != null) {
                    Map<String, Object> values = settings.computeIfAbsent(cid, k -> new ConcurrentHashMap<>());
                    for (int i = 0; i < SETTINGS.length && 4 + i < req.size(); i++) {
                        Value v = req.get(4 + i);
                        if (v.isRawValue() && !v.asRawValue().getString().isEmpty()) {
                            values.put(SETTINGS[i], v.asRawValue().getString());
                        } else if (v.isIntegerValue() && v.asIntegerValue().getLong() != -1) {
                            values.put(SETTINGS[i], v.asIntegerValue().getLong());
                        } else if (v.isFloatValue() && v.asFloatValue().getDouble() != -1) {
                            values.put(SETTINGS[i], v.asFloatValue().getDouble());
                        } else if (v.isArrayValue()) {
                            List<Long> list = new ArrayList<>();
                            for (Value e : v.asArrayValue()) {
                                list.add(e.asIntegerValue().getLong());
                            }
                            values.put(SETTINGS[i], list);
                        }
                    }
                    Object location = values.get("location");
                    moved = location != null && moveToScene(server, account, cid, ((Long) location).intValue());
                }
                replies.add(CloudServer.pack(1057, "", session, d == null ? 200 : 0, "", cid, "0001"));
                if (moved) {
                    listChanged(session, replies);
                }
                return true;
            }
            case 1058: {
                String cid = CloudServer.str(req, 3);
                CloudServer.Device d = owned(server, account, cid);
                List<Object> reply = new ArrayList<>(Arrays.asList(1059, "", session, d == null ? 200 : 0, "", cid, "0001"));
                Map<String, Object> values = settings.getOrDefault(cid, new LinkedHashMap<>());
                for (String name : SETTINGS) {
                    reply.add(d == null ? null : values.get(name));
                }
                replies.add(CloudServer.pack(reply.toArray()));
                return true;
            }
            case 1114: {
                CloudServer.Device d = owned(server, account, CloudServer.str(req, 2));
                if (d != null && "tly".equals(CloudServer.str(req, 3))) {
                    d.mountMode = CloudServer.str(req, 4);
                }
                return true;
            }
            case 1116: {
                String cid = CloudServer.str(req, 2);
                String key = CloudServer.str(req, 3);
                CloudServer.Device d = owned(server, account, cid);
                Object value = d == null ? null : "tly".equals(key) ? d.mountMode : "round".equals(key) && d.round != null
                        ? CloudServer.pack(d.round[0], d.round[1], d.round[2], d.round[3], d.round[4]) : null;
                replies.add(CloudServer.pack(1117, cid, session, value == null ? 1 : 0, "", key,
                        value != null ? value : "round".equals(key) ? new byte[0] : ""));
                return true;
            }
            case 118: {
                String cid = CloudServer.str(req, 2);
                long[] card = sdcards.get(cid);
                if (owned(server, account, cid) == null) {
                    return true;
                }
                if (card != null && card[0] == 1) {
                    card[2] = 0;
                    recordings.remove(cid);
                    replies.add(CloudServer.pack(119, cid, session, 1, card[1], 0, 0));
                } else {
                    replies.add(CloudServer.pack(119, cid, session, 0, 0, 0, 0));
                }
                return true;
            }
            case 14: {
                String cid = CloudServer.str(req, 2);
                if (owned(server, account, cid) == null) {
                    return true;
                }
                long before = CloudServer.lng(req, 3);
                long after = before - CloudServer.lng(req, 5) * 86400L;
                List<Object> list = new ArrayList<>();
                for (Recording r : recordings.getOrDefault(cid, new ArrayList<>())) {
                    if (r.begin <= before && r.begin >= after) {
                        list.add(Arrays.asList(r.begin, r.duration, r.mode));
                    }
                }
                replies.add(CloudServer.pack(15, cid, session, list));
                return true;
            }
            case 11: {
                String cid = CloudServer.str(req, 2);
                if (owned(server, account, cid) == null) {
                    return true;
                }
                long time = CloudServer.lng(req, 3);
                boolean found = false;
                for (Recording r : recordings.getOrDefault(cid, new ArrayList<>())) {
                    found |= time >= r.begin && time < r.begin + r.duration;
                }
                playback.put(cid, time);
                replies.add(CloudServer.pack(13, cid, session, time, found ? 0 : 1));
                return true;
            }
            case 20200: {
                String cid = CloudServer.str(req, 2);
                CloudServer.Device d = owned(server, account, cid);
                Map<Object, Object> result = new LinkedHashMap<>();
                if (d != null) {
                    for (Value pair : req.get(6).asArrayValue()) {
                        int dpId = pair.asArrayValue().get(0).asIntegerValue().getInt();
                        Object[] v = d.dp.get(dpId);
                        result.put(dpId, v == null ? new ArrayList<>() : Arrays.asList(Arrays.asList(v)));
                    }
                }
                replies.add(CloudServer.pack(20201, cid, session, CloudServer.lng(req, 3), result));
                return true;
            }
            case 20202: {
                String cid = CloudServer.str(req, 2);
                CloudServer.Device d = owned(server, account, cid);
                List<Object> rets = new ArrayList<>();
                for (Value m : req.get(4).asArrayValue()) {
                    ArrayValue msg = m.asArrayValue();
                    int dpId = msg.get(0).asIntegerValue().getInt();
                    long version = msg.get(1).asIntegerValue().getLong();
                    if (d != null) {
                        d.dp.put(dpId, new Object[]{version, msg.get(2).asRawValue().getByteArray()});
                    }
                    rets.add(Arrays.asList(dpId, version, d == null ? 200 : 0));
                }
                replies.add(CloudServer.pack(20203, cid, session, CloudServer.lng(req, 3), rets));
                return true;
            }
            case 20224: {
                String cid = CloudServer.str(req, 2);
                List<Object> answers = new ArrayList<>();
                for (Value m : req.get(5).asArrayValue()) {
                    long dpId = m.asArrayValue().get(0).asIntegerValue().getLong();
                    if (dpId == 521 && owned(server, account, cid) != null) {
                        long now = System.currentTimeMillis();
                        String url = upload(cid);
                        answers.add(Arrays.asList(522, now, CloudServer.pack(url.isEmpty() ? 1 : 0, 0, now / 1000, url)));
                    }
                }
                if (answers.isEmpty()) {
                    return false;
                }
                replies.add(CloudServer.pack(20224, cid, session, CloudServer.lng(req, 3), 0, answers));
                return true;
            }
            default:
                return false;
        }
    }

    /** The device when it is in one of the account's scenes, else null. */
    static CloudServer.Device owned(CloudServer server, CloudServer.Account account, String cid) {
        if (account == null) {
            return null;
        }
        for (CloudServer.Scene s : server.scenes) {
            if (s.account.equals(account.account) && s.devices.contains(cid)) {
                return server.devices.get(cid);
            }
        }
        return null;
    }

    private static boolean moveToScene(CloudServer server, CloudServer.Account account, String cid, int sceneId) {
        CloudServer.Scene target = null;
        for (CloudServer.Scene s : server.scenes) {
            if (s.account.equals(account.account) && s.sceneId == sceneId) {
                target = s;
            }
        }
        if (target == null || target.devices.contains(cid)) {
            return false;
        }
        for (CloudServer.Scene s : server.scenes) {
            if (s.account.equals(account.account)) {
                s.devices.remove(cid);
            }
        }
        target.devices.add(cid);
        return true;
    }

    /** Tells the app that the account's device list changed; it asks for the list again. */
    private static void listChanged(String session, List<byte[]> replies) throws IOException {
        replies.add(CloudServer.pack(1029, "", session, 0, "", 0, new ArrayList<>()));
    }
}
