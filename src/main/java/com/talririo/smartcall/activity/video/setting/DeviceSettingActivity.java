/*
 * Settings of a camera that plays through the legacy SDK; started with "CIDINFO" = cid. Rows
 * show what the device list knows (name, scene, network, SD card) and are shown only when the
 * device has the feature. Alias, scene, LED, 110 V mode, direction, time zone, auto recording,
 * night vision, shaking speed and temperature push go to the server as MsgSetCidAliasReq (reply
 * 1021) and MsgCidSetReq (reply 1057); the rows open with the settings MsgCidGetReq reads (1059);
 * deleting the device sends MsgUnbindCidReq (reply 1019); a viewing angle chosen goes to the camera
 * as the live view sends it. The caller gets "handler" = "alias" (with "alias") or "unbindcid"
 * back. Other rows open their picker screens; the WeChat alarm row opens the binding tips.
 */
package com.talririo.smartcall.activity.video.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.activity.main.BindWechatTipsActivity;
import com.talririo.smartcall.activity.main.ChangeWechatActivity;
import com.talririo.smartcall.activity.video.PlayerVideoActivity;
import com.talririo.smartcall.activity.video.addDevice.ChooesConnectTypeNewActivity;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.dialog.ItemSelectDialog;
import com.talririo.smartcall.engine.ClientConstants;
import com.talririo.smartcall.engine.RequestMessage;
import com.talririo.smartcall.entity.JFGDevices;
import com.talririo.smartcall.entity.TimeZoneBean;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgDeviceConfig;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.entity.msg.RspMsgHeader;
import com.talririo.smartcall.entity.msg.req.MsgCidGetReq;
import com.talririo.smartcall.entity.msg.req.MsgCidSetReq;
import com.talririo.smartcall.entity.msg.req.MsgSetCidAliasReq;
import com.talririo.smartcall.entity.msg.rsp.MsgSetCidAliasRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgUnbindCidRsp;
import com.talririo.smartcall.oss.OssJumper;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.NotifyEditDialog;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.widget.ConfigItemLayout;

public class DeviceSettingActivity extends BaseActivity {
    /**
     * These are the request codes for startActivityForResult. onActivityResult sends every code
     * from TO_INFRARED upward with one shared step, so inserting or renumbering codes changes
     * which results reach the server.
     */
    private static final int TO_SCENE = 1;
    private static final int TO_PERSPECTIVE = 2;
    private static final int TO_DIRECTION = 3;
    private static final int TO_TIMEZONE = 4;
    private static final int TO_INFRARED = 5;
    private static final int TO_SHAKING_SPEED = 6;
    private static final int TO_TEMPERATURE_PUSH = 7;
    private static final int TO_TEMPERATURE_RANGE = 8;

    @BindView(R.id.ly_alias)
    ConfigItemLayout lyAlias;
    @BindView(R.id.ly_scene)
    ConfigItemLayout lyScene;
    @BindView(R.id.ly_devinfo)
    ConfigItemLayout lyDevInfo;
    @BindView(R.id.ly_wifi)
    ConfigItemLayout lyWifi;
    @BindView(R.id.ly_mobile)
    ConfigItemLayout lyMobile;
    @BindView(R.id.ly_wired)
    ConfigItemLayout lyWired;
    @BindView(R.id.tv_net_tip)
    TextView tvNetTip;
    @BindView(R.id.ly_auto_record)
    ConfigItemLayout lyAutoRecord;
    @BindView(R.id.ly_cloud)
    ConfigItemLayout lyCloud;
    @BindView(R.id.ly_sdcard)
    ConfigItemLayout lySDCard;
    @BindView(R.id.tv_sdcard_tip)
    TextView sdcardTip;
    @BindView(R.id.ly_perspective)
    ConfigItemLayout lyPerspective;
    @BindView(R.id.ly_direction)
    ConfigItemLayout lyDirection;
    @BindView(R.id.ly_timezone)
    ConfigItemLayout lyTimezone;
    @BindView(R.id.ly_led)
    ConfigItemLayout lyLed;
    @BindView(R.id.ly_voltage)
    ConfigItemLayout lyVoltage;
    @BindView(R.id.tv_voltage_tip)
    TextView tvVoltageTip;
    @BindView(R.id.init_sdcard_loading)
    ProgressBar progressBar;
    @BindView(R.id.ly_infrared)
    ConfigItemLayout lyInfrared;
    @BindView(R.id.cil_wechat_recv)
    ConfigItemLayout wechatRecv;
    @BindView(R.id.cil_change_wechat)
    ConfigItemLayout changeWechat;
    @BindView(R.id.shaking_speed)
    ConfigItemLayout shakingSpeed;
    @BindView(R.id.temperature_push_type)
    ConfigItemLayout temperaturePushTypeView;
    @BindView(R.id.temperature_range)
    ConfigItemLayout temperatureRangeView;

