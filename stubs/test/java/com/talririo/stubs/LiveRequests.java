/*
 * STAND-IN for the cloud server's live-view and sharing requests: audio control (9, kept per
 * device) and sharing a device with other accounts (1046 -> 1047, 1048 -> 1049, 1050 -> 1051,
 * kept here, and listed to the friend by CloudServer.sceneList); device data points are
 * DeviceSettingRequests'. Only a device in one of the account's own scenes can be shared.
 */
package com.talririo.stubs;

import org.msgpack.type.ArrayValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handles audio, sharing and share listing: 9 stores speaker and mic flags per cid and sends no
 * reply; 1046 adds and 1048 removes an account in the cid's share list, each replying on id + 1
 * with a code checked in order (signed in, owner through owns over server.scenes, registered, not
 * self); 1050 lists shares to the owner only.
 */
public class LiveRequests implements CloudServer.Requests {
    /** cid -> accounts the device is shared with */
    public final Map<String, List<String>> shares = new ConcurrentHashMap<>();
    /** cid -> {speaker, mic} as last asked by the app */
    public final Map<String, boolean[]> audio = new ConcurrentHashMap<>();

    @Override
    public boolean handle(CloudServer server, int id, ArrayValue req, String session, CloudServer.Account account,
                          List<byte[]> replies) throws IOException {
        switch (id) {
            case 9:
                if (account != null) {
                    audio.put(CloudServer.str(req, 2), new boolean[]{
                            req.get(3).asBooleanValue().getBoolean(), req.get(4).asBooleanValue().getBoolean()});
                }
                return true;
            case 1046:
            case 1048: {
                String cid = CloudServer.str(req, 3);
                String other = CloudServer.str(req, 4);
                int ret = 0;
                String msg = "";
                if (account == null) {
                    ret = 122;
                    msg = "not signed in";
                } else if (!owns(server, account.account, cid)) {
                    ret = 1;
                    msg = "not your device";
                } else if (id == 1046 && !server.accounts.containsKey(other)) {
                    ret = 182;
                    msg = "account not registered";
                } else if (id == 1046 && other.equals(account.account)) {
                    ret = 1;
                    msg = "cannot share with yourself";
                } else if (id == 1046) {
                    List<String> list = shares.computeIfAbsent(cid, k -> new CopyOnWriteArrayList<>());
                    if (!list.contains(other)) {
                        list.add(other);
                    }
                } else if (!shares.getOrDefault(cid, new ArrayList<>()).remove(other)) {
                    ret = 1;
                    msg = "not shared with this account";
                }
                replies.add(CloudServer.pack(id + 1, "", session, ret, msg, cid, other));
                return true;
            }
            case 1050: {
                String cid = CloudServer.str(req, 3);
                boolean own = account != null && owns(server, account.account, cid);
                replies.add(CloudServer.pack(1051, "", session, own ? 0 : 1, own ? "" : "not your device", cid,
                        account == null ? "" : account.account, own ? shares.getOrDefault(cid, new ArrayList<>()) : new ArrayList<>()));
                return true;
            }
            default:
                return false;
        }
    }

    private static boolean owns(CloudServer server, String account, String cid) {
        for (CloudServer.Scene s : server.scenes) {
            if (s.account.equals(account) && s.devices.contains(cid)) {
                return true;
            }
        }
        return false;
    }
}
