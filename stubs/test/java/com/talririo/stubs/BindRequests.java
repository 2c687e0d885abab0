/*
 * The cloud server's side of adding a device: devices signing in (DeviceStandIn), the serial
 * number look-up (universal 20260 type 1 -> the device's os, 0 when unknown) and the bind
 * (MsgBindCidReq 1016 -> 1017): the device must be known and not bound to another account; it
 * then joins the account's first scene. A bind of a device not online yet waits until the device
 * signs in, and the 1017 goes to the app then. The bind code an app shows as a QR code
 * (ReportRandomReq 16222 -> 16223) binds the camera that signs in with it to that app's account
 * (16201 to the app). Each bind tells the app that its device list changed (1029).
 */
package com.talririo.stubs;

import org.msgpack.type.ArrayValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BindRequests implements CloudServer.Requests {
    /** a device's sign-in: [id, cid, "", cid, mac, version, os, bind code from a QR code or ""] (stand-in pair only) */
    public static final int DEVICE_SIGN_IN = 90001;
    /** the devices online: cid -> mac */
    public final Map<String, String> online = new ConcurrentHashMap<>();
    public final Set<String> bindCodes = ConcurrentHashMap.newKeySet();
    /** binds waiting for their device to sign in: cid -> [account, session, alias, bind code] */
    private final Map<String, String[]> waiting = new ConcurrentHashMap<>();
    /** bind codes shown as QR codes: code -> [account, session] */
    private final Map<String, String[]> shown = new ConcurrentHashMap<>();

    @Override
    public boolean handle(CloudServer server, int id, ArrayValue req, String session, CloudServer.Account account,
                          List<byte[]> replies) throws IOException {
        switch (id) {
            case DEVICE_SIGN_IN: {
                String cid = CloudServer.str(req, 3);
                if (server.devices.containsKey(cid)) {
                    online.put(cid, CloudServer.str(req, 4));
                    server.devices.get(cid).version = CloudServer.str(req, 5);
                    server.devices.get(cid).dp.put(207, new Object[]{System.currentTimeMillis(), CloudServer.MP.write(CloudServer.str(req, 5))});
                    // the apps that hold the device hear that it is online and what it runs (1064)
                    for (String holder : server.holders(cid)) {
                        for (String s : server.connectedSessions(holder)) {
                            server.push(s, CloudServer.pack(1064, "", s, cid, server.devices.get(cid).net, server.devices.get(cid).ssid, CloudServer.str(req, 5)));
                        }
                    }
                }
                replies.add(CloudServer.pack(DEVICE_SIGN_IN + 1, "", cid, server.devices.containsKey(cid) ? 0 : 9));
                String[] bind = waiting.remove(cid);
                if (bind != null) {
                    bind(server, cid, bind[0], bind[2], bind[3]);
                    server.push(CloudServer.pack(1017, "", bind[1], 0, "", cid, bind[1], ""));
                    server.push(bind[1], listChanged(bind[1]));
                }
                String code = CloudServer.str(req, 7);
                String[] qr = code.isEmpty() || !server.devices.containsKey(cid) ? null : shown.remove(code);
                if (qr != null) {
                    String owner = ownerOf(server, cid);
                    int ret = owner != null && !owner.equals(qr[0]) ? 8 : 0;
                    if (ret == 0) {
                        bind(server, cid, qr[0], "", code);
                    }
                    server.push(qr[1], CloudServer.pack(16201, "", qr[1], 0, ret, cid, ret == 8 ? owner : "", "",
                            server.devices.get(cid).sn));
                    if (ret == 0) {
                        server.push(qr[1], listChanged(qr[1]));
                    }
                }
                return true;
            }
            case 16222: {
                if (account != null) {
                    shown.put(CloudServer.str(req, 4), new String[]{account.account, session});
                }
                replies.add(CloudServer.pack(16223, "", session, CloudServer.lng(req, 3), account == null ? 4 : 0,
                        CloudServer.str(req, 5), ""));
                return true;
            }
            case 20260: {
                if (req.get(4).asIntegerValue().getInt() != 1) {
                    return false;
                }
                String cid = CloudServer.MP.read(req.get(5).asRawValue().getByteArray()).asRawValue().getString();
                CloudServer.Device d = account == null ? null : server.devices.get(cid);
                replies.add(CloudServer.pack(20261, "", session, CloudServer.lng(req, 3), 1,
                        packInt(d == null ? 0 : d.os)));
                return true;
            }
            case 1016: {
                String cid = CloudServer.str(req, 3);
                CloudServer.Device d = server.devices.get(cid);
                String owner = d == null ? null : ownerOf(server, cid);
                int ret;
                if (account == null) {
                    ret = 4;
                } else if (d == null) {
                    ret = 9;
                } else if (owner != null && !owner.equals(account.account)) {
                    ret = 8;
                } else if (!online.containsKey(cid)) {
                    waiting.put(cid, new String[]{account.account, session, CloudServer.str(req, 6), CloudServer.str(req, 8)});
                    return true;
                } else {
                    ret = 0;
                    bind(server, cid, account.account, CloudServer.str(req, 6), CloudServer.str(req, 8));
                }
                replies.add(CloudServer.pack(1017, "", session, ret, "", cid, session, ret == 8 ? owner : ""));
                if (ret == 0) {
                    replies.add(listChanged(session));
                }
                return true;
            }
            default:
                return false;
        }
    }

    private void bind(CloudServer server, String cid, String account, String alias, String bindCode) {
        bindCodes.add(bindCode);
        server.devices.get(cid).alias = alias.isEmpty() ? cid : alias;
        if (ownerOf(server, cid) == null) {
            for (CloudServer.Scene s : server.scenes) {
                if (s.account.equals(account)) {
                    s.devices.add(cid);
                    break;
                }
            }
        }
    }

    /** Tells the app that the account's device list changed; it asks for the list again. */
    private static byte[] listChanged(String session) throws IOException {
        return CloudServer.pack(1029, "", session, 0, "", 0, new ArrayList<>());
    }

    private static byte[] packInt(int v) throws IOException {
        return CloudServer.MP.write(v);
    }

    private static String ownerOf(CloudServer server, String cid) {
        for (CloudServer.Scene s : server.scenes) {
            if (s.devices.contains(cid)) {
                return s.account;
            }
        }
        return null;
    }
}
