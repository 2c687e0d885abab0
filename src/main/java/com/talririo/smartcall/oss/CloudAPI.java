/*
 * Wraps an OkHttp client and a Retrofit service for the cloud-storage backend, and exposes its
 * calls as RxJava streams or callbacks. init() builds the client with a cookie jar that keeps a
 * language cookie and the session cookie. It then points Retrofit at the current address from
 * RobotAddressV2. The login methods call init() again and retry after moving to the next address
 * when a request fails. Replies are written into the shared Oss singleton (cloud info, tokens,
 * session header) for other code to read. Callback methods deliver on the Android main thread,
 * while several Observable methods leave results on a background thread for the caller to switch.
 */
package com.talririo.smartcall.oss;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.entity.OssActivityInfo;
import com.talririo.smartcall.entity.msg.dp.RobotAddressV2;
import com.talririo.smartcall.utils.LanguageUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.tls.OkHostnameVerifier;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class CloudAPI {
    private static final String TAG = CloudAPI.class.getSimpleName();
    private OkHttpClient client;
    private CyCloudService cloudService;

    /**
     * Cookies sent with every request, and also the lock for the cookie jar. This list, lang and
     * sessionId belong to the instance, so they survive the client rebuilt by each init() call.
     */
    private List<Cookie> cookiesLocal = new ArrayList<>();
    /**
     * Created once, on the first request, with that request's host as its domain; saveFromResponse
     * puts it back at the head of the list after each rebuild.
     */
    private Cookie lang = null;
    /**
     * Last session cookie seen; it is kept even when a later response carries none, so the session
     * still goes out after the list is rebuilt.
     */
    private Cookie sessionId = null;

    /**
     * Private so that the Holder class below creates the only instance; this is why the retry code
     * can call getInstance().init() and then reuse this object's rebuilt service.
     */
    private CloudAPI() {
        init();
    }

    public static CloudAPI getInstance() {
        return Holder.instance;
    }

    /**
     * Holder idiom: the JVM initializes this class, and so builds the client, on the first
     * getInstance() call, and class-initialization locking keeps it to one instance.
     */
    private static class Holder {
        public static CloudAPI instance = new CloudAPI();
    }

    private Retrofit retrofit;

    /**
     * Can be called again to rebuild the client and Retrofit service against whatever address
     * RobotAddressV2 returns at that moment.
     */
    public void init() {
        if (client != null) {
            client = null;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        client = builder
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return OkHostnameVerifier.INSTANCE.verify(hostname, session);
                    }
                })
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Response response = chain.proceed(request);
                        List<String> cookies = response.headers().values("Set-Cookie");
                        Log.d(TAG, "intercept: cookies" + cookies.toString());
                        for (String s : cookies) {
                            if (s.contains("beegosessionID")) {
                                Oss.getInstance().sessionStr = s;
                            }
                        }
                        return response;
                    }
                })
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        synchronized (cookiesLocal) {
                            if (cookies != null && cookies.size() != 0) {
                                cookiesLocal.clear();
                                if (lang != null) cookiesLocal.add(lang);
                                for (Cookie c : cookies) {
                                    if (c.name().contains("beegosessionID")) {
                                        sessionId = c;
                                    } else {
                                        cookiesLocal.add(c);
                                    }
                                }
                                if (sessionId != null)
                                    cookiesLocal.add(sessionId);
                            }
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        synchronized (cookiesLocal) {
                            if (lang == null) {
                                lang = new Cookie.Builder()
                                        .name("lang")
                                        .value(LanguageUtils.getLanguageForOss())
                                        .domain(url.host())
                                        .path("/")
                                        .httpOnly()
                                        .build();
                                cookiesLocal.add(lang);
                            }
                            return new ArrayList<>(cookiesLocal);
                        }
                    }
                })
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .addInterceptor(getHttpLogInterceptor())
                .build();
        String api = RobotAddressV2.get().getFinalAddress();
        Log.i("RobotAddress", "cloudapi get " + api);
        // Runs after build() and changes this same client object by reflection, so Retrofit below
        // gets the replaced verifier and socket factory.
        ignoreSSLCheck(client);
        // Retrofit needs a base URL ending in a slash, hence the appended "/". The Rx adapter
        // makes service methods return Observables, and Gson turns JSON bodies into ApiResult and
        // the other models.
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(api + "/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        cloudService = retrofit.create(CyCloudService.class);

    }

    /**
     * 作用 : 通过反射替换 client 的 hostnameVerifier 和 sslSocketFactory，使用系统默认的证书和域名校验。
     */
    private void ignoreSSLCheck(OkHttpClient client) {
        Log.e(TAG, "ignoreSSLCheck()");
        SSLContext sslContext = null;
        try {
            //TLS及其各版本 以及 SSL及其各版本 都是传输通信协议的一种，就像 Socket 是套接字通信的一种一样。故可以通过如下代码指定使用的传输协议
            sslContext = SSLContext.getInstance("SSL");
            //自定义类实现X509TrustManager接口，委托系统默认的证书校验。
            final X509TrustManager systemTrustManager = getSystemTrustManager();
            sslContext.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    systemTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return systemTrustManager.getAcceptedIssuers();
                }
            }}, new SecureRandom());
        } catch (Exception e) {
            // Failures are only printed: sslContext stays null if getInstance threw, or is left
            // uninitialized if a later step threw.
            e.printStackTrace();
        }

        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return OkHostnameVerifier.INSTANCE.verify(hostname, session);//使用 OkHttp 默认的域名校验
            }
        };

        // Private OkHttpClient fields are looked up by name, so this depends on the OkHttp build
        // in use. Each step runs in order, and the first exception (a missing field, or a null
        // sslContext) stops the rest and is only printed.
        try {
            Class clazz = Class.forName("okhttp3.OkHttpClient");
            Field field = clazz.getDeclaredField("hostnameVerifier");
            field.setAccessible(true);
            field.set(client, hostnameVerifier);

            Field field1 = clazz.getDeclaredField("sslSocketFactory");
            field1.setAccessible(true);
            field1.set(client, sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static X509TrustManager getSystemTrustManager() throws GeneralSecurityException {
        // Initializing with a null KeyStore makes the factory load the platform's default trust
        // anchors.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        // The first X509TrustManager found is used; if none exists, the exception reaches
        // ignoreSSLCheck, which prints it.
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) return (X509TrustManager) tm;
        }
        throw new GeneralSecurityException("no X509TrustManager");
    }

    /**
     * Returns the client built by the latest init(); a caller holding an earlier one keeps using
     * that old instance.
     */
    public OkHttpClient getClient() {
        return client;
    }

    private HttpLoggingInterceptor getHttpLogInterceptor() {
        // "okhttp" is the log tag; BODY level logs headers and bodies of the traffic passing
        // through this client.
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor("okhttp");
        logInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        logInterceptor.setColorLevel(Level.INFO);
        return logInterceptor;
    }

    /**
     * Receives true only when the server replied with ret 0, and false on any other reply or on a
     * network error.
     */
    public interface OperatorListener {
        void operatorResult(boolean result);
    }

    /**
     * 获取云存储相关信息
     */
    public Observable<ArrayList<SnCountry>> getCloudInofRx(ArrayList<Pair<String, String>> pairs) {
        return cloudService
                .getCloudInofRx(getFormRB(pairs))
                .subscribeOn(Schedulers.io())
                .map(cloudInfoApiResult -> {
                    // A null reply or null data makes the stream fail with this exception instead
                    // of emitting a list.
                    if (cloudInfoApiResult == null || cloudInfoApiResult.data == null)
                        throw new IllegalArgumentException("云存储信息data数据为空");

                    // The reply is stored before merging, so other code reading
                    // Oss.get().cloudInfo sees the full object, old list included.
                    Oss.get().cloudInfo = cloudInfoApiResult.data;

                    // Current entries come before old ones and null lists are skipped; for
                    // example, 2 current and 1 old give a list of 3 with the current two first.
                    ArrayList<SnCountry> all = new ArrayList<>();
                    if (Oss.get().cloudInfo.snCountry != null) {
                        all.addAll(Oss.get().cloudInfo.snCountry);
                    }
                    if (Oss.get().cloudInfo.oldSnCountry != null) {
                        all.addAll(Oss.get().cloudInfo.oldSnCountry);
                    }
                    return all;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The 30-second timeout fails the stream with TimeoutException if no reply arrives. With no
     * observeOn, items arrive off the main thread, and the caller must switch before touching
     * views.
     */
    public Observable<ApiResult<List<Oss.VideoDay>>> getVideoDasRx(String sn, String uid, String token, long begin, long end) {
        return cloudService
                .getVideoDasRx(sn, uid, token, begin, end)
                .timeout(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Returns the Disposable so the caller can cancel. The listener, which may be null, gets
     * result.valid() on a reply and false on any error.
     */
    public Disposable delectSelectVideo(String sn, String uid, String token, long begin, long end, final OperatorListener listener) {
        return cloudService
                .delectSelectVideo(sn, uid, token, begin, end)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    DswLog.i("del cloud video ...  " + result.toString());
                    if (listener != null) listener.operatorResult(result.valid());
                }, throwable -> {
                    if (listener != null) listener.operatorResult(false);
                });
    }

    /**
     * Requests a play list over a time range and type. A nonzero ret or null data becomes a
     * RuntimeException carrying the server message, and with no observeOn the string is emitted on
     * the IO thread.
     */
    public Observable<String> getPlayListByDate(String sn, String uid, final String token, long begin, long end, int type) {
        return cloudService
                .getPlayListByDate(sn, uid, token, begin, end, type)
                .subscribeOn(Schedulers.io())
                .map(stringApiResult -> {
                    if (stringApiResult.ret != 0 || stringApiResult.data == null) {
                        DswLog.e(stringApiResult.msg);
                        throw new RuntimeException("获取下载地址失败 msg:" + stringApiResult.msg);
                    }
                    return stringApiResult.data;
                });
    }

    /**
     * Same check as the range overload, but asks for a single time with a rate value.
     */
    public Observable<String> getPlayListByDate(String sn, String uid, final String token, long time, int rate) {
        return cloudService
                .getPlayListByDate(sn, uid, token, time, rate)
                .subscribeOn(Schedulers.io())
                .map(stringApiResult -> {
                    if (stringApiResult.ret != 0 || stringApiResult.data == null) {
                        DswLog.e(stringApiResult.msg);
                        throw new RuntimeException("获取下载地址失败 msg:" + stringApiResult.msg);
                    }
                    return stringApiResult.data;
                });
    }

    /**
     * Fetches the raw body of any URL through the service; the caller must consume and close the
     * ResponseBody to free the connection.
     */
    public Observable<ResponseBody> downByUrl(String url) {
        return cloudService
                .download(url)
                .subscribeOn(Schedulers.io());
    }


    /**
     * A non-empty body gives the callback the state text, and an empty one gives it null. On
     * failure the callback gets throwable.toString() through the same parameter.
     */
    @Deprecated
    public void getState(String sn, String uid, String token, final Oss.ResultCallback resultCallback) {
        cloudService
                .getState(sn, uid, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    if (TextUtils.isEmpty(state)) {
                        if (resultCallback != null) {
                            resultCallback.onResult(null);
                        }
                    } else {
                        if (resultCallback != null) {
                            resultCallback.onResult(state);
                        }
                    }
                }, throwable -> {
                    if (resultCallback != null) {
                        resultCallback.onResult(throwable.toString());
                    }
                });
    }

    /**
     * Maps the reply to (true, CloudStatus, null) when ret is 0, and otherwise to (false, null,
     * server message). Network errors give (false, null, exception message).
     */
    public void getState(String sn, String uid, String token, final Oss.ResultCallback2<CloudStatus> resultCallback) {
        cloudService
                .getOssOpenStatus(sn, uid, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (resultCallback != null) {
                        if (result.ret == 0) {
                            resultCallback.onResult(true, result.data, null);
                        } else {
                            resultCallback.onResult(false, null, result.msg);
                        }
                    }
                }, throwable -> {
                    if (resultCallback != null) {
                        resultCallback.onResult(false, null, throwable.getMessage());
                    }
                });
    }

    /**
     * synchronized only covers building and subscribing the request; the reply arrives later on
     * the main thread, outside the lock.
     */
    public synchronized void loginAiService(String param, Oss.LoginCallback<CloudToken> callback) {

        DswLog.i(TAG + "login aiservice param is:" + param);
        cloudService
                .loginAiRx(getJsonRB(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Log.d(TAG, "ai login: 登录结束" + result);
                    // On success the token from the envelope, not from data, seeds the Oss total
                    // token, and then the full token set is requested.
                    if (result.valid()) {//登录成功
                        Oss.get().initTotalToken(result.token);  //初始化缓存
                        getAllTokens(callback, result.token);
                    } else {
                        if (callback != null) callback.onLogin(null);
                    }
                }, throwable -> {
                    DswLog.e(throwable.toString());
                    //出错了从新获取地址
                    boolean next = RobotAddressV2.get().next();
                    CloudAPI.getInstance().init();//初始化
                    if (next) {
                        loginAiService(param, callback);
                    } else {
                        //地址已试完,结束登录
                        if (callback != null) callback.onLogin(null);
                    }

                });
    }

    //登录服务器
    public synchronized void login(String param, Oss.LoginCallback<CloudToken> callback) {
        // Already logged in: the cached token is handed back at once, on the caller's thread,
        // without any request.
        if (Oss.get().isLogin()) {
            callback.onLogin(Oss.get().cloudToken);
            return;
        }
        DswLog.i(TAG + "login param is:" + param);
        cloudService
                .loginRx(getJsonRB(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Log.d(TAG, "login: 登录结束" + result);
                    if (result.valid()) {//登录成功
                        // Unlike loginAiService, this reads the token from the data object rather
                        // than from the envelope field.
                        Oss.get().initCloudToken(result.data.token);  //初始化缓存
                        if (callback != null) callback.onLogin(Oss.get().cloudToken);
                    } else {
                        //登录失败
                        if (callback != null) callback.onLogin(null);
                        DswLog.e(result.toString());
                    }
                }, throwable -> {
                    DswLog.e(throwable.toString());
                    //出错了从新获取地址
                    boolean next = RobotAddressV2.get().next();
                    CloudAPI.getInstance().init();//初始化
                    if (next) {
                        login(param, callback);
                    } else {
                        //地址已试完,结束登录
                        if (callback != null) callback.onLogin(null);
                    }

                });
    }

    /**
     * Parses the reply's data string with Gson into Oss.Tokens on the main thread; errors produce
     * only a log line.
     */
    private void getAllTokens(Oss.LoginCallback<CloudToken> callback, String token) {
        cloudService.getAllToken(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(str -> {
                    Oss.Tokens tokens = new Gson().fromJson(str.data, new TypeToken<Oss.Tokens>() {
                    }.getType());
                }, throwable -> {
                    DswLog.e(token);
                });
    }

    /**
     * Sends the device locale's country code with the new status. Success means ret 0, and the
     * reply data is passed on untyped because the callback is raw.
     */
    public void setOssStatus(String sn, String uid, int status, String vid, Oss.ResultCallback2 resultCallback) {
        cloudService
                .setOssStatus(sn, uid, status, Locale.getDefault().getCountry(), vid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(voidApiResult -> {
                    if (resultCallback != null) {
                        resultCallback.onResult(voidApiResult.ret == 0, voidApiResult.data, null);
                    }
                }, throwable -> {
                    if (resultCallback != null)
                        resultCallback.onResult(false, null, throwable.getMessage());
                });
    }

    /**
     * "get_activity" is the action value sent with the uid; any reply that parses counts as
     * success and is passed on whole.
     */
    public void getActivityList(String uid, Oss.ResultCallback2<OssActivityInfo> callback) {
        cloudService
                .getActiityList("get_activity", uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (callback != null) callback.onResult(true, data, null);
                }, throwable -> {
                    if (callback != null) callback.onResult(false, null, throwable.getMessage());
                });
    }

    /**
     * Wraps a JSON string as a UTF-8 application/json body, used for the login requests.
     */
    public static RequestBody getJsonRB(String json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /**
     * Adds each pair as a form field in list order. Repeated keys are sent as repeated fields, an
     * empty list gives an empty form, and a null list throws.
     */
    public static RequestBody getFormRB(ArrayList<Pair<String, String>> params) {
        FormBody.Builder formBody = new FormBody.Builder();
        for (Pair<String, String> p : params) {
            formBody.add(p.first, p.second);
        }
        return formBody.build();
    }

    /**
     * Makes a blocking call with the shared client, so cookies and interceptors apply, and it must
     * not run on the main thread. A non-2xx status closes the response and throws an IOException
     * such as "HTTP 404". The caller owns the returned stream and must close it.
     */
    public InputStream getStreamByUrl(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        return response.body().byteStream();
    }

    //下载文件
    public boolean loadUrlToFile(String url, String path) {
        // Returns true once the whole body is copied and false on any IOException. An existing
        // file at path is deleted first; otherwise missing parent folders are created.
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            } else {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }
            is = CloudAPI.getInstance().getStreamByUrl(url);
            fos = new FileOutputStream(file);
            // Copies in 1 KB chunks and flushes after each write.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed here on success and on failure; a close error is printed
            // without changing the result.
            try {
                if (fos != null)
                    fos.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static Observable<Boolean> putFileToCloud(String path, String url) {
        // Wraps the OSS callback as a one-item stream: success emits true and then completes,
        // while failure signals whichever exception is set. subscribeOn only moves the start of
        // the upload to the IO thread; events come on whatever thread the OSS callback uses.
        return Observable.<Boolean>create(emitter -> {
            OssHelper.putFileToCloud(path, url, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    Log.e(TAG, "put file success");
                    emitter.onNext(true);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // only one of the two exceptions is set
                    Exception error = clientException != null ? clientException : serviceException;
                    Log.e(TAG, "onFailure: " + (error != null ? error.getMessage() : null));
                    emitter.onError(error);
                }
            });
        }).subscribeOn(Schedulers.io());

    }

    /**
     * Same wrapping as putFileToCloud, but passes the region to the OssHelper overload that takes
     * it.
     */
    public static Observable<Boolean> putFileToRegionCloud(int region, String path, String url) {
        return Observable.<Boolean>create(emitter -> {
            OssHelper.putFileToCloud(region, path, url, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    Log.e(TAG, "put file success");
                    emitter.onNext(true);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // only one of the two exceptions is set
                    Exception error = clientException != null ? clientException : serviceException;
                    Log.e(TAG, "onFailure: " + (error != null ? error.getMessage() : null));
                    emitter.onError(error);
                }
            });
        }).subscribeOn(Schedulers.io());

    }

}
