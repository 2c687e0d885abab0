/*
 * Fetches an ad list from the server and tells registered listeners which single ad, if any, to
 * show. load() sends an asynchronous GET. On a network failure or a body Gson cannot parse,
 * smartAdResponse is set to null; otherwise it holds the parsed list. Either way notifyAdChanged()
 * runs next. That method picks the first item accept() admits and calls onReceiveAd or onEmptyAd
 * on every observer, so observers must be registered before the request completes to hear its
 * result.
 */
package com.talririo.smartcall.activity;

import android.text.TextUtils;
import android.util.Log;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.oss.OssHelper;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.DownloadUtils;
import com.talririo.smartcall.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SmartAdHelper {
    private static final String TAG = SmartAdHelper.class.getName();
    /**
     * The host comes from OssHelper, the language from Utils, and both resolution placeholders are
     * always filled with 0 by load().
     */
    public static final String AD_COMMON_API = "http://%s:80/api/common?act=ad_client_list&language_type=%d&resolution=%f*%f";
    /**
     * Written on OkHttp's callback thread and replaced on each load; null after any failure.
     */
    public SmartAdResponse smartAdResponse;
    /**
     * Copy-on-write, so observers can be added or removed while notifyAdChanged iterates on the
     * callback thread; a loop works on the snapshot taken when it started.
     */
    private CopyOnWriteArrayList<SmartAdListener> listeners = new CopyOnWriteArrayList<>();
    public static Gson mGson = new Gson();

    public void load() {
        OkHttpClient client = DownloadUtils.client;
        String request = String.format(Locale.getDefault(), AD_COMMON_API, OssHelper.getServerAddress(),
                Utils.getLanguageType(ContextUtils.getContext()), 0.0f, 0.0f);
        Log.e(TAG, "request url:" + request);
        Request requestBody = new Request.Builder().url(request).get().build();
        // enqueue returns at once; both callbacks run later on an OkHttp worker thread, so
        // listeners are notified off the main thread.
        client.newCall(requestBody).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DswLog.e(TAG + ":load error:" + e.getMessage());
                smartAdResponse = null;
                notifyAdChanged();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is parsed whatever the HTTP status; an error page that is not valid
                    // JSON lands in the catch and ends as an empty ad.
                    String response1 = response.body().string();
                    smartAdResponse = mGson.fromJson(response1, SmartAdResponse.class);
                } catch (Exception e) {
                    DswLog.e(TAG + ":parse error:" + e.getMessage());
                    smartAdResponse = null;
                }
                notifyAdChanged();
            }
        });
    }

    private boolean accept(SmartAdItem item) {
        // EndTime is compared in seconds, so it is scaled to milliseconds: EndTime 100 becomes
        // 100000 and passes only while the clock is below that.
        return item.Enable == 1 && item.EndTime * 1000 > System.currentTimeMillis()
                && item.Os == 2
                && item.LanguageType == getLanguageType();
    }

    /**
     * Smart Call 中语言类型： 0 中文   1  英文
     */
    private int getLanguageType() {
        String language = ContextUtils.getContext().getResources().getConfiguration().locale.getLanguage();
        // Any locale whose language code is zh yields 0; every other language, including unknown
        // ones, yields 1.
        return TextUtils.equals(language.toUpperCase(), "ZH") ? 0 : 1;
    }

    private void notifyAdChanged() {
        SmartAdItem item = null;
        if (smartAdResponse != null && smartAdResponse.list != null) {
            // List order decides the winner: the first accepted item is used, and later matches
            // are ignored.
            for (SmartAdItem listItem : smartAdResponse.list) {
                if (accept(listItem)) {
                    item = listItem;
                    break;
                }
            }
        }
        Log.e("AAAAA", "notifyAdChanged: " + listeners.size());
        for (SmartAdListener listener : listeners) {
            // One outcome is computed for all listeners, so every observer sees the same item or
            // the same empty result.
            if (item == null) {
                listener.onEmptyAd();
                continue;
            }
            listener.onReceiveAd(item);
        }
    }

    public void addObserver(SmartAdListener observer) {
        // A listener already present is not added twice, so it is notified once per change.
        listeners.addIfAbsent(observer);
    }

    public void removeObserver(SmartAdListener observer) {
        listeners.remove(observer);
    }

    public static class SmartAdResponse {
        public List<SmartAdItem> list;

        @Override
        public String toString() {
            return "SmartAdResponse{" +
                    "list=" + list +
                    '}';
        }
    }

    public static class SmartAdItem {
        public String Id;
        public String CompanyVid;
        public String Version;
        public int LanguageType;
        /**
         * Only 1 passes accept(); any other value hides the item.
         */
        public int Enable; // 1: valid
        public long Time;
        public long EndTime;
        public String PicUrl;
        public String PicHrefUrl;
        public int Os;

        @Override
        public String toString() {
            return "SmartAdItem{" +
                    "Id='" + Id + '\'' +
                    ", CompanyVid='" + CompanyVid + '\'' +
                    ", Version='" + Version + '\'' +
                    ", LanguageType=" + LanguageType +
                    ", Enable=" + Enable +
                    ", Time=" + Time +
                    ", EndTime=" + EndTime +
                    ", PicUrl='" + PicUrl + '\'' +
                    ", PicHrefUrl='" + PicHrefUrl + '\'' +
                    ", Os=" + Os +
                    '}';
        }
    }

    public interface SmartAdListener {
        void onEmptyAd();

        void onReceiveAd(SmartAdItem item);
    }
}
