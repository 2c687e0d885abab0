/*
 * Lets the user turn a camera's motion alarm on or off and pick its sensitivity, both stored in
 * the device's pir_on setting. onCreate reads the device id from the intent, sets up the
 * TOCOPlayerHelper and draws the controls from mTocoConfig, which is still null at that point.
 * Each onStart registers this activity as a player listener and reloads the whole config on a pool
 * thread, and the result is applied on the UI thread. Switch changes, and sensitivity picks
 * returned by SensitiveActivity, are written with TOCOPlayer.TOCO_SetConfig off the UI thread, and
 * the views are updated once the return code is known.
 */
package com.talririo.smartcall.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.video.setting.SensitiveActivity;
import com.talririo.smartcall.engine.ClientConstants;
import com.talririo.smartcall.entity.TOCOConfig;
import com.talririo.smartcall.utils.AppManager;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ThreadPoolUtils;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.widget.ConfigItemLayout;
import com.talririo.smartcall.widget.CustomToolbar;
import com.ixretro.playlibrary.TOCOPlayer;

public class TOCOSafeSettingActivity extends AppCompatActivity implements TOCOPlayerHelper.TOCOPlayListener {
    private static final String TAG = "TOCOSafeSetting";

    /**
     * Request code given to startActivityForResult for SensitiveActivity and matched again in
     * onActivityResult.
     */
    private static final int TO_SET_SENS = 3;
    @BindView(R.id.toolbar)
    CustomToolbar mToolbar;
    @BindView(R.id.item_alarm)
    ConfigItemLayout mAlarmConfigLayout;

    @BindView(R.id.item_sensitivity)
    ConfigItemLayout mSensitivityConfigLayout;

    private String mDid;
    private String mUuid;
    private String mCid;

    /**
     * Config from the last load, or null before the first load callback. A successful alarm switch
     * write updates its pir_on; otherwise it keeps the loaded values until the next onStart reload.
     */
    private TOCOConfig mTocoConfig;

