/*
 * Drives the device-binding step of the add-device flow: it picks the bind parameters, sends a
 * bind request over the app connection, and turns the server's reply or a timeout into success or
 * failure callbacks on the state's action listener. startAction chooses a path from its arguments
 * (no arguments, a QR-code bind, a scanned cid, a rebind flag, or previously cached parameters).
 * sendParameters builds one of two request types depending on the bind device type, and it also
 * registers a DevicePropsManager listener that reports success if the device shows up in the list.
 * Replies arrive through handleMsg, pongs through onPong, and timer and refresh messages through
 * handleMessage on a private HandlerThread. The shared field object carries the bind parameters
 * between these calls, so it must be set before sendParameters or getDeviceName run.
 */
package com.talririo.smartcall.bind;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.publicApi.WifiUtils;
import com.talririo.smartcall.activity.add.DevType;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.entity.msg.MsgClientPost;
import com.talririo.smartcall.entity.msg.req.ClientBindCidReq;
import com.talririo.smartcall.entity.msg.req.MIDClientSetCidAliasReq;
import com.talririo.smartcall.entity.msg.req.MsgBindCidReq;
import com.talririo.smartcall.entity.msg.rsp.BindingDevNewRsp;
import com.talririo.smartcall.entity.msg.rsp.BindingDevRsp;
import com.talririo.smartcall.oss.OssHelper;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.CacheUtil;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.ErrorCodeUtils;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ThreadPoolUtils;
import com.ixretro.playlibrary.TOCOPlayer;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class BindingState extends ABindState implements Handler.Callback {
    private static final String BINDING_F = "bindFailed";
    private static final String BINDING_S = "bindSuccess";
    private static final String BINDING_R = "reBind";

    /**
     * Status codes passed to the action listener and stored under the "key_binding" cache key;
     * MSG_DEVICE_BIND_FAILED_OVER_TIME and REFEASH_HOME_DEVICE_LIST also serve as Handler message
     * ids.
     */
    public final static int MSG_DEVICE_BINDING = -1;
    private final static int MSG_DEVICE_E_BINDING = 8;
    public final static int MSG_DEVICE_BIND_SUCCESSFULLY = 2;
    public final static int MSG_DEVICE_BINDING_CID_NOT_EXIST = 3;
    public final static int MSG_DEVICE_BIND_FAILED_OVER_TIME = 4;
    public final static int REFEASH_HOME_DEVICE_LIST = 5;
    /**
     * Bind parameters (cid, mac, alias, sn, Wi-Fi credentials) shared by every start path,
     * sendParameters, recoverPreWifi and getDeviceName; it may be filled from the
     * "key_submit_object" cache entry.
     */
    private MsgClientPost.ArrayObject object;
    /**
     * 210 * 1000 = 210000 ms, so a bind with no answer fails after three and a half minutes.
     */
    public final static long BIND_TIME_OUT_DELAY = 210 * 1000;
    private Handler handler;
    /**
     * Set only by the scanned-cid path; it decides which reply message id handleMsg accepts (16201
     * when true, 1017 when false).
     */
    private boolean isScanBinding;
    private AContext.CidPingInfo cidPingInfo;

    /**
     * Each instance starts its own HandlerThread, so the timeout and list-refresh messages are
     * handled on that thread and not on the UI thread.
     */
    public BindingState() {
        isScanBinding = false;
        HandlerThread thread = new HandlerThread("binding_thread");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }
    private static final String TAG="BindingState";
    @Override
    public void startAction(Object... objects) {
        // Read before any branch because onPong compares incoming pongs against this cid.
        cidPingInfo = getAContext().getCidPingInfo();
        // With no arguments, the parameters come from the ping/pong exchange. The state listens on
        // UDP so that each matching pong in onPong sends the request again, and it caches the
        // built object for later calls.
        if (objects == null || objects.length == 0) {
            DswLog.d("BindingState err happened,may be binding 3g-dog");
            getAContext().getClientUdp().addIUdpListener(this);
            getAContext().getActionListener().onActionStart(this);
            BindUtils.setupDevicesServer();
            getAContext().getClientUdp().toSendWifi((short) 0, "", "");
            object = new MsgClientPost.ArrayObject();
            object.cid = cidPingInfo.jfgPong.mCid;
            object.mac = cidPingInfo.jfgFPong.mac;
            object.alias = cidPingInfo.jfgFPong.mCid;
            getAContext().putCache("key_submit_object", object);
            sendParameters(0);
            // Unlike the other paths, this one does not clear earlier handler messages before
            // arming the timeout.
            handler.sendEmptyMessageDelayed(MSG_DEVICE_BIND_FAILED_OVER_TIME, BIND_TIME_OUT_DELAY);
            return;
        }
        Object cache = getAContext().getCache("key_submit_object");
        // This local shadows the field; it holds the cached parameters only when the cache entry
        // has the right type.
        MsgClientPost.ArrayObject object = cache instanceof MsgClientPost.ArrayObject ? (MsgClientPost.ArrayObject) cache : null;
        if (object != null) {
            if (this.object != null) {
                // Merge rule: a non-empty field value wins and a cached value only fills the gaps.
                // For example, if this.object.ssid is empty and the cached ssid is "home", ssid
                // becomes "home".
                this.object.alias = TextUtils.isEmpty(this.object.alias) ? object.alias : this.object.alias;
                this.object.cid = TextUtils.isEmpty(this.object.cid) ? object.cid : this.object.cid;
                this.object.frequency = TextUtils.isEmpty(this.object.frequency) ? object.frequency : this.object.frequency;
                this.object.mac = TextUtils.isEmpty(this.object.mac) ? object.mac : this.object.mac;
                this.object.pwd = TextUtils.isEmpty(this.object.pwd) ? object.pwd : this.object.pwd;
                this.object.sn = TextUtils.isEmpty(this.object.sn) ? object.sn : this.object.sn;
                this.object.ssid = TextUtils.isEmpty(this.object.ssid) ? object.ssid : this.object.ssid;

            } else {
                this.object = object;
            }
        }
        // getDevType must not be null here, because the branches below read its type id.
        DevType devType = getAContext().getDevType();
        // The QR path requires type id 5 or 14, a QR-bind device type, and a String first
        // argument, which is taken as the cid.
        if((devType.getTypeId()==5||devType.getTypeId()==14)&&devType.isQRBind()&&objects[0] instanceof String){//二维码绑定
            if(this.object==null){
                this.object=new MsgClientPost.ArrayObject();
            }
            this.object.cid=(String) objects[0];
            getAContext().getActionListener().onActionStart(this);
            getAContext().putCache("key_binding", MSG_DEVICE_BINDING);
            // Clears any earlier timeout or refresh message so that only one 210 s timer is
            // pending.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(MSG_DEVICE_BIND_FAILED_OVER_TIME, BIND_TIME_OUT_DELAY);

            String bindingPhone = PreferenceUtil.getBindingPhone(ContextUtils.getContext());
            // The native wait blocks, so it runs on a pool thread. The Wi-Fi config is sent only
            // when the wait returns 0. For any other value nothing more happens here, and the
            // pending timeout ends the bind later.
            ThreadPoolUtils.execute( () -> {
                if (TOCOPlayer.TOOC_QRCode_WaitingForConnect(PreferenceUtil.getBindingPhone(ContextUtils.getContext())) == 0) {//返回为零时才继续下发WiFi配置
                    byte[] result = new byte[1024];
                    TOCOPlayer.TOCO_QRCode_SetWifiConfig("88888888", bindingPhone, TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.getDefault()), result);
                    // trim removes the trailing zero bytes of the unused part of the 1024-byte
                    // buffer before JSON parsing.
                    String s = new String(result).trim();
                    try {
                        Log.e(TAG, "startAction: "+s);
                        JSONObject jsonObject=new JSONObject(s);
                        // The device's "did" field becomes the sn sent in the rebind request (flag
                        // 1). The timeout is then re-armed, so the full 210 s counts from this
                        // send.
                        this.object.sn=jsonObject.getString("did");
                        sendParameters(1);
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessageDelayed(MSG_DEVICE_BIND_FAILED_OVER_TIME, BIND_TIME_OUT_DELAY);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DswLog.e("tosee set qr wifi config error:" + e.getMessage());
                        // A missing or invalid "did" fails the bind at once: the pending timeout
                        // is replaced by an immediate failure message.
                        handler.removeMessages(MSG_DEVICE_BIND_FAILED_OVER_TIME);
                        handler.sendEmptyMessage(MSG_DEVICE_BIND_FAILED_OVER_TIME);
                    }
                }

            });
        }else if (objects[0] instanceof String) {
            isScanBinding = true;
            getAContext().getActionListener().onActionStart(this);
            getAContext().putCache("key_binding", MSG_DEVICE_BINDING);
            this.object = new MsgClientPost.ArrayObject();
            this.object.cid = (String) objects[0];
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(MSG_DEVICE_BIND_FAILED_OVER_TIME, BIND_TIME_OUT_DELAY);

        } else if (objects[0] instanceof Integer && (int) objects[0] == 1) {
            MyService.addObserver(this);
            getAContext().putCache("key_binding", MSG_DEVICE_BINDING);
            sendParameters(1);
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(MSG_DEVICE_BIND_FAILED_OVER_TIME);
            handler.sendEmptyMessageDelayed(MSG_DEVICE_BIND_FAILED_OVER_TIME, BIND_TIME_OUT_DELAY);
            MtaManager.trackCustomEvent(getAContext().getContext(), BINDING_R);
        } else {
            // Default path: it needs parameters gathered earlier, either from a previous call or
            // from the cache merge above; without them it only logs.
            if (this.object != null) {
                getAContext().getActionListener().onActionStart(this);
                getAContext().putCache("key_binding", MSG_DEVICE_BINDING);
                object = this.object;
                // The sn is taken from the argument only when the stored one is empty and the
                // argument is an ArrayObject.
                if (TextUtils.isEmpty(object.sn) && objects[0] instanceof MsgClientPost.ArrayObject) {
                    this.object.sn = ((MsgClientPost.ArrayObject) objects[0]).sn;
                }
                // Type id 5 sends with the rebind flag set to 1, and every other type sends with
                // 0. The returned cid is null when sendParameters skipped sending.
                String cid = sendParameters(devType.getTypeId() == 5 ? 1 : 0);
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(MSG_DEVICE_BIND_FAILED_OVER_TIME, BIND_TIME_OUT_DELAY);
                DevicePropsManager.getInstance().setDeviceListener(new DevicePropsManager.DeviceAddListener() {
                    @Override
                    public String getCid() {
                        return cid;
                    }

                    @Override
                    public void onFound() {
                        // Success from the device list stops the timers, so a pending timeout
                        // cannot report failure afterwards.
                        getAContext().getActionListener().onDoAction(BindingState.this, MSG_DEVICE_BIND_SUCCESSFULLY);
                        stopAction();
                    }
                });
                // Reconnects the phone to the Wi-Fi network stored in object (ssid, pwd, security)
                // after the request has been sent.
                recoverPreWifi();
            } else {
                DswLog.d("object is null");
            }
        }
    }

    /**
     * Sends one bind request for the current object and returns its cid, or null when nothing was
     * sent. Bind types 5 and 14 use ClientBindCidReq, and all other types use MsgBindCidReq. Each
     * request is saved through CacheUtil before it is sent with MyApp.wsRequest.
     */
    private String sendParameters(int isRebind) {
        if (this.object == null) {
            DswLog.e("发送配置的时候，object 对象为空？");
            return null;
        }
        String bindCid = this.object.cid;
        if (getAContext().getBindDevType() == 5||getAContext().getBindDevType() == 14) {
            ClientBindCidReq clientBindCidReq = new ClientBindCidReq();
            clientBindCidReq.callee = bindCid;
            clientBindCidReq.rebind = isRebind;

            clientBindCidReq.mac=this.object.mac;
            // A null mac is sent as an empty string.
            if(clientBindCidReq.mac==null){clientBindCidReq.mac="";}

            // The random value is built from the current session and
            // SystemClock.currentThreadTimeMillis(), which is this thread's CPU time and not
            // wall-clock time.
            clientBindCidReq.random = AppConnector.getInstance().getSession() + SystemClock.currentThreadTimeMillis();
            clientBindCidReq.sn=this.object.sn;
            clientBindCidReq.vid = "0021";
            // The pid is chosen by bind type; the two types differ only in this field.
            if(getAContext().getBindDevType() ==5) {
                clientBindCidReq.pid = 1663;
            }else if(getAContext().getBindDevType() ==14) {
                clientBindCidReq.pid = 1665;
            }
            MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_Send_binding_msg");
            CacheUtil.saveObject(clientBindCidReq, CacheUtil.getADD_DEVICE_CACHE_NEW());
            MyApp.wsRequest(clientBindCidReq.toByte());
            DswLog.i("BindingState send BindReq :" + clientBindCidReq+",session:"+ AppConnector.getInstance().getSession());
        } else {
            // Only this branch rejects an empty cid. The type 5/14 branch above sends whatever cid
            // it has.
            if (TextUtils.isEmpty(bindCid)) {
                DswLog.e("bindCid is empty");
                return null;
            }
            MsgBindCidReq reqs = new MsgBindCidReq(bindCid);
            reqs.cid = bindCid;
            reqs.is_rebind = isRebind;
            reqs.timezone = TimeZone.getDefault().getID();
            // The alias falls back to the cid when no alias was set.
            reqs.alias = TextUtils.isEmpty(object.alias) ? bindCid : object.alias;
            reqs.mac=object.mac;
            if(reqs.mac==null){reqs.mac="";}
            reqs.bindCode = AppConnector.getInstance().getSession() + SystemClock.currentThreadTimeMillis();
            MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_Send_binding_msg");
            CacheUtil.saveObject(reqs, CacheUtil.getADD_DEVICE_CACHE());
            MyApp.wsRequest(reqs.toBytes());
            DswLog.i("BindingState send BindReq :" + reqs);
        }
        // Registered after every send, so the device appearing in DevicePropsManager's list under
        // this cid counts as success even if no reply message arrives.
        DevicePropsManager.getInstance().setDeviceListener(new DevicePropsManager.DeviceAddListener() {
            @Override
            public String getCid() {
                return bindCid;
            }

            @Override
            public void onFound() {
                getAContext().getActionListener().onDoAction(BindingState.this, MSG_DEVICE_BIND_SUCCESSFULLY);
                stopAction();
            }
        });
        return bindCid;
    }


    @Override
    public void onPong(ClientUDP.JFGCFG_HEADER header, byte[] data) {
        // Only pongs with message id 5 from the cid seen during ping trigger a resend, with the
        // rebind flag 0. Each such pong sends again.
        if (header.mMsgid != 5 || !TextUtils.equals(header.mCid, cidPingInfo.jfgPong.mCid))
            return;
        sendParameters(0);
    }

    @Override
    public void stopAction() {
        // Cancels only the pending refresh and timeout messages; the handler thread and the
        // registered listeners stay in place.
        handler.removeMessages(REFEASH_HOME_DEVICE_LIST);
        handler.removeMessages(MSG_DEVICE_BIND_FAILED_OVER_TIME);
    }

    private void recoverPreWifi() {
        WifiUtils.recoveryWiFi(ContextUtils.getContext(), object.ssid, object.pwd, object.security);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case REFEASH_HOME_DEVICE_LIST:
                DevicePropsManager.getInstance().refreshList();
                break;
            // Used for a real timeout and also for an immediate failure (ret 70 or a bad QR
            // reply). The listener then gets code 4 and the cache records it under "key_binding".
            case MSG_DEVICE_BIND_FAILED_OVER_TIME:
                getAContext().putCache("key_binding", MSG_DEVICE_BIND_FAILED_OVER_TIME);
                stopAction();
                getAContext().getActionListener().onActionFailed(BindingState.this, MSG_DEVICE_BIND_FAILED_OVER_TIME);
                MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_bindFailed");
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, once this callback has
        // handled the message.
        return false;
    }

    @Override
    public void handleMsg(int event, Object object) {
        // msg_id stays 0 unless the object is a MsgpackMsg.MsgHeader, and 0 matches no branch
        // below, so other event objects are ignored.
        int msg_id = 0;
        if (object instanceof MsgpackMsg.MsgHeader) {
            msg_id = ((MsgpackMsg.MsgHeader) object).msgId;
            if (msg_id == 0) {
                return;
            }
        }
        // A 1017 reply is handled only outside a scan bind. Every 1017 reply also schedules a
        // device-list refresh, whether it succeeds or fails.
        if (1017 == msg_id && !isScanBinding) {
            BindingDevRsp d = (BindingDevRsp) object;
            DswLog.i("bind device state ret: " + d.ret);
            handler.sendEmptyMessage(REFEASH_HOME_DEVICE_LIST);
            DswLog.e("listener 接收到1017");
            if (d.ret == 0) { //成功
                handler.removeMessages(MSG_DEVICE_BIND_FAILED_OVER_TIME);
                // After a successful bind, the OSS credentials are requested again, but only when
                // a current bucket is set.
                if (OssHelper.currentBucket != null && !OssHelper.currentBucket.isEmpty()) {
                    OssHelper.initBucketAndGetSts(OssHelper.currentBucket);
                }
                if(isScanBinding){
                    MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_Use_QR_Add_Sucess");
                }
                MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_bindSuccess");
                getAContext().getActionListener().onDoAction(BindingState.this, MSG_DEVICE_BIND_SUCCESSFULLY);
            } else {
                // Any non-zero ret records the account returned with the reply, so later steps can
                // read it from "already_bind_accout".
                getAContext().putCache("already_bind_accout", d.account);
                if (d.ret == 70) {
                    if(isScanBinding){
                        MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_Use_QR_Add_Failed");
                    }
                    MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_bindFailed");
                    // ret 70 goes through the timeout handler with zero delay, so the listener
                    // sees code 4 instead of 70. Every other ret is passed to the listener
                    // unchanged.
                    handler.sendEmptyMessageDelayed(MSG_DEVICE_BIND_FAILED_OVER_TIME, 0);
                } else {
                    if(isScanBinding){
                        MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_Use_QR_Add_Failed");
                    }
                    MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_bindFailed");
                    getAContext().getActionListener().onActionFailed(BindingState.this, d.ret);
                }
            }
        }else if (16201 == msg_id && isScanBinding){
            handler.sendEmptyMessage(REFEASH_HOME_DEVICE_LIST);
            BindingDevNewRsp d = (BindingDevNewRsp) object;
            DswLog.i("bind device state ret: " + d.ret);
            if (d.ret == 0) { //成功
                handler.removeMessages(MSG_DEVICE_BIND_FAILED_OVER_TIME);
                if(isScanBinding){
                    MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_Use_QR_Add_Sucess");
                }
                MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_bindSuccess");
                getAContext().getActionListener().onDoAction(BindingState.this, MSG_DEVICE_BIND_SUCCESSFULLY);
            } else {
                if(isScanBinding){
                    MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_Use_QR_Add_Failed");
                }
                MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_bindFailed");
                getAContext().putCache("already_bind_accout", d.account);
                ErrorCodeUtils.dealBindErrorCode(getAContext().getContext(), d.ret, d.account);
            }
        }else if (16201 == msg_id && (getAContext().getBindDevType() ==5||getAContext().getBindDevType() ==14)) {
            handler.sendEmptyMessage(REFEASH_HOME_DEVICE_LIST);
            BindingDevNewRsp d = (BindingDevNewRsp) object;
            DswLog.i("bind device state ret: " + d.ret);
            if (d.ret == 0) {
                handler.removeMessages(MSG_DEVICE_BIND_FAILED_OVER_TIME);
                MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_bindSuccess");
                // 绑定完成后设置设备别名
                Log.e(TAG, "handleMsg: device name:"+getDeviceName() );
                MIDClientSetCidAliasReq midClientSetCidAliasReq = new MIDClientSetCidAliasReq(d.cid, getDeviceName());
                AppConnector.getInstance().checkSessionAndSendBytes(MsgPackUtils.packNoThrow(midClientSetCidAliasReq));
                getAContext().getActionListener().onDoAction(BindingState.this, MSG_DEVICE_BIND_SUCCESSFULLY);
            } else {
                MtaManager.trackCustomEvent(getAContext().getContext(), "Add_Device_bindFailed");
                getAContext().putCache("already_bind_accout", d.account);
                ErrorCodeUtils.dealBindErrorCode(getAContext().getContext(), d.ret, d.account);
            }
        }

    }

    /**
     * Returns the alias, or the cid when the alias is empty; object must be non-null when this is
     * called.
     */
    private String getDeviceName(){
        return TextUtils.isEmpty(this.object.alias)?this.object.cid:this.object.alias;
    }

    private boolean isValidData(String cid, String msg_cid, int retry) {
        return TextUtils.equals(cid, msg_cid) && (retry == 1 || retry == 3);
    }

}
