/*
 * Keeps the cloud-storage session as a lazily created singleton: a cloud token and an AI-service
 * token, two device maps used to build login requests, and a cache of per-product service status.
 * updateCidList fills ossDevs and updateCidDevList fills cidDevs from the user's own devices in
 * JFGDevices. getLoginData and getAiLoginData turn those maps and the stored credentials into
 * HMAC-SHA1-signed JSON login bodies. The AI variant builds one body per product listed in
 * preferences. Status queries log in first when no valid token exists, wait for the server address
 * when none is resolved, and cache successful results in ossStatusMap, which isOssNeedPayFromCache
 * reads. Stored credentials are looked up under keys prefixed with the server tag from getIP, so
 * each server keeps its own set.
 */
package com.talririo.smartcall.oss;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DP;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.NetUtils;
import com.talririo.publicApi.UniversalMsg;
import com.talririo.smartcall.activity.cloud.cloudevent.CountryForOss;
import com.talririo.smartcall.alexa.AlexaToken;
import com.talririo.smartcall.entity.JFGDevices;
import com.talririo.smartcall.entity.OssActivityInfo;
import com.talririo.smartcall.entity.msg.MessageMapper;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.entity.msg.dp.RobotAddressV2;
import com.talririo.smartcall.entity.msg.rsp.VidInfoRsp;
import com.talririo.smartcall.idletask.IdleManager;
import com.talririo.smartcall.idletask.OssActivityTask;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.DPManager;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.LanguageUtils;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ThreadPoolUtils;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.msgpack.annotation.NotNullable;

public class Oss {
    /**
     * Log tag, also used by getLoginDataByProduct when it logs the text it signs.
     */
    public static final String TAG = "Oss";
    /**
     * Single shared instance, created on the first call to getInstance.
     */
    private static Oss instance;
    public static final String action = "ossLogin.broadcast.action";

    /**
     * Set from outside; nothing in this class reads or clears it, so exit leaves it in place.
     */
    public AlexaToken alexaToken;
    /**
     * Token for the cloud-storage service, set by initCloudToken and tested by isLogin; the status
     * and activity requests send its token string.
     */
    public CloudToken cloudToken;
    /**
     * Token for the AI services, set by initTotalToken and tested by isAiLogin.
     */
    public CloudToken totalToken;
    /**
     * Devices keyed by cid that pass the share and cloud-storage checks in updateCidList;
     * getLoginData reports every entry.
     */
    HashMap<String, OssDev> ossDevs = new HashMap<>();
    /**
     * Devices keyed by cid with only shared devices filtered out; getLoginDataByProduct picks from
     * these per product.
     */
    HashMap<String, OssDev> cidDevs = new HashMap<>();
    public String sessionStr = "";
    /**
     * Zero until the first getInverterTime call, which stores the wall-clock time here.
     */
    private long startTime = 0;
    /**
     * Last status each product reported, keyed by the product_id passed to getOssStatus or
     * activityOssStatus.
     */
    public HashMap<String, CloudStatus> ossStatusMap = new HashMap<>();

    private Context ctx;
    public CloudInfo cloudInfo;
    /**
     * Null when no default BoxStore exists when the singleton is built.
     */
    final Box<CountryForOss> countryForOssBox;

    /**
     * A missing token counts as logged out; otherwise CloudToken.valid decides, given the current
     * login account and the current time.
     */
    public boolean isLogin() {
        if (cloudToken == null) {
            return false;
        }
        return cloudToken.valid(PreferenceUtil.getLoginAccount(ctx), System.currentTimeMillis());
    }

    /**
     * Same test as isLogin, applied to the AI-service token.
     */
    public boolean isAiLogin() {
        if (totalToken == null) {
            return false;
        }
        return totalToken.valid(PreferenceUtil.getLoginAccount(ctx), System.currentTimeMillis());
    }

    /**
     * Queues an OssActivityTask on the idle handler, then asks OssHelper to fetch the vid info.
     * Neither call sets a token directly.
     */
    public void getToken() {
        IdleManager.launchIdleHandler(new OssActivityTask(ctx));
        Log.i("RobotAddress", "loginAi");
        OssHelper.getVidInfo(ctx);
    }

