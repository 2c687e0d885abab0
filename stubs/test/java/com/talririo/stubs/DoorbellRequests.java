/*
 * STAND-IN part of the cloud server: doorbells. A bell press (press) is recorded in the device's
 * call list and pushed to the apps of the accounts that hold the device as message 16 from the
 * device: over their connection, or, when none is connected, through the account's push token as
 * the same message in JSON. The doorbell page reads the list (1069 -> 1070) and deletes a call
 * (1085 -> 1086). A call that no phone answered stays "missed".
 */
package com.talririo.stubs;

import static com.talririo.stubs.CloudServer.pack;

import com.google.gson.Gson;

import org.msgpack.type.ArrayValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DoorbellRequests implements CloudServer.Requests {
    /** cid -> calls: [answered 0/1, time in seconds, picture url] */
    public final Map<String, List<Object[]>> calls = new ConcurrentHashMap<>();

    /** The doorbell rings: the call is recorded and the apps of the accounts holding it are told. */
    public void press(CloudServer server, String cid, long time) throws IOException {
        calls.computeIfAbsent(cid, c -> new CopyOnWriteArrayList<>()).add(new Object[]{0, time, ""});
        for (String holder : server.holders(cid)) {
            List<String> sessions = server.connectedSessions(holder);
            for (String session : sessions) {
                server.push(session, pack(16, cid, session, time, ""));
            }
            CloudServer.Account account = server.accounts.get(holder);
            if (sessions.isEmpty() && account.token != null && !account.token.isEmpty()) {
                server.pushServices.send(account.pushType, account.token,
                        new Gson().toJson(Arrays.asList(16, cid, "", time, "")));
            }
        }
    }

    @Override
    public boolean handle(CloudServer server, int id, ArrayValue req, String session, CloudServer.Account account,
                         List<byte[]> replies) throws IOException {
        if (account == null || (id != 1069 && id != 1085)) {
            return false;
        }
        String cid = CloudServer.str(req, 2);
        List<Object[]> list = calls.computeIfAbsent(cid, c -> new CopyOnWriteArrayList<>());
        if (id == 1069) {
            List<Object> data = new ArrayList<>();
            for (Object[] call : list) {
                data.add(Arrays.asList(call));
            }
            replies.add(pack(1070, cid, session, 0, "", data));
        } else {
            long time = CloudServer.lng(req, 3);
            boolean removed = list.removeIf(call -> ((Long) call[1]) == time);
            replies.add(pack(1086, cid, session, removed ? 0 : 1, removed ? "" : "no such call"));
        }
        return true;
    }
}
