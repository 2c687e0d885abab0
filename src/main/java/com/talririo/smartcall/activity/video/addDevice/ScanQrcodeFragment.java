/*
 * Shows a QR code carrying Wi-Fi credentials for a device to scan while binding, then moves the
 * binding flow on once the user confirms. For device type 5 the code content is built on the spot
 * through TOCOPlayerHelper. For other types the host BindDeviceActivity is asked via
 * httpRequest(cid), and updateQRcode later takes a random value and encodes it with the stored
 * server address. A Handler drives expiry and periodic re-reporting, and the QR image's tag
 * records whether a code was ever drawn. Window brightness is raised in init and restored in
 * onDestroy.
 */
package com.talririo.smartcall.activity.video.addDevice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.talririo.jiafeigou.R;
import com.talririo.publicApi.Constants;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.add.DevType;
import com.talririo.smartcall.activity.video.TOCOPlayerHelper;
import com.talririo.smartcall.activity.websupport.WebViewActivity;
import com.talririo.smartcall.bind.BinderContext;
import com.talririo.smartcall.bind.SetWifiState;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.HtmlUrlGetter;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.NetUtil;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ThreadPoolUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ixretro.playlibrary.TOCOPlayer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanQrcodeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "SCAN_QR_CODE";
    private ImageView ivQrcodeImg, ivGuideView;
    private TextView tvNeedHelp, tvRefreshTips, tvTips;
    private Button btnConfirm;
    /**
     * Last generated QR bitmap; replaced on every regeneration and recycled in onDestroy.
     */
    private Bitmap bitmap;
    /**
     * System brightness (0–255 per Settings.System) read in init; onDestroy hands brightness back
     * to the system. It stays 0 if the setting can't be read or there is no activity.
     */
    private int originBrige;
    private String wifissid = null;
    private DevType devType;
    private String password = null;
    private String cid;
    /**
     * Receives the binding step in next(); while it is null, confirming does nothing.
     */
    private BinderHandler binderHandler;

    /**
     * Arguments are read back in onCreate under the same keys; this overload stores no device
     * type.
     */
    public static ScanQrcodeFragment getInstance(String ssid, String password, String cid) {
        ScanQrcodeFragment fragment = new ScanQrcodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ssid", ssid);
        bundle.putString("password", password);
        bundle.putString("cid", cid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as above, plus the device type under "dev_serise", which init reads to choose how the
     * code is built.
     */
    public static ScanQrcodeFragment getInstance(String ssid, String password, String cid, DevType deviceTypeId) {
        ScanQrcodeFragment fragment = new ScanQrcodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ssid", ssid);
        bundle.putString("password", password);
        bundle.putString("cid", cid);
        bundle.putParcelable("dev_serise", deviceTypeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            wifissid = bundle.getString("ssid");
            password = bundle.getString("password");
            cid = bundle.getString("cid");
            devType = bundle.getParcelable("dev_serise");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.binddev_show_qrcode_fragment, container, false);
        ivQrcodeImg = ((ImageView) view.findViewById(R.id.iv_qrcode));
        tvNeedHelp = (TextView) view.findViewById(R.id.tv_need_help);
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        ivGuideView = (ImageView) view.findViewById(R.id.iv_guide_pic);
        tvRefreshTips = (TextView) view.findViewById(R.id.tv_refresh_tips);
        tvTips = (TextView) view.findViewById(R.id.tv_tips);
        tvNeedHelp.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvRefreshTips.setOnClickListener(this);
        // Tag 0 means no code has been drawn yet, so a failure reads as a generation failure; a
        // successful draw sets it to 1, so a later failure reads as expiry.
        ivQrcodeImg.setTag(0);
        ivGuideView.setKeepScreenOn(true);
        // init writes to the views bound above, so it must run after them.
        init();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MtaManager.trackCustomEvent(getContext(), "Add_Device_Use_QR");
        // Tip text follows the host activity's device type, not this fragment's argument; id 5
        // also relabels confirm and hides the help link.
        if (getActivity() instanceof BindDeviceActivity) {
            if (((BindDeviceActivity) getActivity()).devType.getTypeId() == 13) {
                tvTips.setText(R.string.DOORBELL_ACCESS_QR_TIPS);
            } else if (((BindDeviceActivity) getActivity()).devType.getTypeId() == 5) {
                tvTips.setText(R.string.battery_cam_QR_lens);
                btnConfirm.setText(R.string.BLINKING);
                tvNeedHelp.setVisibility(View.INVISIBLE);
            } else {
                tvTips.setText(R.string.LENS_SCAN_CODE_TIPS);
            }
        }
    }

    public void init() {
        // Type 5 codes are built locally and no expiry timer is armed; other types need the round
        // trip through the activity and the 30 s timer.
        if (devType != null && devType.getTypeId() == 5) {
            createToseeBitmapSettingImg();
        } else {
            reportRandom();
        }
        Glide.with(getContext()).load(R.raw.lens_scan_code).into(ivGuideView);
        try {
            FragmentActivity activity = getActivity();
            if (activity != null)
                originBrige = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // 204 becomes 204/255 = 0.8 window brightness, for this window only.
        changeAppBrightness(204);
    }

    private void waitForDeviceConnectSuccessful() {
        ThreadPoolUtils.execute(() -> {
            // Blocks on a pool thread until the native call returns; only 0 advances the flow, and
            // any other result ends without feedback.
            int ret = TOCOPlayer.TOOC_QRCode_WaitingForConnect(PreferenceUtil.getBindingPhone(ContextUtils.getContext()));
            if (ret == 0) {
                next(true);
            }
        });
    }

    private void reportRandom() {
        // Without a network no random value can be requested, so the failure view shows at once.
        if (!NetUtil.isNetworkAvailable(getContext())) {
            showInvalidateORCreatfails();
            return;
        }

        // Message 0, sent 30 s later, turns into reportTimeout unless updateQRcode clears it
        // first.
        if (getContext() instanceof BindDeviceActivity) {
            ((BindDeviceActivity) getContext()).httpRequest(cid);
            //30秒后上报一个消息二维码已经过期
            handler.sendEmptyMessageDelayed(0, 30000);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what == 0 is only the expiry message from reportRandom; the refresh Runnables posted
            // in updateQRcode run without reaching this method.
            if (msg.what == 0) {
                reportTimeout();
            }
        }
    };

    public void reportTimeout() {
        // Closes the activity's progress dialog if it is still up, so the failure view isn't
        // hidden behind it.
        if (getActivity() instanceof BindDeviceActivity && ((BindDeviceActivity) getActivity()).mProgressDialog.isShow()) {
            ((BindDeviceActivity) getActivity()).mProgressDialog.dismissDialog();
        }
        showInvalidateORCreatfails();
        handler.removeCallbacksAndMessages(0);
    }

    private String random;

    public void updateQRcode(String random) {
        DswLog.d("上报随机数：" + random);
        // Drops the pending 30 s timeout and any earlier refresh, so only one schedule is live at
        // a time.
        handler.removeCallbacksAndMessages(null);
        this.random = random;
        createBitmapSettoImg(random);
        //QRcode_validate_time后，重新上报随机数
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacksAndMessages(null);
                reportRandom();
            }
        }, Constants.QRcode_validate_time);
    }

    private void createToseeBitmapSettingImg() {
        String timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.getDefault());
        TOCOPlayer.DEV_LANG_TYPE tocoLanguage;

        String deviceLanguage = Locale.getDefault().toString().toLowerCase();
        Log.e(TAG, "createToseeBitmapSettingImg: " + deviceLanguage);
        // A locale such as zh_CN_#Hans lower-cases to zh_cn_#hans and still matches; every
        // non-Chinese locale falls back to English.
        if (deviceLanguage.contains("zh_cn")) {
            tocoLanguage = TOCOPlayer.DEV_LANG_TYPE.DEV_LANG_CN_SIM;
        } else if (deviceLanguage.contains("zh_tw") || deviceLanguage.contains("zh_hk")) {
            tocoLanguage = TOCOPlayer.DEV_LANG_TYPE.DEVICE_LANG_CN_TRAN;
        } else {
            tocoLanguage = TOCOPlayer.DEV_LANG_TYPE.DEVICE_LANG_EN;
        }
        Log.e(TAG, "createToseeBitmapSettingImg: " +tocoLanguage );
        String qrCodeJson = TOCOPlayerHelper.TOCO_QRCode_GetCode(wifissid, password,
                PreferenceUtil.getBindingPhone(ContextUtils.getContext()), tocoLanguage, timeZone);
        // A null bitmap means encoding failed, and the failure view is shown instead.
        bitmap = createZxingqrCode(qrCodeJson);
        if (bitmap != null) {
            ivQrcodeImg.setImageBitmap(bitmap);
            ivQrcodeImg.setTag(1);
            btnConfirm.setAlpha(1.0f);
            btnConfirm.setEnabled(true);
            tvRefreshTips.setVisibility(View.GONE);
        } else {
            showInvalidateORCreatfails();
        }
    }

    private void createBitmapSettoImg(String random) {
        // Short keys hold the server IP and port from preferences, the SSID, the password and the
        // random value; a put failure is only logged, and whatever was added is still encoded.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("A", PreferenceUtil.getIP(getContext()));
            jsonObject.put("PORT", PreferenceUtil.getPort(getContext()));
            jsonObject.put("S", wifissid);
            jsonObject.put("P", password);
            jsonObject.put("C", random);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bitmap = createZxingqrCode(jsonObject.toString());
        if (bitmap != null) {
            ivQrcodeImg.setImageBitmap(bitmap);
            ivQrcodeImg.setTag(1);
            btnConfirm.setAlpha(1.0f);
            btnConfirm.setEnabled(true);
            tvRefreshTips.setVisibility(View.GONE);
        } else {
            showInvalidateORCreatfails();
        }
    }

    /**
     * 二维码过期样式显示
     */
    public void showInvalidateORCreatfails() {
        // A plain white drawable hides the previous code.
        ivQrcodeImg.setImageDrawable(new ColorDrawable(Color.WHITE));
        tvRefreshTips.setVisibility(View.VISIBLE);
        // Tag 0 gives the generation-failed text and 1 the expired text.
        tvRefreshTips.setText((Integer) ivQrcodeImg.getTag() == 0 ? R.string.QR_GENERATE_FAIL : R.string.QR_EXPIRED);
        // Confirm is dimmed and disabled until a new code is drawn.
        btnConfirm.setAlpha(0.3f);
        btnConfirm.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_need_help:
                startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("load_from_cache", true)
                        .putExtra("web_url", HtmlUrlGetter.getHelpPageUrlOpenFolder(getContext(), "#sf")));
                break;
            case R.id.btn_confirm:
                next(true);
                break;
            case R.id.tv_refresh_tips:
                // Reset to 0 so a failure of this retry reads as a generation failure; type 5 is
                // rebuilt locally, other types go through reportRandom.
                ivQrcodeImg.setTag(0);
                if (devType != null && devType.getTypeId() == 5) {
                    createToseeBitmapSettingImg();
                } else {
                    reportRandom();
                }
                break;
            case R.id.iv_qrcode:
                break;
        }
    }

    private void next(boolean isQrcode) {
        if (binderHandler != null) {
            BinderContext Context = binderHandler.getBinderContext();
            // Drops states from the binder context until the Wi-Fi setting state is current, then
            // hands that state and cid to the handler.
            while (!(Context.getCurrentState() instanceof SetWifiState)) {
                Context.removeState(Context.getCurrentState());
            }
            Log.e(TAG, "onClick: " + Context.getCurrentState());
            //客户点击下一步，跳转下一步
            binderHandler.onDoAction(Context.getCurrentState(), cid);
        }
    }

    public Bitmap createZxingqrCode(String randomNum) {
        // 内容含有Wi-Fi密码，不写入日志
        DswLog.d("生成二维码");
        Bitmap bitmap = null;
        Map<EncodeHintType, Object> hints = new HashMap<>(16);

        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        //边框的宽度
        hints.put(EncodeHintType.MARGIN, 2);

        try {
            // Asks for 300×300 px with a 2-module margin; any encode or bitmap failure lands in
            // the catch and returns null, which callers show as failure.
            BitMatrix encode = new MultiFormatWriter().encode(randomNum,
                    BarcodeFormat.QR_CODE, 300, 300, hints);

            int width = encode.getWidth();
            int height = encode.getHeight();
            int[] colors = new int[width * height];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    // Row-major index: in a 300-wide matrix, row 2, column 5 is 2*300+5 = 605.
                    int pos = i * width + j;
                    colors[pos] = encode.get(j, i) ? Color.BLACK : Color.WHITE;
                }
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(colors, 0, 300, 0, 0, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending timeouts and refreshes so they can't touch views after destruction.
        handler.removeCallbacksAndMessages(null);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The bitmap is owned here, so it is recycled once the fragment goes away.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        changeAppBrightness(-1);
    }

    /**
     * 调整app当前亮度
     */
    private void changeAppBrightness(int brightness) {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 hands brightness back to the system; other negatives clamp to 1 (1/255 ≈ 0.004); 204
        // gives 0.8.
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            if (brightness < 0) {
                brightness = 1;
            }
            lp.screenBrightness = brightness / 255.0f;
        }
        window.setAttributes(lp);
    }


    /**
     * Must be set before confirm is pressed or a connection succeeds, otherwise next() does
     * nothing.
     */
    public void setBinderHandler(BinderHandler handler) {
        this.binderHandler = handler;
    }
}
