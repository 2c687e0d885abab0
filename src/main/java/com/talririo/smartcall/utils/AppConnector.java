/*
 * Keeps a single connection and login session between the app and the server through the native
 * JniPlay layer. initSessionConnector reads the address, port and logout flag from preferences and
 * posts a connect onto a private executor thread. Results come back as AppMsgManager
 * notifications: version-3 ones drive connect, retry and login, and versions 1 and 2 carry session
 * resets, area settings and login replies. Outgoing bytes wait in UnSendQueue and are drained on
 * the executor once a session exists. Changes in session availability reach listeners on the main
 * thread, held back while the app is in the background.
 */
package com.talririo.smartcall.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.talririo.publicApi.DP;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.JniPlay;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.activity.ai.FaceOperationPresenter;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.engine.UnSendQueue;
import com.talririo.smartcall.entity.msg.MsgClientLogout;
import com.talririo.smartcall.entity.msg.dp.RobotAddressV2;
import com.talririo.smartcall.entity.msg.req.ClientLoginReq;
import com.talririo.smartcall.entity.msg.req.MIDClientGetServiceUrlReq;
import com.talririo.smartcall.entity.msg.rsp.LoginRsp;
import com.talririo.smartcall.entity.msg.rsp.MIDClientGetServiceUrlRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgCidSetToken;
import com.talririo.smartcall.push.PushServerUtils;
import com.talririo.smartcall.push.ToseePushHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Creating the singleton wires it to three event sources, so it starts reacting to SDK
 * notifications, foreground/background changes and network changes only after the first
 * getInstance call.
 */
public class AppConnector {

    private static final String TAG = "AppConnector";

    private static volatile AppConnector sInstance;
    /**
     * When true, loginToServerInternal returns before sending anything. logoutFromServer sets it,
     * loginToServer and a successful login reply clear it, and initSessionConnector reloads it
     * from preferences.
     */
    private volatile boolean mClientLogouted;//用户是否登出,该字段一般用于用户手动登出
    /**
     * While true, loginToServerInternal logs in again even though a session is available; a
     * successful login reply resets it to false.
     */
    public static boolean isLanguageChange = false;
    private volatile String mServerAddress;//服务器地址
    private volatile int mServerPort;//服务器端口号

    /**
     * Copy-on-write lists let the main thread iterate listeners while other threads add or remove
     * them; addIfAbsent keeps each listener registered once.
     */
    private CopyOnWriteArrayList<SessionChangedListener> mSessionChangedListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<CountryChangedListener> mCountryChangedListeners = new CopyOnWriteArrayList<>();

    //session状态
    private volatile boolean mSessionAvailable = false;
    /**
     * Null or empty means no session: initLoginType and loginToServerInternal then pick Login,
     * otherwise ReLogin with this id attached.
     */
    private volatile String mSession;//服务器分配的session id,用于和服务器建立回话
    /**
     * Holds a connection state code (0 to 3), a server id or code (27, 122, 161, 182) or one of
     * the two sentinels below; getReportedErrorDesc turns it into the text sent to listeners.
     */
    private volatile int mReportedErrorCode;//session错误码,和sessionAvailable属性一起使用,当session不可用的时候才有用
    /**
     * Set when notifySessionStatusChanged is skipped in the background;
     * onAppBackgroundStateChanged replays the notification with the current values once the app
     * returns to the foreground.
     */
    private volatile boolean mHasPendingNotifySessionAction;//是否有未执行完的通知session状态回调的操作
    private volatile boolean mServerConnected;//当前的服务器连接状态
    private volatile boolean mAccountLoginInfoLoaded = false;//用户登录信息是否被加载过
    /**
     * Set by connectToServer when it cannot dispatch a connect (bad address or port, no network,
     * SDK not ready) and cleared when it does.
     */
    private volatile boolean mHasPendingConnectToServerAction = false;//是否有未执行完的连接服务器的操作(网络不可用暂时不执行)
    /**
     * Set just before a login request is posted and cleared only by mLoginCheckerRunnable, so
     * every other call into loginToServerInternal returns early until the 5 s checker fires.
     */
    private volatile boolean mHasPendingLoginCheckerAction = false;//是否有正在等待结果的登录操作
    private volatile ClientLoginReq.LoginType mLoginType;//登录类型Sina,login

    /**
     * Delay in ms before mChangeCountryRunnable reconnects to a new address; each area reply
     * removes the pending runnable first, so several replies within 6 s lead to one reconnect.
     */
    private volatile long mChangeCountryDelay = 6 * 1000;//切换效区延迟处理
    private volatile long mLastUnsendMessageAddedTime;//最后一次未发送消息加入缓存的时间
    private static final long UNSEND_MESSAGE_MAX_REMAIN_TIME = 10 * 1000;//消息缓存的最大存活时间

    private UnSendQueue mUnsendQueue;//消息缓存队列
    /**
     * Runs connects, login requests and queue drains on one HandlerThread, so they leave the
     * caller's thread and run one at a time in posting order.
     */
    private Executor mExecutor;//执行队列,执行缓存队列中的请求

    /**
     * 重复连接服务器的延迟
     */
    private static final long CONNECT_SERVER_DELAY = 1 * 1000;
    /**
     * The background, no-network and send branches in loginToServerInternal post the checker with
     * the literal 5 * 1000L, which equals this value.
     */
    private static final long LOGIN_CHECKER_DELAY = 5 * 1000;


    /**
     * Both sentinels lie far above the other values stored in mReportedErrorCode, so
     * getReportedErrorDesc can tell a successful login and an unsafe login apart from connection
     * and server codes.
     */
    private static final int SESSION_AVAILABLE = 0xFFFFFF;//sesison可用
    private static final int LOGIN_NOT_SAFE = 0xFFFFFE;


