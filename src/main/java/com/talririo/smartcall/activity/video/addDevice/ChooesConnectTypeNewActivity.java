/*
 * Offers connection methods for either a camera or a doorbell and starts the next step of adding a
 * device. init reads the "dev_type" int extra, which is -1 when absent, and fills the list with
 * rows in a fixed order. clickItem switches on the same dev_type and the tapped position to pick a
 * target activity and a preset DevType. For most choices it also writes
 * ConstantField.CONNECT_TYPE. The three DevType presets are built once per activity instance and
 * passed on as "dev_serise" extras. Layout binding has to come before init, which uses the bound
 * list.
 */
package com.talririo.smartcall.activity.video.addDevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.add.AddDevTypeActivity;
import com.talririo.smartcall.activity.add.CameraSeries;
import com.talririo.smartcall.activity.add.DevType;
import com.talririo.smartcall.adapter.BaseAdapter;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.utils.MtaManager;

import java.util.ArrayList;
import java.util.List;

public class ChooesConnectTypeNewActivity extends BaseActivity {
    @BindView(R.id.lv_select_connect_type)
    ListView lv;
    ChooesConnectAdapter adapter;
    /**
     * Set in init; -1 means no type extra was supplied, so the list stays empty and clicks do
     * nothing.
     */
    private int dev_type;
    /**
     * Preset sent by the camera list's QR-scan branch; its final constructor argument equals
     * apType's.
     */
    DevType wifiType = new DevType(R.drawable.wifi_connect_new, R.string.ADD_CAMERA_PTZ, R.string
            .DOG_CAMERA_NAME, R.drawable.wifi_connect_new, R.drawable.wifi_connect_new, R.string
            .PRESS_RESET_DI_RANG, R.string.NEXT, R.drawable.wifi_connect_new, R.string
            .Tap1_AddDevice_Wiredconnection, R.string.OUTDOOR_NET_LED_LIGHT, 15);
    /**
     * Preset sent by the camera list's AP row and its "scan" branch.
     */
    DevType apType = new DevType(R.drawable.ap_connect_new, R.string.ADD_CAMERA_PTZ, R.string
            .DOG_CAMERA_NAME, R.drawable.ap_connect_new, R.drawable.ap_connecting, R.string
            .PRESS_RESET_DI_RANG, R.string.NEXT, R.drawable.ap_connect_new, R.string
            .Tap1_AddDevice_Wiredconnection, R.string.OUTDOOR_NET_LED_LIGHT, 15);
    /**
     * Preset sent by the doorbell list's first row; its instruction strings and final argument
     * differ from the camera presets.
     */
    DevType doorbellType = new DevType(R.drawable.doorbell_connecting_new, R.string.ADD_CAMERA_PTZ, R.string
            .DOG_CAMERA_NAME, R.drawable.doorbell_connecting_new, R.drawable.doorbell_connecting, R.string
            .long_press_the_wifi_button, R.string.DOOR_BLUE_BRIGHT, R.drawable.doorbell_connecting_new, R.string
            .Tap1_AddDevice_Wiredconnection, R.string.OUTDOOR_NET_LED_LIGHT, 16);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_connect_type);
        ButterKnife.bind(this);
        setTitle(R.string.OUTDOOR_CHOOSE_CONNECTION_MODE);
        init();
    }

    /**
     * Positions follow the row order in init: camera rows are AP, wired, QR and classic, and
     * doorbell rows are AP and classic. A position with no case does nothing.
     */
    @OnItemClick(R.id.lv_select_connect_type)
    public void clickItem(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (dev_type != -1) {
            if (dev_type == 0) {//IPC
                switch (arg2) {
                    case 0:
                        startActivity(new Intent(this, BindDeviceActivity.class).putExtra
                                ("dev_serise", apType));
                        ConstantField.CONNECT_TYPE = 1;
                        break;
                    case 1:
                        MtaManager.trackCustomEvent(this, "Add_Device_Scan_QR ");
                        Intent intent1 = new Intent();
                        CameraSeries series = new CameraSeries();
                        // mDevType aliases the wifiType field, so setConnectType(1) changes the
                        // preset itself and stays set for later taps.
                        DevType mDevType=wifiType;
                        mDevType.setConnectType(1);
                        // The target class comes from CameraSeries.getNextPage, given the preset
                        // and 1, the same value sent as "DEV_BIND_TYPE".
                        intent1.setClass(this,series.getNextPage(mDevType,1));
                        intent1.putExtra("dev_serise", mDevType);
                        intent1.putExtra("DEV_BIND_TYPE", 1);
                        intent1.putExtra("is_support_force_binding", false);
                        startActivity(intent1);
                        ConstantField.CONNECT_TYPE = 1;
                        break;
                    // Opens BindDeviceActivity in "scan" mode with apType; unlike the other
                    // branches, it leaves ConstantField.CONNECT_TYPE unchanged.
                    case 2:
                        Intent intent = new Intent();
                        intent.setClass(this, BindDeviceActivity.class);
                        intent.putExtra("from", "scan");
                        intent.putExtra("dev_serise",apType);
                        startActivity(intent);
                        break;
                    // The classic row returns to AddDevTypeActivity with dev_type 0 and sets
                    // CONNECT_TYPE to 2 rather than 1.
                    case 3:
                        startActivity(new Intent(this, AddDevTypeActivity.class).putExtra
                                ("dev_type", 0));
                        ConstantField.CONNECT_TYPE = 2;
                        break;
                }
            } else if (dev_type == 1) {//doorbell
                // The doorbell list has only two rows, so positions 0 and 1 cover it, mirroring
                // the camera branch's first and last choices.
                switch (arg2) {
                    case 0:
                        startActivity(new Intent(this, BindDeviceActivity.class).putExtra
                                ("dev_serise", doorbellType));
                        ConstantField.CONNECT_TYPE = 1;
                        break;
                    case 1:
                        startActivity(new Intent(this, AddDevTypeActivity.class).putExtra
                                ("dev_type", 1));
                        ConstantField.CONNECT_TYPE = 2;
                        break;
                }
            }
        }

    }

    /**
     * dev_type 1 gives the two doorbell rows and 0 gives the four camera rows. Any other value
     * still sets an adapter, but over an empty list.
     */
    public void init() {
        dev_type = getIntent().getIntExtra("dev_type", -1);
        List<ConnectType> connectList = new ArrayList<>();
        if (1 == dev_type) {
            connectList.add(new ConnectType(R.string.ap_connection,
                    R.string.OUTDOOR_CHOOSE_WIFI_CONNECTION_INTRO, R.drawable
                    .ap_connect));
            connectList.add(new ConnectType(R.string.classic_connection,
                    R.string.returnto_the_old_version, R.drawable.original_connect));

        } else if (dev_type == 0) {
            connectList.add(new ConnectType(R.string.ap_connection,
                    R.string.OUTDOOR_CHOOSE_WIFI_CONNECTION_INTRO, R.drawable
                    .choose_icon_wifi));
            connectList.add(new ConnectType(R.string.DEVICE_WIRED_CONNECTION,
                    R.string.OUTDOOR_CHOOSE_CONNECTION_MODE_INTRO, R.drawable
                    .choose_icon_wired));
            connectList.add(new ConnectType(R.string.battery_cam_QR,
                    R.string.battery_cam_QR_tips, R.drawable.qr_connect));
            connectList.add(new ConnectType(R.string.classic_connection,
                    R.string.returnto_the_old_version, R.drawable.original_connect));


        }
        adapter = new ChooesConnectAdapter(this, connectList);
        lv.setAdapter(adapter);
    }


    /**
     * A VH holder cached in each view's tag means lookups run only when a row is first inflated;
     * recycled views just get new resources bound.
     */
    private static class ChooesConnectAdapter extends BaseAdapter<ConnectType> {

        private ChooesConnectAdapter(Activity activity, List<ConnectType> dataList) {
            super(activity, dataList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VH vh;
            if (convertView == null) {
                vh = new VH();
                convertView = View.inflate(mContext, R.layout.item_select_connect_type, null);
                vh.iv = (ImageView) convertView.findViewById(R.id.iv_icon);
                vh.type = (TextView) convertView.findViewById(R.id.tv_connect_type);
                vh.type1 = (TextView) convertView.findViewById(R.id.tv_connect_type_description);
                convertView.setTag(vh);
            } else {
                vh = (VH) convertView.getTag();
            }
            vh.iv.setImageResource(getItem(position).iconRid);
            vh.type.setText(getItem(position).typeName);
            vh.type1.setText(getItem(position).typeDescription);
            return convertView;
        }

        private static class VH {
            ImageView iv;
            TextView type;
            TextView type1;
        }
    }

    /**
     * Resource ids for one row's title, description and icon.
     */
    private static class ConnectType {
        int typeName;
        int typeDescription;
        int iconRid;

        private ConnectType(int typeName, int typeDescription, int iconRid) {
            this.typeName = typeName;
            this.typeDescription = typeDescription;
            this.iconRid = iconRid;
        }
    }
}
