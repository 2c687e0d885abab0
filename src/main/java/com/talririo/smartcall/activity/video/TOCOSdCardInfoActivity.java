/*
 * Shows the SD card's used and total size as text and as a pie chart, and offers to format the
 * card. onCreate draws a placeholder chart and sets up the TOCOPlayerHelper for the device.
 * onStart loads the config on a pool thread only while mTocoConfig is null, and the callback
 * redraws the labels and slices on the UI thread. Formatting asks for confirmation, then calls
 * TOCO_SetConfig on a worker thread; a successful format reloads the config so the chart shows the
 * new figures.
 */
package com.talririo.smartcall.activity.video;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.NetUtils;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.entity.TOCOConfig;
import com.talririo.smartcall.utils.AppManager;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ThreadPoolUtils;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.Utils;
import com.ixretro.playlibrary.TOCOPlayer;

import java.text.DecimalFormat;
import java.util.ArrayList;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import tv.danmaku.ijk.media.player.annotations.CalledByNative;

public class TOCOSdCardInfoActivity extends BaseActivity {
    private static final String TAG = "TOCOSdCardInfoActivity";

    @BindView(R.id.pcv_sdcard)
    PieChartView mSdCardPieChartView;

    @BindView(R.id.tv_used)
    TextView mSdCardUsed;
    @BindView(R.id.tv_free)
    TextView mScCardFree;

    /**
     * Created on first use and reused for later format requests.
     */
    private NotifyDialog dialog;
    /**
     * Reused list, cleared and refilled on each redraw before it goes to setValues.
     */
    private ArrayList<SliceValue> values = new ArrayList<>();
    private PieChartData pieChartData;

    private String mDid;

    private String mUuid;

    private TOCOConfig mTocoConfig;