    //服务器连接状态码
    private static final int CONNECT_SERVER_FAILED = 1;
    /**
     * These arrive as the msgId of version-3 notifications and are stored in mReportedErrorCode;
     * every value except success makes handleConnectMsg schedule a reconnect 1 s later.
     */
    private static final int CONNECT_SERVER_SUCCESS = 2;
    private static final int SERVER_DISCONNECTED = 3;
    private static final int RESOLVE_SERVER_FAILED = 0;

    /**
     * The lambdas handed to the three managers capture this connector, so notifications,
     * background changes and network changes all funnel into the handlers below.
     */
    private AppConnector() {
        mUnsendQueue = UnSendQueue.getInstance();
        mExecutor = new Executor();
        AppMsgManager.getInstance().addListener(notification -> handleMsgpackNotification(notification));//监听底层sdk的回调事件
        AppBackgroundChecker.getInstance().addAppBackgroundListener(isBackground -> onAppBackgroundStateChanged(isBackground));//监听应用前后台变化
        NetworkMonitor.getInstance().addNetworkStateListener((connected, newNetworkType, currentBackground) -> onNetworkStateChanged(connected, newNetworkType, currentBackground));//监听网络状态变化事件
    }

    /**
     * Double-checked locking on the volatile sInstance builds one instance even when several
     * threads call this at the same time.
     */
    public static AppConnector getInstance() {//对象获取
        if (sInstance == null) {
            synchronized (AppConnector.class) {
                if (sInstance == null) {
                    sInstance = new AppConnector();
                }
            }
        }
        return sInstance;
    }

    /**
     * Resets the connection state and starts over: address, port and logout flag come from
     * preferences, session and connection are marked down, queued bytes are dropped, the login
     * type is loaded, and a connect is attempted. mChangeCountryRunnable also calls it so the IP
     * stored from an area reply is picked up. mSession and mLoginType are left as they are.
     */
    public void initSessionConnector() {//SessionConnector(会话链接)初始化
        Context context = ContextUtils.getContext();
        mServerAddress = PreferenceUtil.getIP(context);
        mServerPort = PreferenceUtil.getPort(context);
        mClientLogouted = PreferenceUtil.getIsLogout(context);//本地存储获取登录状态
        mAccountLoginInfoLoaded = false;//登录信息未加载
        mSessionAvailable = false;//session不可用
        mServerConnected = false;//服务器是否连接
        // Dropping the queue keeps bytes built for the previous session from being sent once a new
        // session comes up.
        mUnsendQueue.clear();//缓存队列清除
        Log.e(TAG, "initSessionConnector: address:" + mServerAddress + ",port:" + mServerPort);
        // The login type is loaded before connecting, so it is already set when a
        // CONNECT_SERVER_SUCCESS notification leads to a login.
        initAccountLoginInfo();//加载登录信息
        connectToServer();//连接服务器
    }

    /**
     * True only for Sina or QQ; mLoginType is filled from preferences first if it is still null.
     */
    private boolean isThirdLogin() {
        initLoginType();
        return mLoginType == ClientLoginReq.LoginType.Sina || mLoginType == ClientLoginReq.LoginType.QQ;
    }

    /**
     * Acts only while mLoginType is null. A stored type of 1 gives Sina, 0 gives QQ, and any other
     * value (updateAccountLoginInfo writes -1 on logout) gives Login without a session or ReLogin
     * with one. For example, after a 1053 reply stored 0, a later cold start resolves to QQ.
     */
    private void initLoginType() {
        if (mLoginType == null) {
            int type = PreferenceUtil.getOtherLoginType(ContextUtils.getContext());
            if (type == 1)
                mLoginType = ClientLoginReq.LoginType.Sina;
            else if (type == 0)
                mLoginType = ClientLoginReq.LoginType.QQ;
            else {
                if (TextUtils.isEmpty(mSession))
                    mLoginType = ClientLoginReq.LoginType.Login;
                else
                    mLoginType = ClientLoginReq.LoginType.ReLogin;
            }
        }
    }

    /**
     * Double-checked on AppConnector.class with the volatile flag, so the type is loaded once
     * until a failure path clears mAccountLoginInfoLoaded; because initLoginType skips a non-null
     * type, a reload does not replace a type that is already set.
     */
    private void initAccountLoginInfo() {
        if (!mAccountLoginInfoLoaded) {
            synchronized (AppConnector.class) {
                if (!mAccountLoginInfoLoaded) {
                    ContextUtils.getContext();
                    initLoginType();
                    mAccountLoginInfoLoaded = true;//登录信息已加载
                }
            }
        }
    }

    public interface ConnectListener {
        void connectSuccess();
    }

    /**
     * One-shot: called on the next CONNECT_SERVER_SUCCESS and then cleared; a second set before
     * that replaces the first.
     */
    private ConnectListener connectListener;

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public String getServerAddress() {
        return mServerAddress;
    }

