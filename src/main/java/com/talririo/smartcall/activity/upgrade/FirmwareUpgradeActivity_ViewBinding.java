/*
 * Wires the firmware upgrade screen's layout into FirmwareUpgradeActivity. The constructor looks
 * up each required view in the source tree and stores it in the activity's fields. It also
 * attaches debounced click listeners that forward to onFirmwareUpgradeClicked and onBackPressed.
 * Views that carry listeners are also kept in this object's own fields so unbind can detach them
 * later. unbind may run at most once, after which the activity's view fields are null and must not
 * be used.
 */
package com.talririo.smartcall.activity.upgrade;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.ConfigItemLayout;

public class FirmwareUpgradeActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
     */
    private FirmwareUpgradeActivity target;

    /**
     * Kept only so unbind can remove the listener attached to the upgrade frame.
     */
    private View viewFirmwareUpgrade;

    private View viewIcoBack;

    @UiThread
    public FirmwareUpgradeActivity_ViewBinding(FirmwareUpgradeActivity target) {
        // Binding to the activity itself searches its whole window from the decor view, so this
        // must run after the content view has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FirmwareUpgradeActivity_ViewBinding(final FirmwareUpgradeActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent or the view has another class, and the
        // message names the field. Bindings made before a failing lookup stay in place.
        target.titleText = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleText'", TextView.class);
        target.mFirmwareCurrentVersion = Utils.findRequiredViewAsType(source, R.id.firmware_current_version, "field 'mFirmwareCurrentVersion'", ConfigItemLayout.class);
        target.mFirmwareLatestVersion = Utils.findRequiredViewAsType(source, R.id.firmware_latest_version, "field 'mFirmwareLatestVersion'", ConfigItemLayout.class);
        target.mFirmwareUpgradeDesc = Utils.findRequiredViewAsType(source, R.id.firmware_upgrade_desc, "field 'mFirmwareUpgradeDesc'", TextView.class);
        // The upgrade frame is both a field and a click target, so it is found untyped first and
        // then cast with the same id. The same view instance then gets the listener.
        view = Utils.findRequiredView(source, R.id.firmware_upgrade, "field 'mFirmwareUpgrade' and method 'onFirmwareUpgradeClicked'");
        target.mFirmwareUpgrade = Utils.castView(view, R.id.firmware_upgrade, "field 'mFirmwareUpgrade'", FrameLayout.class);
        viewFirmwareUpgrade = view;
        // The debouncing listener ignores a click that arrives before the previous click's reset
        // has run on the main thread, which filters near-simultaneous taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFirmwareUpgradeClicked();
            }
        });
        target.mFirmwareDownloadPanel = Utils.findRequiredViewAsType(source, R.id.firmware_download_panel, "field 'mFirmwareDownloadPanel'", RelativeLayout.class);
        target.mFirmwareProgressText = Utils.findRequiredViewAsType(source, R.id.firmware_progress_text, "field 'mFirmwareProgressText'", TextView.class);
        target.mFirmwareDownloadProgressBar = Utils.findRequiredViewAsType(source, R.id.firmware_download_progress, "field 'mFirmwareDownloadProgressBar'", ProgressBar.class);
        target.mFirmwareUpgradeButton = Utils.findRequiredViewAsType(source, R.id.firmware_upgrade_button, "field 'mFirmwareUpgradeButton'", TextView.class);
        target.mTitleBackground = Utils.findRequiredViewAsType(source, R.id.title_background, "field 'mTitleBackground'", ImageView.class);
        // The back icon is only a click target with no activity field, so its reference lives
        // solely in viewIcoBack.
        view = Utils.findRequiredView(source, R.id.ico_back, "method 'onBackPressed'");
        viewIcoBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPressed();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FirmwareUpgradeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else makes any later unbind fail fast with the exception
        // above.
        this.target = null;

        target.titleText = null;
        target.mFirmwareCurrentVersion = null;
        target.mFirmwareLatestVersion = null;
        target.mFirmwareUpgradeDesc = null;
        target.mFirmwareUpgrade = null;
        target.mFirmwareDownloadPanel = null;
        target.mFirmwareProgressText = null;
        target.mFirmwareDownloadProgressBar = null;
        target.mFirmwareUpgradeButton = null;
        target.mTitleBackground = null;

        // Listeners are removed so the detached views no longer reach the activity through the
        // anonymous classes that capture target.
        viewFirmwareUpgrade.setOnClickListener(null);
        viewFirmwareUpgrade = null;
        viewIcoBack.setOnClickListener(null);
        viewIcoBack = null;
    }
}
