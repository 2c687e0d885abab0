/*
 * Keeps one OSS client, one bucket config and the latest temporary credentials per region type, in
 * static maps mostly guarded by the class lock. A listener registered when the class loads reacts
 * to server messages. A config push stores each region's config, creates its client and requests
 * credentials. A credentials reply stores them and installs a per-region provider that turns them
 * into a federation token. Signed Glide URLs and async uploads read a region's client and config
 * under the lock and do their work outside it.
 */
package com.talririo.smartcall.oss;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.load.model.GlideUrl;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.JniPlay;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.UniversalMsg;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.ClientPushOSSConfig;
import com.talririo.smartcall.entity.msg.ClientGetAWSCredentialsReq;
import com.talririo.smartcall.entity.msg.ClientGetAWSCredentialsRsp;
import com.talririo.smartcall.entity.msg.ClientPushOSSConfigRsp;
import com.talririo.smartcall.entity.msg.MessageMapper;
import com.talririo.smartcall.utils.AppMsgManager;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.MsgpackNotificationHelper;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ThreadPoolUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.msgpack.type.Value;

public class OssHelper {

    private static final String TAG = OssHelper.class.getName();
    /**
     * Passed to presignConstrainedObjectURL as the lifetime of every signed URL.
     */
    private static final long OSS_EXPIRED_TIME = 10800L;//3小时

    private static SparseArray<ClientPushOSSConfig> pushOSSConfigs = new SparseArray<>();
    /**
     * Keyed by region type. It holds at most one OSSClient per region, created only by
     * initOssClient, and entries are never removed.
     */
    private static SparseArray<OSSClient> ossCredentialProviderMap = new SparseArray<>();
    /**
     * The newest credentials reply per region. initSts overwrites it, and a region's provider
     * reads it when that provider builds its first token.
     */
    private static SparseArray<ClientGetAWSCredentialsRsp> stsMap = new SparseArray<>();
    private static AppMsgManager.MsgpackNotificationListener sMsgpackNotificationListener;
    /**
     * Every new client starts with this shared provider. It holds whichever regional token was
     * built most recently.
     */
    private static OssCredentialProvider emptyProvider;

    private static int primaryRegionType;
    public static String currentBucket;

    /**
     * Must be set through setOssType before a config push arrives, because initBucketAndGetSts
     * picks currentBucket by comparing against it.
     */
    private static int currentRegionType;//ＯＳＳ类型

    static {
        sMsgpackNotificationListener = new AppMsgManager.MsgpackNotificationListener() {
            @Override
            public void handleMsgpackNotification(AppMsgManager.MsgpackNotification mn) {
                if (!MsgpackNotificationHelper.isSafe(mn)) {
                    return;
                }
                int msgId = mn.msgId();
                // Each branch casts the payload to the type that its message id carries. Any other
                // id is ignored.
                if (msgId == 16307) {
                    ClientGetAWSCredentialsRsp sts = (ClientGetAWSCredentialsRsp) mn.getNotification();
                    initSts(sts);
                } else if (msgId == 129) {
                    ClientPushOSSConfigRsp rsp = (ClientPushOSSConfigRsp) mn.getNotification();
                    initBucketAndGetSts(rsp);
                } else if (msgId == 20261) {
                    UniversalMsg.Respone respone = (UniversalMsg.Respone) mn.getNotification();
                    if (respone.typeID == 26) {
                        handleVidMsg(respone);
                    }

                }
            }
        };
        // Runs once per class load. Calling ensureLoaded early makes sure the listener exists
        // before the first server message arrives.
        AppMsgManager.getInstance().addListener(sMsgpackNotificationListener);
        emptyProvider = new OssCredentialProvider();

    }

    private OssHelper() {
    }

    public static void ensureLoaded() {
        //nothing, forces class initializer
    }


