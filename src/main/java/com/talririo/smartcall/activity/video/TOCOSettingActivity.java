/*
 * Settings screen for the camera named by the "cid" intent extra. It needs that device's scene and
 * device data from DevicePropsManager; without them it finishes at once. It first shows the
 * TOCOConfig passed in the intent, then reloads the config from the shared TOCOPlayerHelper in the
 * background and redraws. Changes reach the device in two ways. Most go through
 * TOCOPlayer.TOCO_SetConfig on a pool thread, with the result posted back as a toast. Alias, scene
 * and unbind go as websocket requests through MyApp.wsRequest, and their replies come back through
 * handleMsgpackNotification.
 */
package com.talririo.smartcall.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.main.RenameDialog;
import com.talririo.smartcall.activity.video.setting.BaseSettingActivity;
import com.talririo.smartcall.activity.video.setting.LocationActivity;
import com.talririo.smartcall.activity.video.setting.TimeZoneActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.engine.ClientConstants;
import com.talririo.smartcall.engine.RequestMessage;
import com.talririo.smartcall.entity.JFGDevices;
import com.talririo.smartcall.entity.TOCOConfig;
import com.talririo.smartcall.entity.TimeZoneBean;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.entity.msg.req.MsgCidSetReq;
import com.talririo.smartcall.entity.msg.req.MsgSetCidAliasReq;
import com.talririo.smartcall.entity.msg.rsp.MsgSetCidAliasRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgUnbindCidRsp;
import com.talririo.smartcall.utils.AppManager;
import com.talririo.smartcall.utils.AppMsgManager;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.MsgpackNotificationHelper;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ProgressDialogUtil;
import com.talririo.smartcall.utils.ThreadPoolUtils;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.widget.ConfigItemLayout;
import com.talririo.smartcall.widget.CustomToolbar;
import com.ixretro.playlibrary.TOCOPlayer;

/**
 * Registers for two callback sources with different lifetimes: player callbacks only between
 * onStart and onStop, and msgpack notifications from onCreate until onDestroy.
 */
public class TOCOSettingActivity extends AppCompatActivity implements AppMsgManager.MsgpackNotificationListener, TOCOPlayerHelper.TOCOPlayListener {
    private static final String TAG = "TOCOSettingActivity";
    /**
     * Key for every DevicePropsManager lookup and websocket request made here; set once in
     * onCreate.
     */
    private String mCid;
    /**
     * Device serial taken from the cid data's sn; used to initialise the player and passed on to
     * the SD card screen.
     */
    private String mDid;
    /**
     * Bound phone number read from preferences; passed with the serial to initPlayer.
     */
    private String mUuid;
    /**
     * Starts as the intent's "config" parcel, which may be absent and so null, and is replaced on
     * the UI thread whenever loadDevInfo delivers a fresh config.
     */
    private TOCOConfig mTocoConfig;
    @BindView(R.id.ly_auto_record)
    ConfigItemLayout mAutoRecordConfigLayout;/*自动录像*/
    @BindView(R.id.ly_scene)
    ConfigItemLayout mSceneConfigItemLayout;/*位置环境*/
    @BindView(R.id.ly_direction)
    ConfigItemLayout mDirectionConfigLayout;/*画面方向*/
    @BindView(R.id.ly_timezone)
    ConfigItemLayout mTimezoneConfigLayout;/*时区*/
    @BindView(R.id.ly_infrared)
    ConfigItemLayout mInfraredConfigLayout;/*红外灯*/
    @BindView(R.id.ly_led)
    ConfigItemLayout mRedConfigLayout;/*指示灯*/
    @BindView(R.id.ly_devinfo)
    ConfigItemLayout mDeviceInfoConfigLayout;/*设备配置信息*/
    @BindView(R.id.ly_sdcard)
    ConfigItemLayout mSdcardConfigLayout;/*内存卡格式化*/
    @BindView(R.id.ly_alias)
    ConfigItemLayout mAliasConfigItemLayout;/*设备别名*/
    @BindView(R.id.ly_voltage)
    ConfigItemLayout mVoltageConfigLayout;/*低功耗模式*/
    @BindView(R.id.ly_110v)
    ConfigItemLayout m110vVoltage;/*110v*/


