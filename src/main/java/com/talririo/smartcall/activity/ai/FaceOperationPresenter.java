/*
 * Lets the app manage a list of people recognized from face images and read visitor data. It
 * uploads a face image to object storage, registers a person from it, and can rename, retype,
 * authorize, star and delete people; it also fetches visitor lists, visitor messages and person
 * pages, and reports every result through delegate callbacks. Most operations pair a static method
 * that builds an RxJava Observable with an instance wrapper that adds some of these: a network
 * check, loading callbacks, a timeout, a switch to the main thread and error mapping. HTTP
 * operations post JSON to the server's /aiapp endpoint with OkGo, and their wrappers fetch an auth
 * token first. Binary operations pack a msgpack request, send it through JniPlay or
 * MyApp.wsRequest, and wait on RxBus for the MHeader whose seq matches; the singleton OssState
 * holds the server, account, cid and cached token they all use.
 */
package com.talririo.smartcall.activity.ai;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.talririo.publicApi.DP;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.JniPlay;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.UniversalMsg;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.RxBus;
import com.talririo.smartcall.entity.msg.DeleteFaceReq;
import com.talririo.smartcall.entity.msg.MessageMapper;
import com.talririo.smartcall.entity.msg.req.FaceFigureParam;
import com.talririo.smartcall.entity.msg.rsp.StrongerRsp;
import com.talririo.smartcall.oss.OssHelper;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.NetUtil;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.Value;

/**
 * Holds one OssState and runs the instance-level operations against it; the static methods work
 * with any OssState passed in.
 */
public class FaceOperationPresenter {
    public static final String TAG = "FaceOperationWrapper";
    public static final String OSS_TOKEN_PREFIX = "OSS_TOKEN_PREFIX_";
    public static final String OSS_TOKEN_EXPIRE_PREFIX = "OSS_TOKEN_EXPIRE_PREFIX_";
    /**
     * Connection state passed to the static calls made by the instance wrappers; assigned once in
     * the constructor.
     */
    private OssState ossState;
    /**
     * One Gson instance reused by listPersonV2 and listCameraPerson to map reply JSON onto
     * ListPersonBody and ListCameraPersonBody.
     */
    private static Gson mGson = new Gson();
    /**
     * Static, so one value is shared by all presenters: registerFaceToOss, listPersonV2 and
     * listCameraPerson send it as person_type, and it stays -1 until setType is called.
     */
    public static int mType = -1;
    /**
     * Static value that listCameraPerson sends as access_type; -1 unless assigned elsewhere.
     */
    public static int mAccessType = -1;
    /**
     * Values for the removeType argument of deleteFaceFromDP; deleteFace picks TYPE_FACE when
     * deleteFile is true and TYPE_PERSON otherwise.
     */
    public static final int TYPE_FACE = 1;
    public static final int TYPE_PERSON = 2;
    public static final int MSG_TYPE_ALL = -1;
    public static final int MSG_TYPE_UN_REGISTER = 0;
    public static final int MSG_TYPE_VIP = 1;
    public static final int MSG_TYPE_BLACKLIST = 3;
    public static final int MSG_TYPE_WHITELIST = 4;
    public static final int MSG_TYPE_REGISTER = 5;

    public void setType(int type) {
        // Writes the static mType through this, so the new type applies to every presenter and to
        // later static calls, not only to this instance.
        this.mType = type;
    }

    public static final int MSG_TYPE_ATTENTION_USER = 23;
    public static final int MSG_TYPE_AI_MESSAGE = 17;
    /**
     * Server result codes mapped by ResultCodeParser; both 0 and 200 count as success, and the
     * register codes 103 to 111 reach their own callbacks only for a
     * RegisterFaceOperationDelegate.
     */
    public static final int SUCCESS_0 = 0;
    public static final int PERMISSION_DENIED_100 = 100;
    public static final int INVALID_PARAMS_101 = 101;
    public static final int SERVER_INTERNAL_ERROR_102 = 102;
    public static final int REGISTER_NO_FACE_103 = 103;
    public static final int REGISTER_FACE_SMALL_104 = 104;
    public static final int REGISTER_MULTI_FACE_105 = 105;
    public static final int REGISTER_NO_FEATURES_IN_FACE_106 = 106;
    public static final int REGISTER_REG_USER_107 = 107;
    public static final int REGISTER_NOT_POSITIVE_FACE_111 = 111;
    /**
     * Emitted by the HTTP calls when the reply JSON has no code field; ResultCodeParser sends it
     * to its default branch, which calls onOperationError.
     */
    public static final int UNKNOWN_ERROR = -1;
    public static final int SUCCESS_200 = 200;
    public static final int DELETE = 1;
    public static final int UN_DELETE = 0;
    /**
     * Passed by deleteFace as the onlyDeleteFace argument of every deleteFaceFromDP call.
     */
    public static final int ONLY_DELETE_FACE = 1;


    /**
     * The state object is kept for the presenter's lifetime; the request lambdas read its server,
     * cid and token when each request runs, not when the presenter is built.
     */
    public FaceOperationPresenter(OssState ossState) {
        this.ossState = ossState;
    }

    /**
     * Delegates to the static overload with this presenter's state; returns null without starting
     * anything when there is no network, so callers must null-check the result before disposing
     * it.
     */
    public Disposable performRegisterFaceAction(String name, String cataPath, FaceOperationDelegate delegate) {
        return performRegisterFaceAction(ossState, name, cataPath, delegate);
    }


    /**
     * Extra callbacks for registration failures; ResultCodeParser calls one of these only when the
     * delegate implements this interface, and otherwise falls back to onOperationError.
     */
    public interface RegisterFaceOperationDelegate extends FaceOperationDelegate {

        void onRegisterErrorNotPositiveFaceError();

        void onRegisterErrorNoFaceError();

        void onRegisterErrorFaceSmallError();

        void onRegisterErrorMultiFaceError();

        void onRegisterErrorNoFeaturesInFaceError();

        void onRegisterErrorRegUserError();
    }

    /**
     * Callbacks for operations that end in a server result code; ResultCodeParser chooses which
     * one fires.
     */
    public interface FaceOperationDelegate extends NetworkOperationDelegate {
        void onFaceOperationSuccess();

        void onFaceOperationInvalidParams();

        void onFaceOperationPermissionDenied();
    }

    /**
     * Lifecycle callbacks shared by all operations: onLoading and onDismissLoading bracket the
     * chain in the wrappers that use them, and one failure callback reports a timeout, an error or
     * no network. The wrappers observe on the Android main thread, so result and failure callbacks
     * arrive there.
     */
    public interface NetworkOperationDelegate {

