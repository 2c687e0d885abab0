/*
 * Shows devices that answered a local ping and opens the wired-connection step for the one tapped.
 * The device list arrives through newInstance arguments and is shown with a plain ArrayAdapter. A
 * tap builds a ConnectWiredDevFragment from that device's pong cid, mac and os, and swaps it into
 * the bind container.
 */
package com.talririo.smartcall.activity.video.addDevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.bind.PingDevice;
import com.talririo.smartcall.engine.ClientUDP;

import java.util.ArrayList;

/**
 * 搜索结果
 */

public class ChooseWiredDeviceFragment extends Fragment implements AdapterView
        .OnItemClickListener {

    private ArrayList<PingDevice.LocalFPong> cids;

    /**
     * The list goes into fragment arguments under "SCAN_LIST_PARAM", so it survives fragment
     * recreation.
     */
    public static ChooseWiredDeviceFragment newInstance(ArrayList<PingDevice.LocalFPong> cids) {
        ChooseWiredDeviceFragment fragment = new ChooseWiredDeviceFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("SCAN_LIST_PARAM", cids);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DswLog.e("onCreate");
        if (getArguments() != null) {
            cids = getArguments().getParcelableArrayList("SCAN_LIST_PARAM");
        }
        // The host is retitled only when it is a BindDeviceActivity.
        if (getActivity() instanceof BindDeviceActivity) {
            ((BindDeviceActivity) getActivity()).setTitle(R.string.OUTDOOR_CHOOSE_DEVICE_CID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        DswLog.e("onCreateView");
        View view = inflater.inflate(R.layout.layout_search_result, container, false);
        ListView lv = (ListView) view.findViewById(R.id.search_result_listView);
        lv.setOnItemClickListener(this);
        // ArrayAdapter shows each item's toString() in the row layout, which this constructor
        // needs to be a TextView.
        lv.setAdapter(new ArrayAdapter<>(getContext(), R.layout
                .search_wifi_result_list_item_zhongxing, cids));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes cids directly, since the adapter was built on that same list.
        ClientUDP.JFG_F_PONG pong = cids.get(position).fpong;
        ConnectWiredDevFragment fragment = ConnectWiredDevFragment.newInstance(pong.mCid, pong
                .mac, pong.os);
        // The replace is not added to the back stack, and commitAllowingStateLoss lets it go
        // through even after the activity has saved its state.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id
                .rLayout_binding_container, fragment, "ConnectWiredDevFragment")
                .commitAllowingStateLoss();
    }
}
