/*
 * STAND-IN for the cloud server's account area: account info (1024/1026), account deactivation
 * (code 16016, check 16004, deactivate 16014) and the feedback chat (query 17100, send 17102 with
 * its ack 17103, replies pushed as 17101). Keeps the codes, tokens and feedback it was given.
 */
package com.talririo.stubs;

import org.msgpack.type.ArrayValue;
import org.msgpack.type.Value;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountRequests implements CloudServer.Requests {
    /** result for a wrong verification code (the app shows error_msg[ret + 1]) */
    static final int RET_WRONG_CODE = 8;
    /** result for an account that still has devices */
    static final int RET_HAS_DEVICES = 3;
    static final int RET_NO_SESSION = 122;

    /** A deactivation code sent to an account, and whether the app has checked it. */
    public static class Deactivation {
        public String account, code, token;
        public boolean checked;
    }

    /** One feedback message, from the app or the support's reply. */
    public static class Feedback {
        public String account, content;
        public long time;
        public boolean fromSupport;
    }

    /** token -> code sent */
    public final Map<String, Deactivation> deactivations = new ConcurrentHashMap<>();
    /** new password hashes set through 1026, by account; sign-in checks them before the seed's password */
    public final Map<String, String> passwordHashes = new ConcurrentHashMap<>();
    public final List<Feedback> feedback = new CopyOnWriteArrayList<>();
    private final Random random = new Random();

    @Override
    public boolean handle(CloudServer server, int id, ArrayValue req, String session,
                          CloudServer.Account account, List<byte[]> replies) throws IOException {
        switch (id) {
            case 1024:
                replies.add(accountInfo(1025, session, account));
                return true;
            case 1026:
                if (account != null) {
                    account.alias = orKeep(req, 3, account.alias);
                    account.phone = orKeep(req, 4, account.phone);
                    account.email = orKeep(req, 5, account.email);
                    if (isSet(req, 6)) {
                        passwordHashes.put(account.account, CloudServer.str(req, 6));
                    }
                }
                replies.add(accountInfo(1027, session, account));
                return true;
            case 16016: {
                long seq = CloudServer.lng(req, 3);
                if (account == null) {
                    replies.add(CloudServer.pack(16017, "", session, seq, RET_NO_SESSION, ""));
                    return true;
                }
                Deactivation d = new Deactivation();
                d.account = account.account;
                d.code = String.format("%06d", random.nextInt(1000000));
                d.token = UUID.randomUUID().toString();
                deactivations.put(d.token, d);
                replies.add(CloudServer.pack(16017, "", session, seq, 0, d.token));
                return true;
            }
            case 16004: {
                Deactivation d = deactivations.get(CloudServer.str(req, 6));
                boolean ok = account != null && d != null && d.account.equals(account.account)
                        && d.code.equals(CloudServer.str(req, 5));
                if (ok) {
                    d.checked = true;
                }
                replies.add(CloudServer.pack(16005, "", session, CloudServer.lng(req, 3), ok ? 0 : RET_WRONG_CODE));
                return true;
            }
            case 16014: {
                long seq = CloudServer.lng(req, 3);
                Deactivation d = deactivations.get(CloudServer.str(req, 4));
                int ret = account == null ? RET_NO_SESSION
                        : d == null || !d.checked || !d.account.equals(account.account) ? RET_WRONG_CODE
                        : hasDevices(server, account.account) ? RET_HAS_DEVICES : 0;
                if (ret == 0) {
                    deactivations.remove(d.token);
                    server.accounts.remove(account.account);
                    server.sessions.values().removeIf(account.account::equals);
                    server.scenes.removeIf(s -> s.account.equals(account.account));
                }
                replies.add(CloudServer.pack(16015, "", session, seq, ret));
                return true;
            }
            case 17100:
                replies.add(CloudServer.pack(17101, "", session, CloudServer.lng(req, 3),
                        account == null ? RET_NO_SESSION : 0, new ArrayList<>()));
                return true;
            case 17102: {
                long seq = CloudServer.lng(req, 3);
                if (account == null) {
                    replies.add(CloudServer.pack(17103, "", session, seq, RET_NO_SESSION));
                    return true;
                }
                Feedback in = new Feedback();
                in.account = account.account;
                in.content = CloudServer.str(req, 5);
                in.time = CloudServer.lng(req, 4);
                feedback.add(in);
                replies.add(CloudServer.pack(17103, "", session, seq, 0));
                // support answers each message
                Feedback out = new Feedback();
                out.account = account.account;
                out.content = "Thank you, " + account.alias + ". We received: " + in.content;
                out.time = System.currentTimeMillis() / 1000;
                out.fromSupport = true;
                feedback.add(out);
                replies.add(CloudServer.pack(17101, "", session, seq, 0,
                        Arrays.asList(Arrays.asList(out.time, out.content))));
                return true;
            }
            default:
                return false;
        }
    }

    private static byte[] accountInfo(int id, String session, CloudServer.Account a) throws IOException {
        if (a == null) {
            return CloudServer.pack(id, "", session, RET_NO_SESSION, "no session");
        }
        return CloudServer.pack(id, "", session, 0, "", a.account, a.alias, a.phone, a.email);
    }

    private static boolean hasDevices(CloudServer server, String account) {
        for (CloudServer.Scene s : server.scenes) {
            if (s.account.equals(account) && !s.devices.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSet(ArrayValue req, int i) {
        if (req.size() <= i) {
            return false;
        }
        Value v = req.get(i);
        return !v.isNilValue();
    }

    private static String orKeep(ArrayValue req, int i, String old) {
        return isSet(req, i) ? CloudServer.str(req, i) : old;
    }
}