    /**
     * Clears both tokens, both device maps and cloudInfo. alexaToken, ossStatusMap and sessionStr
     * keep their values.
     */
    public void exit() {
        cloudToken = null;
        ossDevs.clear();
        totalToken = null;
        cidDevs.clear();
        cloudInfo = null;
    }

    public void clearAiToken() {
        totalToken = null;
    }

    /**
     * Takes the application context from ContextUtils, so the singleton does not hold on to any
     * caller's context.
     */
    private Oss() {
        this.ctx = ContextUtils.getContext();
        countryForOssBox = BoxStore.getDefault() != null ? BoxStore.getDefault().boxFor(CountryForOss.class) : null;
    }

    /**
     * Alias for getInstance.
     */
    public static Oss get() {
        return getInstance();
    }

    /**
     * Creates the instance on first use. There is no locking, so the first call decides which
     * thread builds it.
     */
    public static Oss getInstance() {
        if (instance == null) {
            instance = new Oss();
        }
        return instance;
    }

    /**
     * Wraps the token with its creation time and the current login account, the same two inputs
     * isLogin later passes to valid. The debug log appends getInverterTime, which on its first
     * call returns an absolute timestamp.
     */
    public void initCloudToken(String token) {
        DswLog.d("DHG initCloudToken: 登录成功" + getInverterTime());
        cloudToken = new CloudToken();
        cloudToken.token = token;
        cloudToken.time = System.currentTimeMillis();
        cloudToken.account = PreferenceUtil.getLoginAccount(ctx);
    }

    /**
     * Same as initCloudToken, but stores into totalToken, which isAiLogin checks.
     */
    public void initTotalToken(String token) {
        DswLog.d("DHG initTotalToken: 登录成功" + getInverterTime());
        totalToken = new CloudToken();
        totalToken.token = token;
        totalToken.time = System.currentTimeMillis();
        totalToken.account = PreferenceUtil.getLoginAccount(ctx);
    }

    /**
     * Reduces the stored server address to a short tag used as a preference-key prefix. An address
     * containing "yf", "test" or "yun" maps to that word; otherwise the text before the first dot
     * is used, e.g. "abc.host" gives "abc". An address with no dot makes indexOf return -1, and
     * substring then throws StringIndexOutOfBoundsException.
     */
    public static String getIP() {
        String ip = PreferenceUtil.getIP(ContextUtils.getContext());
        if (ip.contains("yf")) {
            return "yf";
        } else if (ip.contains("test")) {
            return "test";
        } else if (ip.contains("yun")) {
            return "yun";
        }

        return ip.substring(0, ip.indexOf("."));
    }

    /**
     * A day slot with an index and a flag for whether it exists.
     */
    public static class VideoDay implements Comparable<VideoDay> {
        public int index;
        public boolean exist;

        /**
         * Returns 1 when this index is smaller, so sorting puts higher indexes first. Equal
         * indexes return -1, never 0.
         */
        @Override
        public int compareTo(@NonNull VideoDay o) {
            return this.index < o.index ? 1 : -1;
        }

        @Override
        public String toString() {
            return "VideoDay{" +
                    "index=" + index +
                    ", exist=" + exist +
                    '}';
        }
    }

    /**
     * Plain holder for one token string per service name, with getters and setters.
     */
    public class Tokens {
        String alexa;
        String hsd;
        String oss;
        String vd;

        public String getAlexa() {
            return alexa;
        }

        public void setAlexa(String alexa) {
            this.alexa = alexa;
        }

        public String getHsd() {
            return hsd;
        }

        public void setHsd(String hsd) {
            this.hsd = hsd;
        }

        public String getOss() {
            return oss;
        }

        public void setOss(String oss) {
            this.oss = oss;
        }

        public String getVd() {
            return vd;
        }

        public void setVd(String vd) {
            this.vd = vd;
        }
    }