        void onLoading();

        void onDismissLoading();

        void onOperationTimeout();

        void onOperationError();

        void onOperationNoNetwork();
    }

    /**
     * Adds callbacks for visitor lists, visitor message lists, stranger lists and the outcome of
     * deleting messages.
     */
    public interface AIMessageOperationDelegate extends NetworkOperationDelegate {

        void onVisitorListReady(MessageMapper.VisitorList visitorList, boolean refresh);

        void onVisitorMessageListReady(MessageMapper.FetchMsgListRsp fetchMsgListRsp);

        void onStrangerListReady(StrongerRsp strongerRsp);

        void onDeleteMsgFailed();

        void onMsgDeleted();
    }

    /**
     * No-op versions of every FaceOperationDelegate method, so a caller can override only the
     * callbacks it needs.
     */
    public abstract static class AbstractFaceOperationDelegate implements FaceOperationDelegate {
        @Override
        public void onLoading() {

        }

        @Override
        public void onDismissLoading() {

        }

        @Override
        public void onFaceOperationSuccess() {

        }

        @Override
        public void onFaceOperationInvalidParams() {
        }

        @Override
        public void onFaceOperationPermissionDenied() {

        }

        @Override
        public void onOperationTimeout() {

        }

        @Override
        public void onOperationError() {

        }

        @Override
        public void onOperationNoNetwork() {

        }
    }

    public interface AIOoerationDelegateExt extends AIMessageOperationDelegate {

    }

    /**
     * Base for AIMessageOperationDelegate users: every method is a no-op except timeout and error,
     * which call onDismissLoading, so a subclass that hides its spinner there also hides it on
     * those failures.
     */
    public abstract static class FaceFigureResult implements AIMessageOperationDelegate {
        @Override
        public void onOperationTimeout() {
            onDismissLoading();

        }

        @Override
        public void onOperationError() {
            onDismissLoading();

        }

        @Override
        public void onOperationNoNetwork() {

        }

        @Override
        public void onLoading() {

        }

        @Override
        public void onDismissLoading() {

        }

        @Override
        public void onVisitorMessageListReady(MessageMapper.FetchMsgListRsp fetchMsgListRsp) {

        }

        @Override
        public void onVisitorListReady(MessageMapper.VisitorList visitorList, boolean refresh) {

        }

        @Override
        public void onStrangerListReady(StrongerRsp strongerRsp) {

        }

        @Override
        public void onDeleteMsgFailed() {

        }

        @Override
        public void onMsgDeleted() {

        }

    }


    /**
     * Connection state for the presenters: server URL, account, storage region type, cid and the
     * cached auth token with its expiry. One lazily created instance is reached through
     * getInstance, which refills the server fields after a clear.
     */
    public static class OssState {
        public String account;
        public String server;
        public int ossType;
        /**
         * Cached auth token; getOssToken returns it only while it is not close to expiry.
         */
        private String osstoken;
        /**
         * Expiry of osstoken in epoch seconds, as isOssTokenExpired compares it; 0 after a clear,
         * which makes any cached token count as expired.
         */
        private long expireTime;
        private String cid;

        /**
         * reloadIfNeeded does not load cid, so it must be set here before any request that sends
         * ossState.cid.
         */
        public void setCid(String cid) {
            this.cid = cid;
        }

        /**
         * Starts true so the first reloadIfNeeded fills server, account and ossType; clearOssState
         * sets it back so the next getInstance reloads them.
         */
        private boolean isCleaned = true;

        @Override
        public String toString() {
            return "OssState{" +
                    "account='" + account + '\'' +
                    ", server='" + server + '\'' +
                    ", ossType=" + ossType +
                    ", osstoken='" + osstoken + '\'' +
                    ", expireTime=" + expireTime +
                    ", cid='" + cid + '\'' +
                    ", isCleaned=" + isCleaned +
                    '}';
        }

        /**
         * Resets every field, including cid and the token, and marks the state for reload;
         * reloadIfNeeded later restores server, account and ossType but not cid, which stays empty
         * until setCid is called again.
         */
        public void clearOssState() {
            android.util.Log.e(TAG, "clearOssState: ");
            osstoken = "";
            expireTime = 0;
            ossType = -1;
            server = "";
            account = "";
            cid = "";
            isCleaned = true;
        }

        /**
         * Private so the holder class creates the only instance; the session listener is
         * registered once here and the first load runs at once.
         */
        private OssState() {

            // The lambda passes the four listener arguments on to onSessionStatusChanged, which
            // reads the second one as the online flag.
            AppConnector.getInstance().addSessionListener((account, status, retryCount, message) -> {
                onSessionStatusChanged(account, status, retryCount, message);
            });

            reloadIfNeeded();
        }

        /**
         * Only the offline transition acts: going offline drops the token and server fields, and
         * coming back online changes nothing here, since the reload happens on the next
         * getInstance.
         */
        private void onSessionStatusChanged(String account, boolean online, int code, String message) {
            if (!online) {
                clearOssState();
            }
        }


        /**
         * Every call checks isCleaned and reloads if a clear happened since the last call, so
         * callers always get filled server fields without reloading themselves.
         */
        public static OssState getInstance() {
            OssStateHolder.instandce.reloadIfNeeded();
            return OssStateHolder.instandce;
        }

        /**
         * Holder idiom: the JVM creates instandce on first access to this class, which happens in
         * getInstance, so construction is lazy and runs once.
         */
        private static class OssStateHolder {
            public static OssState instandce = new OssState();
        }

        /**
         * Double-checked: the outer test skips the lock on the usual path, and the inner test
         * stops a thread that waited on the lock from reloading a second time.
         */
        private void reloadIfNeeded() {
            if (isCleaned) {
                synchronized (OssState.class) {
                    if (isCleaned) {
                        ossType = OssHelper.getPrimaryRegionType();
                        server = "http://" + OssHelper.getServerAddress() + ":8082";
                        account = PreferenceUtil.getBindingPhone(ContextUtils.getContext());
                        isCleaned = false;
                    }
                }
            }
        }


        /**
         * ossToken 失效
         */
        private boolean isOssTokenExpired() {
            // Treats the token as expired 300 seconds early. Example: now 1000 s and expireTime
            // 1250 gives 1300 > 1250, so expired; expireTime 1400 gives 1300 > 1400, false, so
            // still valid.
            return System.currentTimeMillis() / 1000 + 300 > (expireTime);
        }

        /**
         * Stores the token and its expiry together; the int expiry is widened into the long field.
         */
        public void saveOssToken(String token, int expireTime) {
            this.osstoken = token;
            this.expireTime = expireTime;
        }

