/*
 * STAND-IN for the object storage (Aliyun OSS, the vendor's buckets, which cannot be had) that keeps
 * the pictures the app uploads and shows. It keeps objects by bucket and key, one bucket for each
 * storage region, and serves them on a running HTTP server of the server's address: as signed URLs
 * drop the endpoint's port, that server listens on port 80. The cloud server tells a signed-in app of
 * the buckets (msg 129) and hands out temporary keys (16306 -> 16307, CloudStorageRequests); a request
 * here must carry such a key, unexpired, with its token and an OSS signature made with its secret.
 * It starts with the pictures of the alarms that the devices reported before it.
 */
package com.talririo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ObjectStorageStandIn {
    private final CloudStorageRequests keys;
    /**
     * where the app is told to reach the buckets: the server's host by name (the SDK sends to an
     * endpoint named by its address only with a Host header that the app does not set)
     */
    public final String endpoint;
    /** storage region -> bucket */
    public final Map<Integer, String> buckets = new ConcurrentHashMap<>();
    /** bucket -> key -> bytes */
    public final Map<String, Map<String, byte[]>> objects = new ConcurrentHashMap<>();

    /** Serves the buckets on the HTTP server given, with one bucket for region 0. */
    public ObjectStorageStandIn(CloudServer cloud, HttpServer http) throws IOException {
        InetSocketAddress at = http.getAddress();
        endpoint = "http://" + at.getAddress().getHostName() + (at.getPort() == 80 ? "" : ":" + at.getPort());
        addBucket(0, "bucket-region0");
        // the cameras uploaded the pictures of the alarms they reported before
        for (String key : cloud.area(MessageRequests.class).pictureKeys) {
            objects.get("bucket-region0").put(key, DeviceSettingRequests.picture("jpg"));
        }
        http.createContext("/", this::serve);
        keys = cloud.area(CloudStorageRequests.class);
        keys.objectStorage = this;
    }

    public void addBucket(int region, String bucket) {
        buckets.put(region, bucket);
        objects.putIfAbsent(bucket, new ConcurrentHashMap<>());
    }

    /** The object of that region's bucket, or null. */
    public byte[] object(int region, String key) {
        String bucket = buckets.get(region);
        return bucket == null ? null : objects.get(bucket).get(key.startsWith("/") ? key.substring(1) : key);
    }

    /** The bucket configs of msg 129: [type, hostname, bucket, access id, access key, magic]. */
    List<Object> configs() {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, String> b : buckets.entrySet()) {
            list.add(Arrays.asList(b.getKey(), endpoint, b.getValue(), "", "", 0));
        }
        return list;
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String key = ex.getRequestURI().getPath().substring(1);
        Map<String, String> query = new TreeMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        // a request signs in its Authorization header, a signed URL in its query
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        boolean signedUrl = auth == null;
        String keyId = signedUrl ? query.get("OSSAccessKeyId") : auth.substring(4, Math.max(4, auth.indexOf(':')));
        String signature = signedUrl ? query.get("Signature") : auth.substring(auth.indexOf(':') + 1);
        String token = signedUrl ? query.get("security-token") : ex.getRequestHeaders().getFirst("x-oss-security-token");
        String date = signedUrl ? query.getOrDefault("Expires", "0") : ex.getRequestHeaders().getFirst("Date");
        CloudStorageRequests.Credential c = keyId == null ? null : keys.credentials.get(keyId);
        long now = System.currentTimeMillis() / 1000;
        // the bucket is the one the key was handed out for: the endpoint is the bucket's own host
        String bucket = c == null ? null : buckets.get(c.region);
        if (bucket == null || !c.token.equals(token) || c.expiration < now || signedUrl && Long.parseLong(date) < now) {
            error(ex, 403, "AccessDenied");
            return;
        }
        StringBuilder toSign = new StringBuilder(method).append('\n')
                .append(header(ex, "Content-MD5")).append('\n')
                .append(header(ex, "Content-Type")).append('\n')
                .append(date).append('\n');
        Map<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (h.getKey().toLowerCase().startsWith("x-oss-")) {
                ossHeaders.put(h.getKey().toLowerCase(), h.getValue().get(0).trim());
            }
        }
        ossHeaders.forEach((name, value) -> toSign.append(name).append(':').append(value).append('\n'));
        toSign.append('/').append(bucket).append('/').append(key).append(signedUrl ? "?security-token=" + token : "");
        if (!sign(c.secret, toSign.toString()).equals(signature)) {
            error(ex, 403, "SignatureDoesNotMatch");
            return;
        }
        if (method.equals("PUT")) {
            objects.get(bucket).put(key, body);
            ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            send(ex, 200, "text/plain", new byte[0]);
        } else if (method.equals("GET") && objects.get(bucket).containsKey(key)) {
            send(ex, 200, "application/octet-stream", objects.get(bucket).get(key));
        } else {
            error(ex, 404, "NoSuchKey");
        }
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v.trim();
    }

    private static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void error(HttpExchange ex, int status, String code) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + code
                + "</Message><RequestId>" + System.nanoTime() + "</RequestId><HostId>" + ex.getLocalAddress().getHostString()
                + "</HostId></Error>";
        send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
        HttpStandIn.send(ex, status, type, body);
    }
}