    /**
     * Reads the first array element as the vid and stores it under a key prefixed with the server
     * IP. It then unpacks the token list from the same value. Only a non-empty list is saved as
     * JSON and followed by loginAi. Every exception is caught and printed, so a bad payload
     * changes nothing after the step that failed.
     */
    private static void handleVidMsg(UniversalMsg.Respone respone) {
        try {
            Context ctx = ContextUtils.getContext();
            if(respone.rsp == null) return;
            Value data = MsgPackUtils.unpackValue(respone.rsp);
            if(data == null) return;
            if(data.isArrayValue() && data.asArrayValue().size() > 0 && data.asArrayValue().get(0) != null){
                String vid = data.asArrayValue().get(0).asRawValue().getString();
                PreferenceUtil.setVidInfo(ctx, Oss.getIP() + "_vid_info", vid);
                MessageMapper.TokenInfo info = new MessageMapper.TokenInfo();
                List<MessageMapper.TokenInfo> list = new ArrayList<>();
                info.unpack(data,list);
                if(list.size() > 0){
                    String json = new Gson().toJson(list);
                    PreferenceUtil.setProductSecrect(ctx, Oss.getIP() + "_product_secrect", json);
                    Oss.get().loginAi(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getVidInfo(Context ctx) {
        // Request type 26 matches the typeID that the listener sends to handleVidMsg, which is
        // where the reply is processed.
        byte[] data = MsgPackUtils.packNoThrow(new UniversalMsg.Request(26, MsgPackUtils.packNoThrow("0001")));
        if(data != null){
            Log.e("dhg","getVidInfo started");
            MyApp.wsRequest(data);
        }else {
            Log.e("dhg","getVidInfo error,pack bytes is null!");
        }
    }

    public static void initBucketAndGetSts(ClientPushOSSConfigRsp rsp) {
        synchronized (OssHelper.class) {
            DswLog.e("configs size:" + rsp);
            // A null, missing or empty config list leaves all state as it was.
            if (rsp == null || rsp.ossConfigs == null || rsp.ossConfigs.size() == 0)
                return;
            // The first config in the list becomes the primary region that the no-region
            // putFileToCloud uploads to. For example, with types [2, 1] and getOssType() equal to
            // 1, the primary region is 2 and currentBucket takes the bucket of type 1.
            primaryRegionType = rsp.ossConfigs.get(0).type;

            for (ClientPushOSSConfig ossConfig : rsp.ossConfigs) {
                if (getOssType() == ossConfig.type) {
                    currentBucket = ossConfig.bucket;
                }
                // A repeated type replaces the earlier config. If several configs match,
                // currentBucket ends up with the last one.
                pushOSSConfigs.put(ossConfig.type, ossConfig);
                // Runs on a worker thread. initOssClient takes the same class lock, so it waits
                // until this loop has stored every config. The credentials request is sent only
                // after the client exists, so the reply's provider update has a client to attach
                // to.
                ThreadPoolUtils.execute(() -> {
                    initOssClient(ossConfig.type);
                    ClientGetAWSCredentialsReq req = new ClientGetAWSCredentialsReq(ossConfig.type);
                    DswLog.i("server ossConfig.type" + ossConfig.type + "seq is:" + req.seq);
                    JniPlay.SendBytes(req.toByte());
                });

            }
        }
    }

    /**
     * Builds a single config for the current region type from the bucket name alone. It makes that
     * region the primary one but leaves currentBucket unchanged.
     */
    public synchronized static void initBucketAndGetSts(String bucket) {
        DswLog.e("current bucket:" + bucket);
        if (bucket == null || bucket.isEmpty()) return;
        primaryRegionType = getOssType();
        ClientPushOSSConfig ossConfig = new ClientPushOSSConfig();
        ossConfig.bucket = bucket;
        ossConfig.type = getOssType();
        pushOSSConfigs.put(ossConfig.type, ossConfig);
        ThreadPoolUtils.execute(() -> {
            initOssClient(ossConfig.type);
            ClientGetAWSCredentialsReq req = new ClientGetAWSCredentialsReq(ossConfig.type);
            DswLog.i("bind success server ossConfig.type" + ossConfig.type + "seq is:" + req.seq);
            JniPlay.SendBytes(req.toByte());
        });
    }

    /**
     * Stores the credentials first so the new provider can find them, then swaps in that provider.
     * initOssClient here only creates a client if the region still lacks one.
     */
    public synchronized static void initSts(ClientGetAWSCredentialsRsp sts) {
        stsMap.put(sts.regionType, sts);
        updateOssCredentialProvider(sts.regionType);

        initOssClient(sts.regionType);
        DswLog.i("initSts sts.regionType" + sts.regionType + "sts seq is:" + sts.seq);
    }

    private static synchronized void updateOssCredentialProvider(int regionType) {
        synchronized (ossCredentialProviderMap) {
            OSSClient ossClient = ossCredentialProviderMap.get(regionType);
            DswLog.i("federationToken ossClient is" + ossClient);
            if (ossClient == null) return;
            // A new provider is created for every credentials reply. Its first getFederationToken
            // call builds the token from stsMap. Later calls keep returning that token and send
            // one refresh request. isUpdating is never cleared; the reply goes to initSts, which
            // replaces this provider with a fresh one. If stsMap has nothing for the region yet,
            // the call returns null.
            ossClient.updateCredentialProvider(new OSSFederationCredentialProvider() {
                private OSSFederationToken federationToken = null;
                private boolean isUpdating = false;

                @Override
                public OSSFederationToken getFederationToken() throws ClientException {
                    if (federationToken == null) {
                        ClientGetAWSCredentialsRsp rsp = stsMap.get(regionType);
                        if (rsp != null) {
                            federationToken = new OSSFederationToken(rsp.accessKeyId, rsp.secretAccessKey, rsp.sessionToken, rsp.expiration);
                            DswLog.i(" new federationToken + 获取的seq is:" + rsp.seq);
                        }
                    } else if (!isUpdating) {
                        isUpdating = true;
                        ThreadPoolUtils.execute(() -> {
                            ClientGetAWSCredentialsReq req = new ClientGetAWSCredentialsReq(regionType);
                            JniPlay.SendBytes(req.toByte());
                        });
                        DswLog.i(" request new token federationToken");
                    }
                    if (federationToken != null) {
                        // Copies each regional token into the shared provider so its token stays
                        // current.
                        emptyProvider.setFederationToken(federationToken);
                        DswLog.i(" emptyProvider set  federationToken");
                    }
                    return federationToken;
                }
            });
        }
    }

    private synchronized static void initOssClient(int regionType) {
        OSSClient ossClient = ossCredentialProviderMap.get(regionType);
        ClientPushOSSConfig ossConfig = pushOSSConfigs.get(regionType);
        // A client is created only for a region whose config is already stored. It uses that
        // config's hostname as its endpoint.
        if (ossClient == null && ossConfig != null) {
            ossClient = new OSSClient(ContextUtils.getContext(), ossConfig.hostname, emptyProvider);
            ossCredentialProviderMap.put(regionType, ossClient);
        }
    }

    public static String signer(int regionType, String objectKey) {
        OSSClient ossClient;
        ClientPushOSSConfig ossConfig;
        // The lock is held only while reading the maps. Signing happens outside it. ossConfig is
        // non-null whenever ossClient is, because a client is only ever created for a region that
        // has a stored config.
        synchronized (OssHelper.class) {
            ossClient = ossCredentialProviderMap.get(regionType);
            ossConfig = pushOSSConfigs.get(regionType);
        }
        // Every failure path returns the same placeholder URL instead of null, so callers always
        // get a string to load.
        if (ossClient == null || TextUtils.isEmpty(ossConfig.bucket) || TextUtils.isEmpty(objectKey)) {
            DswLog.d("无法签名,regionType is:" + regionType + ",objectKey is:" + objectKey);
            return "http://www.null-url.example";
        }
        try {
            if (objectKey.startsWith("/")) {
                // Strips one leading slash, so "/a/b.jpg" signs as "a/b.jpg". A key of just "/"
                // becomes empty and is rejected by the next check.
                objectKey = objectKey.substring(1);
            }
            long expiredTime = OSS_EXPIRED_TIME;
            if (TextUtils.isEmpty(objectKey)) {
                DswLog.e("无法签名,regionType is:" + regionType + ",objectKey is:" + objectKey);
                return "http://www.null-url.example";
            }
            return ossClient.presignConstrainedObjectURL(ossConfig.bucket, objectKey, expiredTime);
        } catch (Exception e) {
            DswLog.e("face ｏｓｓ签名失败，objectKey:" + objectKey);
            DswLog.e("face ｏｓｓ签名失败，exception:" + e.getCause());
            e.printStackTrace();
            return "http://www.null-url.example";
        }
    }

    public static boolean isAbsoluteUri(String address) {
        Uri uri = Uri.parse(address);
        return uri.isAbsolute();
    }

    public static GlideUrl applySinger(int regionType, String objectKey) {
        // A regionType of -1 together with a full URL means the URL is used as-is. Every other
        // case is treated as an object key and signed for that region.
        if (regionType == -1 && isAbsoluteUri(objectKey)) {
            return new StringKeyGlideUrl(objectKey);
        } else {
            return new ObjectKeyGlideUrl(regionType, objectKey);
        }
    }

    private static class ObjectKeyGlideUrl extends GlideUrl {
        private int regionType;
        private String objectKey;

        ObjectKeyGlideUrl(int regionType, String objectKey) {
            // The URL is signed once, when the object is constructed.
            super(signer(regionType, objectKey));
            this.regionType = regionType;
            this.objectKey = objectKey;
        }

        @Override
        public String getCacheKey() {
            // The key ignores the signed query, which changes with each signing, so the same
            // object keeps hitting the same cache entry. Region 1 with key "a.jpg" gives "1a.jpg".
            return regionType + objectKey;
        }
    }

    private static class StringKeyGlideUrl extends GlideUrl {
        private String objectKey;

        /**
         * @param stringUrl A URL in {@link String} form.
         */
        public StringKeyGlideUrl(String stringUrl) {
            super(stringUrl);
            String pathWithQueries = Uri.parse(stringUrl).getPath();
            objectKey = TextUtils.isEmpty(pathWithQueries) ? stringUrl : pathWithQueries;
        }

        @Override
        public String getCacheKey() {
            return "STRING-KEY-" + objectKey;
        }

    }


    public static String modifyUrl(String originUrl) {
        String deleteAppend = originUrl;
        int index = originUrl.indexOf(".jpg?");
        if (index != -1) {
            // Index plus 4 keeps ".jpg" and cuts everything from the first "?" after it. For
            // example, "h/a.jpg?x=1" becomes "h/a.jpg". A URL without ".jpg?" is returned
            // unchanged.
            deleteAppend = originUrl.substring(0, index + 4);
        }

        Log.i(TAG, "after deleteAppend:" + deleteAppend);
        return deleteAppend;
    }

    public static void putFileToCloud(String accleromiterPath, String filePath,
                                      OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        OSSClient ossClient;
        ClientPushOSSConfig ossConfig;
        synchronized (OssHelper.class) {
            // Always uploads to the primary region set by the latest config push or by the
            // bucket-name overload.
            ossClient = ossCredentialProviderMap.get(primaryRegionType);
            ossConfig = pushOSSConfigs.get(primaryRegionType);
        }
        if (ossClient == null || ossConfig == null) {
            // When the region has no client or config yet, failure is reported through the
            // callback with a null request and a new ClientException, instead of by throwing.
            completedCallback.onFailure(null, new ClientException(),null);
            return;
        }
        ossClient.asyncPutObject(new PutObjectRequest(ossConfig.bucket, accleromiterPath, filePath),
                completedCallback);
    }


    public static void putFileToCloud(int regionType,String logPath, String filePath,
                                      OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        OSSClient ossClient;
        ClientPushOSSConfig ossConfig;
        synchronized (OssHelper.class) {
            ossClient = ossCredentialProviderMap.get(regionType);
            ossConfig = pushOSSConfigs.get(regionType);
        }
        if (ossClient == null || ossConfig == null) {
            completedCallback.onFailure(null, new ClientException(),null);
            return;
        }
        // The upload runs asynchronously, and completedCallback receives its outcome. logPath
        // becomes the object key in the region's bucket, and filePath is the local source.
        ossClient.asyncPutObject(new PutObjectRequest(ossConfig.bucket, logPath, filePath),
                completedCallback);
    }


    public static void loadFileFromCloud(String objectKey) {
    }

    public static int getPrimaryRegionType() {
        // Stays 0 until a config push or the bucket-name overload sets it.
        return primaryRegionType;
    }


    public static String getServerAddress() {
        return PreferenceUtil.getIP(ContextUtils.getContext());
    }

    public static int getOssType() {
        return currentRegionType;
    }

    public static void setOssType(int currentRegionType) {
        OssHelper.currentRegionType = currentRegionType;
    }
}
