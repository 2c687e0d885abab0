package com.talririo.smartcall.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.video.addDevice.BindDeviceActivity;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.smartcall.utils.CIDCheck;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.Utils;

import java.io.IOException;

/**
 * 判断是否需要升级&升级狗子
 */
public class UpdateDogState extends ABindState implements Handler.Callback {
    private static final String TAG = "UpdateDogState";
    private static final String UPDATE_S = "updateSuccess";
    private static final String UPDATE_F = "updateFailed";
    /**
     * Result codes passed to the action listener's onDoAction; MSG_UPDATE_OVER_TIME is reported
     * both for the timeout and for an ack with a non-zero result.
     */
    public static final int MSG_NEED_TO_UPDATE_UCOS = 5;
    public static final int MSG_FAILED_IP_NULL = 6;
    public static final int MSG_UPDATE_OVER_TIME = 7;
    public static final int MSG_UCOS_UPDATE_COMPLETELY = 8;
    public static final int ACTION_DONE = 9;
    private Handler handler;
    private static final long UCOS_UPDATE_TIME_OUT = 60 * 1000;
    public static class UpdateFile {
    }

    /**
     * Each instance starts its own HandlerThread, so handleMessage, and the listener call it
     * makes, run on that background thread rather than on the caller's.
     */
    public UpdateDogState() {
        HandlerThread thread = new HandlerThread("update_thread");
        thread.start();
        this.handler = new Handler(thread.getLooper(), this);
    }

    @Override
    public void startAction(Object... file) {
        // Caches the ping info in a field for the later version check, URL send and ack matching;
        // without both pong parts nothing is reported at all.
        info = getAContext().getCidPingInfo();
        if(info == null || info.jfgPong == null || info.jfgFPong == null) {
            DswLog.d("UpdateDogState info is null....");
            return;
        }
        if(file == null || file.length == 0) {
            DswLog.d("object is null and handleVersion");
            handleVersion();
            return;
        }
        // Arguments of any other type fall through and do nothing.
        if(file[0] instanceof UpdateFile) {
            getAContext().getSetWifiListener().setWifiResultListener(this);
            getAContext().getClientUdp().addIUdpListener(this);
            // start download file and upgrade
            sendUpdateFile();
        }
    }

    private void sendUpdateFile() {
        Context context = getAContext().getContext();
        try {
            // With no local IP the failure is reported and no timeout is armed.
            String localIp = Utils.getlocalip(context);
            if (TextUtils.isEmpty(localIp)) {
                getAContext().getActionListener()
                        .onDoAction(UpdateDogState.this, MSG_FAILED_IP_NULL);
                return;
            }
            // copy file
            String fileName = "JFG1W-2.4.6.35" + ".bin";
            // The asset is copied before the URL is sent, so the named file is in place first; the
            // version in its name matches the one handleVersion compares against.
            Utils.copyAssetFile(context, fileName);
            String realUrl = "http://" + localIp + ":8998/" + fileName;
            DswLog.i("upgrade url-->" + realUrl + " " + info);
            // Targets the upgrade at the CID from the cached pong.
            getAContext().getClientUdp().setCid(info.jfgFPong.mCid);
            getAContext().getClientUdp().sendUpgrade(realUrl);
            // Clearing any pending timeout first means repeated sends keep only one 60-second
            // deadline.
            handler.removeMessages(MSG_UPDATE_OVER_TIME);
            handler.sendEmptyMessageDelayed(MSG_UPDATE_OVER_TIME, UCOS_UPDATE_TIME_OUT);
        } catch (IOException e) {
            e.printStackTrace();
            handler.removeMessages(MSG_UPDATE_OVER_TIME);
            handler.sendEmptyMessage(MSG_UPDATE_OVER_TIME);
        }
    }

    @Override
    public void stopAction() {
        // Cancels the timeout, then every other queued message, and unregisters from UDP replies;
        // the Wi-Fi listener set in startAction stays in place.
        handler.removeMessages(MSG_UPDATE_OVER_TIME);
        handler.removeCallbacksAndMessages(null);
        if(getAContext() != null && getAContext().getClientUdp() != null) {
            getAContext().getClientUdp().removeIUdpListener(this);
        }
    }

