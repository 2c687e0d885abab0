/*
 * Shows the connection methods for one device series and opens the bind screen with the chosen
 * method recorded. init reads a DevType from the "dev_serise" extra of the launching intent. It
 * builds a list of ConnectType rows whose contents depend on the type id, and hands them to a
 * private adapter that fills one list item per row. clickItem maps the tapped position back
 * through that same type id, writes connect-type and QR-bind values into the shared DevType, and
 * starts BindDeviceActivity. Layout binding has to run before init, because init uses the bound
 * ListView.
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
import com.talririo.smartcall.activity.add.DevType;
import com.talririo.smartcall.adapter.BaseAdapter;
import com.talririo.smartcall.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooesConnectTypeActivity extends BaseActivity {
    @BindView(R.id.lv_select_connect_type)
    ListView lv;
    ChooesConnectAdapter adapter;
    /**
     * Read once in init; clickItem changes this same object before sending it on.
     */
    private DevType mDevType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_connect_type);
        ButterKnife.bind(this);
        setTitle(R.string.OUTDOOR_CHOOSE_CONNECTION_MODE);
        init();
    }

    /**
     * Positions follow the order in which init added rows for the same type id, so both switches
     * must stay in step when rows change.
     */
    @OnItemClick(R.id.lv_select_connect_type)
    public void clickItem(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The launching intent is reused, so its other extras travel on to the next screen, while
        // "dev_serise" is replaced by mDevType.
        Intent intent = getIntent();
        if (mDevType != null) {
            // The extra is put before the setters below run; the bundle holds the object until the
            // intent is sent, so the later changes still go out with it.
            intent.putExtra("dev_serise", mDevType);
            int id = mDevType.getTypeId();
            switch (id) {
                // For type id 5, both branches set connect type 0 and differ only in the QR-bind
                // flag: position 0 gives true and any other position gives false.
                case 5:
                    if (arg2 == 0) {
                        mDevType.setConnectType(0);
                        mDevType.setQRBind(true);
                        intent.setClass(this, BindDeviceActivity.class);
                        startActivity(intent);
                    } else {
                        mDevType.setConnectType(0);
                        mDevType.setQRBind(false);
                        intent.setClass(this, BindDeviceActivity.class);
                        startActivity(intent);
                    }

                    break;
                // For type id 19, position 0 (the QR row) builds a fresh intent carrying only
                // "dev_serise" and from="scan". That drops the launching intent's other extras and
                // keeps the connect type as received. Position 1 (the AP row) sets connect type 0
                // and reuses the launching intent.
                case 19:
                    if (arg2 == 0) {
                        Intent intent1 = new Intent();
                        intent1.setClass(this, BindDeviceActivity.class);
                        intent1.putExtra("from", "scan");
                        intent1.putExtra("dev_serise", mDevType);
                        startActivity(intent1);
                    } else {
                        mDevType.setConnectType(0);
                        intent.setClass(this, BindDeviceActivity.class);
                        startActivity(intent);
                    }
                    break;
                // Other type ids list the wired row first and the AP row second, so position 0
                // gives connect type 1 and position 1 gives 0.
                default:
                    mDevType.setConnectType(arg2 == 0 ? 1 : 0);
                    intent.setClass(this, BindDeviceActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Rows per type id: 5 gets only the AP row, 19 gets QR then AP, and every other id gets wired
     * then AP. getTypeId is called on the extra directly, so the activity needs a "dev_serise"
     * DevType when it starts.
     */
    public void init() {
        mDevType = getIntent().getParcelableExtra("dev_serise");
        List<ConnectType> connectList = new ArrayList<>();
        int id = mDevType.getTypeId();
        switch (id) {
            case 5:
                connectList.add(new ConnectType(R.string.ap_connection,
                        R.string.OUTDOOR_CHOOSE_WIFI_CONNECTION_INTRO, R.drawable
                        .ap_connect));
                break;
            case 19:
                connectList.add(new ConnectType(R.string.battery_cam_QR,
                        R.string.battery_cam_QR_tips, R.drawable.qr_connect));
                connectList.add(new ConnectType(R.string.ap_connection,
                        R.string.OUTDOOR_CHOOSE_WIFI_CONNECTION_INTRO, R.drawable
                        .ap_connect));
                break;
            default:
                connectList.add(new ConnectType(R.string.DEVICE_WIRED_CONNECTION,
                        R.string.OUTDOOR_CHOOSE_CONNECTION_MODE_INTRO, R.drawable
                        .choose_icon_wired));
                connectList.add(new ConnectType(R.string.ap_connection,
                        R.string.OUTDOOR_CHOOSE_WIFI_CONNECTION_INTRO, R.drawable
                        .ap_connect));
                break;
        }

        adapter = new ChooesConnectAdapter(this, connectList);
        lv.setAdapter(adapter);
    }


    /**
     * Reuses item views through the VH holder stored in each view's tag, so findViewById runs only
     * when a row is first inflated.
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
     * Holds three resource ids for one row: the title string, the description string and the icon
     * drawable.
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