    /**
     * A success marks the link up but keeps the session unavailable until a login reply arrives,
     * fires the one-shot listener, then logs in. Each failure code marks the link down and posts
     * mConnectToServerRunnable after 1 s, so reconnect attempts repeat until a success arrives.
     */
    private void handleConnectMsg(int msgId) {//处理链接
        if (msgId == CONNECT_SERVER_SUCCESS) {
            // A new connection needs a new login, so a session that was available becomes
            // unavailable here, and handleMsgpackNotification reports that change.
            mSessionAvailable = false;
            mServerConnected = true;//服务器是否连接成功
            mReportedErrorCode = CONNECT_SERVER_SUCCESS;
            if (connectListener != null) {//监听
                connectListener.connectSuccess();
                connectListener = null;//释放
            }
            DswLog.e("AppConnector:CONNECT_SERVER_SUCCESS");
            loginToServerInternal();//登录服务器
        } else if (msgId == SERVER_DISCONNECTED) {
            mSessionAvailable = false;
            mServerConnected = false;
            mReportedErrorCode = SERVER_DISCONNECTED;
            DswLog.e("AppConnector:SERVER_DISCONNECTED");
            HandlerThreadUtils.mHandler.postDelayed(mConnectToServerRunnable, CONNECT_SERVER_DELAY);//循环连接服务器
        } else if (msgId == RESOLVE_SERVER_FAILED) {
            mSessionAvailable = false;
            mServerConnected = false;
            mReportedErrorCode = RESOLVE_SERVER_FAILED;
            DswLog.e("AppConnector:RESOLVE_SERVER_FAILED");
            HandlerThreadUtils.mHandler.postDelayed(mConnectToServerRunnable, CONNECT_SERVER_DELAY);
        } else if (msgId == CONNECT_SERVER_FAILED) {
            mSessionAvailable = false;
            mServerConnected = false;
            mReportedErrorCode = CONNECT_SERVER_FAILED;
            DswLog.e("AppConnector:CONNECT_SERVER_FAILED");
            HandlerThreadUtils.mHandler.postDelayed(mConnectToServerRunnable, CONNECT_SERVER_DELAY);
        }
    }

    /**
     * Handles notifications by msgId: 27 keeps the link marked up, drops the session and logs in
     * again at once; 1009 drops the session and stores the logged-out flag in preferences without
     * retrying; 16325 carries the area setting.
     */
    private void handleMsgNotificationById(AppMsgManager.MsgpackNotification notification) {
        int msgId = notification.msgId();
        if (msgId == 27) {//连接已重置,重新登录
            mAccountLoginInfoLoaded = false;
            mSessionAvailable = false;
            // Keeping mServerConnected true makes loginToServerAuto send a login directly instead
            // of reconnecting first.
            mServerConnected = true;
            mSession = null;
            mReportedErrorCode = msgId;
            loginToServerAuto();
        } else if (msgId == 1009) {
            mAccountLoginInfoLoaded = false;
            mSessionAvailable = false;
            mSession = null;
            mReportedErrorCode = msgId;
            Context mContext = ContextUtils.getContext();
            // Only the stored flag changes here; initSessionConnector reads it back into
            // mClientLogouted.
            PreferenceUtil.setIsLogout(mContext, true);
        } else if (msgId == 16325) {//获取要连接的服务器
            MIDClientGetServiceUrlRsp rsp = (MIDClientGetServiceUrlRsp) notification.getNotification();
            // Only a ret of 0 stores the IP, exchange count and area code; listeners and the robot
            // address request below run for any ret.
            if (rsp.ret == 0) {
                String currentIp = PreferenceUtil.getIP(ContextUtils.getContext());
                Log.e(TAG, "handleMsgNotificationById: setip");
                // An empty url keeps the saved IP. Saved "a" with url "" leaves "a" and no
                // reconnect; with url "b", "b" is stored and becomes mServerAddress, and a
                // reconnect is scheduled.
                if (rsp.url.isEmpty())
                    PreferenceUtil.setIP(ContextUtils.getContext(), currentIp);
                else
                    PreferenceUtil.setIP(ContextUtils.getContext(), rsp.url);
                PreferenceUtil.setAreaExchangeCount(rsp.modifyTimes);
                PreferenceUtil.setAreaCode(rsp.countryCode);
                mServerAddress = rsp.url.isEmpty() ? currentIp : rsp.url;
                DswLog.e("DHGhandleMsgNotificationById: saved ip:" + currentIp + ",new ip:" + rsp.url);
                // Compares against the IP read before it was overwritten; the delayed runnable
                // calls initSessionConnector, which reads the new IP back from preferences.
                if (!TextUtils.equals(currentIp, mServerAddress)) {
                    DswLog.i("AppConnector:区域配置发生了变化,需要重新连接服务器,之前的服务器地址:" + currentIp + ",新的服务器地址:" + rsp.url);
                    mExecutor.mExecutorHandler.removeCallbacks(mChangeCountryRunnable);
                    mExecutor.mExecutorHandler.postDelayed(mChangeCountryRunnable, mChangeCountryDelay);
                }
            }
            RobotAddressV2.get().requestAddress(null);
            // Listeners run synchronously on this notification's thread, not on the main thread.
            notifyCountryChanged(rsp);
            DswLog.e("AppConnector:获取到服务器的区域设置:" + rsp);
        }
    }

