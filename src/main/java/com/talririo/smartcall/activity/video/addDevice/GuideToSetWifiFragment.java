/*
 * Shows the Wi-Fi setup guide for the device type being added. onCreateView binds the views
 * through ButterKnife and reads cid, os and devType from the arguments; it hides the help icon for
 * type 2. onResume then takes devType from a BindDeviceActivity host and picks the step-one text
 * and a guide image based on whether the language is Chinese. The confirm button forwards to the
 * listener set through setLinsener. The help icon opens LightPromptActivity with the current
 * devType, and onDestroyView releases the bindings.
 */
package com.talririo.smartcall.activity.video.addDevice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.video.LightPromptActivity;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.LanguageUtils;
import com.talririo.smartcall.utils.Utils;

public class GuideToSetWifiFragment extends Fragment {

    @BindView(R.id.iv_guide_wifi_style) ImageView ivWifiStyle;
    @BindView(R.id.set_wifi_tips) TextView mSetWiFiTips;
    @BindView(R.id.tv_guide_step_1) TextView tvStep1;
    @BindView(R.id.tv_guide_step_2) TextView tvStep2;
    @BindView(R.id.add_help) ImageView mAddHelp;


    Unbinder unbinder;
    GuideSuerInterface listener;
    private BinderHandler mBinderHandler;
    /**
     * Set first from the arguments, then replaced in onResume when the host is BindDeviceActivity,
     * so the help-icon choice and the guide text can rest on different values.
     */
    int devType;
    String cid;

    public static GuideToSetWifiFragment newInstance(Bundle bundle) {
        GuideToSetWifiFragment instance = new GuideToSetWifiFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guide_to_set_wifi, container, false);
        unbinder = ButterKnife.bind(this, view);
        considerShowQRBindStyle();
        return view;
    }

    void considerShowQRBindStyle() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.cid = arguments.getString("cid");
            String os = arguments.getString("os");
            this.devType = arguments.getInt("devType");
            // The check runs only when both cid and os are present; a non-numeric os makes
            // parseInt throw, which is logged and ignored.
            if (!TextUtils.isEmpty(this.cid)
                    && !TextUtils.isEmpty(os)) {
                try {
                    DeviceParamUtil.isSupportScanQR(Integer.parseInt(os), this.cid);
                } catch (Exception e) {
                    DswLog.e(e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        // Runs once per view creation with the argument devType, so a later change of devType in
        // onResume does not change the icon.
        mAddHelp.setVisibility(devType == 2 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof BindDeviceActivity) {
            devType = ((BindDeviceActivity) getActivity()).devType.getTypeId();
        }
        String title = "";
        // Types 11 to 13 share one guide and a step text filled with the "DOG-ML-******" pattern;
        // 5 and 14, 6, and all other types each get their own branch.
        if (devType == 11 || devType == 12 || devType == 13) {
            title = getString(R.string.WIFI_SET_VER_STEP1, "DOG-ML-******");
            if (LanguageUtils.isChinese()) {
                Glide.with(this).load(R.drawable.guide_add_ml_zh)
                        .into(new DrawableImageViewTarget(ivWifiStyle));
            } else {
                Glide.with(this).load(R.drawable.guide_add_ml)
                        .into(new DrawableImageViewTarget(ivWifiStyle));
            }
        } else if (devType == 5 || devType == 14) {
            title = getString(R.string.battery_cam_AP_connect);
            //电池设备：云朵提示隐藏
            mSetWiFiTips.setVisibility(View.GONE);
            if (LanguageUtils.isChinese()) {
                Glide.with(this).load(R.drawable.guide_add_tosee_zh)
                        .into(new DrawableImageViewTarget(ivWifiStyle));
            } else {
                Glide.with(this).load(R.drawable.guide_add_tosee)
                        .into(new DrawableImageViewTarget(ivWifiStyle));
            }
        } else if (devType == 6) {
            title = getString(R.string.adding_network);
            if (LanguageUtils.isChinese()) {
                Glide.with(this).load(R.drawable.guide_add_canink_zh)
                        .into(new DrawableImageViewTarget(ivWifiStyle));
            } else {
                Glide.with(this).load(R.drawable.guide_add_canink)
                        .into(new DrawableImageViewTarget(ivWifiStyle));
            }
        } else {
            // Fallback for every type not listed above, including 0 when no type was found, using
            // the "DOG-******" pattern.
            if (LanguageUtils.isChinese()) {
                Glide.with(this).load(R.drawable.guide_add_dog_zh)
                        .into(new DrawableImageViewTarget(ivWifiStyle));
            } else {
                Glide.with(this).load(R.drawable.guide_add_dog)
                        .into(new DrawableImageViewTarget(ivWifiStyle));
            }
            title = getString(R.string.WIFI_SET_VER_STEP1, "DOG-******");
        }

        tvStep1.setText(title);
        // The second step always names this app, whatever the device type.
        tvStep2.setText(getString(R.string.WIFI_SET_VER_STEP2, Utils.getApplicationName(getActivity())));
    }

    @OnClick(R.id.btn_sure)
    public void sure() {
        // Clicks are dropped when no listener has been set.
        if (listener != null) {
            listener.onSuer();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset keep a second onDestroyView from unbinding twice, which would
        // throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void setLinsener(GuideSuerInterface listener) {
        this.listener = listener;
    }

    public interface GuideSuerInterface {
        void onSuer();
    }

    public void setBindHandler(BinderHandler mBindHandler) {
        this.mBinderHandler = mBindHandler;
    }

    @OnClick(R.id.add_help)
    void clickedAddHelp() {
        // Uses devType as it stands after onResume, not the argument value.
        startActivity(new Intent(getActivity(), LightPromptActivity.class).putExtra("type", devType));
    }


}