    /**
     * Called when a login attempt finishes; the callers in this class treat a null token as a
     * failed login.
     */
    public interface LoginCallback<T> {
        void onLogin(T token);
    }

    public interface ResultCallback {
        void onResult(String pay);
    }

    /**
     * Carries a success flag, the parsed result and a message; the result is null on failure.
     */
    public interface ResultCallback2<T> {
        void onResult(boolean success, T result, String msg);
    }


    /**
     * Network type 0 counts as offline: a toast is shown and false is returned.
     */
    public boolean hasNetWord() {
        if (0 == NetUtils.getJfgNetType(ctx)) {
            ToastUtil.showToast(ctx, ctx.getString(R.string.OFFLINE_ERR_1));
            return false;
        }
        return true;
    }

    /**
     * The cid must already be in ossDevs. Otherwise get returns null and the call throws
     * NullPointerException.
     */
    public void setAlias(String alias, String cid) {
        ossDevs.get(cid).setAlias(alias);
    }

    /**
     * Does nothing when cloud storage is switched off. Otherwise it first starts the vid
     * credential fetch, which is asynchronous and may finish after this method returns.
     */
    public void updateCidList() {
        if (!DeviceParamUtil.isEnableCloudStorage()) return;
        getVidInfo();
        List<? extends MsgSceneData> msgSceneData = JFGDevices.getInstance().getDevs();

        for (int i = 0; i < msgSceneData.size(); i++) {
            List<MsgCidData> dev = msgSceneData.get(i).getCidDataCompat();
            for (int j = 0; j < dev.size(); j++) {
                MsgCidData devInfo = dev.get(j);
                // Devices shared to this account are never added.
                if (DeviceParamUtil.isShareDev(devInfo.share_account, devInfo.os)) {
                    continue;
                }
                // Skips devices whose os has no cloud storage or whose firmware is below the
                // minimum version; these are only logged.
                if (!DeviceParamUtil.hasCloudStorage(devInfo.os)
                        || !DeviceParamUtil.overMinCloudStorageVersion(devInfo.os, devInfo.version)) {
                    DswLog.e("DHG ossdevice unSupport" + devInfo.toString());
                    continue;
                }

                // Reuses an existing entry and overwrites only cid, alias and os, so any other
                // state on that OssDev object survives. Entries are never removed here, only by
                // exit.
                OssDev ossdev = ossDevs.get(devInfo.cid);
                if (null == ossdev) {
                    ossdev = new OssDev(devInfo.cid, devInfo.alias, devInfo.os);
                } else {
                    ossdev.cid = devInfo.cid;
                    ossdev.alias = devInfo.alias;
                    ossdev.os = devInfo.os;
                }
                ossDevs.put(ossdev.cid, ossdev);
            }
        }
    }

    /**
     * Same walk as updateCidList, but without the cloud-storage and version checks and without the
     * vid fetch. Per-product filtering is left to getLoginDataByProduct.
     */
    public void updateCidDevList() {
        if (!DeviceParamUtil.isEnableCloudStorage()) return;
        List<? extends MsgSceneData> msgSceneData = JFGDevices.getInstance().getDevs();

        for (int i = 0; i < msgSceneData.size(); i++) {
            List<MsgCidData> dev = msgSceneData.get(i).getCidDataCompat();
            for (int j = 0; j < dev.size(); j++) {
                MsgCidData devInfo = dev.get(j);
                if (DeviceParamUtil.isShareDev(devInfo.share_account, devInfo.os)) {
                    continue;
                }

                OssDev ossdev = cidDevs.get(devInfo.cid);
                if (null == ossdev) {
                    ossdev = new OssDev(devInfo.cid, devInfo.alias, devInfo.os);
                } else {
                    ossdev.cid = devInfo.cid;
                    ossdev.alias = devInfo.alias;
                    ossdev.os = devInfo.os;
                }
                cidDevs.put(ossdev.cid, ossdev);
            }
        }
    }

