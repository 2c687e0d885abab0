/*
 * STAND-IN part of the cloud server: the home screen's requests. Switching the enabled scene of
 * the account (1032 -> 1033) and the recent strangers seen by each device (universal type 24),
 * kept per device in `visitors`.
 */
package com.talririo.stubs;

import static com.talririo.stubs.CloudServer.lng;
import static com.talririo.stubs.CloudServer.pack;

import org.msgpack.type.ArrayValue;
import org.msgpack.type.Value;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handles two home-screen requests, and only for a signed-in account: 1032 enables the chosen
 * scene among the account's own scenes and disables the others, replying 0 if one matched;
 * universal type 24 returns a copy of each requested cid's stranger list, which addStranger fills
 * newest first.
 */
public class HomeRequests implements CloudServer.Requests {
    /** cid -> strangers, newest first: [personId, personName, objectType, lastTime, [[faceId, imgUrl, ossType]]] */
    public final Map<String, List<Object>> visitors = new ConcurrentHashMap<>();

    public void addStranger(String cid, String faceId, long time) {
        visitors.computeIfAbsent(cid, c -> new CopyOnWriteArrayList<>()).add(0,
                Arrays.asList(faceId, "", 1, time, Arrays.asList(Arrays.asList(faceId, "", 0))));
    }

    @Override
    public boolean handle(CloudServer server, int id, ArrayValue req, String session, CloudServer.Account account,
                         List<byte[]> replies) throws IOException {
        if (account == null) {
            return false;
        }
        if (id == 1032) {
            int sceneId = req.get(3).asIntegerValue().getInt();
            boolean found = false;
            for (CloudServer.Scene scene : server.scenes) {
                if (scene.account.equals(account.account)) {
                    scene.enable = scene.sceneId == sceneId ? 1 : 0;
                    found |= scene.sceneId == sceneId;
                }
            }
            replies.add(pack(1033, "", session, found ? 0 : 1, "", sceneId));
            return true;
        }
        if (id == 20260 && req.get(4).asIntegerValue().getInt() == 24) {
            List<Object> result = new ArrayList<>();
            ArrayValue cids = CloudServer.MP.read(req.get(5).asRawValue().getByteArray()).asArrayValue().get(0).asArrayValue();
            for (Value cid : cids) {
                String c = cid.asRawValue().getString();
                result.add(Arrays.asList(c, new ArrayList<>(visitors.getOrDefault(c, new ArrayList<>()))));
            }
            replies.add(pack(20261, "", session, lng(req, 3), 24, pack(result)));
            return true;
        }
        return false;
    }
}
