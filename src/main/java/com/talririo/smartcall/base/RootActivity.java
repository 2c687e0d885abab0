/*
 * Base of the screens: onCreate adds the activity to AppManager's stack, creates its progress
 * dialog and subscribes it to MyService messages. onDestroy undoes these and disposes the Rx
 * subscriptions. handleMsg sorts the server messages into hooks whose default bodies are empty, so
 * subclasses override only the ones they need. registerDev watches DevicePropsManager and calls
 * onDevUnbinded, which by default closes the screen, once the device's cid is gone from it.
 */
package com.talririo.smartcall.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talririo.publicApi.CallMessageCallBack;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.entity.msg.HttpResult;
import com.talririo.smartcall.listener.RequestCallback;
import com.talririo.smartcall.listener.ServerMessage;
import com.talririo.smartcall.utils.AppManager;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.ProgressDialogUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of every full-screen screen: keeps the activity stack, the progress dialog and the Rx
 * subscriptions, and receives the server's messages (MyService observers) as handleMsgpackMsg.
 */
public class RootActivity extends AppCompatActivity implements RequestCallback, ServerMessage {
    public ProgressDialogUtil mProgressDialog;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Holds only the last observer from registerDev; it is what unregistDev removes.
     */
    private DevicePropsManager.DevicePropObserver mDevObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        mProgressDialog = new ProgressDialogUtil(this);
        MyService.addObserver(this);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing first stops server messages from reaching a screen that is being torn
        // down.
        MyService.delObserver(this);
        // Once disposed, the composite also disposes anything added later at once, so late
        // addDisposable calls cannot leak.
        mDisposables.dispose();
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    public void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    public long now() {
        return System.currentTimeMillis();
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    @Override
    public void handleMsg(int msgType, Object data) {
        // The instanceof check drops a msgpack-type message whose data is not a decoded header.
        if (msgType == CallMessageCallBack.MSG_TO_UI.MSGPACK_MESSAGE.ordinal() && data instanceof MsgpackMsg.MsgHeader) {
            handleMsgpackMsg(msgType, (MsgpackMsg.MsgHeader) data);
        } else if (msgType == CallMessageCallBack.MSG_TO_UI.CONNECT_SERVER_SUCCESS.ordinal()) {
            connectServer();
        } else if (msgType == CallMessageCallBack.MSG_TO_UI.SERVER_DISCONNECTED.ordinal()) {
            disconnectServer();
        }
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgpackMsg.MsgHeader header) {
    }

    @Override
    public void connectServer() {
    }

    @Override
    public void disconnectServer() {
    }

    @Override
    public void httpDone(HttpResult mHttpResult) {
    }

    /**
     * The device this screen shows; onDevUnbinded closes the screen when it is gone from the account.
     */
    public void registerDev(final String cid, final boolean isShareDev) {
        mDevObserver = new DevicePropsManager.DevicePropObserver() {
            @Override
            public void onDevicePropChanged() {
                // Checked on every property change, so this fires on the first change after the
                // cid disappears.
                if (DevicePropsManager.getInstance().getCidDataByCid(cid) == null) {
                    onDevUnbinded(cid, isShareDev);
                }
            }
        };
        DevicePropsManager.getInstance().addObserver(mDevObserver);
    }

    public void unregistDev(String cid) {
        DevicePropsManager.getInstance().removeObserver(mDevObserver);
    }

    public void onDevUnbinded(String cid, boolean isShareDev) {
        // Subclasses override this to react differently to losing the device.
        finish();
    }
}