    /**
     * Comes from TOCOPlayerHelper.getInstance(); its getPlayer() handle is passed to every
     * TOCO_SetConfig call here.
     */
    private TOCOPlayerHelper playerHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_toco_safe_setting);
        ButterKnife.bind(this);
        mDid = getIntent().getStringExtra("did");
        mCid = getIntent().getStringExtra("cid");
        // The binding phone is passed to initPlayer together with the device id.
        mUuid = PreferenceUtil.getBindingPhone(this);
        playerHelper = TOCOPlayerHelper.getInstance();
        playerHelper.initPlayer(mDid, mUuid);

        mToolbar.setTitle(R.string.SECURE);
        mToolbar.setOnBackClickListener(this::onBackClicked);
        mAlarmConfigLayout.setOnCheckedChangeListener(this::onAlarmStateChanged);
        // Runs with mTocoConfig still null, so the switch starts off and the sensitivity row stays
        // hidden until the config arrives.
        initViewWithTocoConfig();
    }

    private void onBackClicked(View v) {
        finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The listener is added here and removed in onStop, so callbacks only reach this screen
        // while it is started.
        playerHelper.addListener(this);
        // Runs on every onStart, so the config is loaded again after returning from
        // SensitiveActivity.
        ThreadPoolUtils.execute(this::loadDevInfo);
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerHelper.removeListener(this);
    }

    private void loadDevInfo() {
        // The callback's thread is not fixed here, so view updates are posted with runOnUiThread.
        playerHelper.loadAllConfig(tocoConfig -> runOnUiThread(() -> {
            mTocoConfig = tocoConfig;
            initViewWithTocoConfig();
        }), null);
    }

    private void initViewWithTocoConfig() {
        if (mTocoConfig != null) {
            // The alarm shows as on only when sd_stat is 0 and pir_on is positive. For example,
            // sd_stat 0 with pir_on 2 gives on with "Standard", and pir_on 0 gives off with the
            // row hidden.
            boolean checked = mTocoConfig.sd_stat == 0 && mTocoConfig.pir_on > 0;
            mAlarmConfigLayout.setSwitchState(checked, false);
            mSensitivityConfigLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
            // The label is set even when the row is hidden, so it is already correct when the row
            // is shown.
            mSensitivityConfigLayout.setValueText(getSensitivityValueText(mTocoConfig.pir_on));
        } else {
            mAlarmConfigLayout.setSwitchState(false, false);
            mSensitivityConfigLayout.setVisibility(View.GONE);
        }
    }

    void onAlarmStateChanged(CompoundButton v, boolean isChecked) {
        Log.e(TAG, "onAlarmStateChanged: " + isChecked);
        // Turning the alarm on is refused while the loaded config has a nonzero sd_stat. Turning
        // it off always goes ahead, and so does turning it on while no config is loaded.
        if (mTocoConfig != null && mTocoConfig.sd_stat != 0 && isChecked == true) {
            // 未安装SD卡
            mAlarmConfigLayout.setSwitchState(false, false);
            ToastUtil.showToast(this, getString(R.string.SD_ERR_2));
            return;
        }
        // The row is shown or hidden at once, before the device answers, and corrected below if
        // the write fails.
        mSensitivityConfigLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);

        ThreadPoolUtils.execute(() -> {
            // Turning on writes "2", which getSensitivityValueText shows as standard, and turning
            // off writes "0", both to the pir_on slot.
            int code = TOCOPlayer.TOCO_SetConfig(playerHelper.getPlayer(),
                    isChecked ? "2" : "0", TOCOPlayer.DEVICETYPE.DeviceType_pir_on.ordinal());
            Log.e(TAG, "onAlarmStateChanged: success:" + code);
            final boolean success = code == 0;
            runOnUiThread(() -> {
                // On success the switch stays where the user put it. On failure it flips back: a
                // failed "on" shows false and a failed "off" shows true.
                mAlarmConfigLayout.setSwitchState(success == isChecked, false);
                mSensitivityConfigLayout.setVisibility((success && isChecked) ? View.VISIBLE : View.GONE);
                if (success) {
                    if (mTocoConfig != null) {
                        mTocoConfig.pir_on = isChecked ? 2 : 0;
                    }
                    mSensitivityConfigLayout.setValueText(getSensitivityValueText(isChecked ? 2 : 0));
                }
                ToastUtil.showToast(this, getString(success ? R.string.PWD_OK_2 : R.string.SETTINGS_FAILED));
            });
        });
    }

    /**
     * Maps pir_on 1, 2 and 3 to low, standard and high. Any other value, including 0, shows as
     * standard.
     */
    private String getSensitivityValueText(int sens) {
        String sensText;
        if (sens == 1) {
            sensText = getString(R.string.SENSITIVI_LOW);
        } else if (sens == 2) {
            sensText = getString(R.string.SENSITIVI_STANDARD);
        } else if (sens == 3) {
            sensText = getString(R.string.SENSITIVI_HIGHT);
        } else {
            sensText = getString(R.string.SENSITIVI_STANDARD);
        }
        return sensText;
    }

    @OnClick(R.id.item_sensitivity)
    void onSensitivityClicked() {
        Log.e(TAG, "onSensitivityClicked: ");
        if (mTocoConfig != null) {
            Intent sensIntent = new Intent(this, SensitiveActivity.class)
                    .putExtra(ClientConstants.SELECT_SENS_INDEX, mTocoConfig.pir_on - 1);
            startActivityForResult(sensIntent, TO_SET_SENS);
        }
    }


    /**
     * The player callbacks in this class only log, and onConnectStateChanged ignores its argument.
     */
    @Override
    public void recPlayOverCallback() {
        Log.e(TAG, "recPlayOverCallback: ");

    }

    @Override
    public void playAbnormalCallback() {
        Log.e(TAG, "playAbnormalCallback: ");
    }

    @Override
    public void gotIFrameCallback() {
        Log.e(TAG, "gotIFrameCallback: ");
    }

    @Override
    public void onConnectStateChanged(boolean connected) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case TO_SET_SENS:
                    // Turns the index back into a pir_on level. A missing extra gives 0 + 1 = 1,
                    // the low level.
                    int sensIndex = data.getIntExtra(ClientConstants.SELECT_SENS_INDEX, 0) + 1;
                    // Skips the device write when the chosen level equals the loaded one.
                    if (mTocoConfig != null && mTocoConfig.pir_on == sensIndex) {
                        return;
                    }
                    setPirConfig(sensIndex);
                    break;
            }
        }
    }

    /**
     * Writes sens to pir_on on a pool thread. On success only the label changes; the switch and
     * mTocoConfig are left as they are.
     */
    private void setPirConfig(int sens) {
        ThreadPoolUtils.execute(() -> {
            int code = TOCOPlayer.TOCO_SetConfig(playerHelper.getPlayer(),
                    String.valueOf(sens), TOCOPlayer.DEVICETYPE.DeviceType_pir_on.ordinal());
            Log.e(TAG, "setPirConfig: " + code);
            runOnUiThread(() -> {
                if (code == 0) {
                     mSensitivityConfigLayout.setValueText(
                            getSensitivityValueText(sens));
                    ToastUtil.showToast(this, getString(R.string.PWD_OK_2));
                } else {
                    ToastUtil.showToast(this, getString(R.string.SETTINGS_FAILED));
                }
            });
        });
    }
}