        /**
         * Returns the token only when it is non-empty and more than 300 s from expiry; otherwise
         * an empty string, which getOssToken treats as the signal to fetch a new one.
         */
        public String getOssToken() {
            if (!TextUtils.isEmpty(osstoken) && !isOssTokenExpired()) {
                return osstoken;
            } else {
                return "";
            }
        }

        public String getCid() {
            return cid;
        }

    }

    /**
     * Wraps the callback-based OssHelper upload in an Observable that emits true once and
     * completes, or errors; subscribeOn(io) starts the upload on an IO thread.
     */
    public static Observable<Boolean> putFileToCloud(String objectKey, String filePath) {
        //先传输到oss
        return Observable.create((ObservableEmitter<Boolean> emitter) -> {
            OssHelper.putFileToCloud(objectKey, filePath, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    android.util.Log.e(TAG, "put file success");
                    // true is the only value emitted; the register chain ignores it and moves on
                    // to the token step.
                    emitter.onNext(true);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // Uses the client exception when it is set and the service exception
                    // otherwise, and the chosen one becomes the stream's error.
                    Exception e = clientException != null ? clientException : serviceException;
                    android.util.Log.e(TAG, "onFailure: " + e);
                    emitter.onError(e);
                }
            });
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Emits a usable auth token and completes. An unexpired token cached in the OssState singleton
     * is emitted at once; otherwise a request goes out, and the token and expiry from the reply
     * are saved into the passed ossState before the token is emitted.
     */
    public static Observable<String> getOssToken(OssState ossState) {
        return Observable.create((ObservableEmitter<String> emitter) -> {

            // The cache check reads the singleton through getInstance, which also refills its
            // server fields if they were cleared.
            OssState ossState1 = OssState.getInstance();
            if (!TextUtils.isEmpty(ossState1.getOssToken())) {
                emitter.onNext(ossState1.getOssToken());
                emitter.onComplete();
            } else {
                // Request type 14 with a packed 0 as its payload; the reply is matched on this
                // request's seq.
                UniversalMsg.Request req = new UniversalMsg.Request(14, MsgPackUtils.pack(Integer.valueOf(0)));
                byte[] bytes = MsgPackUtils.pack(req);
                // The bus subscription is made before SendBytes, so a fast reply cannot be missed;
                // firstElement ends it after the first MHeader with the same seq.
                Disposable disposable = RxBus.get().toObservable(DP.MHeader.class)
                        .filter(mHeader -> mHeader.seq == req.seq)
                        .firstElement()
                        .subscribe(mHeader -> {
                            UniversalMsg.Respone respone = MsgPackUtils.unpack(mHeader.source, UniversalMsg.Respone.class);
                            Value value = MsgPackUtils.unpackValue(respone.rsp);
                            // The reply must be an array, with the token string at index 0 and the
                            // expiry int at index 1; anything else, a null value included, errors
                            // the stream with GetToken Failed.
                            if (value != null && value.isArrayValue()) {
                                ArrayValue arrayValue = value.asArrayValue();
                                String token = arrayValue.get(0).asRawValue().getString();
                                int expireTime = arrayValue.get(1).asIntegerValue().getInt();
                                android.util.Log.e(TAG, "getOssToken: " +
                                        "expireTime:" + expireTime +
                                        ",server:" + ossState.server +
                                        ",account:" + ossState.account);
                                // Saved before onNext, so the next step, which reads
                                // ossState.getOssToken(), finds the new token.
                                ossState.saveOssToken(token, expireTime);
                                emitter.onNext(token);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new IllegalArgumentException("GetToken Failed"));
                            }
                        }, emitter::onError);


                // Ties the bus subscription to this emitter, so disposing the downstream chain,
                // for example when a timeout fires, also stops listening for the reply.
                emitter.setDisposable(new Disposable() {
                    private AtomicBoolean disposed = new AtomicBoolean(false);

                    @Override
                    public void dispose() {
                        disposed.set(true);
                        if (!disposable.isDisposed())
                            disposable.dispose();
                    }

                    @Override
                    public boolean isDisposed() {
                        return disposed.get();
                    }
                });


                android.util.Log.e(TAG, "performRegisterFaceAction: " + "send Request:" + req.seq + ",bytes:" +
                        Arrays.toString(bytes));
                // Sent last, after the listener and the disposable are in place.
                JniPlay.SendBytes(bytes);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Posts RegisterCameraPerson to /aiapp and emits the code field of the JSON reply. execute
     * blocks, so the work runs on an IO thread; a reply body that is not JSON errors the stream
     * through the JSONException.
     */
    public static Observable<Integer> registerFaceToOss(OssState ossState, long time, String personName, String imageUrl) {
        return Observable.create((ObservableEmitter<Integer> emitter) -> {
            String registerUrl = ossState.server + "/aiapp";
            PostRequest postRequest = OkGo.<String>post(registerUrl);
            JSONObject object = new JSONObject();
            object.put("action", "RegisterCameraPerson");
            // Reads the cached token when the request runs; the caller fetches it first, and if it
            // has expired by now auth_token is empty.
            object.put("auth_token", ossState.getOssToken());
            object.put("time", time);
            object.put("person_name", personName);
            // person_type comes from the static mType, so setType has to run before registration.
            object.put("person_type", mType);
            object.put("account", ossState.account);
            object.put("cid", ossState.cid);
            object.put("image_url", imageUrl);
            object.put("oss_type", ossState.ossType);
            // The body is the JSON text itself, sent under the form-urlencoded media type.
            RequestBody requestBody = RequestBody.create(MediaType
                    .parse("application/x-www-form-urlencoded"), object.toString());
            postRequest.upRequestBody(requestBody);
            Response response = postRequest.execute();
            JSONObject jsonObject = new JSONObject(response.body().string());
            DswLog.e("FaceOperationWrapperRegisterByFace response:" + jsonObject);
            // A reply without a code field yields UNKNOWN_ERROR (-1).
            emitter.onNext(jsonObject.optInt("code", UNKNOWN_ERROR));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Runs a full registration: upload the image, make sure a token is cached, then register the
     * person under the uploaded key, and report the outcome to delegate on the main thread. When
     * there is no network it returns null and calls only onOperationNoNetwork.
     */
    public static Disposable performRegisterFaceAction(OssState ossState, String personName, String cataPath, FaceOperationDelegate delegate) {

        // One timestamp in seconds names the uploaded file and is also sent as time. Example:
        // account acc and time 12345 give the key long/acc/AI/12345.png, which is sent as
        // image_url /long/acc/AI/12345.png.
        long time = System.currentTimeMillis() / 1000;
        //先传输到oss
        String ossKey = String.format(Locale.getDefault(), "long/%s/AI/%d.png", ossState.account, time);


        // Checked before any work starts, so onOperationNoNetwork is the only callback in that
        // case.
        if (!NetUtil.isNetworkAvailable(ContextUtils.getContext())) {
            delegate.onOperationNoNetwork();
            return null;
        }

        // The steps must run in this order: the server is given the key of a file that has to be
        // uploaded already, and the token step refreshes the token that registerFaceToOss reads
        // from ossState.
        return putFileToCloud(ossKey, cataPath).doOnSubscribe(disposable -> {
            delegate.onLoading();
        }).flatMap(aBoolean -> {
            //获取ossToken
            return getOssToken(ossState);
        }).flatMap((String token) -> {
            //注册摄像机用户到oss
            return registerFaceToOss(ossState, time, personName, "/" + ossKey);
        }).firstElement().timeout(30, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Runs on completion, error or disposal, so the loading indicator is dismissed
                    // in every case.
                    delegate.onDismissLoading();
                })
                .subscribe(integer -> {
                    // Maps the server code, so codes 103 to 111 reach the registration callbacks
                    // when delegate is a RegisterFaceOperationDelegate.
                    ResultCodeParser.parseResultCode(integer, delegate);
                }, throwable -> {
                    // The 30 s timeout covers upload, token and registration together; a
                    // TimeoutException is reported apart from all other errors.
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        delegate.onOperationError();
                    }
                    throwable.printStackTrace();
                });

    }


    /**
     * Network check, token refresh, the ChangePersonType HTTP call, a 10 s timeout and result-code
     * mapping on the main thread. Returns null when offline.
     */
    public Disposable changePersonType(String personId, int personType, FaceOperationDelegate delegate) {
        if (!NetUtil.isNetworkAvailable(ContextUtils.getContext())) {
            delegate.onOperationNoNetwork();
            return null;
        }
        return getOssToken(ossState).doOnSubscribe(disposable -> {
            delegate.onLoading();
        }).flatMap((String token) -> {
            // The emitted token is not used directly; changePersonType reads it back from ossState
            // when it builds the request.
            return changePersonType(ossState, personId, personType);
        }).timeout(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    delegate.onDismissLoading();
                })
                .subscribe(integer -> {
                    ResultCodeParser.parseResultCode(integer, delegate);
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        delegate.onOperationError();
                    }
                    throwable.printStackTrace();
                    DswLog.e(throwable.getMessage());
                });

    }
    /**
     * Sends AccessControlAuth for a person on the given cid with the given type; the network
     * check, loading callbacks and error handling match changePersonType.
     */
    public Disposable accessControlAuth(String personId, String cid, int type, FaceOperationDelegate delegate) {
        if (!NetUtil.isNetworkAvailable(ContextUtils.getContext())) {
            delegate.onOperationNoNetwork();
            return null;
        }
        return getOssToken(ossState).doOnSubscribe(disposable -> {
            delegate.onLoading();
        }).flatMap((String token) -> {
            return accessAuth(ossState, personId, cid, type);
        }).timeout(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    delegate.onDismissLoading();
                })
                .subscribe(integer -> {
                    ResultCodeParser.parseResultCode(integer, delegate);
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        delegate.onOperationError();
                    }
                    throwable.printStackTrace();
                    DswLog.e(throwable.getMessage());
                });

    }

    /**
     * Removes a person through the DeletePerson HTTP action, with the same token step, 10 s
     * timeout and code mapping as changePersonType.
     */
    public Disposable deletePerson(String personId, boolean deleteFile, FaceOperationDelegate delegate) {
        if (!NetUtil.isNetworkAvailable(ContextUtils.getContext())) {
            delegate.onOperationNoNetwork();
            return null;
        }
        return getOssToken(ossState).doOnSubscribe(disposable -> {
            delegate.onLoading();
        }).flatMap((String token) -> {
            return deletePersonFromOss(ossState, personId);
        }).timeout(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    delegate.onDismissLoading();
                })
                .subscribe(integer -> {
                    ResultCodeParser.parseResultCode(integer, delegate);
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        delegate.onOperationError();
                    }
                    throwable.printStackTrace();
                    DswLog.e(throwable.getMessage());
                });

    }

    /**
     * time is taken when the Observable is built, not when it is subscribed, so a late
     * subscription sends the earlier timestamp.
     */
    public static Observable<Integer> deletePersonFromOss(OssState ossState, String personId) {
        long time = System.currentTimeMillis() / 1000;
        return Observable.create((ObservableEmitter<Integer> emitter) -> {
            String registerUrl = ossState.server + "/aiapp";
            JSONObject object = new JSONObject();
            object.put("action", "DeletePerson");
            object.put("auth_token", ossState.getOssToken());
            object.put("time", time);
            object.put("person_id", personId);
            PostRequest postRequest = OkGo.<String>post(registerUrl);
            RequestBody requestBody = RequestBody.create(MediaType
                    .parse("application/x-www-form-urlencoded"), object.toString());
            postRequest.upRequestBody(requestBody);
            Response response = postRequest.execute();
            JSONObject jsonObject = new JSONObject(response.body().string());
            DswLog.e("DeletePerson response:" + jsonObject);
            emitter.onNext(jsonObject.optInt("code", UNKNOWN_ERROR));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Posts ChangePersonType with the new person_type for personId and emits the reply's code, or
     * UNKNOWN_ERROR when the reply has none.
     */
    public static Observable<Integer> changePersonType(OssState ossState, String personId, int personType) {
        long time = System.currentTimeMillis() / 1000;
        return Observable.create((ObservableEmitter<Integer> emitter) -> {
            String registerUrl = ossState.server + "/aiapp";
            JSONObject object = new JSONObject();
            object.put("action", "ChangePersonType");
            object.put("auth_token", ossState.getOssToken());
            object.put("time", time);
            object.put("person_id", personId);
            object.put("person_type", personType);
            PostRequest postRequest = OkGo.<String>post(registerUrl);
            RequestBody requestBody = RequestBody.create(MediaType
                    .parse("application/x-www-form-urlencoded"), object.toString());
            postRequest.upRequestBody(requestBody);
            Response response = postRequest.execute();
            JSONObject jsonObject = new JSONObject(response.body().string());
            DswLog.e("AccessControlAuth response:" + jsonObject);
            emitter.onNext(jsonObject.optInt("code", UNKNOWN_ERROR));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }
    /**
     * Posts AccessControlAuth with person_id, type and cid and emits the reply's code, or
     * UNKNOWN_ERROR when the reply has none.
     */
    public static Observable<Integer> accessAuth(OssState ossState, String personId, String cid, int type) {
        long time = System.currentTimeMillis() / 1000;
        return Observable.create((ObservableEmitter<Integer> emitter) -> {
            String registerUrl = ossState.server + "/aiapp";
            JSONObject object = new JSONObject();
            object.put("action", "AccessControlAuth");
            object.put("auth_token", ossState.getOssToken());
            object.put("time", time);
            object.put("person_id", personId);
            object.put("type", type);
            object.put("cid", cid);
            PostRequest postRequest = OkGo.<String>post(registerUrl);
            RequestBody requestBody = RequestBody.create(MediaType
                    .parse("application/x-www-form-urlencoded"), object.toString());
            postRequest.upRequestBody(requestBody);
            Response response = postRequest.execute();
            JSONObject jsonObject = new JSONObject(response.body().string());
            DswLog.e("AccessControlAuth response:" + jsonObject);
            emitter.onNext(jsonObject.optInt("code", UNKNOWN_ERROR));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Sends request type 18 carrying a DeleteFaceReq for ossState.cid and emits the integer in the
     * reply. As in getOssToken, the listener is registered before SendBytes and released when the
     * emitter is disposed.
     */
    public static Observable<Integer> deleteFaceFromDP(OssState ossState, int removeType, String faceId, int onlyDeleteFace) {
        return Observable.create((ObservableEmitter<Integer> emitter) -> {
            DeleteFaceReq deleteFaceReq = new DeleteFaceReq(ossState.cid, removeType, faceId, onlyDeleteFace);
            UniversalMsg.Request request = new UniversalMsg.Request(18, MsgPackUtils.pack(deleteFaceReq));
            Disposable subscribe = RxBus.get().toObservable(DP.MHeader.class)
                    .filter(mHeader -> mHeader.seq == request.seq)
                    .firstElement()
                    .subscribe(mHeader -> {
                        UniversalMsg.Respone respone = MsgPackUtils.unpack(mHeader.source, UniversalMsg.Respone.class);
                        // The result is the unpacked reply value itself, which the deleteFace
                        // wrapper feeds to ResultCodeParser.
                        Integer deleteRsp = MsgPackUtils.unpack(respone.rsp, int.class);
                        emitter.onNext(deleteRsp);
                        emitter.onComplete();
                    }, emitter::onError);
            emitter.setDisposable(new Disposable() {
                private AtomicBoolean isDisposed = new AtomicBoolean(false);

                @Override
                public void dispose() {
                    isDisposed.set(true);
                    if (!subscribe.isDisposed()) {
                        subscribe.dispose();
                    }

                }

                @Override
                public boolean isDisposed() {
                    return isDisposed.get();
                }
            });
            android.util.Log.i(TAG, "deleteFaceFromDP" + removeType + "," + faceId + "," + onlyDeleteFace);
            JniPlay.SendBytes(request.toBytes());
        }).subscribeOn(Schedulers.io());
    }

    /**
     * deleteFile selects removeType: true gives TYPE_FACE (1) and false gives TYPE_PERSON (2),
     * while onlyDeleteFace is always ONLY_DELETE_FACE. The token is fetched first, though the
     * request does not carry it.
     */
    public Disposable deleteFace(String faceId, boolean deleteFile, FaceOperationDelegate delegate) {
        if (!NetUtil.isNetworkAvailable(ContextUtils.getContext())) {
            delegate.onOperationNoNetwork();
            return null;
        }
        return getOssToken(ossState).doOnSubscribe(disposable -> {
            delegate.onLoading();
        }).flatMap((String token) -> {
            return deleteFaceFromDP(ossState, deleteFile ? FaceOperationPresenter.TYPE_FACE : FaceOperationPresenter.TYPE_PERSON, faceId, ONLY_DELETE_FACE);
        }).timeout(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    delegate.onDismissLoading();
                })
                .subscribe(integer -> {
                    ResultCodeParser.parseResultCode(integer, delegate);
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        delegate.onOperationError();
                    }
                    throwable.printStackTrace();
                    DswLog.e(throwable.getMessage());
                });

    }

    /**
     * Packs an AIRenamePersonReq as request type 20, sends it, and emits the AIRenamePersonRsp
     * whose reply seq matches. The inner Observable emits seq before sending, and flatMap
     * subscribes to the bus inside that onNext, so the filter is in place before the bytes go out.
     */
    public static Observable<MessageMapper.AIRenamePersonRsp> renamePersonFromDP(OssState ossState, String personId, String personName) {
        return Observable.create((ObservableEmitter<Long> emitter) -> {
            MessageMapper.AIRenamePersonReq renamePersonReq = new MessageMapper.AIRenamePersonReq(ossState.cid, personId, personName);
            UniversalMsg.Request request = new UniversalMsg.Request(20, MsgPackUtils.pack(renamePersonReq));
            emitter.onNext(request.seq);
            JniPlay.SendBytes(MsgPackUtils.pack(request));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .flatMap(seq -> RxBus.get().toObservable(DP.MHeader.class)
                        .filter(mHeader -> mHeader.seq == seq))
                .firstElement()
                .map(mHeader -> {
                    // Replies come wrapped: the outer Respone is unpacked from mHeader.source and
                    // the payload from its rsp field.
                    UniversalMsg.Respone respone = MsgPackUtils.unpack(mHeader.source, UniversalMsg.Respone.class);
                    return MsgPackUtils.unpack(respone.rsp, MessageMapper.AIRenamePersonRsp.class);
                }).toObservable();
    }

    /**
     * No network check and no loading callbacks; success needs a reply with ret 0, and every
     * failure, a timeout included, goes to onOperationError.
     */
    public Disposable renamePerson(String faceId, String personName, FaceOperationDelegate delegate) {

        return renamePersonFromDP(ossState, faceId, personName)
                .timeout(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(rsp -> {
                    if (rsp == null || rsp.ret != 0) {
                        delegate.onOperationError();
                    } else {
                        android.util.Log.e(TAG, "renamePerson: " +
                                rsp.cid + "," +
                                rsp.personID + "," +
                                rsp.personName + "," +
                                rsp.ret);
                        delegate.onFaceOperationSuccess();
                    }
                }, throwable -> {
                    delegate.onOperationError();
                    DswLog.e(throwable.getMessage());
                });
    }

    /**
     * Requests the visitor list for ossState.cid as request type 25 through MyApp.wsRequest;
     * isStar becomes 1 or 0 as the third FaceFigureParam argument. Matching and unpacking work as
     * in renamePersonFromDP.
     */
    public static Observable<MessageMapper.VisitorList> getVisitorList(OssState ossState, int type, long time, boolean isStar) {
        Log.e("FACE","type is:"+type+",time is:"+time+",star is:"+isStar);
        return Observable.create((ObservableEmitter<Long> emitter) -> {
            UniversalMsg.Request request = new UniversalMsg.Request(
                    25,
                    MsgPackUtils.pack(isStar ? new FaceFigureParam(ossState.cid, time, 1, type) :
                            new FaceFigureParam(ossState.cid, time, 0, type)));
            request.callee = "";
            // Emitting seq before the send lets flatMap register the bus filter first.
            emitter.onNext(request.seq);
            byte[] bytes = request.toBytes();
            android.util.Log.e(TAG, "getVisitorList:" + MsgPackUtils.unpackToStrNoThrow(bytes) + "," + MsgPackUtils.unpackToStrNoThrow(request.req));
            MyApp.wsRequest(bytes);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .flatMap(seq -> RxBus.get().toObservable(DP.MHeader.class)
                        .filter(mHeader -> mHeader.seq == seq))
                .firstElement()
                .map(mHeader -> {
                    UniversalMsg.Respone respone = MsgPackUtils.unpack(mHeader.source, UniversalMsg.Respone.class);
                    return MsgPackUtils.unpack(respone.rsp, MessageMapper.VisitorList.class);
                }).toObservable();
    }

    /**
     * Reports the list with refresh set to true; a timeout goes to onOperationTimeout and any
     * other error to onOperationError, and doFinally dismisses loading in all cases.
     */
    public Disposable getVisitorList(int type, long time, boolean isStar, AIMessageOperationDelegate delegate) {
        return getVisitorList(ossState, type, time, isStar)
                .doOnSubscribe(disposable -> delegate.onLoading())
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).doFinally(delegate::onDismissLoading).subscribe(visitorList -> {
                    if (visitorList instanceof MessageMapper.VisitorList) {
                        delegate.onVisitorListReady((MessageMapper.VisitorList) visitorList, true);
                    } else {
                        delegate.onOperationError();
                    }
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        Log.getStackTraceString(throwable);
                        delegate.onOperationError();
                    }
                    DswLog.e(throwable.getMessage());
                });
    }

    /**
     * Requests the message list as request type 17, sending cid, msg type, handler id, time and
     * temperatureType in a FetchMsgListReq, and emits the FetchMsgListRsp whose seq matches.
     */
    public static Observable<MessageMapper.FetchMsgListRsp> getVisitorMessageList(int temperatureType,OssState ossState, int type, String handlerId, long time, boolean canReply) {
        return Observable.create((ObservableEmitter<Long> emitter) -> {
            MessageMapper.FetchMsgListReq req = new MessageMapper.FetchMsgListReq(ossState.cid, type, handlerId, time,temperatureType);
            android.util.Log.i(TAG,"Observable getVisitorMessageList state.cid"+ossState.cid+"msgType"+type+"operationId"+handlerId+"sec"+time+"temperatureType"+temperatureType);
            UniversalMsg.Request request = new UniversalMsg.Request(17, MsgPackUtils.pack(req));
            emitter.onNext(request.seq);
            byte[] bytes = request.toBytes();
            MyApp.wsRequest(bytes);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .flatMap(seq -> RxBus.get().toObservable(DP.MHeader.class)
                        .filter(mHeader -> mHeader.seq == seq))
                .firstElement()
                .map(mHeader -> {
                    UniversalMsg.Respone respone = MsgPackUtils.unpack(mHeader.source, UniversalMsg.Respone.class);
                    return MsgPackUtils.unpack(respone.rsp, MessageMapper.FetchMsgListRsp.class);
                }).toObservable();
    }

    /**
     * Passes canReply as true; the loading, timeout and error handling match getVisitorList.
     */
    public Disposable getVisitorMessageList(int temperatureType, int msgType, String operationId, long time, AIMessageOperationDelegate delegate) {
        return getVisitorMessageList(temperatureType,ossState, msgType, operationId, time, true)
                .doOnSubscribe(disposable -> {
                    delegate.onLoading();
                })
                .timeout(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .doFinally(delegate::onDismissLoading)
                .subscribe(fetchMsgListRsp -> {
                    if (fetchMsgListRsp != null) {
                        delegate.onVisitorMessageListReady(fetchMsgListRsp);
                    }
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        delegate.onOperationError();
                    }
                    DswLog.e(throwable.getMessage());
                });
    }


    /**
     * Builds a DeleteDPReq for the given pairs, addressed to handlerId, and sends it through
     * MyApp.wsRequest, then waits for the reply with the same seq and message id 20205. Emits its
     * ret, or -1 when the reply cannot be unpacked.
     */
    public static Observable<Integer> deleteMessage(OssState ossState, String handlerId, List<MessageMapper.DPPair> dpId) {
        return Observable.create((ObservableEmitter<Long> emitter) -> {
            MessageMapper.DeleteDPReq req = new MessageMapper.DeleteDPReq(dpId);
            req.callee = handlerId;
            emitter.onNext(req.seq);
            MyApp.wsRequest(req.toByte());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .flatMap(seq -> RxBus.get().toObservable(DP.MHeader.class)
                        .filter(mHeader -> mHeader.seq == seq && mHeader.mId == 20205))
                .firstElement()
                .map(mHeader -> {
                    Log.e("aaaa", "aaaaa");
                    // This reply is unpacked straight from mHeader.source, with no Respone
                    // envelope to unwrap first.
                    MessageMapper.DeleteDPRsp deleteDPRsp = MsgPackUtils.unpack(mHeader.source,
                            MessageMapper.DeleteDPRsp.class);
                    return deleteDPRsp == null ? -1 : deleteDPRsp.ret;
                }).toObservable();

    }

    /**
     * 0 from deleteMessage means the messages were deleted; any other value, the -1 for an
     * unreadable reply included, calls onDeleteMsgFailed.
     */
    public Disposable deleteMessage(List<MessageMapper.DPPair> dpIds, String handlerId, AIMessageOperationDelegate delegate) {
        return deleteMessage(ossState, handlerId, dpIds).doOnSubscribe(disposable -> {
            delegate.onLoading();
        }).timeout(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .doFinally(delegate::onDismissLoading)
                .subscribe(integer -> {
                    if (integer == 0) {
                        delegate.onMsgDeleted();
                    } else {
                        delegate.onDeleteMsgFailed();
                    }
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        delegate.onOperationError();
                    }
                    DswLog.e(throwable.getMessage());
                });
    }

    /**
     * Sets or clears the star flag for a person; a reply of 0 calls onFaceOperationSuccess, and
     * any other value or any error other than a timeout calls onOperationError.
     */
    public Disposable attentionUser(String personId, boolean star, FaceOperationDelegate delegate) {

        return attentionUser(ossState, personId, star)
                .doOnSubscribe(disposable -> {
                    delegate.onLoading();
                })
                .timeout(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .doFinally(delegate::onDismissLoading)
                .subscribe(ret -> {
                    if (ret == 0) {
                        delegate.onFaceOperationSuccess();
                    } else {
                        delegate.onOperationError();
                    }
                }, throwable -> {
                    if (throwable instanceof TimeoutException) {
                        delegate.onOperationTimeout();
                    } else {
                        delegate.onOperationError();
                    }
                    DswLog.e(throwable.getMessage());
                });

    }


    /**
     * Sends request type 23 with an AttentionUserReq for ossState.cid and emits the integer that
     * the matching reply carries.
     */
    public static Observable<Integer> attentionUser(OssState ossState, String personId, boolean star) {
        return Observable.create((ObservableEmitter<Long> emitter) -> {
            MessageMapper.AttentionUserReq rsp = new MessageMapper.AttentionUserReq(ossState.cid, personId, star);
            UniversalMsg.Request request = new UniversalMsg.Request(23, MsgPackUtils.pack(rsp));
            Log.e("AAAAA", "is star:" + MsgPackUtils.unpackToStrNoThrow(request.req));
            emitter.onNext(request.seq);
            byte[] bytes = request.toBytes();
            MyApp.wsRequest(bytes);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .flatMap(seq -> RxBus.get().toObservable(DP.MHeader.class)
                        .filter(mHeader -> mHeader.seq == seq))
                .firstElement()
                .map(mHeader -> {
                    UniversalMsg.Respone respone = MsgPackUtils.unpack(mHeader.source, UniversalMsg.Respone.class);
                    return MsgPackUtils.unpack(respone.rsp, int.class);
                }).toObservable();
    }

    /**
     * Parcelable person record. writeToParcel and the Parcel constructor must handle the same
     * fields in the same order, because Parcel reads by position, so a new field has to be added
     * at the same place in both.
     */
    public static class Person implements Parcelable {

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {

            parcel.writeString(person_id);

            parcel.writeString(person_name);

            parcel.writeString(person_desc);

            parcel.writeString(face_url);

            parcel.writeString(age);

            parcel.writeString(sex);

            parcel.writeInt(person_type);

            // Stored as 1 or 0 and read back by comparing with 1.
            parcel.writeInt(is_star ? 1 : 0);

            parcel.writeInt(create_time);

        }

        protected Person(Parcel in) {
            person_id = in.readString();

            person_name = in.readString();

            person_desc = in.readString();

            face_url = in.readString();

            age = in.readString();

            sex = in.readString();

            person_type = in.readInt();

            is_star = in.readInt() == 1;

            create_time = in.readInt();

        }

        /**
         * Lets Android rebuild Person objects and arrays from a Parcel, as Parcelable requires.
         */
        public static final Creator<Person> CREATOR = new Creator<Person>() {
            @Override
            public Person createFromParcel(Parcel in) {
                return new Person(in);
            }

            @Override
            public Person[] newArray(int size) {
                return new Person[size];
            }
        };

        /**
         * Public fields that Gson fills from the list replies, so their names must match the JSON
         * keys.
         */
        public String person_id;
        public String person_name;
        public String person_desc;
        public String face_url;
        public String age;
        public String sex;
        public int person_type;

        public boolean is_star;
        public int create_time;

        @Override
        public String toString() {
            return "Person{" +
                    "person_id='" + person_id + '\'' +
                    ", person_name='" + person_name + '\'' +
                    ", person_desc='" + person_desc + '\'' +
                    ", face_url='" + face_url + '\'' +
                    ", age='" + age + '\'' +
                    ", sex='" + sex + '\'' +
                    ", is_star=" + is_star +
                    '}';
        }

    }

    /**
     * Fields shared by every list reply; listPerson and listCameraPerson treat code 0 or 200 as
     * success and pass any other code to ResultCodeParser.
     */
    public static class BodyHeader {
        public int code;
        public String msg;
        public String request_id;

        @Override
        public String toString() {
            return "BodyHeader{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    ", request_id='" + request_id + '\'' +
                    '}';
        }
    }

    /**
     * Reply of ListPersonV2: a total count, counts per category, and one page of Person entries.
     */
    public static class ListPersonBody extends BodyHeader {
        public int count;
        public int black_count;
        public int vip_count;
        public int white_count;
        public List<Person> data;

        @Override
        public String toString() {
            return "ListPersonBody{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    ", request_id='" + request_id + '\'' +
                    ", count=" + count +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * Reply of ListCameraPersonByCid: counts of authorized and unauthorized people plus one page
     * of Person entries.
     */
    public static class ListCameraPersonBody extends BodyHeader {
        public int unauthorized_count;
        public int authorized_count;
        public int count;

        public List<Person> data;

        @Override
        public String toString() {
            return "ListPersonBody{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    ", request_id='" + request_id + '\'' +
                    ", unauthorized_count=" + unauthorized_count +
                    ", authorized_count=" + authorized_count +
                    ", count=" + count +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * Fetches a page of people through listPersonV2 after making sure a token is cached. There is
     * no network check and there are no loading callbacks; codes other than 0 and 200 go through
     * ResultCodeParser, so onPersonListReady only sees successful replies.
     */
    public Disposable listPerson(int offset, int limit, String personName, ListPersonDelegate delegate) {
        return getOssToken(ossState).flatMap(token -> {
            return listPersonV2(ossState, offset, limit, personName);
        }).timeout(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(bodyHeader -> {
            // Example: code 100 calls onFaceOperationPermissionDenied and skips onPersonListReady.
            if (bodyHeader.code != 0 && bodyHeader.code != 200) {
                ResultCodeParser.parseResultCode(bodyHeader.code, delegate);
            } else {
                delegate.onPersonListReady(bodyHeader);
            }
        }, throwable -> {
            if (throwable instanceof TimeoutException) {
                delegate.onOperationTimeout();
            } else {
                delegate.onOperationError();
            }
            DswLog.e(throwable.getMessage());
        });
    }

    /**
     * Same flow as listPerson, but through listCameraPerson, filtered by cid and sending the
     * static mType and mAccessType.
     */
    public Disposable listCameraPerson(int offset, int limit, String cid, ListPersonDelegate delegate) {
        return getOssToken(ossState).flatMap(token -> {
            return listCameraPerson(ossState, offset, limit, cid);
        }).timeout(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(bodyHeader -> {
            if (bodyHeader.code != 0 && bodyHeader.code != 200) {
                ResultCodeParser.parseResultCode(bodyHeader.code, delegate);
            } else {
                delegate.onPersonListReady(bodyHeader);
            }
        }, throwable -> {
            if (throwable instanceof TimeoutException) {
                delegate.onOperationTimeout();
            } else {
                delegate.onOperationError();
            }
            DswLog.e(throwable.getMessage());
        });
    }


    /**
     * Posts ListPersonV2 with the paging window and name filter and emits the reply mapped by
     * Gson; this request uses the application/json media type.
     */
    public static Observable<ListPersonBody> listPersonV2(OssState ossState, int offset, int limit, String personName) {
        long time = System.currentTimeMillis() / 1000;
        return Observable.create((ObservableEmitter<ListPersonBody> emitter) -> {
            String registerUrl = ossState.server + "/aiapp";
            JSONObject object = new JSONObject();
            object.put("action", "ListPersonV2");
            object.put("auth_token", ossState.getOssToken());
            object.put("time", time);
            object.put("offset", offset);
            object.put("limit", limit);
            // The person_type filter comes from the static mType.
            object.put("person_type", mType);
            object.put("person_name",personName);
            PostRequest postRequest = OkGo.<String>post(registerUrl);
            RequestBody requestBody = RequestBody.create(MediaType
                    .parse("application/json"), object.toString());
            postRequest.upRequestBody(requestBody);
            Response response = postRequest.execute();
            // Stays null when the response has no body.
            ListPersonBody listPersonBody = null;
            if (response.body() != null) {
                String rawJson = response.body().string();
                listPersonBody = mGson.fromJson(rawJson, ListPersonBody.class);
            }
            DswLog.e("ListPerson response:" + listPersonBody);
            emitter.onNext(listPersonBody);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Posts ListCameraPersonByCid for the given cid with paging, person_type and access_type, and
     * emits the reply mapped by Gson.
     */
    public static Observable<ListCameraPersonBody> listCameraPerson(OssState ossState, int offset, int limit, String cid) {
        long time = System.currentTimeMillis() / 1000;
        return Observable.create((ObservableEmitter<ListCameraPersonBody> emitter) -> {
            String registerUrl = ossState.server + "/aiapp";
            JSONObject object = new JSONObject();
            object.put("action", "ListCameraPersonByCid");
            object.put("auth_token", ossState.getOssToken());
            object.put("time", time);
            object.put("offset", offset);
            object.put("limit", limit);
            object.put("cid", cid);
            object.put("person_type", mType);
            object.put("access_type",mAccessType);
            PostRequest postRequest = OkGo.<String>post(registerUrl);
            RequestBody requestBody = RequestBody.create(MediaType
                    .parse("application/json"), object.toString());
            postRequest.upRequestBody(requestBody);
            Response response = postRequest.execute();
            ListCameraPersonBody listPersonBody = null;
            if (response.body() != null) {
                String rawJson = response.body().string();
                listPersonBody = mGson.fromJson(rawJson, ListCameraPersonBody.class);
            }
            DswLog.e("ListCameraPersonByCid response:" + listPersonBody);
            emitter.onNext(listPersonBody);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The argument is typed as BodyHeader; its runtime class is ListPersonBody when it comes from
     * listPerson and ListCameraPersonBody when it comes from listCameraPerson.
     */
    public interface ListPersonDelegate extends FaceOperationDelegate {
        void onPersonListReady(BodyHeader listPersonBody);
    }

    /**
     * Turns a numeric result code into exactly one delegate callback.
     */
    public static class ResultCodeParser {
        public static void parseResultCode(int code, FaceOperationDelegate delegate) {
            switch (code) {
                // 0 and 200 both count as success.
                case SUCCESS_0:
                case SUCCESS_200:
                    delegate.onFaceOperationSuccess();
                    break;

                case PERMISSION_DENIED_100:
                    delegate.onFaceOperationPermissionDenied();
                    break;

                case INVALID_PARAMS_101:
                    delegate.onFaceOperationInvalidParams();
                    break;

                case SERVER_INTERNAL_ERROR_102:
                    delegate.onOperationError();
                    break;

                // Codes 103 to 107 and 111 reach their own callback only for a
                // RegisterFaceOperationDelegate. Example: 104 with a plain FaceOperationDelegate
                // calls onOperationError.
                case REGISTER_NO_FACE_103:
                    if (delegate instanceof RegisterFaceOperationDelegate) {
                        ((RegisterFaceOperationDelegate) delegate).onRegisterErrorNoFaceError();
                    } else {
                        delegate.onOperationError();
                    }
                    break;

                case REGISTER_FACE_SMALL_104:
                    if (delegate instanceof RegisterFaceOperationDelegate) {
                        ((RegisterFaceOperationDelegate) delegate).onRegisterErrorFaceSmallError();
                    } else {
                        delegate.onOperationError();
                    }
                    break;

                case REGISTER_MULTI_FACE_105:
                    if (delegate instanceof RegisterFaceOperationDelegate) {
                        ((RegisterFaceOperationDelegate) delegate).onRegisterErrorMultiFaceError();
                    } else {
                        delegate.onOperationError();
                    }
                    break;

                case REGISTER_NO_FEATURES_IN_FACE_106:
                    if (delegate instanceof RegisterFaceOperationDelegate) {
                        ((RegisterFaceOperationDelegate) delegate).onRegisterErrorNoFeaturesInFaceError();
                    } else {
                        delegate.onOperationError();
                    }
                    break;

                case REGISTER_REG_USER_107:
                    if (delegate instanceof RegisterFaceOperationDelegate) {
                        ((RegisterFaceOperationDelegate) delegate).onRegisterErrorRegUserError();
                    } else {
                        delegate.onOperationError();
                    }
                    break;

                case REGISTER_NOT_POSITIVE_FACE_111:
                    if (delegate instanceof RegisterFaceOperationDelegate) {
                        ((RegisterFaceOperationDelegate) delegate).onRegisterErrorNotPositiveFaceError();
                    } else {
                        delegate.onOperationError();
                    }
                    break;

                // Any other code, UNKNOWN_ERROR (-1) and unlisted values such as 108 included,
                // ends in onOperationError.
                default:
                    delegate.onOperationError();
                    break;
            }
        }
    }

}
