/*
 * Shows read-only details for one device: alias, SN, DID, MAC, MCU and firmware versions, and
 * battery. onCreate takes a TOCOConfig from the "detail" extra and a cid, looks up the device
 * record to get the DID, initialises the shared player helper, and fills the static rows. Each
 * onStart queries the battery through the player on a pool thread, parses the JSON reply and posts
 * the display update back to the UI thread. Each onResume re-reads the alias so any change to the
 * stored record appears.
 */
package com.talririo.smartcall.activity.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.entity.TOCOConfig;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.utils.AppManager;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ThreadPoolUtils;
import com.talririo.smartcall.widget.ConfigItemLayout;
import com.talririo.smartcall.widget.CustomToolbar;
import com.ixretro.playlibrary.TOCOPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class TOCODeviceInfoDetailActivity extends AppCompatActivity {
    private static final String TAG = "TOCODetailActivity";

    @BindView(R.id.toolbar)
    CustomToolbar mCustomToolbar;

    @BindView(R.id.item_info_name)
    ConfigItemLayout mItemInfoName;//备注名
    @BindView(R.id.item_info_sn)
    ConfigItemLayout mItemInfoSN;//SN号
    @BindView(R.id.item_info_did_number)
    ConfigItemLayout mItemInfoDidNumber;//DID号
    @BindView(R.id.item_info_mac)
    ConfigItemLayout mItemInfoMac;//Mac号
    @BindView(R.id.item_info_mcu)
    ConfigItemLayout mItemInfoMcu;//MCU版本号
    @BindView(R.id.item_info_firmware_number)
    ConfigItemLayout mItemInfoFirmwareNumber;//固件版本号
    @BindView(R.id.item_info_battery)
    ConfigItemLayout mItemInfoBattery;//电池电量

    /**
     * initView dereferences this without a check, so callers must always supply the "detail"
     * extra.
     */
    private TOCOConfig mTocoConfig;
    private String mCid;
    /**
     * Taken from the record's sn field; the screen shows it in the DID row, while mCid fills the
     * SN row.
     */
    private String mDid;
    private TOCOPlayerHelper playerHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_toco_device_info_detail);
        ButterKnife.bind(this);

        mTocoConfig = getIntent().getParcelableExtra("detail");
        mCid = getIntent().getStringExtra("cid");

        MsgCidData msgCidData = DevicePropsManager.getInstance().getCidDataByCid(mCid);
        if (msgCidData == null) {
            DswLog.e(TAG + ": cid data is null ,finish it. cid is:" + mCid);
            // Android skips onStart and onResume after finish() in onCreate, so getBattery never
            // runs with an uninitialised helper.
            finish();
            return;
        }
        mDid = msgCidData.sn;

        playerHelper = TOCOPlayerHelper.getInstance();
        // The helper is a shared instance; it must be initialised with this DID before getBattery
        // asks it for a player.
        playerHelper.initPlayer(mDid, PreferenceUtil.getBindingPhone(this));

        mCustomToolbar.setTitle(R.string.EQUIPMENT_INFO);
        mCustomToolbar.setOnBackClickListener(v -> this.finish());

        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the battery row is re-queried each time the screen becomes
        // visible again.
        ThreadPoolUtils.execute(this::getBattery);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshTitle();

    }

    /**
     * 刷新title
     */
    private void refreshTitle() {
        mItemInfoName.setValueText(getFinalAlias());
    }

    private void initView() {
        //别名
        mItemInfoName.setValueText(getFinalAlias());
        //SN信息
        mItemInfoSN.setValueText(mCid);
        //DID信息
        mItemInfoDidNumber.setValueText(mDid);
        //Mac地址
        mItemInfoMac.setValueText(mTocoConfig.mac);
        //MCU版本号
        mItemInfoMcu.setValueText(String.valueOf(mTocoConfig.mcu_ver));
        //固件版本号
        mItemInfoFirmwareNumber.setValueText(mTocoConfig.sw_ver);
    }

    private void getBattery() {
        // The native call fills a fixed 1024-byte buffer. The unused tail stays zero, and trim()
        // strips those NUL characters so the JSON parses.
        byte[] battery = new byte[1024];
        TOCOPlayer.TOCO_GetConfig(playerHelper.getPlayer(), TOCOPlayer.DEVICETYPE.DeviceType_low_battery, battery);
        //{"status":1, "percent":30}
        String value = new String(battery).trim();
        // A malformed reply or a missing key throws JSONException, which is only printed, leaving
        // the battery row as it was.
        try {
            JSONObject jsonObject = new JSONObject(value);
            int status = jsonObject.getInt("status");
            int percent = jsonObject.getInt("percent");
            Log.e(TAG, "getBattery: " + value);

            runOnUiThread(() -> initBattery(status, percent));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The raw status is compared with enum ordinals, so the device's numbering must follow the
     * enum's declaration order. For a percent of 30: normal or low shows "30%", charging or
     * charged shows the charging text followed by "30%", wired shows the USB-powered text, and any
     * other status leaves the row unchanged.
     */
    private void initBattery(int status, int percent) {
        if (status == TOCOPlayer.DEV_Battery_Status.DEV_BATTERY_NORMAL.ordinal()
                || status == TOCOPlayer.DEV_Battery_Status.DEV_BATTERY_LOW.ordinal()) {//电池供电中
            mItemInfoBattery.setValueText(percent + "%");

        } else if (status == TOCOPlayer.DEV_Battery_Status.DEV_BATTERY_CHARGING.ordinal()
                || status == TOCOPlayer.DEV_Battery_Status.DEV_BATTERY_CHARGED.ordinal()) {//正在充电...
            mItemInfoBattery.setValueText(getString(R.string.CHARGING) + percent + "%");

        } else if (status == TOCOPlayer.DEV_Battery_Status.DEV_BATTERY_WIRE.ordinal()) {
            //直插电源供电，且没有电池
            mItemInfoBattery.setValueText(getString(R.string.battery_cam_USB_powered));

        }
    }


    /**
     * 别名
     */
    private String getFinalAlias() {
        MsgCidData cidDataByCid = DevicePropsManager.getInstance().getCidDataByCid(mCid);
        if (cidDataByCid != null) {
            // An empty alias falls back to the cid. A record that has disappeared yields an empty
            // string rather than null.
            return TextUtils.isEmpty(cidDataByCid.alias) ? cidDataByCid.cid : cidDataByCid.alias;
        }
        return "";
    }
}