    /**
     * Builds the cloud-storage login body. The signature is HMAC-SHA1, keyed by the stored secret,
     * over "/oss/v2/login_with_sign", a newline and the Unix time in seconds. That same timestamp
     * is sent, so the two stay paired. If signing throws, the exception is printed and the body
     * carries an empty signature.
     */
    final String getLoginData() {
        String ossEncryptKey = PreferenceUtil.getOssSecret(ctx, Oss.getIP() + "_oss_secret");
        DswLog.e("DHG yun encryptKey loaded =>" + !TextUtils.isEmpty(ossEncryptKey));
        String signature = "";
        // Seconds, not milliseconds, because the timestamp is both signed and sent as text.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            byte[] key = ossEncryptKey.getBytes("utf-8");

            final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
            SecretKeySpec signingKey = new SecretKeySpec(key, HMAC_SHA1_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(signingKey);

            byte[] rawHmac = mac.doFinal(("/oss/v2/login_with_sign" + "\n" + timestamp).getBytes("utf-8"));

            // hex-encode the HMAC, then Base64 and URL-encode it, dropping the trailing encoded newline
            int len = rawHmac.length;
            StringBuffer buf = new StringBuffer(len * 2);
            String digits = "0123456789abcdef";
            for (int i = 0; i < len; i++) {
                // Splits each byte into two hex digits. For example, byte 0xA7 gives 167/16 = 10 →
                // 'a' and 7 → '7', so "a7".
                int high = (rawHmac[i] & 0xff) / 16;
                int low = (rawHmac[i] & 0xf);
                buf.append(digits.charAt(high));
                buf.append(digits.charAt(low));
            }

            // A 20-byte HMAC-SHA1 becomes 40 hex characters. Base64 turns these into 56 characters
            // ending in "==" plus a newline, since Base64.DEFAULT appends one. URL encoding then
            // turns the trailing "==\n" into "%3D%3D%0A".
            signature = URLEncoder.encode(Base64.encodeToString(buf.toString().getBytes(), Base64.DEFAULT), "UTF-8");
            // Cuts the final three characters, which after URL encoding are the "%0A" of the
            // newline.
            signature = signature.substring(0, signature.length() - 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject obj = new JSONObject();
        try {
            JSONArray sn_country = new JSONArray();
            // One entry per device in ossDevs, so updateCidList must run first or the list is
            // empty.
            Iterator<String> iterator = ossDevs.keySet().iterator();
            while (iterator.hasNext()) {
                String cid = iterator.next();
                OssDev ossDev = ossDevs.get(cid);
                JSONObject cidobj = new JSONObject();
                cidobj.put("sn", ossDev.cid);
                cidobj.put("alias", ossDev.alias);
                cidobj.put("country", ossDev.getAreaCode());
                sn_country.put(cidobj);
            }
            obj.put("sn_country", sn_country);
            // vid and service_key come from the same server-prefixed preferences that getVidInfo
            // fills.
            obj.put("vid", PreferenceUtil.getOssVid(ctx, Oss.getIP() + "_oss_vid"));
            obj.put("access_token", PreferenceUtil.getSessionId(ctx));
            obj.put("service_key", PreferenceUtil.getOssKey(ctx, Oss.getIP() + "_oss_key"));
            // Accounts from another login type send their open id instead of the login account.
            if (PreferenceUtil.getIsOtherLoginType(ctx)) {
                obj.put("account", PreferenceUtil.getOpenId(ctx));
            } else {
                obj.put("account", PreferenceUtil.getLoginAccount(ctx));
            }
            obj.put("timestamp", timestamp);
            obj.put("signature", signature);
            obj.put("lang", LanguageUtils.getLanguageForOss());
            obj.put("show_nav", false);
            obj.put("phone_type", android.os.Build.BRAND);
            obj.put("pay_country", Locale.getDefault().getCountry());
            obj.put("app_version", Utils.getVersion(ctx));
            obj.put("productpage", "oss");
            // The oem flag is only added for that OEM configuration; other builds omit the key
            // entirely.
            if (OEMConf.isGecurity()) {
                obj.put("oem", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    /**
     * Reads the product list stored as JSON under the server-prefixed "_product_secrect" key. It
     * returns an empty string when the list is absent or empty; otherwise it returns {"ai_login":
     * [...]} with one signed body per product, in stored order. A failure while building stops the
     * array at that point, and the partial result is still returned.
     */
    final String getAiLoginData() {
        List<MessageMapper.TokenInfo> tokens = new Gson().fromJson(PreferenceUtil.getProductSecrect(ctx, getIP() + "_product_secrect"), new TypeToken<List<MessageMapper.TokenInfo>>() {
        }.getType());
        if (tokens == null || tokens.size() == 0) {
            return "";
        }

        JSONObject data = new JSONObject();
        try {
            JSONArray ai_login = new JSONArray();
            for (int i = 0; i < tokens.size(); i++) {
                MessageMapper.TokenInfo token = tokens.get(i);
                // Each product is signed with its own service secret and sent with its own service
                // key.
                JSONObject jo = getLoginDataByProduct(token.getProduct_page(), token.getService_key(), token.getService_key_seceret());
                ai_login.put(jo);
            }
            data.put("ai_login", ai_login);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DswLog.e("DHG getLoginData => products " + tokens.size());
        return data.toString();
    }

    /**
     * Builds one product's login body. Signing matches getLoginData except for the signed path
     * "/oss/v2/ai_service_login" and the per-product secret; the same hex, Base64, URL-encode and
     * three-character trim steps follow. Devices come from cidDevs, filtered by product. A product
     * name matching none of the branches yields an empty sn_country array, but the rest of the
     * body is still filled.
     */
    private JSONObject getLoginDataByProduct(String product, String key, String secret) {
        String signature = "";
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        try {
            byte[] keyB = secret.getBytes("utf-8");

            final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
            SecretKeySpec signingKey = new SecretKeySpec(keyB, HMAC_SHA1_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(signingKey);
            String strEncrypt = "/oss/v2/ai_service_login" + "\n" + timestamp;
            // Logs the text being signed, which holds only the path and the timestamp, not the
            // secret.
            Log.i(TAG, "encryptText is:" + strEncrypt);
            byte[] rawHmac = mac.doFinal(strEncrypt.getBytes("utf-8"));

            int len = rawHmac.length;
            StringBuffer buf = new StringBuffer(len * 2);
            String digits = "0123456789abcdef";
            for (int i = 0; i < len; i++) {
                int high = (rawHmac[i] & 0xff) / 16;
                int low = (rawHmac[i] & 0xf);
                buf.append(digits.charAt(high));
                buf.append(digits.charAt(low));
            }

            signature = URLEncoder.encode(Base64.encodeToString(buf.toString().getBytes(), Base64.DEFAULT), "UTF-8");
            signature = signature.substring(0, signature.length() - 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject obj = new JSONObject();
        try {
            JSONArray sn_country = new JSONArray();
            Iterator<String> iterator = cidDevs.keySet().iterator();
            while (iterator.hasNext()) {
                String cid = iterator.next();
                OssDev ossDev = cidDevs.get(cid);
                // "alexa" and "oss" ask DeviceParamUtil about the device's os and cid. The
                // remaining products test whether the os message-type string contains a given
                // substring.
                if ("alexa".equals(product)) {
                    if (DeviceParamUtil.hasAlexa(ossDev.os, ossDev.cid)) {
                        JSONObject cidobj = new JSONObject();
                        cidobj.put("sn", ossDev.cid);
                        cidobj.put("alias", ossDev.alias);
                        cidobj.put("country", ossDev.getAreaCode());
                        sn_country.put(cidobj);
                    }
                } else if ("oss".equals(product)) {
                    if (DeviceParamUtil.hasOss(ossDev.os, ossDev.cid)) {
                        JSONObject cidobj = new JSONObject();
                        cidobj.put("sn", ossDev.cid);
                        cidobj.put("alias", ossDev.alias);
                        cidobj.put("country", ossDev.getAreaCode());
                        sn_country.put(cidobj);
                    }
                } else if ("vd".equals(product)) {
                    String messageType = DeviceParamUtil.getMessageType(ossDev.os);
                    // "vd" accepts a message type containing "3" or "4". contains is a substring
                    // test, so a type string such as "13" also matches "3".
                    if (messageType != null && (messageType.contains("3") || messageType.contains("4"))) {
                        JSONObject cidobj = new JSONObject();
                        cidobj.put("sn", ossDev.cid);
                        cidobj.put("alias", ossDev.alias);
                        cidobj.put("country", ossDev.getAreaCode());
                        sn_country.put(cidobj);
                    }
                } else if ("hsd".equals(product)) {
                    String messageType = DeviceParamUtil.getMessageType(ossDev.os);
                    if (messageType != null && messageType.contains("2")) {
                        JSONObject cidobj = new JSONObject();
                        cidobj.put("sn", ossDev.cid);
                        cidobj.put("alias", ossDev.alias);
                        cidobj.put("country", ossDev.getAreaCode());
                        sn_country.put(cidobj);
                    }
                } else if ("helmet".equals(product)) {
                    String messageType = DeviceParamUtil.getMessageType(ossDev.os);
                    if (messageType != null && messageType.contains("10")) {
                        JSONObject cidobj = new JSONObject();
                        cidobj.put("sn", ossDev.cid);
                        cidobj.put("alias", ossDev.alias);
                        cidobj.put("country", ossDev.getAreaCode());
                        sn_country.put(cidobj);
                    }
                } else if ("animal".equals(product)) {
                    String messageType = DeviceParamUtil.getMessageType(ossDev.os);
                    if (messageType != null && messageType.contains("9")) {
                        JSONObject cidobj = new JSONObject();
                        cidobj.put("sn", ossDev.cid);
                        cidobj.put("alias", ossDev.alias);
                        cidobj.put("country", ossDev.getAreaCode());
                        sn_country.put(cidobj);
                    }
                } else if ("use_phone".equals(product)) {
                    String messageType = DeviceParamUtil.getMessageType(ossDev.os);
                    if (messageType != null && messageType.contains("11")) {
                        JSONObject cidobj = new JSONObject();
                        cidobj.put("sn", ossDev.cid);
                        cidobj.put("alias", ossDev.alias);
                        cidobj.put("country", ossDev.getAreaCode());
                        sn_country.put(cidobj);
                    }
                }

            }
            obj.put("sn_country", sn_country);
            // vid comes from the "_vid_info" preference, not the "_oss_vid" one used by
            // getLoginData.
            obj.put("vid", PreferenceUtil.getVidInfo(ctx, getIP() + "_vid_info"));
            obj.put("access_token", PreferenceUtil.getSessionId(ctx));
            obj.put("service_key", key);
            if (PreferenceUtil.getIsOtherLoginType(ctx)) {
                obj.put("account", PreferenceUtil.getOpenId(ctx));
            } else {
                obj.put("account", PreferenceUtil.getLoginAccount(ctx));
            }
            obj.put("timestamp", timestamp);
            obj.put("signature", signature);
            obj.put("lang", LanguageUtils.getLanguageForOss());
            obj.put("show_nav", false);
            obj.put("phone_type", android.os.Build.BRAND);
            obj.put("pay_country", Locale.getDefault().getCountry());
            obj.put("app_version", Utils.getVersion(ctx));
            // productpage echoes the product name, so the server can tell the bodies in ai_login
            // apart.
            obj.put("productpage", product);
            if (OEMConf.isGecurity()) {
                obj.put("oem", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DswLog.e("DHG getLoginDataByProduct =>" + product);
        return obj;
    }


    /**
     * Older status query sent with the stored vid and account instead of a token. When no server
     * address is resolved yet, the request is made inside the requestAddress callback. Results go
     * straight to the caller and are not cached.
     */
    public void getOssStatus(String product_id, ResultCallback callback) {
        String vid = PreferenceUtil.getOssVid(ctx, getIP() + "_oss_vid");
        String account = PreferenceUtil.getLoginAccount(ctx);
        String url = RobotAddressV2.get().getFinalAddress();
        Log.i("RobotAddress", "Oss get ossStatuss old 505 ");
        if (TextUtils.isEmpty(url)) {
            RobotAddressV2.get().requestAddress((r) -> {
                CloudAPI.getInstance().getState(vid, account, product_id, callback);
            });
        } else {
            CloudAPI.getInstance().getState(vid, account, product_id, callback);
        }
    }

    /**
     * Token-based status query. Without a valid login it calls login and, on a non-null token,
     * calls itself again; a null token reports "login failed". Successful results are stored in
     * ossStatusMap under product_id before the caller is told.
     */
    public void getOssStatus(String product_id, ResultCallback2<CloudStatus> callback) {
        if (!isLogin()) {
            login(new LoginCallback<CloudToken>() {
                @Override
                public void onLogin(CloudToken token) {
                    if (token != null) {
                        getOssStatus(product_id, callback);
                    } else {
                        callback.onResult(false, null, "login failed");
                    }
                }
            });
            return;
        }
        String account = PreferenceUtil.getLoginAccount(ctx);
        String url = RobotAddressV2.get().getFinalAddress();
        Log.i("RobotAddress", "oss getosstatus new");
        if (TextUtils.isEmpty(url)) {
            // The address lookup runs first so that CloudAPI has a server to send to. Both
            // branches wrap the callback the same way.
            RobotAddressV2.get().requestAddress((r) -> {
                CloudAPI.getInstance().getState(account, product_id, cloudToken.token, new ResultCallback2<CloudStatus>() {
                    @Override
                    public void onResult(boolean success, CloudStatus result, String msg) {
                        if (success) {
                            ossStatusMap.put(product_id, result);
                        }
                        callback.onResult(success, result, msg);
                    }
                });
            });
        } else {
            CloudAPI.getInstance().getState(account, product_id, cloudToken.token, new ResultCallback2<CloudStatus>() {
                @Override
                public void onResult(boolean success, CloudStatus result, String msg) {
                    if (success) {
                        ossStatusMap.put(product_id, result);
                    }
                    callback.onResult(success, result, msg);
                }
            });
        }
    }

    /**
     * Sets the product's status to 2 on the server. cloudToken must already be set, because its
     * token is read without a login check. On success the cache records status 2 locally without a
     * fresh query.
     */
    public void activityOssStatus(String product_id, ResultCallback2<String> callback) {
        String account = PreferenceUtil.getLoginAccount(ctx);
        CloudAPI.getInstance().setOssStatus(account, product_id, 2, cloudToken.token, new ResultCallback2<String>() {
            @Override
            public void onResult(boolean success, String result, String msg) {
                if (success) {
                    ossStatusMap.put(product_id, new CloudStatus(2));
                }
                callback.onResult(success, result, msg);
            }
        });
    }

    /**
     * Returns null when the key was never cached. Keys are the product_id values stored by the
     * status calls.
     */
    private CloudStatus getOssStatusBySN(@NotNullable String sn) {
        if (!ossStatusMap.keySet().contains(sn))
            return null;
        return ossStatusMap.get(sn);
    }

    /**
     * Answers from the cache only. Payment is needed when nothing is cached, when the status is
     * not 2, or when the current time in seconds has reached expire_time. For example, with status
     * 2 and expire_time 1000, time 999 gives false and 1000 gives true.
     */
    public boolean isOssNeedPayFromCache(String sn) {
        CloudStatus cloudStatus = getOssStatusBySN(sn);
        if (cloudStatus == null) {
            return true;
        }

        if (cloudStatus.service_status != 2) {
            return true;
        }
        long time = System.currentTimeMillis() / 1000;
        return time >= cloudStatus.expire_time;
    }

    /**
     * Uses the current token when logged in; otherwise logs in first. The callback's parameter
     * shadows the cloudToken field, so the token passed back is the one used.
     */
    public void getActivityList(ResultCallback2<OssActivityInfo> callback) {
        if (isLogin()) {
            CloudAPI.getInstance().getActivityList(cloudToken.token, callback);
        } else {
            login(new LoginCallback<CloudToken>() {
                @Override
                public void onLogin(CloudToken cloudToken) {
                    if (cloudToken != null) {
                        CloudAPI.getInstance().getActivityList(cloudToken.token, callback);
                    } else {
                        callback.onResult(false, null, "login failed");
                    }
                }
            });
        }
    }

    /**
     * Hands the listener to an OssLoginTask run on the thread pool, so the listener is called from
     * that task, not from the calling thread.
     */
    public void login(LoginCallback<CloudToken> listener) {
        ThreadPoolUtils.execute(new OssLoginTask(this, listener));
    }

    /**
     * Same as login, but runs OssAiLoginTask for the AI-service token.
     */
    public void loginAi(LoginCallback<CloudToken> listener) {
        ThreadPoolUtils.execute(new OssAiLoginTask(this, listener));
    }

    /**
     * Does nothing when vid, key and secret are all stored for the current server. If any of them
     * is empty, it sends a universal message and stores the vid, key and secret from the reply. A
     * timeout or error is only logged, and the preferences stay as they were.
     */
    private void getVidInfo() {
        try {
            final String ip = getIP();
            String vid = PreferenceUtil.getOssVid(ctx, ip + "_oss_vid");
            String key = PreferenceUtil.getOssKey(ctx, ip + "_oss_key");
            String secret = PreferenceUtil.getOssSecret(ctx, ip + "_oss_secret");
            if ("".equals(vid) || "".equals(key) || "".equals(secret)) {
                DPManager.get().getTargetObservable(DPManager.get().sendUniversalMsg("", 2, MsgPackUtils.pack("0001")))
                        .subscribe(new Consumer<DP.MHeader>() {
                            @Override
                            public void accept(DP.MHeader header) throws Exception {
                                // The reply is unpacked twice: first the outer response, then its
                                // rsp payload as VidInfoRsp.
                                UniversalMsg.Respone respone = MsgPackUtils.unpack(header.source, UniversalMsg.Respone.class);
                                VidInfoRsp vidInfoRsp = MsgPackUtils.unpack(respone.rsp, VidInfoRsp.class);
                                // Calls getIP again when storing, so the keys follow the server
                                // set at reply time.
                                PreferenceUtil.setOssVid(ctx, getIP() + "_oss_vid", vidInfoRsp.vid);
                                PreferenceUtil.setOssKey(ctx, getIP() + "_oss_key", vidInfoRsp.key);
                                PreferenceUtil.setOssSecret(ctx, getIP() + "_oss_secret", vidInfoRsp.seceret);

                                DswLog.i(vidInfoRsp.vid + " " + vidInfoRsp.key);
                            }
                        }, throwable -> DswLog.i("time out: " + throwable));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds sn to the stored JSON array of clicked items if it is not already present. An empty
     * stored string is treated as "[]". The array is saved only when str is "set"; any other value
     * leaves storage unchanged. If the stored text fails to parse, sets stays the empty array, so
     * "set" overwrites the stored list with "[]".
     */
    public void setClick(String sn, String str) {
        String clickSet = PreferenceUtil.getClickInSet(ctx);
        if ("".equals(clickSet)) {
            clickSet = "[]";
        }
        JSONArray sets = new JSONArray();
        try {
            sets = new JSONArray(clickSet);
            boolean isSet = false;
            for (int i = 0; i < sets.length(); i++) {
                // equals on the stored element only matches String entries equal to sn; repeated
                // calls therefore do not add duplicates.
                if (sets.get(i).equals(sn)) {
                    isSet = true;
                }
            }
            if (!isSet) {
                sets.put(sn);
            }
        } catch (Exception e) {
            DswLog.ex(e.getMessage());
        }

        if ("set".equals(str)) {
            PreferenceUtil.setClickInSet(ctx, sets.toString());
        }

    }


    /**
     * The first call stores and returns the current epoch milliseconds. Later calls return
     * milliseconds elapsed since then; for example, a call 1500 ms later returns 1500.
     */
    public long getInverterTime() {
        long cur = 0;
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            cur = startTime;
        } else {
            cur = System.currentTimeMillis() - startTime;
        }

        return cur;
    }
}
