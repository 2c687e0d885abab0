/*
 * Device information of a legacy camera ("CIDINFO" = cid), from the device list: name, model
 * (named as the add-device screens name its type, ADD_ENTRANCE, where the attribute table knows it),
 * serial number, firmware version, network, SD card and battery. Rows the list has no data for
 * (MAC, system version, run time) stay hidden. Devices that can be upgraded show the firmware
 * row, which opens FirmwareUpgradeActivity.
 */
package com.talririo.smartcall.activity.video.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.add.BellSeries;
import com.talririo.smartcall.activity.add.CameraSeries;
import com.talririo.smartcall.activity.add.DevTypeSeries;
import com.talririo.smartcall.activity.upgrade.FirmwareUpgradeActivity;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.widget.ConfigItemLayout;

/**
 * Everything is filled in once in onCreate from the device-list entry; nothing here refreshes the
 * rows while the screen is open.
 */
public class DeviceStateActivity extends BaseActivity {
    @BindView(R.id.item_info_name)
    ConfigItemLayout ilName;
    @BindView(R.id.item_info_model)
    ConfigItemLayout ilModel;
    @BindView(R.id.item_info_sn)
    ConfigItemLayout ilSn;
    @BindView(R.id.item_info_mac)
    ConfigItemLayout ilMac;
    @BindView(R.id.item_info_sys_version)
    ConfigItemLayout ilSysVersion;
    @BindView(R.id.item_info_version)
    ConfigItemLayout ilVersion;
    @BindView(R.id.item_info_wifi)
    ConfigItemLayout ilWifi;
    @BindView(R.id.item_info_mobile)
    ConfigItemLayout ilMobile;
    @BindView(R.id.item_info_wired)
    ConfigItemLayout ilWired;
    @BindView(R.id.item_info_sdcard)
    ConfigItemLayout ilSdcard;
    @BindView(R.id.item_info_battery)
    ConfigItemLayout ilBattery;
    @BindView(R.id.item_info_run)
    ConfigItemLayout ilRun;
    @BindView(R.id.item_info_firmware_upgrade)
    ConfigItemLayout ilFirmwareUpgrade;
    @BindView(R.id.device_firmware_upgrade_container)
    LinearLayout llFirmwareUpgradeContainer;

    private MsgCidData dev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_state);
        ButterKnife.bind(this);
        setTitle(R.string.EQUIPMENT_INFO);
        // The device is looked up by the cid in the "CIDINFO" extra; when the list has no entry
        // the screen finishes before any row is touched, so the rest of onCreate and
        // upgradeDeviceFirmware can rely on dev being set.
        dev = DevicePropsManager.getInstance().getCidDataByCid(getIntent().getStringExtra("CIDINFO"));
        if (dev == null) {
            finish();
            return;
        }
        ilName.setValueText(dev.getFinalAlias());
        ilModel.setValueText(modelName());
        ilSn.setValueText(dev.cid);
        // A null version is shown as an empty value rather than the text "null".
        ilVersion.setValueText(dev.version == null ? "" : dev.version);
        ilMac.setVisibility(View.GONE);
        ilSysVersion.setVisibility(View.GONE);
        ilRun.setVisibility(View.GONE);
        // net values 0 and -3 both count as offline; 10 selects the wired row, 2 the mobile row,
        // and any other online value falls through to the Wi-Fi row. For example, net 10 shows
        // only the wired row, and net 0 shows only the Wi-Fi row, with the offline label.
        boolean offline = dev.net == 0 || dev.net == -3;
        ilWired.setVisibility(!offline && dev.net == 10 ? View.VISIBLE : View.GONE);
        ilMobile.setVisibility(!offline && dev.net == 2 ? View.VISIBLE : View.GONE);
        // && binds tighter than ||, so this reads offline || (net is neither 2 nor 10), which
        // makes exactly one of the three network rows visible for any net value.
        ilWifi.setVisibility(offline || dev.net != 2 && dev.net != 10 ? View.VISIBLE : View.GONE);
        ilWifi.setValueText(offline ? getString(R.string.lbl_offline) : dev.netName == null ? "" : dev.netName);
        ilSdcard.setVisibility(DeviceParamUtil.hasSDCard(dev.os) ? View.VISIBLE : View.GONE);
        // An sdcard value of 0 means no card whatever err holds; with a card, any non-zero err
        // shows the error text, otherwise normal.
        ilSdcard.setValueText(dev.sdcard == 0 ? R.string.SD_NO : dev.err != 0 ? R.string.SD_ERR_3 : R.string.SD_NORMAL);
        ilBattery.setVisibility(DeviceParamUtil.hasBattery(dev.os) ? View.VISIBLE : View.GONE);
        // The raw battery number gets a percent sign, e.g. 80 becomes "80%"; the row is only
        // visible for types that have a battery.
        ilBattery.setValueText(dev.battery + "%");
        // Whether the firmware row shows depends on both the device type and the share_account
        // flag.
        llFirmwareUpgradeContainer.setVisibility(DeviceParamUtil.showFirmwareUpgrade(dev.os, dev.share_account)
                ? View.VISIBLE : View.GONE);
    }

    /**
     * The model name is the add-device type whose id equals the binding type for this os, searched
     * in the doorbell or the camera series. It falls back to the os number itself, e.g. "1234",
     * when getOSByPid gives an empty result or no type matches.
     */
    private String modelName() {
        if (!TextUtils.isEmpty(DeviceParamUtil.getOSByPid(dev.os))) {
            DevTypeSeries series = DeviceParamUtil.isDoorbell(dev.os) ? new BellSeries() : new CameraSeries();
            for (int i = 0; i < series.getDevTypeSize(); i++) {
                if (series.getDevTypeByIndex(i).getTypeId() == DeviceParamUtil.getBindingType(dev.os)) {
                    return getString(series.getDevTypeByIndex(i).getDevnameRes());
                }
            }
        }
        return String.valueOf(dev.os);
    }

    /**
     * Hands the device's cid and os to the upgrade screen under the keys "cid" and "os".
     */
    public void upgradeDeviceFirmware() {
        startActivity(new Intent(this, FirmwareUpgradeActivity.class).putExtra("cid", dev.cid).putExtra("os", dev.os));
    }
}
