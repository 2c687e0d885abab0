/*
 * STAND-IN for the cloud server's cloud-storage requests: the app's cloud keys (universal type 2:
 * vid, key, secret), the AI products' keys (universal type 26: vid, [product, key, secret]...),
 * the storage region of each device (universal type 3: {cid: region}), the object storage's
 * buckets pushed to a signed-in app (msg 129) and temporary keys for them (16306 -> 16307).
 * Answers come from this area's state: the keys made when it starts, the regions of the devices,
 * the object storage running (if any) and the temporary keys handed out.
 */
package com.talririo.stubs;

import static com.talririo.stubs.CloudServer.lng;
import static com.talririo.stubs.CloudServer.pack;

import org.msgpack.packer.Packer;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.Value;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CloudStorageRequests implements CloudServer.Requests {
    public final String vid = "0001";
    public final String key = UUID.randomUUID().toString().replace("-", "");
    public final String secret = UUID.randomUUID().toString().replace("-", "");
    /** AI product -> its service key and secret, for the AI service login */
    public final Map<String, String[]> products = new ConcurrentHashMap<>(Collections.singletonMap("oss",
            new String[]{UUID.randomUUID().toString().replace("-", ""), UUID.randomUUID().toString().replace("-", "")}));
    /** cid -> storage region; a device not listed is in region 0 */
    public final Map<String, Integer> regions = new ConcurrentHashMap<>();
    /** the object storage a signed-in app is told of; set by ObjectStorageStandIn */
    public volatile ObjectStorageStandIn objectStorage;
    /** temporary keys handed out, by access key id */
    public final Map<String, Credential> credentials = new ConcurrentHashMap<>();

    /** A temporary key for one storage region's bucket; expiration in seconds. */
    public static class Credential {
        public String account, secret, token;
        public int region;
        public long expiration;
    }

    @Override
    public boolean handle(CloudServer server, int id, ArrayValue req, String session, CloudServer.Account account,
                          List<byte[]> replies) throws IOException {
        ObjectStorageStandIn storage = objectStorage;
        if ((id == 1012 || id == 1014) && storage != null) {
            // signed in: the buckets, one per storage region
            replies.add(pack(129, "", session, storage.configs()));
            return false;
        }
        if (id == 16306 && account != null) {
            int region = req.get(4).asIntegerValue().getInt();
            if (storage == null || !storage.buckets.containsKey(region)) {
                replies.add(pack(16307, "", session, lng(req, 3), 1, true, region, "", "", "", 0));
                return true;
            }
            Credential c = new Credential();
            c.account = account.account;
            c.region = region;
            c.secret = UUID.randomUUID().toString().replace("-", "");
            c.token = UUID.randomUUID().toString().replace("-", "");
            c.expiration = System.currentTimeMillis() / 1000 + 3600;
            String keyId = "STS." + UUID.randomUUID().toString().replace("-", "");
            credentials.put(keyId, c);
            replies.add(pack(16307, "", session, lng(req, 3), 0, true, region, keyId, c.secret, c.token, c.expiration));
            return true;
        }
        if (id != 20260 || account == null) {
            return false;
        }
        int type = req.get(4).asIntegerValue().getInt();
        if (type == 2) {
            replies.add(pack(20261, "", session, lng(req, 3), 2, pack(vid, key, secret)));
            return true;
        }
        if (type == 26) {
            List<Object> keys = new ArrayList<>(Collections.singletonList(vid));
            for (Map.Entry<String, String[]> p : products.entrySet()) {
                keys.add(Arrays.asList(p.getKey(), p.getValue()[0], p.getValue()[1]));
            }
            replies.add(pack(20261, "", session, lng(req, 3), 26, pack(keys.toArray())));
            return true;
        }
        if (type != 3) {
            return false;
        }
        ArrayValue cids = CloudServer.MP.read(req.get(5).asRawValue().getByteArray()).asArrayValue();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Packer pk = CloudServer.MP.createPacker(bytes);
        int known = 0;
        for (Value cid : cids) {
            known += server.devices.containsKey(cid.asRawValue().getString()) ? 1 : 0;
        }
        pk.writeMapBegin(known);
        for (Value v : cids) {
            String cid = v.asRawValue().getString();
            if (server.devices.containsKey(cid)) {
                pk.write(cid);
                pk.write(regions.getOrDefault(cid, 0));
            }
        }
        pk.writeMapEnd();
        replies.add(pack(20261, "", session, lng(req, 3), 3, bytes.toByteArray()));
        return true;
    }
}