    private String mCid;
    private MsgCidData dev;
    /**
     * These are indexes into string arrays, except direction, where 0 means normal and anything
     * else means 180 degrees. They stay 0 until the device reports its settings or the user picks
     * a value.
     */
    private int direction, infrared, shakingSpeedIndex, temperaturePushIndex, autoRecord;
    /**
     * This value is shown and offered for editing until a reply from the device replaces it.
     */
    private float temperatureLimit = 37.3f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        ButterKnife.bind(this);
        setTitle(R.string.SETTINGS_1);
        mCid = getIntent().getStringExtra("CIDINFO");
        // The cid must be known to the device list. If it is not, the screen closes before any
        // view is filled or request sent.
        dev = DevicePropsManager.getInstance().getCidDataByCid(mCid);
        if (dev == null) {
            finish();
            return;
        }
        initView();
        // The device settings are requested once at start. The reply (1059) fills the rows through
        // showConfig.
        MyApp.wsRequest(new MsgCidGetReq(mCid).toBytes());
    }

    private void initView() {
        lyAlias.setValueText(dev.getFinalAlias());
        MsgSceneData scene = DevicePropsManager.getInstance().getSceneByCid(mCid);
        if (scene != null) lyScene.setValueText(scene.scene_name);
        // net 0 or -3 counts as offline, which shows the tip and hides all three network rows.
        // Online, 10 shows the wired row, 2 the mobile row, and any other value the Wi-Fi row. For
        // example, net 2 shows only the mobile row.
        boolean offline = dev.net == 0 || dev.net == -3;
        tvNetTip.setVisibility(offline ? View.VISIBLE : View.GONE);
        lyWired.setVisibility(!offline && dev.net == 10 ? View.VISIBLE : View.GONE);
        lyMobile.setVisibility(!offline && dev.net == 2 ? View.VISIBLE : View.GONE);
        lyWifi.setVisibility(!offline && dev.net != 2 && dev.net != 10 ? View.VISIBLE : View.GONE);
        lyWifi.setValueText(TextUtils.isEmpty(dev.netName) ? "" : dev.netName);
        boolean hasSd = DeviceParamUtil.hasSDCard(dev.os);
        lySDCard.setVisibility(hasSd ? View.VISIBLE : View.GONE);
        // sdcard 0 means no card. With a card, any nonzero err shows the error text, and otherwise
        // the card is normal. The tip appears only for devices that support a card, have one, and
        // report an error.
        lySDCard.setValueText(dev.sdcard == 0 ? R.string.SD_NO : dev.err != 0 ? R.string.SD_ERR_3 : R.string.SD_NORMAL);
        sdcardTip.setVisibility(hasSd && dev.sdcard != 0 && dev.err != 0 ? View.VISIBLE : View.GONE);
        lyCloud.setVisibility(DeviceParamUtil.hasCloudStorage(dev.os) ? View.VISIBLE : View.GONE);
        lyPerspective.setVisibility(DeviceParamUtil.isHasPerspective(dev.os) ? View.VISIBLE : View.GONE);
        showPerspective();
        // The 110 V switch and its tip share one visibility, which comes from the device's os.
        boolean ntsc = DeviceParamUtil.isLowVoltage(dev.os);
        lyVoltage.setVisibility(ntsc ? View.VISIBLE : View.GONE);
        tvVoltageTip.setVisibility(ntsc ? View.VISIBLE : View.GONE);
        // Both WeChat rows are shown or hidden together.
        boolean wechat = DeviceParamUtil.showWechatRecv(this, dev.os);
        wechatRecv.setVisibility(wechat ? View.VISIBLE : View.GONE);
        changeWechat.setVisibility(wechat ? View.VISIBLE : View.GONE);
        wechatRecv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DeviceSettingActivity.this, BindWechatTipsActivity.class));
            }
        });
        changeWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DeviceSettingActivity.this, ChangeWechatActivity.class));
            }
        });
        // Shaking speed also depends on share_account, so the row can differ between the owner and
        // an account the device is shared with.
        shakingSpeed.setVisibility(DeviceParamUtil.hasRemoteControl(dev.os, dev.share_account) ? View.VISIBLE : View.GONE);
        boolean temperature = DeviceParamUtil.hasTemperatureDetection(dev.os);
        temperaturePushTypeView.setVisibility(temperature ? View.VISIBLE : View.GONE);
        temperatureRangeView.setVisibility(temperature ? View.VISIBLE : View.GONE);
        // Each toggle sends a request with only its own field set. The progress dialog stays open
        // until a 1057 reply dismisses it.
        lyLed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MsgCidSetReq req = new MsgCidSetReq(mCid);
                req.led = isChecked ? 1 : 0;
                submitSet(req);
            }
        });
        lyVoltage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MsgCidSetReq req = new MsgCidSetReq(mCid);
                req.isNTSC = isChecked ? 1 : 0;
                submitSet(req);
            }
        });
    }

    /**
     * The rows of the device's settings as read back (MsgCidGetReq); those it has not reported keep their defaults.
     */
    private void showConfig(MsgDeviceConfig config) {
        // -1 marks a field the device did not report, so that row keeps what it showed. A reported
        // LED or voltage value sets the switch, and this fires its listener.
        if (config.led != -1) lyLed.setChecked(config.led == 1);
        if (config.isNTSC != -1) lyVoltage.setChecked(config.isNTSC == 1);
        if (!TextUtils.isEmpty(config.timezonestr)) lyTimezone.setValueText(config.timezonestr);
        if (config.direction != -1) direction = config.direction;
        if (config.auto_record != -1) autoRecord = config.auto_record;
        if (config.infrared != -1) infrared = config.infrared;
        if (config.shaking_speed != -1) shakingSpeedIndex = config.shaking_speed;
        if (config.temperature_push != -1) temperaturePushIndex = config.temperature_push;
        if (config.temperature_limit != -1) temperatureLimit = config.temperature_limit;
        // The text rows are redrawn only once, after all the fields above are merged.
        showValues();
    }

    private void showValues() {
        lyDirection.setValueText(direction == 0 ? R.string.DIRECTION_NORMAL : R.string.DIRECTION_180);
        // Each index picks its label from the matching string array. The arrays must hold an entry
        // for every value the device reports.
        lyAutoRecord.setValueText(getResources().getStringArray(R.array.video_auto_record_modes)[autoRecord]);
        lyInfrared.setValueText(getResources().getStringArray(R.array.video_infrared_modes)[infrared]);
        shakingSpeed.setValueText(getResources().getStringArray(R.array.shaking_speed)[shakingSpeedIndex]);
        temperaturePushTypeView.setValueText(getResources().getStringArray(R.array.temperature_push_type)[temperaturePushIndex]);
        // The limit is formatted into the temperature_range string, for example 37.3 with the
        // default.
        temperatureRangeView.setValueText(String.format(getString(R.string.temperature_range), temperatureLimit));
    }

    private void showPerspective() {
        // The perspective is stored locally, not on the server. Mode 1 reads as front and any
        // other value as overlook.
        lyPerspective.setValueText(PreferenceUtil.getPerspectiveMode(this, mCid) == 1
                ? R.string.Tap1_Camera_Front : R.string.Tap1_Camera_Overlook);
    }

    private void submitSet(MsgCidSetReq req) {
        // Nothing is sent when checkLogin fails. The progress dialog opens before the request and
        // closes when the 1057 reply arrives.
        if (!checkLogin()) return;
        mProgressDialog.showDialog(getString(R.string.SETTING));
        MyApp.wsRequest(req.toBytes());
        DswLog.i("set dev: " + req);
    }

    public void modifyAlias() {
        final NotifyEditDialog dialog = new NotifyEditDialog(this);
        dialog.show(dev.getFinalAlias(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name that is blank after trimming keeps the dialog open with an error toast. A
                // valid name closes the dialog before the login check.
                String alias = dialog.getEditText().trim();
                if (TextUtils.isEmpty(alias)) {
                    ToastUtil.showFailToast(DeviceSettingActivity.this, getString(R.string.LOCATION_NAME_ERROR));
                    return;
                }
                dialog.dismiss();
                if (!checkLogin()) return;
                mProgressDialog.showDialog(getString(R.string.rename));
                // The new alias is shown only after the 1021 reply confirms it.
                MyApp.wsRequest(new MsgSetCidAliasReq(mCid, alias).toBytes());
            }
        }, null, null);
    }

    public void modifyScene() {
        startActivityForResult(new Intent(this, LocationActivity.class)
                .putExtra(ClientConstants.SELECT_INDEX, DevicePropsManager.getInstance().getSceneIdByCid(mCid)), TO_SCENE);
    }

    public void devInfo() {
        startActivity(new Intent(this, DeviceStateActivity.class).putExtra("CIDINFO", mCid));
    }

    /**
     * The device joins another network through the add-device flow.
     */
    public void devWifi() {
        startActivity(new Intent(this, ChooesConnectTypeNewActivity.class)
                .putExtra("dev_type", DeviceParamUtil.isDoorbell(dev.os) ? 1 : 0));
    }

    public void modifyRecordType() {
        final String[] modes = getResources().getStringArray(R.array.video_auto_record_modes);
        ItemSelectDialog dialog = new ItemSelectDialog();
        dialog.updateItem(modes);
        dialog.updateIndex(autoRecord);
        dialog.setOnDialogListener(new ItemSelectDialog.OnDialogListener() {
            @Override
            public void onConfirm(int index) {
                // The local value and the row change at once. A failed set only shows a failure
                // toast and does not restore the previous choice.
                autoRecord = index;
                showValues();
                MsgCidSetReq req = new MsgCidSetReq(mCid);
                req.auto_record = index;
                submitSet(req);
            }

            @Override
            public void onCancle() {
            }
        });
        dialog.show(getSupportFragmentManager(), "auto_record");
    }

    public void openCloudService() {
        new OssJumper.OssJumperBuilder(this).setPageType(3).setCid(mCid).build().jump();
    }

    public void openSdcardInfo() {
        // With no card the SD screen does not open. That screen receives the whole MsgCidData
        // rather than the cid.
        if (dev.sdcard == 0) {
            ToastUtil.showFailToast(this, getString(R.string.SD_ERR_2));
            return;
        }
        startActivity(new Intent(this, SdcardActivity.class).putExtra("CIDINFO", dev));
    }

    public void modifyPerspective() {
        startActivityForResult(new Intent(this, PerspectiveActivity.class).putExtra("CIDINFO", mCid), TO_PERSPECTIVE);
    }

    public void modifyDirection() {
        startActivityForResult(new Intent(this, BaseSettingActivity.class)
                .putExtra("type", "direction").putExtra(ClientConstants.SELECT_INDEX, direction), TO_DIRECTION);
    }

    public void modifyTimezone() {
        // TIMEZONE_SET_POS -1 is passed together with the cid to the time zone picker.
        startActivityForResult(new Intent(this, TimeZoneActivity.class)
                .putExtra("TIMEZONE_SET_POS", -1).putExtra("CIDINFO", mCid), TO_TIMEZONE);
    }

    public void changeInfraredType() {
        startActivityForResult(new Intent(this, InfraferSelectActivity.class).putExtra("type", infrared), TO_INFRARED);
    }

    public void modifyShakingSpeed() {
        startActivityForResult(new Intent(this, BaseSettingActivity.class)
                .putExtra("type", "shaking_speed").putExtra(ClientConstants.SELECT_INDEX, shakingSpeedIndex), TO_SHAKING_SPEED);
    }

    public void temperaturePush() {
        startActivityForResult(new Intent(this, BaseSettingActivity.class)
                .putExtra("type", "temperature_push").putExtra(ClientConstants.SELECT_INDEX, temperaturePushIndex), TO_TEMPERATURE_PUSH);
    }

    public void temperatureRange() {
        startActivityForResult(new Intent(this, BaseSettingEditActivity.class)
                .putExtra("type", "temperature_range").putExtra(ClientConstants.SETTING_EDIT_TEXT, temperatureLimit), TO_TEMPERATURE_RANGE);
    }

    public void delDevice() {
        final NotifyDialog dialog = new NotifyDialog(this);
        dialog.setButtonText(R.string.CANCEL, R.string.DELETE);
        // The delete button gets the red background. The positive button only closes the dialog,
        // since its listener is null.
        dialog.setNegRedTheme(R.drawable.bg_dialogdel_selector, getResources().getColor(R.color.mycount_not_set));
        dialog.show(String.format(getString(R.string.SURE_DELETE_1), dev.getFinalAlias()), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!checkLogin()) return;
                mProgressDialog.showDialog(getString(R.string.DELETEING));
                // The result is handled when the 1019 reply arrives.
                MyApp.wsRequest(RequestMessage.getMsgUnbindCidReq(mCid).toBytes());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // && binds before ||, so any result other than RESULT_OK returns. A null data returns too,
        // except for TO_PERSPECTIVE, which needs no data because its value is stored locally.
        if (resultCode != RESULT_OK || data == null && requestCode != TO_PERSPECTIVE) return;
        MsgCidSetReq req = new MsgCidSetReq(mCid);
        switch (requestCode) {
            case TO_SCENE:
                int location = data.getIntExtra(ClientConstants.SELECT_INDEX, -1);
                // A negative index means no scene was chosen, so nothing changes.
                if (location < 0) return;
                lyScene.setValueText(JFGDevices.getInstance().getSceneName(location));
                req.location = location;
                submitSet(req);
                break;
            case TO_PERSPECTIVE:
                showPerspective();
                // The perspective goes straight to the camera, as the live view sends it, and no
                // MsgCidSetReq is made.
                PlayerVideoActivity.sendMountMode(this, mCid);
                break;
            case TO_DIRECTION:
                direction = data.getIntExtra(ClientConstants.SELECT_INDEX, 0);
                req.direction = direction;
                break;
            case TO_TIMEZONE:
                TimeZoneBean bean = (TimeZoneBean) data.getSerializableExtra("TimeZoneBean");
                // Without a TimeZoneBean the row stays unchanged and nothing is sent.
                if (bean == null) return;
                lyTimezone.setValueText(bean.getTimezone());
                req.timezonestr = bean.getTimezone();
                submitSet(req);
                break;
            case TO_INFRARED:
                infrared = data.getIntExtra("type", 0);
                req.infrared = infrared;
                break;
            case TO_SHAKING_SPEED:
                shakingSpeedIndex = data.getIntExtra(ClientConstants.SELECT_INDEX, 0);
                req.shaking_speed = shakingSpeedIndex;
                break;
            case TO_TEMPERATURE_PUSH:
                temperaturePushIndex = data.getIntExtra(ClientConstants.SELECT_INDEX, 0);
                req.temperature_push = temperaturePushIndex;
                break;
            case TO_TEMPERATURE_RANGE:
                // The previous limit is the fallback when the extra is missing.
                temperatureLimit = data.getFloatExtra(ClientConstants.SETTING_EDIT_TEXT, temperatureLimit);
                req.temperature_limit = temperatureLimit;
                break;
        }
        // Direction (3) and codes 5 to 8 only fill req above, so this shared step redraws and
        // sends them. Scene and time zone already sent their own requests, and perspective sends
        // none. For example, TO_SHAKING_SPEED (6) passes the >= 5 test.
        if (requestCode == TO_DIRECTION || requestCode >= TO_INFRARED) {
            showValues();
            submitSet(req);
        }
    }

    @Override
    public void handleMsgpackMsg(int msgType, MsgpackMsg.MsgHeader header) {
        // Each reply is matched by both message id and class.
        if (header.msgId == 1021 && header instanceof MsgSetCidAliasRsp) {
            MsgSetCidAliasRsp rsp = (MsgSetCidAliasRsp) header;
            // Replies for other cids are ignored, and the progress dialog stays open for this
            // device's own reply.
            if (!TextUtils.equals(rsp.cid, mCid)) return;
            mProgressDialog.dismissDialog();
            if (rsp.ret == 0) {
                dev.alias = rsp.alias;
                lyAlias.setValueText(dev.getFinalAlias());
                // The caller receives "handler" "alias" with the confirmed name. The screen stays
                // open after a rename.
                setResult(RESULT_OK, new Intent().putExtra("handler", "alias").putExtra("alias", rsp.alias));
            } else {
                ToastUtil.showFailToast(this, getString(R.string.SETTINGS_FAILED));
            }
        } else if (header.msgId == 1019 && header instanceof MsgUnbindCidRsp) {
            MsgUnbindCidRsp rsp = (MsgUnbindCidRsp) header;
            if (!TextUtils.equals(rsp.cid, mCid)) return;
            mProgressDialog.dismissDialog();
            if (rsp.ret == 0) {
                ToastUtil.showSuccessToast(this, getString(R.string.DELETED_SUC));
                // A confirmed unbind returns "handler" "unbindcid" and closes the screen.
                setResult(RESULT_OK, new Intent().putExtra("handler", "unbindcid"));
                finish();
            } else {
                ToastUtil.showFailToast(this, getString(R.string.SETTINGS_FAILED));
            }
        } else if (header.msgId == 1059 && header instanceof MsgDeviceConfig) {
            MsgDeviceConfig config = (MsgDeviceConfig) header;
            // The config is applied only when it belongs to this device and ret is 0. A failed
            // read leaves the defaults without any message.
            if (TextUtils.equals(config.cid, mCid) && config.ret == 0) showConfig(config);
        } else if (header.msgId == 1057 && header instanceof RspMsgHeader) {
            // A 1057 reply has no cid check here. It closes the progress dialog and shows success
            // when ret is 0, and failure otherwise.
            mProgressDialog.dismissDialog();
            boolean ok = ((RspMsgHeader) header).ret == 0;
            ToastUtil.showToast(this, getString(ok ? R.string.PWD_OK_2 : R.string.SETTINGS_FAILED));
        }
    }
}
