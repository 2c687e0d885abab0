/*
 * STAND-IN for the cloud server's face library: the people each account registered (name, group,
 * face picture, attention, the door devices they may open). The cloud server answers renaming
 * (universal 20) and attention (universal 23) from it; AiServiceStandIn's /aiapp actions
 * register, list, regroup, delete and authorise people in it.
 */
package com.talririo.stubs;

import org.msgpack.type.ArrayValue;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FaceRequests implements CloudServer.Requests {

    /** One registered person; type 1 VIP, 3 blacklist, 4 whitelist; createTime in seconds. */
    public static class Person {
        public String id, account, name, faceUrl, cid;
        public int type, ossType;
        public boolean star;
        public long createTime;
        /** the devices this person is authorised to open */
        public final Set<String> authorised = ConcurrentHashMap.newKeySet();
    }

    /** person id -> person */
    public final Map<String, Person> persons = new ConcurrentHashMap<>();
    private final AtomicInteger counter = new AtomicInteger();

    /** Registers a person for the account, as the AI service does for RegisterCameraPerson. */
    public Person register(String account, String name, int type, String faceUrl, long createTime) {
        Person p = new Person();
        p.id = "person" + counter.incrementAndGet();
        p.account = account;
        p.name = name;
        p.type = type;
        p.faceUrl = faceUrl;
        p.createTime = createTime;
        persons.put(p.id, p);
        return p;
    }

    /** The account's person of that id, or null. */
    public Person of(String account, String id) {
        Person p = persons.get(id);
        return p != null && p.account.equals(account) ? p : null;
    }

    @Override
    public boolean handle(CloudServer server, int id, ArrayValue req, String session, CloudServer.Account account, List<byte[]> replies) throws IOException {
        if (id != 20260) {
            return false;
        }
        int type = req.get(4).asIntegerValue().getInt();
        if (type != 20 && type != 23) {
            return false;
        }
        ArrayValue body = CloudServer.MP.read(req.get(5).asRawValue().getByteArray()).asArrayValue();
        String cid = CloudServer.str(body, 0);
        Person p = account == null ? null : of(account.account, CloudServer.str(body, 1));
        byte[] rsp;
        if (type == 20) {
            String name = CloudServer.str(body, 2);
            int ret = p == null || name.trim().isEmpty() ? 1 : 0;
            if (ret == 0) {
                p.name = name;
            }
            rsp = CloudServer.pack(ret, cid, CloudServer.str(body, 1), name);
        } else {
            if (p != null) {
                p.star = body.get(2).asIntegerValue().getInt() == 1;
            }
            rsp = CloudServer.MP.write(p == null ? 1 : 0);
        }
        replies.add(CloudServer.pack(20261, "", session, CloudServer.lng(req, 3), type, rsp));
        return true;
    }
}
