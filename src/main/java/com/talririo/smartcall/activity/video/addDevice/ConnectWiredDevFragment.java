/*
 * Lets the user name a wired device and then starts binding it. onCreate reads the cid, MAC and os
 * code from the arguments. onStart builds a default name from the host activity's device type plus
 * part of the cid and shows it as the hint. A tap on start takes the typed name, or the default
 * when blank, and points the UDP client at the cid and the stored server address. It then builds a
 * bind request, caches it, sends it with MyApp.wsRequest and swaps in BindResultWiredFragment with
 * that request. setHintNick casts the host to BindDeviceActivity without a check, so the fragment
 * needs that host.
 */
package com.talririo.smartcall.activity.video.addDevice;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.smartcall.entity.msg.req.MsgBindCidReq;
import com.talririo.smartcall.utils.CacheUtil;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.widget.EditDelText;

import java.util.TimeZone;

public class ConnectWiredDevFragment extends Fragment implements View.OnClickListener {

    protected EditDelText mDeviceName;
    protected Button mStartBtn;

    private String mBindCid;
    private String deviceAlias;
    /**
     * Starts empty, but onCreate replaces it with the argument's value whenever arguments exist.
     */
    private String mac = "";
    private int os;

    public static ConnectWiredDevFragment newInstance(String bindCid, String mac, int os) {
        ConnectWiredDevFragment fragment = new ConnectWiredDevFragment();
        Bundle args = new Bundle();
        args.putString("PARAM_BIND_CID", bindCid);
        args.putString("mac", mac);
        args.putInt("os", os);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBindCid = getArguments().getString("PARAM_BIND_CID");
            mac = getArguments().getString("mac");
            deviceAlias = getArguments().getString("alias");
            os = getArguments().getInt("os");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_connect_wired_dev, container, false);
        mDeviceName = view.findViewById(R.id.et_device_name);
        mStartBtn = view.findViewById(R.id.start);
        mStartBtn.setOnClickListener(this);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        setHintNick();

        if (getActivity() instanceof BindDeviceActivity) {
            ((BindDeviceActivity) getActivity()).setTitle(R.string.EQUIPMENT_NAME);
        }
    }


    protected void setHintNick() {
        String defaultName = getString(((BindDeviceActivity) getActivity()).devType.getPreDevNameRes());

        // The cid needs at least 8 characters, or substring throws; the default name takes the cid
        // from index 8 on, so a 12-character cid adds its last 4 characters.
        defaultName += mBindCid.substring(8, mBindCid.length());
        // This overwrites any alias read in onCreate, so the hint and the fallback name sent on
        // click are the same string.
        deviceAlias = defaultName;
        mDeviceName.setHint(deviceAlias);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.start) {
            String s = mDeviceName.getText().toString().trim();
            // Blank or whitespace-only input keeps the default name that setHintNick stored.
            if (!TextUtils.isEmpty(s)) {
                deviceAlias = s;
            }
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mDeviceName.getWindowToken(), 0);

            ClientUDP.getInstance().setCid(mBindCid);
            // The stored port is an int turned into a String by appending an empty string, because
            // sendServer takes it as text.
            ClientUDP.getInstance().sendServer(PreferenceUtil.getIP(MyApp.getContext()), PreferenceUtil.getPort(MyApp.getContext()) + "");

            // Plain string concatenation: a session id of "s1" and a thread time of 1520 give
            // "s11520".
            String reqId = PreferenceUtil.getSessionId(getContext()) + SystemClock.currentThreadTimeMillis();

            MsgBindCidReq bindCidReq = new MsgBindCidReq(mBindCid, 0,
                    TimeZone.getDefault().getID(), deviceAlias, mac, reqId);

            // The request is cached under the add-device key before it is sent and before the
            // result fragment receives it.
            CacheUtil.saveObject(bindCidReq, CacheUtil.getADD_DEVICE_CACHE());

            MyApp.wsRequest(bindCidReq.toBytes());

            BindResultWiredFragment bindResultWiredFragment = BindResultWiredFragment.newInstance(bindCidReq);
            // commitAllowingStateLoss lets the swap run even after the activity has saved its
            // state, at the risk of losing the transaction on restore.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.rLayout_binding_container, bindResultWiredFragment, "bindwiredResultFragment")
                    .commitAllowingStateLoss();

        }
    }
}
