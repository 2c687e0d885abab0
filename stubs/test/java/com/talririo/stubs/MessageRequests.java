/*
 * STAND-IN for the cloud server's message store: the alarm and visitor messages its devices report
 * (alarm(), visit()), kept per device until deleted, with the keys of the pictures an alarm took. Answers the message lists (DP 20200 for one
 * type, 20208 for several), deletion (20204), the new messages of the account's devices (16600:
 * those no list has handed to the account yet), the AI token (universal 14) and a device's visitor
 * messages (universal 17), all from that state; the visits feed AiServiceStandIn's statistics.
 */
package com.talririo.stubs;

import org.msgpack.packer.Packer;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.Value;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageRequests implements CloudServer.Requests {
    /** the DP ids that are messages of a device (alarms, visitors, SD card, calls) */
    static final Set<Integer> MESSAGE_IDS = new HashSet<>(Arrays.asList(401, 505, 526, 527, 544, 545, 546, 556, 558, 563, 564, 565, 566));
    /** the page size of a list of several types */
    static final int PAGE = 15;

    public static class Msg {
        public final int dpId;
        /** time in ms */
        public final long version;
        public final byte[] bytes;

        Msg(int dpId, long version, byte[] bytes) {
            this.dpId = dpId;
            this.version = version;
            this.bytes = bytes;
        }
    }

    /** One face a device saw: personType 0 unregistered, 1 VIP, 3 blacklist, 4 whitelist. */
    public static class Visit {
        public String cid, personId, personName, sex, faceUrl;
        public long time;
        public int personType, age;
    }

    /** cid -> messages */
    public final Map<String, List<Msg>> messages = new ConcurrentHashMap<>();
    public final List<Visit> visits = new CopyOnWriteArrayList<>();
    /** AI tokens handed out -> account */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** the pictures the devices took with their alarms, as object keys: <cid>/<time in s>_<n>.jpg */
    public final List<String> pictureKeys = new CopyOnWriteArrayList<>();
    /** account -> the messages a list has handed to it */
    private final Map<String, Set<Msg>> listed = new ConcurrentHashMap<>();

    /** The device reports an alarm of a DP type at timeMs with that many pictures. */
    public Msg alarm(String cid, int dpId, long timeMs, int pictures) throws IOException {
        for (int n = 1; n <= pictures; n++) {
            pictureKeys.add(cid + "/" + timeMs / 1000 + "_" + n + ".jpg");
        }
        return add(cid, new Msg(dpId, timeMs, CloudServer.pack(timeMs / 1000, pictures, 0, 0, new ArrayList<>())));
    }

    /** The device recognises (or not) a face: a visit for the statistics and a face message (526). */
    public Visit visit(String cid, long timeMs, String personId, String personName, int personType, String sex, int age) throws IOException {
        Visit v = new Visit();
        v.cid = cid;
        v.time = timeMs / 1000;
        v.personId = personId;
        v.personName = personName;
        v.personType = personType;
        v.sex = sex;
        v.age = age;
        v.faceUrl = "7day/" + cid + "/AI/" + v.time + ".jpg";
        visits.add(v);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Packer pk = CloudServer.MP.createPacker(bytes);
        pk.writeArrayBegin(3).write(v.time).write(0);
        pk.writeArrayBegin(1).writeArrayBegin(2).write(personName).write(0f).writeArrayEnd().writeArrayEnd();
        pk.writeArrayEnd();
        add(cid, new Msg(526, timeMs, bytes.toByteArray()));
        return v;
    }

    private Msg add(String cid, Msg msg) {
        messages.computeIfAbsent(cid, k -> new CopyOnWriteArrayList<>()).add(msg);
        return msg;
    }

    /** The messages of the given types before the time (ms, 0 for now), newest first, at most limit. */
    List<Msg> before(String cid, Set<Integer> ids, long time, int limit) {
        List<Msg> list = new ArrayList<>();
        for (Msg m : messages.getOrDefault(cid, new ArrayList<>())) {
            if (ids.contains(m.dpId) && (time <= 0 || m.version < time)) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong((Msg m) -> m.version).reversed());
        return list.size() > limit ? list.subList(0, limit) : list;
    }

    private Set<Msg> listed(CloudServer.Account account) {
        return listed.computeIfAbsent(account.account, k -> ConcurrentHashMap.newKeySet());
    }

    private boolean owns(CloudServer server, CloudServer.Account account, String cid) {
        if (account == null) {
            return false;
        }
        for (CloudServer.Scene s : server.scenes) {
            if (s.account.equals(account.account) && s.devices.contains(cid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handle(CloudServer server, int id, ArrayValue req, String session, CloudServer.Account account, List<byte[]> replies) throws IOException {
        switch (id) {
            case 20200: {
                // one type's messages: answered only when every asked id is a message type
                Map<Object, Object> result = new LinkedHashMap<>();
                String cid = CloudServer.str(req, 2);
                int limit = req.get(4).asIntegerValue().getInt();
                for (Value pair : req.get(6).asArrayValue()) {
                    int dpId = pair.asArrayValue().get(0).asIntegerValue().getInt();
                    if (!MESSAGE_IDS.contains(dpId)) {
                        return false;
                    }
                    long version = pair.asArrayValue().get(1).asIntegerValue().getLong();
                    List<Object> values = new ArrayList<>();
                    if (owns(server, account, cid)) {
                        for (Msg m : before(cid, new HashSet<>(Arrays.asList(dpId)), version, limit)) {
                            values.add(Arrays.asList(m.version, m.bytes));
                            listed(account).add(m);
                        }
                    }
                    result.put(dpId, values);
                }
                replies.add(CloudServer.pack(20201, "", session, CloudServer.lng(req, 3), result));
                return true;
            }
            case 20208: {
                String cid = CloudServer.str(req, 2);
                Set<Integer> ids = new HashSet<>();
                for (Value v : req.get(6).asArrayValue()) {
                    ids.add(v.asIntegerValue().getInt());
                }
                List<Object> list = new ArrayList<>();
                if (owns(server, account, cid)) {
                    for (Msg m : before(cid, ids, CloudServer.lng(req, 5), PAGE)) {
                        list.add(Arrays.asList(m.dpId, m.version, m.bytes));
                        listed(account).add(m);
                    }
                }
                replies.add(CloudServer.pack(20209, "", session, CloudServer.lng(req, 3), list));
                return true;
            }
            case 20204: {
                String cid = CloudServer.str(req, 2);
                int ret = 1;
                List<Msg> stored = messages.get(cid);
                if (owns(server, account, cid)) {
                    ret = 0;
                    for (Value pair : req.get(4).asArrayValue()) {
                        int dpId = pair.asArrayValue().get(0).asIntegerValue().getInt();
                        long version = pair.asArrayValue().get(1).asIntegerValue().getLong();
                        if (stored != null) {
                            stored.removeIf(m -> m.dpId == dpId && (version == -1 || m.version == version));
                        }
                    }
                }
                replies.add(CloudServer.pack(20205, "", session, CloudServer.lng(req, 3), ret));
                return true;
            }
            case 16600: {
                // one record [cid, time s, type, os, temp, tly, pictures] per new message
                List<Object> data = new ArrayList<>();
                for (Map.Entry<String, List<Msg>> device : messages.entrySet()) {
                    if (owns(server, account, device.getKey())) {
                        for (Msg m : device.getValue()) {
                            if (!listed(account).contains(m)) {
                                data.add(Arrays.asList(device.getKey(), m.version / 1000, m.dpId, server.devices.get(device.getKey()).os, 0, "", new ArrayList<>()));
                            }
                        }
                    }
                }
                replies.add(CloudServer.pack(16601, "", session, CloudServer.lng(req, 3), account == null ? 122 : 0, data));
                return true;
            }
            case 20260:
                return universal(server, req, session, account, replies);
            default:
                return false;
        }
    }

    private boolean universal(CloudServer server, ArrayValue req, String session, CloudServer.Account account, List<byte[]> replies) throws IOException {
        long seq = CloudServer.lng(req, 3);
        int type = req.get(4).asIntegerValue().getInt();
        byte[] rsp;
        if (type == 14) {
            // the AI service token, one hour
            String token = account == null ? "" : "ai-" + UUID.randomUUID();
            if (account != null) {
                tokens.put(token, account.account);
            }
            rsp = CloudServer.pack(token, System.currentTimeMillis() / 1000 + 3600);
        } else if (type == 17) {
            // a device's face messages: 1 of a face, 2 of a person, 3 all; before time (ms)
            ArrayValue body = CloudServer.MP.read(req.get(5).asRawValue().getByteArray()).asArrayValue();
            String cid = CloudServer.str(body, 0);
            int kind = body.get(1).asIntegerValue().getInt();
            String handlerId = CloudServer.str(body, 2);
            long time = CloudServer.lng(body, 3);
            List<Object> list = new ArrayList<>();
            if (owns(server, account, cid)) {
                for (Msg m : before(cid, new HashSet<>(Arrays.asList(526)), time, PAGE)) {
                    if (kind == 3 || handlerId.equals(personAt(cid, m.version / 1000))) {
                        list.add(Arrays.asList(m.dpId, m.version, m.bytes));
                    }
                }
            }
            rsp = CloudServer.pack(list);
        } else {
            return false;
        }
        replies.add(CloudServer.pack(20261, "", session, seq, type, rsp));
        return true;
    }

    private String personAt(String cid, long time) {
        for (Visit v : visits) {
            if (v.cid.equals(cid) && v.time == time) {
                return v.personId;
            }
        }
        return "";
    }
}
