/*
 * App settings: notification sound, vibration and doorbell-call-as-notification switches, the
 * temperature unit, the system notification settings, clearing the caches, sharing the app and
 * the About page. The switches are kept in PreferenceUtil, where the push code reads them.
 */
package com.talririo.smartcall.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.utils.CacheUtil;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.widget.ConfigItemLayout;
import com.talririo.smartcall.widget.SwitchTextButton;

public class SettingActivity extends BaseActivity {
    ConfigItemLayout recvPush;
    ConfigItemLayout enableVoice;
    ConfigItemLayout enableVibrate;
    ConfigItemLayout doorbellIncallNotication;
    ConfigItemLayout clearCache;
    ConfigItemLayout share;
    ConfigItemLayout about;
    SwitchTextButton mTempSbtn;
    TextView tempAbnormal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        setTitle(R.string.SETTINGS_1);
        // Opening the settings screen clears the SETING_ITEM feature red dot through
        // FeatureReddotManger.
        FeatureReddotManger.hideFeatureInApp(FeatureReddotManger.FeatrueEvent.SETING_ITEM);

        // Each switch is set from its stored value before its listener is attached, so loading the
        // saved state does not write it back. Every later toggle is stored at once, with no save
        // step when the screen is left.
        enableVoice.setChecked(PreferenceUtil.getKeySetIsOpenVoice(this));
        enableVoice.setOnCheckedChangeListener((v, checked) -> PreferenceUtil.setKeySetIsOpenVoice(this, checked));
        enableVibrate.setChecked(PreferenceUtil.getKeySetIsOpenVibrate(this));
        enableVibrate.setOnCheckedChangeListener((v, checked) -> PreferenceUtil.setKeySetIsOpenVibrate(this, checked));
        doorbellIncallNotication.setChecked(PreferenceUtil.getDoorBellIncallNotication());
        doorbellIncallNotication.setOnCheckedChangeListener((v, checked) -> PreferenceUtil.setDoorBellIncallNotication(checked));
        // The temperature unit is kept as a boolean in PreferenceUtil and is read and written the
        // same way as the switches above.
        mTempSbtn.setChecked(PreferenceUtil.getTempeartureUnit());
        mTempSbtn.setOnCheckedChangeListener((v, checked) -> PreferenceUtil.setTempeartureUnit(checked));

        // These rows act at once when clicked, and none of them changes a stored preference.
        recvPush.setOnClickListener(v -> openNotificationSettings());
        clearCache.setOnClickListener(v -> clearCache());
        share.setOnClickListener(v -> shareApp());
        about.setOnClickListener(v -> startActivity(new Intent(this, About.class)));
    }

    /**
     * Whether pushes are shown at all is the system's per-app notification switch.
     */
    private void openNotificationSettings() {
        Intent intent;
        // Android O and later have a dedicated per-app notification screen. Older versions fall
        // back to the app's details page in system settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        }
        startActivity(intent);
    }

    private void clearCache() {
        // Universal Image Loader's memory and disk caches are both emptied, then the app's own
        // CacheUtil cache, and only then does the toast confirm. All of this runs on the UI
        // thread.
        ImageLoader.getInstance().getMemoryCache().clear();
        ImageLoader.getInstance().getDiskCache().clear();
        CacheUtil.clear();
        ToastUtil.showSuccessToast(this, getString(R.string.main_cache_cleared));
    }

    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " market://details?id=" + getPackageName());
        // createChooser makes the system show its app picker every time, titled with lbl_share,
        // instead of reusing a default app.
        startActivity(Intent.createChooser(intent, getString(R.string.lbl_share)));
    }
}