    private TOCOPlayerHelper playerHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_sdcard_info);
        ButterKnife.bind(this);
        setTitle(R.string.SETTING_SD);
        initPicChart();

        mDid = getIntent().getStringExtra("did");
        mUuid = PreferenceUtil.getBindingPhone(this);
        playerHelper = TOCOPlayerHelper.getInstance();
        playerHelper.initPlayer(mDid, mUuid);
    }

    @OnClick(R.id.lLayout_format_sd)
    void onFormatSdCardClicked() {
        Log.e(TAG, "onFormatSdCardClicked:");
        // A network type of 0 only shows the no-network toast, and nothing else happens.
        if (NetUtils.getJfgNetType(getApplicationContext()) == 0) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.GLOBAL_NO_NETWORK));
        } else {
            // Format is offered when no config is loaded yet or the card reports nonzero used
            // space; a used value of 0 shows Clear_SDCARD_tips3 instead. If the player is not
            // connected, the click does nothing.
            if (mTocoConfig == null || mTocoConfig.sd_used != 0) {
                if (playerHelper.isConnected()) {
                    showDialog();
                }
            } else {
                ToastUtil.showToast(this, getString(R.string.Clear_SDCARD_tips3));
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Loads only while nothing has been loaded. Later starts keep the old figures, and only a
        // successful format reloads them.
        if (mTocoConfig == null) {
            ThreadPoolUtils.execute(this::loadDevInfo);
        }
    }

    private void initPicChart() {
        pieChartData = new PieChartData();
        pieChartData.setHasCenterCircle(true);
        pieChartData.setCenterCircleScale(0.6f);
        pieChartData.setCenterText1(getString(R.string.SDCARD_TotalCapacity));
        pieChartData.setCenterText1Color(0xff666666);
        pieChartData.setCenterText1FontSize(15);
        pieChartData.setCenterText2("0.00GB");
        pieChartData.setCenterText2Color(0xff333333);
        pieChartData.setCenterText2FontSize(15);
        pieChartData.setSlicesSpacing(0);

        mSdCardPieChartView.setChartRotationEnabled(false);
        mSdCardPieChartView.setValueTouchEnabled(false);
        mSdCardPieChartView.setAlpha(0.9f);
        if (values != null) {
            values.clear();
        }
        // Placeholder slices of 0.99 and 0, both in the light colour, until real figures arrive.
        values.add(new SliceValue(0.99f, 0xffbbdefb));
        values.add(new SliceValue(0.0f, 0xffbbdefb));
        pieChartData.setValues(values);
        mSdCardPieChartView.setPieChartData(pieChartData);
    }

    private void loadDevInfo() {
        playerHelper.loadAllConfig(tocoConfig -> runOnUiThread(() -> {
            mTocoConfig = tocoConfig;
            initViewWithTocoConfig();
        }), null);
    }

    private void initViewWithTocoConfig() {
        // Both values stay 0 when no config is loaded, and the labels then read "0.00GB".
        int sdUsed = 0;
        int sdTotal = 0;
        if (mTocoConfig != null) {
            sdUsed = mTocoConfig.sd_used;
            sdTotal = mTocoConfig.sd_total;
        }

        // Each size is multiplied by 1024, divided by Utils.getGBUnit() and shown with two
        // decimals. mScCardFree and the centre text both show sd_total converted this way.
        mSdCardUsed.setText(new DecimalFormat("#0.00").format(1024.0f * sdUsed / Utils.getGBUnit()) + "GB");
        mScCardFree.setText(new DecimalFormat("#0.00").format(1024.0f * sdTotal / Utils.getGBUnit()) + "GB");

        pieChartData.setCenterText2(new DecimalFormat("#0.00").format(1024.0f * sdTotal / Utils.getGBUnit()) + "GB");

        if (null != values) {
            values.clear();
        }
        // The slices are fractions of sd_total. For example, used 3 and total 12 give 0.25 in the
        // dark colour and 0.75 in the light colour.
        if (sdTotal > 0) {
            values.add(new SliceValue(1.f * sdUsed / sdTotal, 0xff42a5f5));
            values.add(new SliceValue(1.0f * (sdTotal - sdUsed) / sdTotal, 0xffbbdefb));
        } else {
            values.add(new SliceValue(0.99f, 0xffbbdefb));
            values.add(new SliceValue(0.0f, 0xffbbdefb));
        }
        pieChartData.setValues(values);
        mSdCardPieChartView.setPieChartData(pieChartData);
    }

    private void showDialog() {
        if (dialog == null) {
            dialog = new NotifyDialog(this);
        }
        if (dialog.isShowing()) {
            return;
        }
        // The buttons and colour are set again on every show, whether the dialog was just created
        // or reused.
        dialog.setButtonText(R.string.CANCEL, R.string.CARRY_ON);
        dialog.setNegRedTheme(0, getResources().getColor(R.color.mycount_not_set));
        // Cancel only dismisses. Confirm dismisses and then starts the format on a pool thread.
        dialog.show(R.string.Clear_SDCARD_tips, v1 -> dialog.dismiss(), v -> {
            dialog.dismiss();
            ThreadPoolUtils.execute(() -> {
                // Sends "0" to the sd_format slot. A return code of 0 counts as success.
                int code = TOCOPlayer.TOCO_SetConfig(playerHelper.getPlayer(), "0", TOCOPlayer.DEVICETYPE.DeviceType_sd_format.ordinal());
                if (code == 0) {
                    // Called from the worker thread; loadDevInfo posts its view updates to the UI
                    // thread itself.
                    loadDevInfo();
                } else {
                    runOnUiThread(() -> ToastUtil.showToast(this, getString(R.string.Clear_SDCARD_tips4)));
                }
            });
        });
        dialog.show();
    }

    @CalledByNative
    public void recPlayOverCallback() {
        Log.e(TAG, "recPlayOverCallback: ");

    }

    @CalledByNative
    public void playAbnormalCallback() {
        Log.e(TAG, "playAbnormalCallback: ");
    }

    @CalledByNative
    public void gotIFrameCallback() {
        Log.e(TAG, "gotIFrameCallback: ");
    }

}