    @BindView(R.id.toolbar)
    CustomToolbar mToolbar;
    @BindView(R.id.init_sdcard_loading)
    ProgressBar mSdcardLoadingBar;
    /**
     * Shared singleton; its player handle is the target of every TOCO_SetConfig call in this
     * class.
     */
    private TOCOPlayerHelper playerHelper;
    /**
     * Shown before websocket requests and for the timezone write; dismissed by the matching reply
     * in handleMsgpackNotification or by the timezone callback.
     */
    ProgressDialogUtil mProgressDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_toco_video_setting);
        ButterKnife.bind(this);
        // The cid must be known before anything else, because the guard below depends on looking
        // it up.
        mCid = getIntent().getStringExtra("cid");
        MsgSceneData scene = DevicePropsManager.getInstance().getSceneByCid(mCid);
        MsgCidData cidData = DevicePropsManager.getInstance().getCidDataByCid(mCid);
        if (scene == null || cidData == null) {
            DswLog.e("TOCOSettingActivity: scene data or cid data is null ,finish it. cid os:" + mCid +
                    ",scene data is:" + scene + ",cid data is:" + cidData);
            // Returning here skips all setup; when finish() is called in onCreate, Android goes
            // straight to onDestroy, so onStart never runs with a null playerHelper.
            finish();
            return;
        }
        mProgressDialog = new ProgressDialogUtil(this);
        mTocoConfig = getIntent().getParcelableExtra("config");
        mDid = cidData.sn;
        mUuid = PreferenceUtil.getBindingPhone(this);
        playerHelper = TOCOPlayerHelper.getInstance();
        Log.e(TAG, "onCreate: " + cidData);
        // The player must be initialised with the serial and phone here, before onStart asks it
        // for the config.
        playerHelper.initPlayer(mDid, mUuid);
        mToolbar.setTitle(R.string.SETTINGS_1);
        mToolbar.setOnBackClickListener(view -> finish());
        // Switches start off and are corrected later by initViewWithTocoConfig once a config is
        // available.
        mInfraredConfigLayout.setOnCheckedChangeListener(this::onDeviceInfraredChanged);
        mInfraredConfigLayout.setChecked(false);

        mRedConfigLayout.setOnCheckedChangeListener(this::onDeviceLedChanged);
        mRedConfigLayout.setChecked(false);

        mVoltageConfigLayout.setOnCheckedChangeListener(this::onDeviceLowPowerModeChanged);
        mVoltageConfigLayout.setChecked(false);

        m110vVoltage.setOnCheckedChangeListener(this::on110vVoltageChanged);
        m110vVoltage.setChecked(false);

        mAliasConfigItemLayout.setOnClickListener(this::onDeviceAliasClicked);

        // Added here and removed only in onDestroy, so replies are still handled while the screen
        // is stopped behind a child activity.
        AppMsgManager.getInstance().addListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        playerHelper.addListener(this);
        // Runs on each start, so returning from a sub-screen reloads the device's current config.
        ThreadPoolUtils.execute(this::loadDevInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Draws whatever config is cached now, either the intent extra or the last load, so the
        // screen is filled before the background reload finishes.
        initViewWithTocoConfig();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerHelper.removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppMsgManager.getInstance().removeListener(this);
    }

    /**
     * The second argument to loadAllConfig is null. The config callback hops to the UI thread
     * before touching the field and the views.
     */
    private void loadDevInfo() {
        playerHelper.loadAllConfig(config -> {
            runOnUiThread(() -> {
                mTocoConfig = config;
                initViewWithTocoConfig();
            });
        }, null);
    }

    /**
     * Falls back to the cid when the alias is null or empty; for example, alias "" with cid "abc"
     * gives "abc".
     */
    private String getAlias(String alias, String cid) {
        return TextUtils.isEmpty(alias) ? cid : alias;
    }

    /**
     * Device data and scene are re-read on every call, so an alias or scene changed elsewhere
     * shows up. Config fields map to views as follows: flip_angle 0 shows normal and any other
     * value shows 180; infrared is on only when scene is 3; anti_freq 60 turns the switch on, 50
     * turns it off, and any other value leaves it as it was; the SD row is enabled and reads
     * normal only when sd_stat is 0.
     */
    private void initViewWithTocoConfig() {
        MsgCidData cidData = DevicePropsManager.getInstance().getCidDataByCid(mCid);
        MsgSceneData scene = DevicePropsManager.getInstance().getSceneByCid(mCid);
        if (cidData != null) {
            mAliasConfigItemLayout.setValueText(getAlias(cidData.alias, cidData.cid));
        }
        if (scene != null) {
            mSceneConfigItemLayout.setValueText(scene.scene_name);
        }
        if (mTocoConfig != null) {
            mDirectionConfigLayout.setValueText(mTocoConfig.flip_angle == 0 ? R.string.DIRECTION_NORMAL : R.string.DIRECTION_180);
            mTimezoneConfigLayout.setValueText(mTocoConfig.tz);
            mInfraredConfigLayout.setSwitchState(mTocoConfig.scene == 3);
            mRedConfigLayout.setSwitchState(mTocoConfig.led_on, false);

            mVoltageConfigLayout.setSwitchState(mTocoConfig.low_power_mode, false);
            if (60 == mTocoConfig.anti_freq) {
                m110vVoltage.setSwitchState(true, false);
            } else if (50 == mTocoConfig.anti_freq) {
                m110vVoltage.setSwitchState(false, false);
            }
            mSdcardConfigLayout.setEnabled(mTocoConfig.sd_stat == 0);
            mSdcardConfigLayout.setValueText(mTocoConfig.sd_stat == 0 ? R.string.SD_NORMAL : R.string.SD_NO);
        }
    }

    /**
     * Player callbacks only log here; playback events have no effect on this screen.
     */
    @Override
    public void gotIFrameCallback() {
        Log.e(TAG, "gotIFrameCallback: ");
    }

    @Override
    public void recPlayOverCallback() {
        Log.e(TAG, "recPlayOverCallback: ");
    }

    @Override
    public void playAbnormalCallback() {
        Log.e(TAG, "playAbnormalCallback: ");
    }

    @Override
    public void onConnectStateChanged(boolean connected) {

    }


    /**
     * Writes "1" for on and "0" for off to the led_on setting. Only a negative return counts as
     * failure, so 0 or any positive value shows the OK text.
     */
    void onDeviceLedChanged(CompoundButton button, boolean isChecked) {
        Log.e(TAG, "onDeviceLedChanged: " + isChecked);
        /*设置指示灯*/
        ThreadPoolUtils.execute(() -> {
            int error = TOCOPlayer.TOCO_SetConfig(playerHelper.getPlayer(), (isChecked ? "1" : "0"), TOCOPlayer.DEVICETYPE.DeviceType_led_on.ordinal());
            ToastUtil.showToast(ContextUtils.getContext(),
                    getString(error < 0 ? R.string.SETTINGS_FAILED : R.string.PWD_OK_2));
            Log.e(TAG, "onDeviceLedChanged,change success:" + error);
        });
    }

    /**
     * Same pattern for low-power mode, with "1" or "0"; the toast is posted back to the UI thread.
     */
    void onDeviceLowPowerModeChanged(CompoundButton button, boolean isChecked) {
        Log.e(TAG, "onDeviceLowPowerModeChanged: " + isChecked);
        ThreadPoolUtils.execute(() -> {
            int error = TOCOPlayer.TOCO_SetConfig(playerHelper.getPlayer(), (isChecked ? "1" : "0"), TOCOPlayer.DEVICETYPE.DeviceType_low_power_mode.ordinal());
            runOnUiThread(
                    () -> ToastUtil.showToast(ContextUtils.getContext(), getString(error < 0 ? R.string.SETTINGS_FAILED : R.string.PWD_OK_2))
            );
            Log.e(TAG, "onDeviceLowPowerModeChanged,change success:" + error);
        });
    }

    /**
     * Checked sends "60" and unchecked sends "50", matching how initViewWithTocoConfig reads
     * anti_freq back onto this switch.
     */
    void on110vVoltageChanged(CompoundButton button, boolean isChecked) {
        Log.e(TAG, "on110vVoltageChanged: " + isChecked);
        ThreadPoolUtils.execute(() -> {
            int error = TOCOPlayer.TOCO_SetConfig(playerHelper.getPlayer(), (isChecked ? "60" : "50"), TOCOPlayer.DEVICETYPE.DeviceType_anti_freq.ordinal());
            runOnUiThread(() -> ToastUtil.showToast(ContextUtils.getContext(), getString(error < 0 ? R.string.SETTINGS_FAILED : R.string.PWD_OK_2))
            );
            Log.e(TAG, "on110vVoltageChanged,change success:" + error);
        });
    }


    /**
     * Night vision is written to the scene setting: "3" when checked and "0" when not, mirroring
     * the read rule that the switch is on only when scene is 3.
     */
    void onDeviceInfraredChanged(CompoundButton button, boolean isChecked) {
        Log.e(TAG, "onDeviceInfraredChanged: " + isChecked);
        /*设置夜视*/
        ThreadPoolUtils.execute(() -> {
            int error = TOCOPlayer.TOCO_SetConfig(playerHelper.getPlayer(), (isChecked ? "3" : "0"), TOCOPlayer.DEVICETYPE.DeviceType_scene.ordinal());
            runOnUiThread(
                    () -> ToastUtil.showToast(ContextUtils.getContext(), getString(error < 0 ? R.string.SETTINGS_FAILED : R.string.PWD_OK_2))
            );
            Log.e(TAG, "onDeviceInfraredChanged,change success: " + error);
        });
    }

    /**
     * The rename dialog is prefilled with the current display name. On confirm it needs a login,
     * otherwise it shows a no-network toast that includes the message id. It then sends the alias
     * request and shows progress, which the 1021 reply dismisses. The dialog is not shown if the
     * activity is already finishing.
     */
    void onDeviceAliasClicked(View view) {
        /*更新别名*/
        Log.e(TAG, "onDeviceAliasClicked:");
        RenameDialog dialog = new RenameDialog(this, getFinalAlias());
        dialog.setOnConfirmListener(string -> {
            if (!MyApp.getIsLogin()) {
                ToastUtil.showFailToast(this, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
                return;
            }
            MyApp.wsRequest(new MsgSetCidAliasReq(mCid, string).toBytes());
            mProgressDialog.showDialog(getString(R.string.rename));
        });
        if (!isFinishing()) {
            dialog.setFullScreen(this);
            dialog.show();
        }
    }

    /**
     * Passes the current scene_id as the preselected index. The chosen index comes back under
     * SET_MODIFY_SCENE and goes to changedScene; with no scene data it only logs.
     */
    @OnClick(R.id.ly_scene)
    public void onSelectSceneClicked() {
        Log.e(TAG, "onSelectSceneClicked: ");
        MsgSceneData scene = DevicePropsManager.getInstance().getSceneByCid(mCid);
        if (scene != null) {
            startActivityForResult(new Intent(this, LocationActivity.class).putExtra(ClientConstants.SELECT_INDEX, scene.scene_id), SET_MODIFY_SCENE);
        } else {
            DswLog.e("TOCOSettingActivity:enter location activity error:scene data is null");
        }
    }

    private static final int SET_MODIFY_SCENE = 5;

    /**
     * Passes the current rec_on as "mode"; the child returns its choice as "select", which goes to
     * changedRecordMode.
     */
    @OnClick(R.id.ly_auto_record)
    public void onAutoRecordClicked() {
        Log.e(TAG, "onAutoRecordClicked: ");
        if (mTocoConfig == null) return;
        startActivityForResult(new Intent(this, TOCOAutoRecordSettingActivity.class).putExtra("mode", mTocoConfig.rec_on), SET_RECORD_MODE);
    }


    private static final int SET_RECORD_MODE = 6;


    /**
     * Tapping the timezone row asks first; confirming opens the picker.
     */
    @OnClick(R.id.ly_timezone)
    public void modifyTimezone() {
        Log.e(TAG, "modifyTimezone: ");
        NotifyDialog dialog = new NotifyDialog(this);
        dialog.show(R.string.toco_timezone_change_tip, view -> onTimezoneDialogConfirmed(dialog, view), null);
    }

    /**
     * Launches the timezone picker with no preselected position (-1) and the cid. Its result comes
     * back under SET_TIMEZONE and goes to changedTimezone.
     */
    private void onTimezoneDialogConfirmed(NotifyDialog dialog, View view) {
        dialog.dismiss();
        MtaManager.trackCustomEvent(this, "Timezone_clicked", "osType", "1010");
        startActivityForResult(new Intent(this, TimeZoneActivity.class).putExtra("TIMEZONE_SET_POS", -1).putExtra("CIDINFO", mCid), SET_TIMEZONE);
    }

    /**
     * Does nothing while the player is disconnected. With a card present (sd_total not 0) and an
     * abnormal sd_stat, it offers to format. With a card present and sd_stat 0, it opens the card
     * info screen. With sd_total 0, it does nothing.
     */
    @OnClick(R.id.ly_sdcard)
    public void openSdcardInfo() {
        if (!playerHelper.isConnected() || mTocoConfig == null) return;
        if (mTocoConfig.sd_total != 0 && mTocoConfig.sd_stat != 0) {
            NotifyDialog dialog = new NotifyDialog(this);
            dialog.setButtonText(R.string.SD_INIT, R.string.CANCEL);
            dialog.show(R.string.SD_INFO_1, view -> {
                dialog.dismiss();
                // Connectivity is checked again on confirm because the connection can drop while
                // the dialog is open.
                if (!playerHelper.isConnected()) {
                    ToastUtil.showFailToast(this, getString(R.string.RET_EUNONLINE_CID));
                    return;
                }
                // Disables the row, clears its value and shows the spinner for the duration of the
                // format. Only a return of exactly 0 counts as success, and the row is re-enabled
                // either way.
                mSdcardConfigLayout.setEnabled(false);
                mSdcardLoadingBar.setVisibility(View.VISIBLE);
                mSdcardConfigLayout.setValueText("");
                ThreadPoolUtils.execute(() -> {
                    boolean success = TOCOPlayer.TOCO_SetConfig(playerHelper.getPlayer(), "0", TOCOPlayer.DEVICETYPE.DeviceType_sd_format.ordinal()) == 0;
                    runOnUiThread(() -> {
                        mSdcardLoadingBar.setVisibility(View.GONE);
                        mSdcardConfigLayout.setEnabled(true);
                        mSdcardConfigLayout.setValueText(success ? R.string.SD_NORMAL : R.string.SD_NO);
                        ToastUtil.showSuccessToast(this, getString(success ? R.string.SD_INFO_3 : R.string.SD_ERR_3));
                    });
                });
                DswLog.i("format sdcard... ");
            }, null);
        } else if (mTocoConfig.sd_total != 0) {
            startActivity(new Intent(this, TOCOSdCardInfoActivity.class).putExtra("CIDINFO", mCid).putExtra("did", mDid));
        }
    }

    /**
     * Maps the device value to the picker's index: flip_angle 2 preselects index 1 and any other
     * value preselects index 0. For example, 2 gives 1 and 0 gives 0. Does nothing before a config
     * is known.
     */
    @OnClick(R.id.ly_direction)
    public void modifyDirection() {
        if (mTocoConfig != null) {
            Log.e(TAG, "modifyDirection: " + mTocoConfig.flip_angle);
            startActivityForResult(new Intent(this, BaseSettingActivity.class).putExtra(ClientConstants.SELECT_INDEX, mTocoConfig.flip_angle == 2 ? 1 : 0).putExtra("type", "direction"), SET_DIRECTION);
        }
    }

    /**
     * Hands the whole config parcel to the detail screen, so it shows the values as of the last
     * load.
     */
    @OnClick(R.id.ly_devinfo)
    void onDevInfoClicked() {
        Log.e(TAG, "onDevInfoClicked: ");
        if (mTocoConfig != null) {
            startActivity(new Intent(this, TOCODeviceInfoDetailActivity.class).putExtra("detail", mTocoConfig).putExtra("cid", mCid));
        }
    }

    /**
     * The confirmation names the device through getFinalAlias. The third show argument is the
     * delete handler. It needs a login, then shows progress and sends the unbind request; the 1019
     * reply finishes the screens.
     */
    @OnClick(R.id.btn_delete)
    void onDeleteDeviceClicked() {
        Log.e(TAG, "onDeleteDeviceClicked: ");
        NotifyDialog dialog = new NotifyDialog(this);
        dialog.setButtonText(R.string.CANCEL, R.string.DELETE);
        dialog.setNegRedTheme(R.drawable.bg_dialogdel_selector, getResources().getColor(R.color.mycount_not_set));
        dialog.show(String.format(getString(R.string.SURE_DELETE_1), getFinalAlias()), null, view -> {
            dialog.dismiss();
            MtaManager.trackCustomEvent(this, "deleteDeviceClicked", "osType", "1010");
            if (!MyApp.getIsLogin()) {
                ToastUtil.showFailToast(this, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
                return;
            }
            mProgressDialog.showDialog(getString(R.string.DELETEING));
            MyApp.wsRequest(RequestMessage.getMsgUnbindCidReq(mCid).toBytes());
        });
    }


    /**
     * Gives "" when no device data exists for the cid; otherwise the alias, or the cid when the
     * alias is empty.
     */
    private String getFinalAlias() {
        MsgCidData dData = DevicePropsManager.getInstance().getCidDataByCid(mCid);
        return dData == null ? "" : getAlias(dData.alias, dData.cid);
    }

    /**
     * Ids not listed below are ignored. 1021 always dismisses the progress dialog first, whatever
     * the outcome. On success the label takes the alias from the reply itself rather than from
     * DevicePropsManager.
     */
    @Override
    public void handleMsgpackNotification(AppMsgManager.MsgpackNotification notification) {
        int id = notification.msgId();
        Log.e(TAG, "handleMsgpackNotification: " + notification.msgId());
        switch (id) {
            case 1021: // alias set response
                mProgressDialog.dismissDialog();
                if (MsgpackNotificationHelper.isSafe(notification)) {
                    MsgSetCidAliasRsp msg = (MsgSetCidAliasRsp) notification.getNotification();
                    mAliasConfigItemLayout.setValueText(msg.alias);
                } else {
                    ToastUtil.showFailToast(this, notification.getDescription());
                }
                break;
            case 1019: // unbind response
                // For 1019 a success reply closes the screens; a failure reply dismisses the
                // progress dialog and shows the error dialog with its code.
                if (MsgpackNotificationHelper.isSafe(notification)) {
                    mProgressDialog.dismissDialog();
                    MsgUnbindCidRsp msg = (MsgUnbindCidRsp) notification.getNotification();
                    // The listener may receive unbind replies for other devices, so both this
                    // screen and the player screen close only when the reply's cid matches ours.
                    if (msg.cid.equals(mCid)) {
                        AppManager.getAppManager().finishActivity(TOCOSettingActivity.class);
                        AppManager.getAppManager().finishActivity(TOCOPlayerVideoActivity.class);
                    }
                } else {
                    mProgressDialog.dismissDialog();
                    showNotify(notification.getDescription(), notification.msgCode());
                }
                break;
            // 1057 dismisses progress and reports success or the reply's description.
            case 1057: // device setting response
                mProgressDialog.dismissDialog();
                if (MsgpackNotificationHelper.isSafe(notification)) {
                    ToastUtil.showSuccessToast(this, getString(R.string.PWD_OK_2));
                } else {
                    ToastUtil.showFailToast(this, notification.getDescription());
                }
                break;
        }
    }

    /**
     * Created lazily and reused, so repeated failures share one dialog.
     */
    private NotifyDialog notifyDlg;

    void showNotify(String msg, int errorCode) {
        // The dialog has only a positive button, and while it is showing, new messages are dropped
        // rather than stacked.
        if (notifyDlg == null) {
            notifyDlg = new NotifyDialog(this);
            notifyDlg.hideNegButton();
        }
        if (!notifyDlg.isShowing()) {
            notifyDlg.show(msg, errorCode);
        }
    }


    /**
     * Request codes 2, 3, 5 and 6 must stay distinct because onActivityResult tells the four
     * sub-screens apart by them alone.
     */
    private static final int SET_TIMEZONE = 3;
    private static final int SET_DIRECTION = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data changes nothing. The defaults used when an extra
        // is missing are timezone -1, direction 0, scene -1 and record mode 0.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == SET_TIMEZONE) {
            changedTimezone(data.getIntExtra("timezone", -1), (TimeZoneBean) data.getSerializableExtra("TimeZoneBean"));
        } else if (requestCode == SET_DIRECTION) {
            changedDirection(data.getIntExtra(ClientConstants.SELECT_INDEX, 0));
        } else if (requestCode == SET_MODIFY_SCENE) {
            changedScene(data.getIntExtra(ClientConstants.SELECT_INDEX, -1));
        } else if (requestCode == SET_RECORD_MODE) {
            changedRecordMode(data.getIntExtra("select", 0));
        }
    }

    /**
     * Skips the write when the choice equals the cached rec_on. Here only a return of 0 is
     * success, unlike the switch handlers, which accept any non-negative value.
     */
    private void changedRecordMode(int select) {
        if (mTocoConfig != null && mTocoConfig.rec_on == select) return;
        ThreadPoolUtils.execute(() -> {
            int ret = TOCOPlayer.TOCO_SetConfig(playerHelper.getPlayer(), String.valueOf(select), TOCOPlayer.DEVICETYPE.DeviceType_rec_on.ordinal());
            Log.e(TAG, "changedRecordMode: " + select + ",success:" + ret);
            runOnUiThread(() -> {
                ToastUtil.showToast(ContextUtils.getContext(),ContextUtils.getContext().getString(ret==0?R.string.PWD_OK_2:R.string.SETTINGS_FAILED));
            });
        });
    }

    /**
     * No-op without scene data or when the index equals the current scene_id. The label is updated
     * before the request is sent, so it shows the new name even if the request then fails.
     */
    private void changedScene(int index) {
        MsgSceneData scene = DevicePropsManager.getInstance().getSceneByCid(mCid);
        if (scene == null || scene.scene_id == index) return;
        mSceneConfigItemLayout.setValueText(JFGDevices.getInstance().getSceneName(index));
        submitSet(index);
    }

    /**
     * The login check comes before the progress dialog, so no dialog is left waiting for a reply
     * that was never requested.
     */
    private void submitSet(int index) {
        if (!MyApp.getIsLogin()) {
            ToastUtil.showFailToast(this, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
            return;
        }
        mProgressDialog.showDialog(R.string.SETTING);
        MsgCidSetReq req = new MsgCidSetReq();
        req.cid = mCid;
        // Only cid and location carry real values; every other field is set to -1, or the empty
        // string for timezonestr.
        req.warn_enable = -1;
        req.warn_begin_time = -1;
        req.warn_end_time = -1;
        req.warn_week = -1;
        req.led = -1;
        req.sound = -1;
        req.direction = -1;
        req.timezonestr = "";
        req.sound_long = -1;
        req.sensitivity = -1;
        req.auto_record = -1;
        req.location = index;
        req.isMobile = -1;
        req.isNTSC = -1;
        MyApp.wsRequest(req.toBytes());
        DswLog.i("set dev: " + req.toString());
    }

    /**
     * The label changes only when the call returns 0: position 0 shows normal and anything else
     * shows 180. On failure the label is left as it was.
     */
    private void changedDirection(int position) {
        ThreadPoolUtils.execute(() -> {
            int success = TOCOPlayer.TOCO_SetConfig(playerHelper.getPlayer(), position == 0 ? "0" : "2", TOCOPlayer.DEVICETYPE.DeviceType_photo_flip.ordinal());
            Log.e(TAG, "changedDirection: " + position + ",success:" + success);
            if (success == 0) {
                runOnUiThread(() -> {
                    mDirectionConfigLayout.setValueText(position == 0 ? R.string.DIRECTION_NORMAL : R.string.DIRECTION_180);
                });
            }
        });
    }

    /**
     * Returns early when the chosen zone string equals the cached tz. The write needs both a real
     * index (not -1) and a bean. Progress is dismissed on the UI thread after the call returns,
     * whatever the outcome.
     */
    private void changedTimezone(int index, TimeZoneBean timezone) {
        if (mTocoConfig != null && timezone != null && TextUtils.equals(mTocoConfig.tz, timezone.getTimezone())) return;
        if (index != -1 && timezone != null) {
            mProgressDialog.showDialog(R.string.SETTING);
            ThreadPoolUtils.execute(() -> {
                boolean success = TOCOPlayer.TOCO_SetConfig(playerHelper.getPlayer(), timezone.getTimezone(), TOCOPlayer.DEVICETYPE.DeviceType_tz.ordinal()) == 0;
                runOnUiThread(() -> {
                    mProgressDialog.dismissDialog();
                    ToastUtil.showToast(ContextUtils.getContext(),
                            ContextUtils.getContext().getString(success ? R.string.PWD_OK_2 : R.string.SETTINGS_FAILED));
                });
            });
        }
    }


}
