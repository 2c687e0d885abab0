/*
 * Runs a firmware upgrade for one device and shows its progress. onCreate reads the device record
 * from the intent and calls checkProgress. If the phone is online, the device is online, and the
 * phone is on the device's Wi-Fi, it calls startUpdate. startUpdate starts a simulated progress
 * bar, pings the device, and listens on RxBus for that device's JFG_F_ACK with a 120-second
 * timeout. When the ping succeeds, onSuccess sends the device an HTTP URL on the phone's local IP
 * for a firmware file copied from assets. The ack marks the upgrade finished, while a ping failure
 * or an ack timeout opens a retry or failure dialog.
 */
package com.talririo.smartcall.activity.video.addDevice;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.NetUtils;
import com.talririo.smartcall.base.RootActivity;
import com.talririo.smartcall.bind.BindUtils;
import com.talririo.smartcall.bind.PingDevice;
import com.talririo.smartcall.bind.SimulatePercent;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.smartcall.entity.RxBus;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class UpgradeDogActivity extends RootActivity implements PingDevice.PingListener {
    /**
     * These constants serve only as Message.what codes compared in InnerHandler's switch; their
     * numeric values are not used as delays.
     */
    private static final int MSG_PING_SUC = 1000;
    private static final int MSG_PING_TIMEOUT = 5000;
    private static final int MSG_SEND_FILE_RESULT = 30000;
    private static final int MSG_SEND_FILE_TIMEOUT = 60000;
    private static final int MSG_SEND_FILE_TIMEOUT_ID = 2;
    /**
     * Static, so it is shared by every instance of this activity. onCreate resets it to 0,
     * checkProgress acts only on 0, and InnerHandler treats 4 as success and 5 as failure.
     */
    private static int state;
    @BindView(R.id.img_complete)
    ImageView imgComplete;
    @BindView(R.id.img_upgrade)
    ImageView imgUpgrade;
    @BindView(R.id.upgrade_des)
    TextView upgradeDes;
    @BindView(R.id.update_btn)
    Button updateBtn;
    Context ctx;
    PingDevice pingDevice;
    /**
     * Set by the ack consumer so that a later timeout error on the same subscription does not show
     * the failure dialog.
     */
    boolean isUpgradeSuccessed;
    private SimulatePercent percent;
    private MsgCidData mData;
    private InnerHandler handler;
    private NotifyDialog dialog;
    private Disposable ackDisposable;
    /**
     * True when no upgrade is running. startUpdate sets it false, and the ack, the ack error or a
     * ping failure set it back to true. The back key and the back icon refuse to leave while it is
     * false.
     */
    boolean isUpdate = true;

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.layout_ucos_upgrade);
        ButterKnife.bind(this);
        TextView title = (TextView) findViewById(R.id.titleview);
        title.setText(getString(R.string.DEVICE_UPGRADE));
        // Later steps read mData fields without a null check, so this extra must hold a
        // MsgCidData.
        mData = (MsgCidData) getIntent().getSerializableExtra("CIDINFO");
        ctx = this;
        updateBtn.setText(getString(R.string.UPGRADE_NOW));
        // Resetting the shared state to 0 makes checkProgress start the upgrade as soon as the
        // screen opens.
        state = 0;
        checkProgress();
    }

    @Override
    public void onBackPressed() {
        if (!isUpdate) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.UPGRADE_RETURN_TIPS));
            return;
        }
        // Routes the back key through the back icon's handler in onClick, which finishes the
        // activity.
        findViewById(R.id.ico_back).performClick();
    }

    private void checkProgress() {
        // The network checks run before any state is acted on. Only state 0 starts the upgrade,
        // and the other listed states do nothing.
        if (!checkNet())
            return;
        switch (state) {
            case 0:
                startUpdate();
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
        }
    }

    @OnClick({R.id.ico_back, R.id.update_btn, R.id.upgrade_des, R.id.img_upgrade, R.id.img_complete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ico_back:
                if (!isUpdate) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.UPGRADE_RETURN_TIPS));
                    return;
                }
                finish();
                break;

            case R.id.img_complete:
                finish();
                break;

            // The button's action depends on its current label. The upgrade-now label retries
            // after checkNet, and the finished label closes the screen. While an update runs, the
            // button is disabled.
            case R.id.update_btn:
                if (TextUtils.equals(updateBtn.getText(), getString(R.string.UPGRADE_NOW))) {
                    if (checkNet())
                        startUpdate();
                } else if (TextUtils.equals(updateBtn.getText(), getString(R.string.FINISHED))) {
                    finish();
                }

                break;
        }
    }

    private boolean checkNet() {
        // Checks run in this order: phone has no network (type 0), then device offline (net -3 or
        // 0), then Wi-Fi match. The first failure shows its message and returns false.
        if (NetUtils.getJfgNetType(getApplicationContext()) == 0) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.OFFLINE_ERR_1));
            return false;
        }
        if (mData.net == -3 || mData.net == 0) {
            ToastUtil.showToast(UpgradeDogActivity.this, getString(R.string.OFFLINE_ERR));
            return false;
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Android reports the SSID wrapped in double quotes, so "\"Home\"" becomes Home before it
        // is compared with the device's netName.
        if (wifiInfo != null && TextUtils.equals(mData.netName, wifiInfo.getSSID().replace("\"", ""))) {
            return true;
        }
        // This local dialog shadows the field of the same name, so showFailDialog, showTryDialog
        // and onDestroy do not reach it.
        NotifyDialog dialog = new NotifyDialog(this);
        dialog.hideNegButton();
        dialog.setButtonText(R.string.WELL_OK, R.string.CANCEL);
        dialog.show(getString(R.string.setwifi_check2, mData.netName), null, null);
        return false;
    }

    @Override
    public void onSuccess(BindUtils.DevicePortrait portrait) {
        DswLog.i("ping " + mData.cid + " sucess");

        Context context = ContextUtils.getContext();
        String localIp = Utils.getlocalip(context);
        String fileName = "JFG1W-2.4.6.35.bin";//OTA文件名
        try {
            Utils.copyAssetFile(context, fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String url = "http://" + localIp + ":8998/" + fileName;

        DswLog.i("upgrade url-->" + url + " ");

        // ClientUDP is a single shared instance, so the target cid is set on it just before the
        // upgrade URL is sent.
        ClientUDP.getInstance().setCid(mData.cid);
        ClientUDP.getInstance().sendUpgrade(url);
    }

    @Override
    public void onFailed(int code) {
        DswLog.e("ping " + mData.cid + " failed");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isUpdate = true;
                showTryDialog();
            }
        });

    }

    public void showFailDialog() {
        // Reuses the one dialog field, closing any dialog already shown. The only button finishes
        // the activity.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (dialog == null)
            dialog = new NotifyDialog(ctx);
        dialog.hideNegButton();
        dialog.show(ctx.getString(R.string.UPDATE_FAIL), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
    }

    public void showTryDialog() {
        // OK restarts the whole upgrade through startUpdate, and the cancel button finishes the
        // activity.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (dialog == null)
            dialog = new NotifyDialog(ctx);
        dialog.setButtonText(R.string.OK, R.string.CANCEL);
        dialog.show(ctx.getString(R.string.UPDATE_DISCONNECT), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpdate();
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        if (pingDevice != null) {
            pingDevice.setPingListener(null);
        }
        if (ackDisposable != null) {
            ackDisposable.dispose();
        }
    }

    private void startUpdate() {
        // Order matters here. It marks the upgrade busy, drops old handler messages, restarts the
        // progress simulator (stopping a running one on retry), and locks the button. Then it
        // starts a fresh 60-second ping.
        isUpdate = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (percent == null) {
            percent = new SimulatePercent();
        } else {
            percent.stop();
        }
        percent.setOnAction(new Percent(this));
        percent.start();
        updateBtn.setText(getString(R.string.UPDATING_BUTTON));
        updateBtn.setEnabled(false);
        if (handler == null)
            handler = new InnerHandler(this);

        pingDevice = new PingDevice(mData.cid);
        DswLog.i("ping " + mData.cid);
        pingDevice.setTimeout(60 * 1000L);
        pingDevice.setPingListener(this);
        pingDevice.start();

        // Disposing the previous subscription keeps retries from stacking several ack listeners on
        // the bus.
        if (ackDisposable != null) {
            ackDisposable.dispose();
        }
        // The bus carries acks for any device, so acks are filtered by cid. With timeout(120 s),
        // the error consumer runs if no ack arrives within 120 seconds of subscribing or of the
        // previous ack. After a success, isUpgradeSuccessed turns that later timeout into a no-op.
        ackDisposable = RxBus.get().toObservable(ClientUDP.JFG_F_ACK.class)
                .timeout(120, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ClientUDP.JFG_F_ACK>() {
                               @Override
                               public void accept(ClientUDP.JFG_F_ACK jfg_f_ack) throws Exception {
                                   if (!TextUtils.equals(jfg_f_ack.mCid, mData.cid)) return;
                                   DswLog.i("jfg_f_ack " + jfg_f_ack.mCid);
                                   isUpgradeSuccessed = true;
                                   percent.boost();
                                   updateBtn.setEnabled(true);
                                   updateBtn.setText(getString(R.string.FINISHED));
                                   isUpdate = true;
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   DswLog.e("jfg_f_ack " + throwable.toString());
                                   isUpdate = true;
                                   if (isUpgradeSuccessed) return;
                                   showFailDialog();
                               }
                           }
                );
    }

    /**
     * A generic callback pair; T does not appear in its methods.
     */
    public interface Interceptor<T> {
        void result();

        void cancel();
    }

    /**
     * Static and holding only a weak reference, so the progress simulator does not keep a closed
     * activity alive. Each callback posts its UI work through upgradeDes and checks the reference
     * again inside the runnable, since the activity may be gone by the time it runs.
     */
    private static class Percent implements SimulatePercent.OnAction {
        private WeakReference<UpgradeDogActivity> activityWeakReference;

        private Percent(UpgradeDogActivity activity) {
            activityWeakReference = new WeakReference<UpgradeDogActivity>(activity);
        }

        @Override
        public void actionDone() {
            if (activityWeakReference.get() == null) {
                return;
            }
            if (activityWeakReference.get().upgradeDes != null) {
                activityWeakReference.get().upgradeDes.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activityWeakReference.get() == null) {
                            return;
                        }
                        Context context = activityWeakReference.get().getApplicationContext();
                        activityWeakReference.get().upgradeDes.setText(context.getString
                                (R.string.RE_ADD_LABEL));
                        activityWeakReference.get().updateBtn.setText(context.getString
                                (R.string.FINISHED));
                        activityWeakReference.get().imgUpgrade.setImageResource(R.drawable.pic_ucos_upgrade_complete);
                    }
                });
            }
        }

        @Override
        public void actionPercent(final int percent) {
            if (activityWeakReference.get() == null) {
                return;
            }
            if (activityWeakReference.get().upgradeDes != null) {
                activityWeakReference.get().upgradeDes.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activityWeakReference.get() == null) {
                            return;
                        }
                        Context context = activityWeakReference.get().getApplicationContext();
                        activityWeakReference.get().upgradeDes.setText
                                (context.getString(R.string.UPDATING_LABEL) + "(" + percent + "%" +
                                        ")");
                    }
                });
            }
        }
    }

    /**
     * It reaches fields through a weak reference, but it is an inner class, so showTryDialog is
     * called on the enclosing activity directly.
     */
    private class InnerHandler extends Handler {
        private WeakReference<UpgradeDogActivity> reference;

        public InnerHandler(UpgradeDogActivity activity) {
            reference = new WeakReference<UpgradeDogActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference.get() == null)
                return;
            Context context = reference.get().getApplicationContext();
            switch (msg.what) {
                // Resets the button so the user can retry, and offers the retry dialog.
                case MSG_SEND_FILE_TIMEOUT_ID:
                    showTryDialog();
                    reference.get().updateBtn.setText(context.getString(R
                            .string.UPGRADE_NOW));
                    reference.get().updateBtn.setEnabled(true);
                    break;
                case MSG_PING_TIMEOUT:
                    ToastUtil.showToast(context, context.getString(R
                            .string.UPDATE_FAILED));
                    reference.get().updateBtn.setText(context.getString(R
                            .string.UPGRADE_NOW));
                    reference.get().updateBtn.setEnabled(true);
                    if (reference.get().percent != null)
                        reference.get().percent.stop();
                    break;
                case MSG_PING_SUC:
                    break;
                // Reads the shared static state. 4 finishes the progress and enables the finished
                // button, 5 stops the progress, reports failure and offers a retry, and any other
                // value is ignored.
                case MSG_SEND_FILE_RESULT:
                    if (state == 4) {
                        reference.get().percent.boost();
                        reference.get().updateBtn.setEnabled(true);
                        reference.get().updateBtn.setText(context.getString(R
                                .string.FINISHED));
                    } else if (state == 5) {
                        reference.get().updateBtn.setEnabled(true);
                        reference.get().updateBtn.setText(context.getString(R
                                .string.UPGRADE_NOW));
                        if (reference.get().percent != null)
                            reference.get().percent.stop();
                        ToastUtil.showToast(context, context.getString(R
                                .string.UPDATE_FAILED));
                        showTryDialog();
                    }
                    break;
            }
        }
    }
}
