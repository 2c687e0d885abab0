/*
 * Lists Wi-Fi scan results passed in as arguments and, on a tap, hands the chosen network's SSID
 * to the current bind state. newInstance stores the list under "SCAN_LIST_PARAM", onCreate reads
 * it back, and onCreateView loads it into a WifiListAdapter that also feeds onItemClick. A tap
 * caches the raw ScanResult in the AContext and calls startAction on its current IBindState. Taps
 * only reach a bind state after setaContext has been called; until then they are ignored.
 */
package com.talririo.smartcall.activity.video.addDevice;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.NetUtils;
import com.talririo.smartcall.adapter.WifiListAdapter;
import com.talririo.smartcall.bind.AContext;
import com.talririo.smartcall.bind.IBindState;
import com.talririo.smartcall.entity.MyScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果
 */

public class ChooseDeviceFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "ChooseDeviceFragment";
    private String cid;
    private String os;
    private AContext aContext;
    private List<MyScanResult> mList;
    private WifiListAdapter mAdapter;
    private TextView tvUseQtcode;

    /**
     * The list goes into the fragment arguments, so it comes back with the fragment when the
     * system recreates it.
     */
    public static ChooseDeviceFragment newInstance(ArrayList<MyScanResult> cids) {
        ChooseDeviceFragment fragment = new ChooseDeviceFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("SCAN_LIST_PARAM", cids);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mList = getArguments().getParcelableArrayList("SCAN_LIST_PARAM");
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_search_result, container, false);
        ListView lv = (ListView) view.findViewById(R.id.search_result_listView);
        lv.setOnItemClickListener(this);
        mAdapter = new WifiListAdapter(getActivity());
        mAdapter.addAll(mList);
        lv.setAdapter(mAdapter);
        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Until this is set, onItemClick skips both caching the result and starting the bind step.
     */
    public void setaContext(AContext aContext) {
        this.aContext = aContext;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyScanResult myScanResult = mAdapter.getItem(position);
        // Rows without an item or without its ScanResult are logged and ignored.
        if (myScanResult == null || myScanResult.scanResult == null) {
            DswLog.e("ChooseDeviceFragment:onItemClick,scan result is null,return!!!");
            return;
        }
        ScanResult scanResult = myScanResult.scanResult;
        String cid = scanResult.SSID;
        // The SSID goes through removeDoubleQuotes before the emptiness check, so both the check
        // and startAction see the processed name.
        cid = NetUtils.removeDoubleQuotes(cid);
        if (TextUtils.isEmpty(cid)) {
            DswLog.d("failed");
        } else {
            if (null != aContext) {
                // The ScanResult is stored before startAction runs, so it is already in the cache
                // under "key_cache_scan_result" when the state acts.
                aContext.putCache("key_cache_scan_result", scanResult);
                IBindState state = aContext.getCurrentState();
                DswLog.i("choose device item click:" + state);
                if (null != state) {
                    state.startAction(cid);
                }
            }
        }
    }
}
