/*
 * STAND-IN part of the cloud server: door and window magnets (os 11). A magnet's change (change)
 * is kept in its history and pushed to the connected apps of the accounts holding it as message
 * 1066 (push type 18 opened, 19 closed). The magnet page reads the current state and the changes
 * of a time range (1092 -> 1093) and sets whether the account wants alerts (1102 -> 1103).
 */
package com.talririo.stubs;

import static com.talririo.stubs.CloudServer.pack;

import org.msgpack.type.ArrayValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MagneticRequests implements CloudServer.Requests {
    /** cid -> changes, oldest first: [status 1 opened / 0 closed, time in seconds] */
    public final Map<String, List<long[]>> changes = new ConcurrentHashMap<>();
    /** "account cid" -> alerts wanted (1) or not (0) */
    public final Map<String, Integer> warn = new ConcurrentHashMap<>();

    /** The magnet opens (1) or closes (0). */
    public void change(CloudServer server, String cid, int status, long time) throws IOException {
        changes.computeIfAbsent(cid, c -> new CopyOnWriteArrayList<>()).add(new long[]{status, time});
        int os = server.devices.get(cid).os;
        for (String holder : server.holders(cid)) {
            for (String session : server.connectedSessions(holder)) {
                server.push(session, pack(1066, cid, session, cid, status == 1 ? 18 : 19, os, 0, new ArrayList<>()));
            }
        }
    }

    @Override
    public boolean handle(CloudServer server, int id, ArrayValue req, String session, CloudServer.Account account,
                          List<byte[]> replies) throws IOException {
        if (account == null || (id != 1092 && id != 1102)) {
            return false;
        }
        String cid = CloudServer.str(req, 2);
        boolean held = server.holders(cid).contains(account.account);
        if (id == 1102) {
            if (held) {
                warn.put(account.account + " " + cid, (int) CloudServer.lng(req, 3));
            }
            replies.add(pack(1103, cid, session, held ? 0 : 1, held ? "" : "no such device"));
            return true;
        }
        long begin = CloudServer.lng(req, 3);
        long end = CloudServer.lng(req, 4);
        List<Object> list = new ArrayList<>();
        long current = 0;
        for (long[] change : held ? changes.getOrDefault(cid, new ArrayList<>()) : new ArrayList<long[]>()) {
            current = change[0];
            if (change[1] >= begin && change[1] <= end) {
                list.add(Arrays.asList(change[0], change[1]));
            }
        }
        replies.add(pack(1093, cid, session, held ? 0 : 1, held ? "" : "no such device", current, list));
        return true;
    }
}
