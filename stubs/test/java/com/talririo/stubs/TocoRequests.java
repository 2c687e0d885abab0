/*
 * The cloud server's requests from the TOCO device screens: rename a device (1020 -> 1021), move
 * it to another scene (1056 -> 1057, its "location") and unbind it (1018 -> 1019). Each acts on a
 * device in one of the account's scenes; after a change the server tells the app that its device
 * list changed (1029), as it does for any change of the list.
 */
package com.talririo.stubs;

import org.msgpack.type.ArrayValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TocoRequests implements CloudServer.Requests {
    private static final int NOT_BOUND = 210;

    @Override
    public boolean handle(CloudServer server, int id, ArrayValue req, String session, CloudServer.Account account,
                          List<byte[]> replies) throws IOException {
        switch (id) {
            case 1020: {
                String cid = CloudServer.str(req, 3);
                String alias = CloudServer.str(req, 4);
                CloudServer.Device d = owned(server, account, cid);
                if (d == null) {
                    replies.add(CloudServer.pack(1021, "", session, NOT_BOUND, "device not bound", cid, ""));
                    return true;
                }
                d.alias = alias;
                replies.add(CloudServer.pack(1021, "", session, 0, "", cid, alias));
                replies.add(listChanged(session));
                return true;
            }
            case 1056: {
                String cid = CloudServer.str(req, 3);
                int location = req.get(15).asIntegerValue().getInt();
                CloudServer.Device d = owned(server, account, cid);
                CloudServer.Scene target = null;
                for (CloudServer.Scene s : server.scenes) {
                    if (account != null && s.account.equals(account.account) && s.sceneId == location) {
                        target = s;
                    }
                }
                if (d == null || (location != -1 && target == null)) {
                    replies.add(CloudServer.pack(1057, "", session, NOT_BOUND, "device or scene not found", cid, ""));
                    return true;
                }
                if (target != null && !target.devices.contains(cid)) {
                    for (CloudServer.Scene s : server.scenes) {
                        if (s.account.equals(account.account)) {
                            s.devices.remove(cid);
                        }
                    }
                    target.devices.add(cid);
                }
                replies.add(CloudServer.pack(1057, "", session, 0, "", cid, ""));
                replies.add(listChanged(session));
                return true;
            }
            case 1018: {
                String cid = CloudServer.str(req, 3);
                if (owned(server, account, cid) == null) {
                    replies.add(CloudServer.pack(1019, "", session, NOT_BOUND, "device not bound", cid));
                    return true;
                }
                for (CloudServer.Scene s : server.scenes) {
                    if (s.account.equals(account.account)) {
                        s.devices.remove(cid);
                    }
                }
                replies.add(CloudServer.pack(1019, "", session, 0, "", cid));
                replies.add(listChanged(session));
                return true;
            }
            default:
                return false;
        }
    }

    /** The device when it is in one of the account's scenes. */
    private static CloudServer.Device owned(CloudServer server, CloudServer.Account account, String cid) {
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

    private static byte[] listChanged(String session) throws IOException {
        return CloudServer.pack(1029, "", session, 0, "", 0, new ArrayList<>());
    }
}
