/*
 * Asks for the home Wi-Fi (name and password) the device should join. In hotspot mode "next"
 * hands the settings to the current bind step (SetWifiState), which sends them to the device; in
 * QR mode it opens the QR page that carries them.
 */
package com.talririo.smartcall.activity.video.addDevice;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.NetUtils;
import com.talririo.smartcall.activity.add.DevType;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.bind.AContext;
import com.talririo.smartcall.bind.BindUtils;
import com.talririo.smartcall.bind.IBindState;
import com.talririo.smartcall.entity.msg.MsgClientPost;
import com.talririo.smartcall.widget.EditDelText;

import java.util.Collections;
import java.util.List;

public class SubmitWifiInfoFragment extends Fragment implements View.OnClickListener {
    private static final String KEY_CID = "cid";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_QR = "qr";

    private EditDelText mSsidView;
    private EditDelText mPwdView;
    private AContext aContext;

    /**
     * Hotspot mode (apMode true): cid is the device's cid or hotspot SSID.
     */
    public static SubmitWifiInfoFragment newInstance(String cid, String alias, boolean apMode) {
        return create(cid, alias, !apMode);
    }

    public static SubmitWifiInfoFragment newInstance(String cid, String alias, DevType devType) {
        return create(cid, alias, devType.isQRBind());
    }

    /**
     * QR mode for the cid the bind page was opened with.
     */
    public static SubmitWifiInfoFragment newQrInstance() {
        return create(null, null, true);
    }

    public static SubmitWifiInfoFragment newQrInstance(String cid) {
        return create(cid, null, true);
    }

    private static SubmitWifiInfoFragment create(String cid, String alias, boolean qr) {
        SubmitWifiInfoFragment fragment = new SubmitWifiInfoFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CID, cid);
        args.putString(KEY_ALIAS, alias);
        args.putBoolean(KEY_QR, qr);
        fragment.setArguments(args);
        return fragment;
    }

    public void setAContext(AContext aContext) {
        this.aContext = aContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_submit_wifi_info, container, false);
        mSsidView = view.findViewById(R.id.et_wifi_ssid);
        mPwdView = view.findViewById(R.id.et_wifi_pwd);
        view.findViewById(R.id.btn_submit_wifi).setOnClickListener(this);
        // the network the phone used before joining the device hotspot
        WifiInfo home = MyApp.getConnectNet();
        String ssid = home == null ? null : NetUtils.removeDoubleQuotes(home.getSSID());
        if (!TextUtils.isEmpty(ssid) && !BindUtils.isTalririoWifi(ssid) && !"<unknown ssid>".equals(ssid)) {
            mSsidView.setText(ssid);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        String ssid = mSsidView.getText().toString().trim();
        String pwd = mPwdView.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            mSsidView.setError(getString(R.string.bind_wifi_name_empty));
            return;
        }
        String cid = getArguments().getString(KEY_CID);
        if (cid == null && getActivity() != null) {
            cid = getActivity().getIntent().getStringExtra("cid");
        }
        String alias = getArguments().getString(KEY_ALIAS);
        int security = getSecurity(ssid, pwd);
        if (getActivity() instanceof OnSubmitWifiInfoListener) {
            List<String> cids = cid == null ? Collections.emptyList() : Collections.singletonList(cid);
            ((OnSubmitWifiInfoListener) getActivity()).submitWifiInfo((short) security, ssid, pwd, alias, cids);
        }
        if (getArguments().getBoolean(KEY_QR)) {
            if (getActivity() instanceof BindDeviceActivity) {
                // the QR page is built from (ssid, password, cid); without a cid, the camera that
                // reads the code is the one bound
                ((BindDeviceActivity) getActivity()).changeToQrcodePage(ssid, pwd, cid == null ? "" : cid);
            }
            return;
        }
        MsgClientPost.ArrayObject object = new MsgClientPost.ArrayObject();
        object.ssid = ssid;
        object.pwd = pwd;
        object.security = security;
        object.cid = cid == null ? "" : cid;
        object.alias = alias == null ? "" : alias;
        if (aContext != null) {
            aContext.putCache(AContext.KEY_CACHE_SUBMIT_OBJECT, object);
            IBindState state = aContext.getCurrentState();
            if (state != null) state.startAction(object);
        }
    }

    /**
     * Security of the named network as last scanned; without a scan, open when no password.
     */
    private int getSecurity(String ssid, String pwd) {
        List<ScanResult> results = NetUtils.getWifiManager(requireContext()).getScanResults();
        if (results != null) {
            for (ScanResult r : results) {
                if (ssid.equals(r.SSID)) return BindUtils.getSecurity(r);
            }
        }
        return TextUtils.isEmpty(pwd) ? 0 : 2;
    }

    public interface OnSubmitWifiInfoListener {
        void submitWifiInfo(short result, String afterGrand, String password, String alias, List<String> cid);
    }
}