    /**
     * Handles notifications by msgCode: 122 drops the session and logs in again, 161 and 182 drop
     * it without retrying, and otherwise a notification that MsgpackNotificationHelper passes as
     * safe and whose id is a login reply sets up the new session.
     */
    private void handleMsgNotificationByCode(AppMsgManager.MsgpackNotification notification) {
        int msgCode = notification.msgCode();
        int msgId = notification.msgId();
        if (msgCode == 122) {//无效的会话连接
            String sender = notification.msgFrom();
            // Only an invalid-session error about the current session drops it; one about an older
            // session id is ignored.
            if (TextUtils.equals(mSession, sender)) {
                mAccountLoginInfoLoaded = false;
                mSessionAvailable = false;
                mSession = null;
                mReportedErrorCode = msgCode;
                loginToServerInternal();
            }
        } else if (msgCode == 161) {//密码不正确
            mAccountLoginInfoLoaded = false;
            mSessionAvailable = false;
            mSession = null;
            mReportedErrorCode = msgCode;
        } else if (msgCode == 182) {//账号没有注册
            mAccountLoginInfoLoaded = false;
            mSessionAvailable = false;
            mSession = null;
            mReportedErrorCode = msgCode;
        } else if (MsgpackNotificationHelper.isSafe(notification)) {
            if (isLoginStyleRsp(msgId)) {
                LoginRsp rsp = (LoginRsp) notification.getNotification();
                DswLog.i("AppConnector:handleMsgpackNotification,onLoginSuccessful,account is:" + rsp.account +
                        ",session is:" + rsp.sessid + ",loginType is:" + mLoginType);
                mServerConnected = true;
                // A reply with is_safe 0 is refused, except the QQ (1053) and Sina (1055) replies.
                // The method returns before storing anything, and handleMsgpackNotification
                // reports LOGIN_NOT_SAFE only if the session had been available before this reply.
                if (rsp.is_safe == 0 && rsp.msgId != 1053 && rsp.msgId != 1055) {
                    DswLog.i("AppConnector:handleMsgpackNotification,login is not safe");
                    mAccountLoginInfoLoaded = false;
                    mSessionAvailable = false;
                    mSession = null;
                    mReportedErrorCode = LOGIN_NOT_SAFE;
                    return;
                }
                mSession = rsp.sessid;
                mSessionAvailable = true;
                isLanguageChange = false;
                mReportedErrorCode = SESSION_AVAILABLE;
                mClientLogouted = false;
                mAccountLoginInfoLoaded = true;
                // The new session id goes to the native layer and the message header before
                // anything else is sent, so later packets carry it.
                JniPlay.SetLocalID(rsp.account, rsp.sessid);
                MsgpackMsg.MsgHeader.setSession(rsp.sessid);
                updateAccountLoginInfo(rsp, true);//记录登录信息
                Context mContext = ContextUtils.getContext();
                // A latch at zero stays open, so a fresh count-1 latch is installed when the old
                // one has already been released.
                if (DevicePropsManager.getInstance().countDownLatch.getCount() == 0) {
                    DevicePropsManager.getInstance().countDownLatch = new CountDownLatch(1);
                }
                // Without a stored FCM token, one is fetched on a pool thread; on success it is
                // saved and the push token setup runs again, and a failure is only logged.
                if (TextUtils.isEmpty(PreferenceUtil.getGoogleFcmToken(mContext))) {
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            FirebaseInstanceId.getInstance().getInstanceId()
                                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                        @Override
                                        public void onComplete(Task<InstanceIdResult> task) {
                                            if (!task.isSuccessful()) {
                                                Log.e("MYAPP", "检索令牌失败", task.getException());
                                                return;
                                            }
                                            // 获取新的实例ID令牌
                                            String token = task.getResult().getToken();
                                            Log.e("MYAPP", "检索dao令牌:" + token);
                                            PreferenceUtil.setGoogleFcmToken(mContext, token);
                                            PushServerUtils.setupToken(mContext);
                                        }
                                    });
                        }
                    });
                }
                PushServerUtils.setupToken(mContext);
                PushServerUtils.setupToken(mContext);
                ToseePushHelper.getInstance().initDPSPush(mContext);
                // With no stored area code the server is asked for one, and its reply comes back
                // as msgId 16325; otherwise the robot address is requested right away.
                if (TextUtils.isEmpty(PreferenceUtil.getAreaCode()))
                    queryAreaSetting();//地区查询
                else {
                    Log.i("RobotAddress", "come into areacode not null");
                    RobotAddressV2.get().requestAddress(null);
                }
            }
        }
    }

    /**
     * Records availability first, then routes versions 1 and 2 through both the id and code
     * handlers and version 3 through handleConnectMsg; other versions are ignored. Listeners are
     * told only when availability flips, so a login reply turning false into true sends
     * SESSION_AVAILABLE with its text.
     */
    private void handleMsgpackNotification(AppMsgManager.MsgpackNotification notification) {
        boolean preAvailable = mSessionAvailable;//当前登录状态
        int msgId = notification.msgId();
        notification.msgCode();
        int msgVersion = notification.msgVersion();//3表示服务器连接的状态
        switch (msgVersion) {
            case 1:
            case 2:
                handleMsgNotificationById(notification);
                handleMsgNotificationByCode(notification);
                break;
            case 3:
                handleConnectMsg(msgId);
                break;
        }
        if (preAvailable != mSessionAvailable) {
            DswLog.e("AppConnector:handleMsgpackNotification: session available:" + mSessionAvailable);
            notifySessionStatusChanged(mSessionAvailable, mReportedErrorCode, getReportedErrorDesc(mReportedErrorCode));
        }
    }


    /**
     * 更新本地保存的用户信息
     *
     */
    public void updateAccountLoginInfo(LoginRsp rsp, boolean loginSuccessful) {
        // rsp is read only when loginSuccessful is true, so logout() can pass null. Failure clears
        // third-party, OSS and area data and cancels notifications; success stores upgrade,
        // message count, update url, login kind and account.
        DswLog.e("AppConnector:updateAccountLoginInfo: " + rsp + ",loginSuccessful:" + loginSuccessful);
        Context context = ContextUtils.getContext();
        PreferenceUtil.getIsOtherLoginType(context);
        PreferenceUtil.setIsLogout(context, !loginSuccessful);
        if (!loginSuccessful) {
            PreferenceUtil.setThirDswLoginPicUrl(context, "");
            PreferenceUtil.setOpenId(context, "");
            PreferenceUtil.setOtherLoginType(context, -1);
            PreferenceUtil.setOssStatus(context, "");
            PreferenceUtil.setOssLoginResult(context, "");
            NotificationUtil.cancelAllNotifycation(context);
            PreferenceUtil.setIsOtherLoginType(context, false);
            PreferenceUtil.setAreaCode(null);
            PreferenceUtil.setAreaExchangeCount(-1);
        } else {
            PreferenceUtil.setForceUpgrade(context, rsp.is_upgrade);
            PreferenceUtil.setKeyMsgCount(context, rsp.msg_count);
            MyApp.setUpdateUrl(context, rsp.url);

            if (PreferenceUtil.getIsLoginType(context)) {
                PreferenceUtil.setIsLoginType(context, false);
            }
            if (rsp.msgId == 1053 || rsp.msgId == 1055) {
                // 1053 stores 0 and 1055 stores 1, which initLoginType later maps back to QQ and
                // Sina.
                PreferenceUtil.setOtherLoginType(context, rsp.msgId == 1053 ? 0 : 1);
                PreferenceUtil.setIsOtherLoginType(context, true);
            } else if (rsp.msgId == 1013) {
                PreferenceUtil.setIsLoginType(context, true);
                PreferenceUtil.setIsOtherLoginType(context, false);
            }
            PreferenceUtil.setBindingPhone(context, rsp.account);
            PreferenceUtil.setLoginAccount(context, rsp.account);
        }

        PreferenceUtil.setSessionId(context, loginSuccessful ? rsp.sessid : "");
        // True only for a successful login whose is_safe is 1; any other is_safe, or a failure,
        // stores false.
        PreferenceUtil.setIsSafeLogin(context, loginSuccessful ? rsp.is_safe == 1 ? true : false : false);
    }

    public String getReportedErrorDesc(int errcode) {
        // Any code not listed, such as 1009, yields "未知错误[1009]".
        return errcode == CONNECT_SERVER_FAILED ? "连接服务器失败!" :
                errcode == RESOLVE_SERVER_FAILED ? "解析服务器地址失败!" :
                        errcode == CONNECT_SERVER_SUCCESS ? "连接服务器成功,重新登录中!" :
                                errcode == SERVER_DISCONNECTED ? "和服务器断开连接!" :
                                        errcode == 122 ? "无效的回话连接!" :
                                                errcode == 161 ? "登录密码不正确!" :
                                                        errcode == 182 ? "账号不存在" :
                                                                errcode == SESSION_AVAILABLE ? "登录成功,连接已恢复" :
                                                                        errcode == 27 ? "连接已重置,请重新登录" :
                                                                                errcode == LOGIN_NOT_SAFE ? "帐号异常，请绑定手机号或邮箱" :
                                                                                        "未知错误[" + errcode + "]";
    }

    /**
     * 获取当前的错误码
     *
     * @return
     */
    public int getReportedErrorCode() {
        return mReportedErrorCode;
    }

    //当用户输入完账号密码后调用，使用该字段来记录用户登录的类型
    public void loginToServer(String account, String password, ClientLoginReq.LoginType type) {//登录服务器
        // Setting the type and the loaded flag keeps initAccountLoginInfo from reloading the type,
        // and clearing the logout flag lets the login pass that gate; the request itself uses the
        // account and password held in preferences.
        mLoginType = type;
        mAccountLoginInfoLoaded = true;
        mClientLogouted = false;
        loginToServerInternal();//登录客户端
    }

    //自动登录,如网络状态或app前后台状态发生变化时
    public void loginToServerAuto() {
        loginToServerInternal();
    }

    /**
     * Marks the client logged out so later automatic logins stop, clears the header session, posts
     * the logout and token-clear bytes directly to the executor instead of the queue, clears
     * device and OSS state, and marks the session down. Listeners are not notified and preferences
     * are untouched; logout() updates those.
     */
    public void logoutFromServer() {
        mClientLogouted = true;
        MsgpackMsg.MsgHeader.setSession("");
        byte[] logout = new MsgClientLogout().toBytes(), clearToken = new MsgCidSetToken().toBytes();
        mExecutor.execute(() -> {// sent now: left in the queue, they went out after the next sign-in and signed that session out
            JniPlay.SendBytes(logout);
            JniPlay.SendBytes(clearToken);
        });
        DevicePropsManager.getInstance().clear();
        FaceOperationPresenter.OssState.getInstance().clearOssState();
        mSessionAvailable = false;
        mAccountLoginInfoLoaded = false;
    }

    public void logout() {
        // Runs the failure branch of updateAccountLoginInfo, which clears stored login data and
        // never reads the null rsp.
        updateAccountLoginInfo(null, false);
    }

    public String getSession() {
        return mSession;
    }

    public boolean isSessionAvailable() {
        return mSessionAvailable;
    }

    public boolean isServerConnected() {
        return mServerConnected;
    }

    /**
     * Login gate. Not connected: connect and post the checker; session available without a
     * language change: skip. Then skip when logged out, when account or type is missing, when a
     * non-third-party type has no password, when a login is pending, in the background, without
     * network or before the SDK is ready. Only when every check passes is a ClientLoginReq built
     * and posted.
     */
    private void loginToServerInternal() {
        Context context = ContextUtils.getContext();
        String account = PreferenceUtil.getBindingPhone(context);
        String password = PreferenceUtil.getPSW(context);
        String rawPassword;
        // The raw password is read only for non-QQ/Sina types; when its MD5 differs from the
        // stored hash, the stored hash is replaced and the new one is sent.
        if (this.mLoginType != ClientLoginReq.LoginType.QQ && this.mLoginType != ClientLoginReq.LoginType.Sina && !TextUtils.isEmpty((rawPassword = PreferenceUtil.getUnencodePWD(context)))) {
            String pswMd5 = Utils.getMD5(rawPassword.getBytes());
            if (!pswMd5.equals(password)) {
                PreferenceUtil.setPSW(context, pswMd5);
                password = pswMd5;
            }
        }
        // Holds the isThirdLogin() result below; third-party types may log in with an empty
        // password.
        boolean sessionAvailable = false;//是否第三方登录
        if (!mServerConnected) {
            DswLog.e("AppConnector:loginToServerInternal: Server not connected!");
            // connectToServer does nothing without a valid address, network and SDK, so the
            // checker posted 5 s later retries the login whether or not the connect went out.
            connectToServer();//连接服务器
            HandlerThreadUtils.mHandler.removeCallbacks(mLoginCheckerRunnable);//删除登录检查
            HandlerThreadUtils.mHandler.postDelayed(mLoginCheckerRunnable, LOGIN_CHECKER_DELAY);//延迟执行登录检查
            return;//退出
        } else if (mSessionAvailable && !AppConnector.isLanguageChange) {
            DswLog.i("AppConnector:loginToServerInternal:session is still available,skip login!!!");
            return;
        }
        initAccountLoginInfo();//账号信息
        if (mClientLogouted) {//用户已登出,跳过登录
            DswLog.i("AppConnector:app is loggouted skip login!");
            return;
        } else if (!TextUtils.isEmpty(account) && this.mLoginType != null) {//登录类型
            sessionAvailable = this.isThirdLogin();
            if (!TextUtils.isEmpty(password) || sessionAvailable) {
                if (!sessionAvailable) {
                    // Non-third-party types are recomputed on every attempt from whether a session
                    // id exists, replacing any type passed to loginToServer.
                    this.mLoginType = TextUtils.isEmpty(this.mSession) ? ClientLoginReq.LoginType.Login : ClientLoginReq.LoginType.ReLogin;
                }
                if (this.mHasPendingLoginCheckerAction) {
                    DswLog.i("AppConnector:login is in process and is wait for login result,skipped!!!");
                    return;
                } else if (AppBackgroundChecker.getInstance().isBackground()) {//忽略后台登录行为
                    DswLog.i("AppConnector:app is in background,skip login!!!");
                    HandlerThreadUtils.mHandler.removeCallbacks(this.mLoginCheckerRunnable);
                    HandlerThreadUtils.mHandler.postDelayed(this.mLoginCheckerRunnable, 5 * 1000L);
                    return;
                } else if (NetUtil.getNetworkType(ContextUtils.getContext()) == -1) {//忽略网络未连接登录的行为(断网的情况下不走登录流程)
                    DswLog.i("AppConnector:no network available,skip login!!!");
                    HandlerThreadUtils.mHandler.removeCallbacks(this.mLoginCheckerRunnable);
                    HandlerThreadUtils.mHandler.postDelayed(this.mLoginCheckerRunnable, 5 * 1000L);
                    return;
                } else if (!JniPlay.sNativeLibraryInited) {//底层sdk没有初始化
                    DswLog.i("AppConnector:sdk has not init yet,skipped!!");
                    return;
                } else {
                    DswLog.i("AppConnector:loginToServerInternal:sdk inited:" + JniPlay.sNativeLibraryInited + ",account is:" + account + ",session is:" + this.mSession + ",loginType is:" + this.mLoginType);//打印登录信息
                    ClientLoginReq msg = new ClientLoginReq(this.mLoginType, ContextUtils.getContext());
                    msg.account = account;//账户
                    msg.pass = password;//密码
                    msg.sessid = mSession;
                    // The pending flag is set before posting so concurrent callers skip; the
                    // checker clears it after 5 s and logs in again if the session is still
                    // unavailable.
                    this.mHasPendingLoginCheckerAction = true;
                    HandlerThreadUtils.mHandler.removeCallbacks(this.mLoginCheckerRunnable);
                    HandlerThreadUtils.mHandler.postDelayed(this.mLoginCheckerRunnable, 5 * 1000L);//登录检查
                    mExecutor.execute(() -> {
                        // The SDK state is checked again on the executor thread because it can
                        // change between posting and running.
                        if (!JniPlay.sNativeLibraryInited) {//如果没有初始化
                            DswLog.e("AppConnector:loginToServerInternal: sdk has not init yet,login is in wrong state!!!");
                        } else {
                            JniPlay.SendBytes(msg.toBytes());//发送登录请求
                        }

                    });
                }
            } else {
                DswLog.i("AppConnector:password is null,and current loginType do not support empty password login");
            }
        } else {
            DswLog.i("AppConnector:account or loginType is null: account is:" + account + ",loginType is:" + this.mLoginType);
        }

        return;
    }

    /**
     * Returns without action when not connected or the SDK is not ready. The flags are not touched
     * here; handleConnectMsg updates them when a version-3 notification arrives.
     */
    public void disconnectFromServer() {
        if (!mServerConnected) {
            DswLog.i("AppConnector:disconnectFromServer: server is not connected,skip disconnect!!!");
            return;
        }
        if (!JniPlay.sNativeLibraryInited) {
            DswLog.i("AppConnector:disconnectFromServer: sdk is not inited yet,disconnect opeation will crash,skipped!!!");
            return;
        }
        Log.e(TAG, "disconnectFromServer: ");
        JniPlay.DisconnectFromServer();
    }

    /**
     * Skips when already connected. Otherwise it sets the code to SERVER_DISCONNECTED, and either
     * marks the connect as pending and notifies listeners, or posts the native connect, whose
     * result returns as a version-3 notification.
     */
    public void connectToServer() {
        Log.i(TAG, "connectToServer------------------------:" + mServerAddress + ",port:" + mServerPort);
        if (mServerConnected) {
            DswLog.i("AppConnector:server is already connected,skipped!!!");
            return;
        }
        mReportedErrorCode = SERVER_DISCONNECTED;//服务器连接是否断开
        if (TextUtils.isEmpty(mServerAddress) || mServerPort == 0) {//服务器地址或端口无效
            mHasPendingConnectToServerAction = true;
            // Listeners are notified here even when availability has not changed, unlike in
            // handleMsgpackNotification.
            notifySessionStatusChanged(mSessionAvailable, mReportedErrorCode, getReportedErrorDesc(mReportedErrorCode));
            DswLog.e("AppConnector:Server address or server port is invalided,server address is:" + mServerAddress + ",server port is:" + mServerPort);
        } else if (NetUtil.getNetworkType(ContextUtils.getContext()) == -1 || !JniPlay.sNativeLibraryInited) {//网络不可用或者sdk没有初始化,等待稍后连接
            mHasPendingConnectToServerAction = true;
            notifySessionStatusChanged(mSessionAvailable, mReportedErrorCode, getReportedErrorDesc(mReportedErrorCode));
            DswLog.e("AppConnector:no network available,connect to server will be resumed once network is connected!");
        } else {
            mHasPendingConnectToServerAction = false;
            mExecutor.execute(() -> {
                // Address and port are read when the task runs on the executor, not when it was
                // posted.
                JniPlay.ConnectToServer(mServerAddress, mServerPort);//链接服务器
            });
        }
    }

    public boolean checkSessionAndSendBytes(byte[] bytes) {
        // Sends without repeat registration; -1 stands for no request msgId.
        return checkSessionAndSendBytes(bytes, false, -1);
    }

    /**
     * 将需要发送的消息加入缓存栈,然后等待session可用的时候进行发送
     * <p>
     *
     * @param bytes    需要发送的消息字节码
     * @param needRepeat 当通道切换时(session发生重连)或者网络切换时,是否需要重新发送
     * @return session是否可用
     */
    public boolean checkSessionAndSendBytes(byte[] bytes, boolean needRepeat, int reqMsgId) {
        // Null is refused. Otherwise the bytes are always queued and a drain is posted, and the
        // return value is availability at call time, not whether they were sent. With the session
        // down it returns false, and the bytes stay queued until notifySessionStatusChanged
        // reports availability and drains them.
        if (bytes == null) {
            DswLog.e("checkSessionAndSendBytes bytes is null");
            return false;
        }
        mUnsendQueue.addQueue(bytes);
        if (needRepeat)
            NetworkShakeRepeater.getInstance().addShakeRepeater(NetworkShakeRepeater.buildRspRepeater(false, bytes, reqMsgId));
        mExecutor.execute(() -> sendUnsendQueueBytes());
        return mSessionAvailable;
    }

    /**
     * Runs on the executor thread. logoutFromServer sets only the in-memory logout flag, so
     * initSessionConnector reloads it from preferences, then connects to the new IP.
     */
    private Runnable mChangeCountryRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing itself drops any duplicate post still waiting on the handler.
            mExecutor.mExecutorHandler.removeCallbacks(this);
            DswLog.i("AppConnector:正在切换到新的服务器地址:" + mServerAddress);
            logoutFromServer();
            initSessionConnector();
        }
    };

    /**
     * Clears the pending-login flag and retries while there is no session. Because the paths in
     * loginToServerInternal that post it keep reposting, attempts repeat every 5 s until a session
     * exists.
     */
    private Runnable mLoginCheckerRunnable = new Runnable() {
        @Override
        public void run() {
            mHasPendingLoginCheckerAction = false;
            HandlerThreadUtils.mHandler.removeCallbacks(this);
            if (!mSessionAvailable) {
                loginToServerAuto();
            }
        }
    };

    /**
     * Sends queued bytes while the SDK is ready and the session is available, stopping on the
     * first null poll or when availability drops, which leaves the rest queued. The lock on this
     * keeps two drains from interleaving.
     */
    private void sendUnsendQueueBytes() {
        synchronized (this) {
            Log.e("AAAAA", "session available:" + mSessionAvailable + ",server address:" + mServerAddress);
            while (JniPlay.sNativeLibraryInited && mSessionAvailable) {
                byte[] bytes = mUnsendQueue.pollBytes();
                if (bytes == null) {
                    break;
                }
                JniPlay.SendBytes(bytes);
            }
        }
    }

    /**
     * Posted 1 s after each connection failure; removing itself keeps a single pending copy before
     * connectToServer runs.
     */
    private Runnable mConnectToServerRunnable = new Runnable() {
        @Override
        public void run() {
            HandlerThreadUtils.mHandler.removeCallbacks(this);
            AppConnector.this.connectToServer();//连接服务器
        }
    };

    /**
     * In the background it only sets the pending flag, so it also skips setting the header session
     * and draining the queue until the replay. In the foreground, listeners get mSession as read
     * when the main-thread task runs; when available, both headers get the session and queued
     * bytes are drained.
     */
    private void notifySessionStatusChanged(boolean available, final int code, final String desc) {
        if (AppBackgroundChecker.getInstance().isBackground()) {
            mHasPendingNotifySessionAction = true;
            DswLog.i("AppConnector:notifySessionStatusChanged: app is in background,notify session status will be resumed once app is resuemd!!!");
            return;
        }
        HandlerThreadUtils.mMainThreadHandler.post(() -> {//回调接口通知UI层
            for (SessionChangedListener listener : mSessionChangedListeners) {
                listener.onSessionStatusChanged(mSession, available, code, desc);
            }
        });
        DswLog.i("AppConnector:notifySessionStatusChanged: available:" + available + ",reason:" + code + ",desc:" + desc);
        if (available) {
            MsgpackMsg.MsgHeader.setSession(mSession);
            DP.MHeader.setSession(mSession);
            mExecutor.execute(() -> sendUnsendQueueBytes());
        }
    }

    /**
     * On return to the foreground, a skipped notification is replayed with the current state, not
     * the state at the time it was skipped, and a login is then attempted.
     */
    private void onAppBackgroundStateChanged(boolean background) {
        DswLog.e("AppConnector:onAppBackgroundStateChanged,is background:" + background);
        if (!background) {
            if (mHasPendingNotifySessionAction) {
                mHasPendingNotifySessionAction = false;
                notifySessionStatusChanged(mSessionAvailable, mReportedErrorCode, getReportedErrorDesc(mReportedErrorCode));
            }
            loginToServerAuto();
        }
    }

    /**
     * Only a connect triggers a login; losing the network is not handled here, and the type and
     * background arguments are only logged.
     */
    public void onNetworkStateChanged(boolean connected, int newNetworkType, boolean currentBackground) {
        DswLog.e("AppConnectoronNetworkStateChanged: connected:" + connected + ",netType:" + newNetworkType + ",isBackground:" + currentBackground);
        if (connected) {
            loginToServerAuto();
        }
    }

    public interface SessionChangedListener {
        public void onSessionStatusChanged(String newSession, boolean available, final int code, final String desc);
    }

    public void addSessionListener(SessionChangedListener listener) {
        mSessionChangedListeners.addIfAbsent(listener);
    }

    public void removeSessionListener(SessionChangedListener listener) {
        mSessionChangedListeners.remove(listener);
    }

    /**
     * One HandlerThread started in the constructor; posted tasks run one at a time in order.
     * mChangeCountryRunnable is posted straight to mExecutorHandler with a delay.
     */
    private static class Executor {
        private HandlerThread mExecutorThread;
        private Handler mExecutorHandler;

        public Executor() {
            mExecutorThread = new HandlerThread("AppConnectorExecutorThread");
            mExecutorThread.start();
            mExecutorHandler = new Handler(mExecutorThread.getLooper());
        }

        public void execute(Runnable runnable) {
            mExecutorHandler.post(runnable);
        }
    }

    public void queryAreaSetting() {
        // Flag 0 asks for the current setting using the device locale country; setAreaSetting
        // sends flag 1 with a chosen code.
        sendAreaRequest(null, 0);
    }

    public void setAreaSetting(String countryCode) {
        sendAreaRequest(countryCode, 1);
    }


    /**
     * Builds the area request from the stored account and password, refreshing the MD5 as login
     * does. mLoginType is used as is, so null counts as a non-third-party type. An empty or null
     * code falls back to Locale.getDefault().getCountry(). The packed bytes go through the queue,
     * so they leave only once a session is available, and the reply arrives as msgId 16325.
     */
    private void sendAreaRequest(String countrycode, int flag) {
        MIDClientGetServiceUrlReq req = new MIDClientGetServiceUrlReq();
        String account, password;
        Context context = ContextUtils.getContext();
        account = PreferenceUtil.getBindingPhone(context);
        password = PreferenceUtil.getPSW(context);
        if (mLoginType != ClientLoginReq.LoginType.QQ && mLoginType != ClientLoginReq.LoginType.Sina) {
            String rawPassword = PreferenceUtil.getUnencodePWD(context);
            if (!TextUtils.isEmpty(rawPassword)) {
                String md5Password = Utils.getMD5(rawPassword.getBytes());
                if (!md5Password.equals(password)) {
                    PreferenceUtil.setPSW(context, md5Password);
                    password = md5Password;
                }
            }
        }
        req.account = account;
        req.password = password;
        req.countryCode = TextUtils.isEmpty(countrycode) ? Locale.getDefault().getCountry() : countrycode;
        req.flag = flag;
        byte[] reqStr = MsgPackUtils.packNoThrow(req);
        DswLog.e("AppConnectorsendAreaRequest,str:" + MsgPackUtils.unpackToStrNoThrow(reqStr) + "countrycode is:" + req.countryCode);
        AppConnector.getInstance().checkSessionAndSendBytes(reqStr);
    }

    public interface CountryChangedListener {
        public void onCountryChanged(int ret, String currentCountrycode, String serverUrl, int exchangeTimes);
    }

    private void notifyCountryChanged(MIDClientGetServiceUrlRsp rsp) {
        DswLog.i("AppConnector:notifyCountryChanged" + rsp);
        for (CountryChangedListener listener : mCountryChangedListeners) {
            listener.onCountryChanged(rsp.ret, rsp.countryCode, rsp.url, rsp.modifyTimes);
        }
    }

    public void addCountryChangedListener(CountryChangedListener listener) {
        mCountryChangedListeners.addIfAbsent(listener);
    }

    public void removeCountryChangedListener(CountryChangedListener listener) {
        mCountryChangedListeners.remove(listener);
    }

    /**
     * Ids whose replies are treated as login results in handleMsgNotificationByCode; only 1053 and
     * 1055 are accepted with is_safe 0.
     */
    private boolean isLoginStyleRsp(int msgId) {
        return msgId == 1013
                || msgId == 1015
                || msgId == 1008
                || msgId == 1006
                || msgId == 1053//QQ登录
                || msgId == 1055;//Sina登录
    }
}