    private boolean isOtherDevices(ClientUDP.JFG_F_ACK result) {
        DswLog.d("info:" + info + " \n" + result);
        // Acks are matched by MAC; with no cached pong every ack counts as this device's.
        if(info != null && info.jfgFPong != null) {
            return !TextUtils.equals(info.jfgFPong.mac, result.mMac);
        }
        return false;
    }

    @Override
    public void onWifiStateChanged(Context context, Intent intent) {

    }

    @Override
    public void onPong(ClientUDP.JFGCFG_HEADER header, byte[] payload) {
        // 4099: upgrade ack
        if (header.mMsgid == 4099) {
            ClientUDP.JFG_F_ACK result = new ClientUDP.JFG_F_ACK(payload);
            // Acks from a different MAC are ignored and leave the timeout running.
            if(isOtherDevices(result)) return;
            DswLog.d(" result ack: " + result.toString());
            // stopAction runs before reporting so the pending timeout cannot later fire a second,
            // contradictory result.
            stopAction();
            if(result.mResult == 0) { // success
                getAContext().getActionListener().onDoAction(UpdateDogState.this, MSG_UCOS_UPDATE_COMPLETELY);
                // 升级成功
                MtaManager.trackCustomEvent(getAContext().getContext(), UPDATE_S);
                getAContext().putCache("key_update_dog_result", MSG_UCOS_UPDATE_COMPLETELY);
            }else {
                getAContext().getActionListener().onDoAction(UpdateDogState.this, MSG_UPDATE_OVER_TIME);
                // 升级失败
                MtaManager.trackCustomEvent(getAContext().getContext(), UPDATE_F);
                getAContext().putCache("key_update_dog_result", MSG_UPDATE_OVER_TIME);
            }
        }
    }

    AContext.CidPingInfo info;

    private void handleVersion() {
        boolean needToUpdateDog = false;
        if(CIDCheck.isUcos(info.jfgPong.mCid)
                && versionCompare("2.4.6.35", info.jfgFPong.version) > 0) {
            // 需要升级
            needToUpdateDog = true;
        }
        DswLog.d("check version:" + " " + needToUpdateDog + " " + "2.4.6.35" + " " + info);
        // Even when an update is needed, entry from home suppresses the prompt and ACTION_DONE is
        // reported instead.
        getAContext().getActionListener().onDoAction(this,
                (!BindDeviceActivity.ENTRANCE_FROM_HOME && needToUpdateDog)
                        ? MSG_NEED_TO_UPDATE_UCOS : ACTION_DONE);
    }

    /**
     * compare version1 to version2; returns -1 on unparsable input
     */
    public static int versionCompare(String version1, String version2) {
        try {
            // A null version throws inside split and is caught, returning -1, so the caller sees
            // no need to update.
            String[] vals1 = version1.split("\\.");
            String[] vals2 = version2.split("\\.");
            int i = 0;
            // set index to first non-equal ordinal or length of shortest version string
            while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
                i++;
            }
            // compare first non-equal ordinal number
            if (i < vals1.length && i < vals2.length) {
                // Parts are compared as integers here, so "35" beats "9" though it would lose as a
                // string; a non-numeric part throws and yields -1.
                int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
                return Integer.signum(diff);
            } else {
                // the strings are equal or one string is a substring of the other
                // e.g. "1.2.3" = "1.2.3" or "1.2.3" < "1.2.3.4"
                return Integer.signum(vals1.length - vals2.length);
            }
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the timeout is acted on, but every message is reported as consumed whatever its
        // code.
        if(msg.what == MSG_UPDATE_OVER_TIME) {
            getAContext().getActionListener().onDoAction(this, MSG_UPDATE_OVER_TIME);
            // 升级失败
            MtaManager.trackCustomEvent(getAContext().getContext(), UPDATE_F);
            getAContext().putCache("key_update_dog_result", MSG_UPDATE_OVER_TIME);
        }
        return true;
    }
}
