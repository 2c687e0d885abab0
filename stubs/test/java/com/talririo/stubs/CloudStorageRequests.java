/*
 * STAND-IN for the cloud server's cloud-storage requests: the app's cloud keys (universal type 2:
 * vid, key, secret) and the storage region of each device (universal type 3: {cid: region}).
 * Answers come from this area's state: the keys made when it starts and the regions of the devices.
 */
package com.talririo.stubs;

import static com.talririo.stubs.CloudServer.lng;
import static com.talririo.stubs.CloudServer.pack;

import org.msgpack.packer.Packer;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.Value;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CloudStorageRequests implements CloudServer.Requests {
    public final String vid = "0001";
    public final String key = UUID.randomUUID().toString().replace("-", "");
    public final String secret = UUID.randomUUID().toString().replace("-", "");
    /** cid -> storage region; a device not listed is in region 0 */
    public final Map<String, Integer> regions = new ConcurrentHashMap<>();

    @Override
    public boolean handle(CloudServer server, int id, ArrayValue req, String session, CloudServer.Account account,
                          List<byte[]> replies) throws IOException {
        if (id != 20260 || account == null) {
            return false;
        }
        int type = req.get(4).asIntegerValue().getInt();
        if (type == 2) {
            replies.add(pack(20261, "", session, lng(req, 3), 2, pack(vid, key, secret)));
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
