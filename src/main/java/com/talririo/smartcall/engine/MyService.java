/*
 * Connects web screens to the account-deactivation exchange with the server. On creation it
 * registers itself with CallbackManager and binds SupportService to get a MainSupport handle;
 * clients that bind to it get a WebSupport stub. A WebSupport request is sent over
 * MyApp.wsRequest, and the matching reply arrives later in handleMsg, which passes it to
 * MainSupport. The code request has to come first, because its reply supplies the token that the
 * account request sends.
 */
package com.talririo.smartcall.engine;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.talririo.jiafeigou.MainSupport;
import com.talririo.jiafeigou.WebSupport;
import com.talririo.publicApi.CallMessageCallBack;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.activity.websupport.SupportService;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.msg.dp.RobotAddressV2;
import com.talririo.smartcall.entity.msg.req.DeactivateAccountReq;
import com.talririo.smartcall.entity.msg.req.DeactivateCodeReq;
import com.talririo.smartcall.entity.msg.rsp.DeactivateAccountRsp;
import com.talririo.smartcall.entity.msg.rsp.DeactivateCodeRsp;
import com.talririo.smartcall.listener.RequestCallback;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.PreferenceUtil;

/**
 * The app's long-lived service. Its observer calls are the CallbackManager's; on start it loads the
 * native layer again, since permissions may have been granted after the process started. Web screens
 * bind it as WebSupport; the server's answers to their requests go back through SupportService.
 */
public class MyService extends Service implements RequestCallback {
    public static int mNum;
    /** The token of the last deactivation code, for the deactivation itself. */
    private String token = "";
    /**
     * Null until the SupportService connection completes, and again after a disconnect or a
     * RemoteException; replies handled in those windows are not passed on.
     */
    private MainSupport mainSupport;
    private final ServiceConnection supportConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mainSupport = MainSupport.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mainSupport = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        JniPlayCallbackManager.ensureLoaded();
        addObserver(this);
        // BIND_AUTO_CREATE starts SupportService if needed; the connection is asynchronous, so
        // mainSupport is still null when onCreate returns.
        bindService(new Intent(this, SupportService.class), supportConn, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration and binding of onCreate, so the observer list keeps no reference
        // to a dead service.
        delObserver(this);
        unbindService(supportConn);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new stub per bind; calls from other processes run on binder threads, not the main
        // thread.
        return new WebSupport.Stub() {
            @Override
            public boolean isOtherLoginType() {
                return PreferenceUtil.getIsOtherLoginType(MyService.this);
            }

            @Override
            public boolean hasDevice() {
                // True once the device map holds at least one entry.
                return !DevicePropsManager.getInstance().getCidDataMap().isEmpty();
            }

            @Override
            public void setRequestByMain(int msgId) {
                // Any message id other than these two is ignored.
                if (msgId == 16016) {
                    MyApp.wsRequest(new DeactivateCodeReq(MyService.this).toBytes());
                } else if (msgId == 16014) {
                    // Sends the token from the last code reply, or an empty string if no code
                    // reply has been handled yet.
                    MyApp.wsRequest(new DeactivateAccountReq(token).toBytes());
                }
            }

            @Override
            public String getFinalAddress() {
                return RobotAddressV2.get().getFinalAddress();
            }

            @Override
            public void logoutConfirm() {
                MyApp.logout(MyService.this);
                MyApp.startActivityToSmartCall(MyService.this);
            }
        };
    }

    /** Hands the deactivation replies to the web screens. */
    @Override
    public void handleMsg(int msgPackType, Object cmd) {
        // Only msgpack messages that carry a header go further; every other type returns here.
        if (msgPackType != CallMessageCallBack.MSG_TO_UI.MSGPACK_MESSAGE.ordinal() || !(cmd instanceof MsgpackMsg.MsgHeader)) {
            return;
        }
        try {
            if (cmd instanceof DeactivateCodeRsp) {
                DeactivateCodeRsp rsp = (DeactivateCodeRsp) cmd;
                // A null token is stored as an empty string, so the later request and basicTypes
                // never receive null.
                token = rsp.token == null ? "" : rsp.token;
                // The token is kept even when no MainSupport is connected, so a later account
                // request can still use it.
                if (mainSupport != null) mainSupport.basicTypes(16017, rsp.ret, token);
            } else if (cmd instanceof DeactivateAccountRsp && mainSupport != null) {
                mainSupport.basicTypes(16015, ((DeactivateAccountRsp) cmd).ret, "");
            }
        } catch (RemoteException e) {
            // The remote side is gone; later replies are dropped until onServiceConnected sets the
            // handle again.
            mainSupport = null;
        }
    }

    public static void addObserver(RequestCallback callback) {
        CallbackManager.getInstance().addObserver(callback);
    }

    public static void delObserver(RequestCallback callback) {
        CallbackManager.getInstance().delObserver(callback);
    }

    public static boolean getIsConnectServer() {
        return AppConnector.getInstance().isServerConnected();
    }

    public static boolean getIsLogin() {
        return AppConnector.getInstance().isSessionAvailable();
    }
}
