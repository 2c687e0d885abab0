/*
 * Drives the firmware screen for the device whose cid arrives in the launching intent: it checks
 * for a new firmware version, downloads it to the phone and then has the device install it.
 * DeviceUpgradeManager does the network work and reports back through the listener callbacks
 * below, which may arrive off the UI thread, so each one hands off to runOnUiThread. A set of
 * boolean flags records the stage (download started, downloaded, upgrade started, device IP ready,
 * auto-upgrade), and updateDeviceFirmwareProgressStatus redraws the panel and button from those
 * flags alone. Listeners are registered in onResume and removed in onPause, so callbacks only
 * reach the screen while it is in the foreground.
 */
package com.talririo.smartcall.activity.upgrade;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DP;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.NetUtils;
import com.talririo.smartcall.entity.msg.rsp.CheckCidVersionRsp;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.MyImageLoader;
import com.talririo.smartcall.utils.NetUtil;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.ProgressDialogUtil;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.widget.ConfigItemLayout;

/**
 * Implements all three upgrade listener interfaces and the device property observer, so the same
 * instance is passed to every add and remove call on the managers.
 */
public class FirmwareUpgradeActivity extends AppCompatActivity
        implements
        DeviceUpgradeManager.OnNewFirmwareListener,
        DeviceUpgradeManager.FirmwareDownloadListener,
        DeviceUpgradeManager.FirmwareUpgradeListener,
        DevicePropsManager.DevicePropObserver {

    //固件升级成功之后，强制用户界面至少耗时该时间
    private static final long UPGRADE_SUCCESS_BOOST_DURATION = 2000L;
    /**
     * Upgrade timeout in milliseconds (285 s); it scales the simulated upgrade progress bar and
     * decides when error code 1 counts as a timeout.
     */
    private static final long UPGRADE_TIME_OUT = 285000L;
    /**
     * Cap on the time-based upgrade fraction, so the bar stops at 95% until the upgrade status
     * reports success.
     */
    private static final float UPGRADE_TICK_MAX_PERCENT = 0.95f;

    private NotifyDialog mMobileNetworkDialog, mConnectWiFiDialog, mConfirmUpgradeFirmwareDialog,
            mCancelFirmwareUpgradeConfirmDialog;
    private ProgressDialogUtil mProgressDialogUtil;
    /**
     * mHasAutoFirmwareUpgradeEnabled means that a finished download goes straight into the upgrade
     * without a confirmation dialog.
     */
    private boolean mMobileNetworkAllowed, mHasFirmwareUpgradeTimeout = false, mHasFirmwareDownloadStarted,
            mHasNewCidVersionDownloaded, mHasAutoFirmwareUpgradeEnabled = false, mHasFirmwareDeviceReady, mHasFirmwareUpgradeStarted;
    private @DeviceUpgradeManager.FirmwareDownloadStatus
    int mFirmwareDownloadStatus;
    private float mFirmwareDownloadFraction;
    private long mFirmwareUpgradeStartTime, mFirmwareUpgradeDuration;
    private boolean mHasFirmwareUpgradeSuccessful = false;
    private String mDeviceIP, mFirmwarePackageSizeText, cid;
    private int mDevicePort;
    private @DeviceUpgradeManager.FirmwareUpgradeStatus
    int mFirmwareUpgradeStatus;
    private boolean mHasDeviceOnLine = false;
    private boolean mHasNewCidVersion;
    private float mFirmwareUpgradeFraction;
    /**
     * Applied last in updateFirmwareUpgradeStatus; it maps 0 to 0 and 1 to 1 but slows the ends,
     * so 0.6 is shown as about 0.65.
     */
    private Interpolator mUpgradeSimulateInterpolator = new AccelerateDecelerateInterpolator();
    @BindView(R.id.firmware_download_progress)
    android.widget.ProgressBar mFirmwareDownloadProgressBar;
    @BindView(R.id.titleview)
    TextView titleText;
    @BindView(R.id.title_background)
    ImageView mTitleBackground;
    @BindView(R.id.firmware_download_panel)
    RelativeLayout mFirmwareDownloadPanel;
    @BindView(R.id.firmware_progress_text)
    TextView mFirmwareProgressText;
    @BindView(R.id.firmware_current_version)
    ConfigItemLayout mFirmwareCurrentVersion;
    @BindView(R.id.firmware_latest_version)
    ConfigItemLayout mFirmwareLatestVersion;
    @BindView(R.id.firmware_upgrade_desc)
    TextView mFirmwareUpgradeDesc;
    @BindView(R.id.firmware_upgrade_button)
    TextView mFirmwareUpgradeButton;

    @BindView(R.id.firmware_upgrade)
    FrameLayout mFirmwareUpgrade;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_upgrade);
        ButterKnife.bind(this);
        titleText.setText(R.string.Tap1_FirmwareUpdate);
        // Every manager and property lookup on this screen is keyed by this cid.
        cid = getIntent().getStringExtra("cid");
        MyImageLoader.loadTitlebarImage(this, mTitleBackground);
        mProgressDialogUtil = new ProgressDialogUtil(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status is refreshed before the listeners are re-registered, so the flags are current
        // when the first callback arrives.
        updateDeviceFirmwareStatus();
        considerResumeFirmwareUpgrade();
    }

    /**
     * Resume firmware upgrade.
     */
    void considerResumeFirmwareUpgrade() {
        DeviceUpgradeManager upgradeManager = DeviceUpgradeManager.getInstance();
        upgradeManager.addOnNewFirmwareListener(cid, this);
        upgradeManager.addOnFirmwareDownloadListener(cid, this);
        upgradeManager.addOnFirmwareUpgradeListener(cid, this);
        upgradeManager.checkNewVersion(cid, this);
        DevicePropsManager.getInstance().addObserver(this);
        // An upgrade interrupted by leaving the screen is requested again on return, unless the
        // simulated fraction has already reached 1.
        if (mHasFirmwareUpgradeStarted && mFirmwareUpgradeFraction < 1) {
            upgradeManager.upgradeDeviceVersion(cid, this);
        }
    }


    /**
     * Update device firmware status such as the firmware version and upgrade information.
     */
    void updateDeviceFirmwareStatus() {
        DeviceUpgradeManager upgradeManager = DeviceUpgradeManager.getInstance();
        // A missing network property is treated as net state 0 and passed to isDevOnLine, which
        // decides the online flag.
        DP.DPNet net = (DP.DPNet) DevicePropsManager.getInstance().getPropMap(cid).get(201);
        mHasDeviceOnLine = DeviceParamUtil.isDevOnLine(net == null ? 0 : net.net);
        mFirmwarePackageSizeText = upgradeManager.getFirmwarePackageSize(cid);
        mHasNewCidVersion = upgradeManager.isNewCidVersion(cid);
        mHasNewCidVersionDownloaded = upgradeManager.isFirmwareDownloadFinished(cid);
        // Auto-upgrade is switched on only when nothing is downloading, nothing is downloaded yet
        // and the device is online; once on, it stays on here because of the trailing OR, and only
        // downloadFirmware, notifyFirmwareDeviceIpReady and the ping timeout clear it.
        mHasAutoFirmwareUpgradeEnabled = (!mHasFirmwareDownloadStarted && !mHasNewCidVersionDownloaded && mHasDeviceOnLine) || mHasAutoFirmwareUpgradeEnabled;

        mFirmwareCurrentVersion.setValueText(upgradeManager.getCurrentVersion(cid));
        mFirmwareLatestVersion.setValueText(upgradeManager.getLatestVersion(cid));
        mFirmwareLatestVersion.showRedDot(mHasNewCidVersion);

        // The release notes are only replaced when a new version exists; otherwise the text view
        // keeps whatever it showed before.
        if (mHasNewCidVersion) {
            CheckCidVersionRsp cidVersionRsp = upgradeManager.getDeviceUpgradeInfo(cid);
            mFirmwareUpgradeDesc.setText(cidVersionRsp == null ? "" : cidVersionRsp.content);
        }
        //If it's in downloading or upgrading, update button in panel status. Or panel is invisible.
        updateDeviceFirmwareProgressStatus();
    }

    void updateDeviceFirmwareProgressStatus() {
        // The panel is shown while downloading, while an upgrade runs on a device that has
        // reported its IP, or once a completed download waits for an automatic upgrade.
        boolean hasUpgradeProcessDisabled = mHasFirmwareDownloadStarted || (mHasFirmwareUpgradeStarted && mHasFirmwareDeviceReady) ||
                (mHasNewCidVersionDownloaded && mFirmwareDownloadFraction >= 1 && mHasAutoFirmwareUpgradeEnabled);
        mFirmwareDownloadPanel.setVisibility(!hasUpgradeProcessDisabled ? View.GONE : View.VISIBLE);
        // True while an upgrade is running and the package is on the phone; in that state the
        // panel shows the upgrade fraction instead of the download fraction.
        boolean hasFirmwareUpgradeButtonDisabled = mHasFirmwareUpgradeStarted && ((mFirmwareDownloadStatus == 5 && mHasAutoFirmwareUpgradeEnabled) ||
                mHasNewCidVersionDownloaded);
        boolean hasFirmwareDownloadButtonDisabled = mHasFirmwareDownloadStarted && !mHasFirmwareUpgradeStarted;
        float fraction = hasFirmwareUpgradeButtonDisabled ? mFirmwareUpgradeFraction : mFirmwareDownloadFraction;
        // The percentage is truncated, so a fraction of 0.987 shows as 98%.
        int progressPercentValue = (int) (fraction * 100);
        mFirmwareProgressText.setText(hasFirmwareUpgradeButtonDisabled ? getString(R.string.Tap1_FirmwareUpdating, progressPercentValue + "%") :
                getString(R.string.Tap1_FirmwareDownloading, progressPercentValue + "%"));
        mFirmwareDownloadProgressBar.setProgress(progressPercentValue);
        // The label reads "download and install" with the package size only when a new version
        // exists that has not yet been downloaded.
        mFirmwareUpgradeButton.setText(!mHasNewCidVersionDownloaded && mHasNewCidVersion ?
                getString(R.string.Tap1a_DownloadInstall, mFirmwarePackageSizeText) : getString(R.string.Tap1_Update));
        //Enable and disable button according to current download/upgrade state.
        mFirmwareUpgrade.setEnabled(!hasFirmwareDownloadButtonDisabled && !hasFirmwareUpgradeButtonDisabled);
        mFirmwareUpgradeButton.setEnabled(!hasFirmwareDownloadButtonDisabled && !hasFirmwareUpgradeButtonDisabled);
        // The screen stays awake only while the device is really installing, after its IP has been
        // reported.
        mFirmwareUpgradeButton.setKeepScreenOn(mHasFirmwareUpgradeStarted && mHasFirmwareDeviceReady);
        mFirmwareDownloadProgressBar.setProgress(progressPercentValue);
    }


    void downloadFirmware() {
        // Network type 0 is handled as mobile data; the user must accept the data warning once
        // before any download starts on it.
        boolean isMobileNetwork = NetUtil.getNetworkType(this) == 0;
        if (isMobileNetwork && !mMobileNetworkAllowed) {
            showMobileNetworkDialog();
            return;
        }
        mFirmwareDownloadFraction = 0;
        mHasFirmwareDownloadStarted = true;
        // Auto-upgrade survives only if the device is still online when the download begins.
        mHasAutoFirmwareUpgradeEnabled = mHasDeviceOnLine && mHasAutoFirmwareUpgradeEnabled;
        DeviceUpgradeManager.getInstance().downloadNewVersion(cid, this);
        updateDeviceFirmwareProgressStatus();
    }

    private void showMobileNetworkDialog() {
        if (mMobileNetworkDialog == null) {
            mMobileNetworkDialog = new NotifyDialog(this);
            mMobileNetworkDialog.setButtonText(R.string.CARRY_ON, R.string.CANCEL);
        }
        // The dialog is built once and reused; a second request while it is showing is ignored.
        if (mMobileNetworkDialog.isShowing()) return;
        mMobileNetworkDialog.show(R.string.Tap1_Firmware_DataTips,
                v -> {
                    // Setting the flag before calling downloadFirmware again lets that call skip
                    // this dialog.
                    mMobileNetworkAllowed = true;
                    mMobileNetworkDialog.dismiss();
                    downloadFirmware();
                },
                v -> {
                    mMobileNetworkDialog.dismiss();
                });
    }

    private void showConnectWiFiDialog() {
        // Any pending progress dialog is closed first so the Wi-Fi prompt is not hidden behind it.
        mProgressDialogUtil.dismissDialog();
        if (mConnectWiFiDialog == null) {
            mConnectWiFiDialog = new NotifyDialog(this);
            mConnectWiFiDialog.setButtonText(R.string.OK, R.string.CANCEL);
            // Only the confirm button is shown; it just closes the dialog.
            mConnectWiFiDialog.hideNegButton();
        }
        if (mConnectWiFiDialog.isShowing()) return;
        DP.DPNet net = (DP.DPNet) DevicePropsManager.getInstance().getPropMap(cid).get(201);
        String ssid = net == null ? "" : net.ssid;
        mConnectWiFiDialog.show(getString(R.string.check_setwifi, ssid),
                v -> mConnectWiFiDialog.dismiss(), null);
    }

    private void showConfirmUpgradeFirmwareDialog() {
        if (mConfirmUpgradeFirmwareDialog == null) {
            mConfirmUpgradeFirmwareDialog = new NotifyDialog(this);
            mConfirmUpgradeFirmwareDialog.setButtonText(R.string.OK, R.string.CANCEL);
        }
        if (mConfirmUpgradeFirmwareDialog.isShowing()) return;
        // The progress dialog from a button-started upgrade is closed before asking the user to
        // confirm.
        mProgressDialogUtil.dismissDialog();
        mConfirmUpgradeFirmwareDialog.show(R.string.Tap1_UpdateFirmwareTips,
                v -> {
                    mConfirmUpgradeFirmwareDialog.dismiss();
                    upgradeFirmware(false);
                },
                v -> mConfirmUpgradeFirmwareDialog.dismiss());
    }


    void upgradeFirmware(boolean showProgress) {
        // Installing requires network type 1, handled as Wi-Fi; otherwise the panel is redrawn and
        // the user is told which Wi-Fi network to join.
        boolean hasWiFiConnected = NetUtil.getNetworkType(this) == 1;
        if (!hasWiFiConnected) {
            mProgressDialogUtil.dismissDialog();
            updateDeviceFirmwareProgressStatus();
            showConnectWiFiDialog();
            return;
        }
        mFirmwareUpgradeDuration = 0;
        mFirmwareUpgradeFraction = 0;
        mFirmwareUpgradeStartTime = System.currentTimeMillis();
        mHasFirmwareUpgradeSuccessful = false;
        mHasFirmwareUpgradeStarted = true;
        // mDeviceIP is filled by onFirmwareDeviceIpReady and cleared by prepareForNewUpgrade, so
        // after a button click it is normally empty here.
        boolean hasIpDelivered = !TextUtils.isEmpty(mDeviceIP);
        //Stop the ping-ip process.
        mFirmwareUpgradeButton.removeCallbacks(mFPingTimeoutRunnable);
        if (!hasIpDelivered) {
            // No device ip yet.
            // Delay 5s and start pinging with ipc. Abort this upgrade if ping fails.
            mFirmwareUpgradeButton.postDelayed(mFPingTimeoutRunnable, 5000);
            // Without an IP, the manager is asked to run the upgrade, and the runnable posted 5 s
            // earlier abandons the attempt if no IP arrives by then.
            DeviceUpgradeManager.getInstance().upgradeDeviceVersion(cid, this);
        } else {
            mFirmwareUpgradeButton.setText(R.string.Tap1_Update);
            // With a known IP, the command goes straight to the device address.
            DeviceUpgradeManager.getInstance().sendFirmwareUpgradeCommand(cid, mDeviceIP, mDevicePort);
        }
        // The blocking progress dialog is only shown when the upgrade was started by the button
        // and the upgrade still waits for the device IP.
        if (!hasIpDelivered && showProgress) {
            mProgressDialogUtil.showDialog(null);
        } else {
            mProgressDialogUtil.dismissDialog();
        }
        updateDeviceFirmwareProgressStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the listeners are removed; a running download goes on until onStop.
        considerPauseFirmwareUpgrade();
    }

    /**
     * 先注销监听，等恢复可以再监听。
     */
    void considerPauseFirmwareUpgrade() {
        DeviceUpgradeManager.getInstance().removeOnNewFirmwareListener(cid, this);
        DeviceUpgradeManager.getInstance().removeOnFirmwareDownloadListener(cid, this);
        DeviceUpgradeManager.getInstance().removeOnFirmwareUpgradeListener(cid, this);
        DevicePropsManager.getInstance().removeObserver(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A download stopped in onStop is started again when the screen returns.
        if (mHasFirmwareDownloadStarted) {
            DeviceUpgradeManager.getInstance().downloadNewVersion(cid, this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops the firmware download.
        DeviceUpgradeManager.getInstance().stopDownloadNewDeviceVersion(cid, this);
    }

    @Override
    protected void onDestroy() {
        mFirmwareUpgradeButton.removeCallbacks(mFPingTimeoutRunnable);
        super.onDestroy();
    }

    /*****************************
     * Handle upgrade callback.
     ******************************/
    @Override
    public void onNewFirmwareAvailable(CheckCidVersionRsp rsp, boolean isNewVersion) {
        DswLog.d("onNewFirmwareAvailable:" + rsp + ",isNew:" + isNewVersion);
        // The listener call may come from another thread, so the UI refresh is moved to the main
        // thread.
        runOnUiThread(() -> updateDeviceFirmwareStatus());
    }

    /******************************
     * Handle user clicking events.
     *******************************/
    @OnClick(R.id.firmware_upgrade)
    void onFirmwareUpgradeClicked() {
        DP.DPNet net = (DP.DPNet) DevicePropsManager.getInstance().getPropMap(cid).get(201);
        mHasDeviceOnLine = DeviceParamUtil.isDevOnLine(net == null ? 0 : net.net);//off line if we get null
        mHasNewCidVersion = DeviceUpgradeManager.getInstance().isNewCidVersion(cid);
        mHasNewCidVersionDownloaded = DeviceUpgradeManager.getInstance().isFirmwareDownloadFinished(cid);
        // Clears the device IP and ready flag, so every click starts a fresh wait for the device
        // to report in.
        prepareForNewUpgrade();
        // Checks run in order: no update, phone offline, downloaded and device online (install),
        // downloaded but device offline, else download.
        if (!mHasNewCidVersion) {
            ToastUtil.showSuccessToast(this, getString(R.string.Tap1_LatestFirmwareTips));
        } else if (NetUtils.getJfgNetType(this) == 0) {
            ToastUtil.showFailToast(this, getString(R.string.OFFLINE_ERR_1));
        } else if (mHasNewCidVersionDownloaded && mHasDeviceOnLine) {
            upgradeFirmware(true);
        } else if (mHasNewCidVersionDownloaded) {
            ToastUtil.showFailToast(this, getString(R.string.NOT_ONLINE));
        } else {
            // A second click during a download does nothing.
            if (!mHasFirmwareDownloadStarted) {
                downloadFirmware();
            }
        }
    }

    @OnClick(R.id.nav_back)
    @Override
    public void onBackPressed() {
        // Leaving without a prompt is allowed only when neither a download nor an upgrade is in
        // progress.
        if (!mHasFirmwareUpgradeStarted && !mHasFirmwareDownloadStarted) {
            finish();
        } else {
            showCancelFirmwareUpgradeConfirmDialog();
        }
    }

    void showCancelFirmwareUpgradeConfirmDialog() {
        if (mCancelFirmwareUpgradeConfirmDialog == null) {
            mCancelFirmwareUpgradeConfirmDialog = new NotifyDialog(this);
        }
        if (mCancelFirmwareUpgradeConfirmDialog.isShowing()) return;
        mCancelFirmwareUpgradeConfirmDialog.show(getString(R.string.UPGRADE_EXIT_POP),
                v -> {
                    mCancelFirmwareUpgradeConfirmDialog.dismiss();
                    finish();
                },
                v -> mCancelFirmwareUpgradeConfirmDialog.dismiss());
    }

    @Override
    public void onFirmwareDownloadProgressChanged(float total, long downloaded, long length,
                                                  @DeviceUpgradeManager.FirmwareDownloadStatus int downloadStatus) {
        // This check runs on the calling thread, so progress arriving after a failed or finished
        // download is dropped.
        if (!mHasFirmwareDownloadStarted) return;
        // With auto-upgrade on an online device, 0.01 is taken off the fraction, so a finished
        // download shows 99% (1.0 becomes 0.99) and the install starts without the bar reaching
        // 100%.
        runOnUiThread(() -> updateFirmwareDownloadStatus(Math.max(0, total -
                (mHasDeviceOnLine && mHasAutoFirmwareUpgradeEnabled ? 0.01f : 0f)), downloaded, length, downloadStatus));
    }


    /**
     * Update firmware download status.
     * The panel will be visible if it has not been.
     */
    void updateFirmwareDownloadStatus(float total, long downloaded, long length,
                                      @DeviceUpgradeManager.FirmwareDownloadStatus int downloadStatus) {
        mFirmwareDownloadStatus = downloadStatus;
        mFirmwareDownloadFraction = total;
        // Status 5 alone does not count as downloaded: the fraction must reach 1 and the manager
        // must confirm, and once true the flag is never cleared here.
        mHasNewCidVersionDownloaded = (mFirmwareDownloadStatus == 5 && mFirmwareDownloadFraction >= 1 &&
                DeviceUpgradeManager.getInstance().isFirmwareDownloadFinished(cid)) || mHasNewCidVersionDownloaded;
        // The started flag is set by status 2 or an earlier start and is dropped as soon as the
        // download is complete.
        mHasFirmwareDownloadStarted = (mFirmwareDownloadStatus == 2 ||
                mHasFirmwareDownloadStarted) && !mHasNewCidVersionDownloaded;
        // Download failed.
        if (mFirmwareDownloadStatus == 4 && mHasFirmwareDownloadStarted) {
            // Status 4 (failed) ends the download and tells the user once, because the flag is
            // cleared before the next report can reach this branch.
            mHasFirmwareDownloadStarted = false;
            ToastUtil.showFailToast(this, getString(R.string.Tap1_DownloadFirmwareFai));
            updateDeviceFirmwareProgressStatus();
        }
        // Download successful, starting upgrading.
        if (mFirmwareDownloadStatus == 5 && !mHasFirmwareUpgradeStarted &&
                mHasDeviceOnLine && mHasAutoFirmwareUpgradeEnabled) {
            // A successful download with auto-upgrade on an online device goes straight to the
            // install, with no progress dialog.
            upgradeFirmware(false);
        } else {
            // Otherwise a successful download just ends the download stage and waits for the user
            // to press the button.
            if (mFirmwareDownloadStatus == 5) {
                mHasFirmwareDownloadStarted = false;
            }
            updateDeviceFirmwareProgressStatus();
        }
    }

    @Override
    public boolean onReportFirmwareUpgradeError(@DeviceUpgradeManager.FirmwareUpgradeErrorCode int errorCode) {
        boolean ret = false;
        // Error code 1 counts as a timeout only when an upgrade is running and more than
        // UPGRADE_TIME_OUT has passed since upgradeFirmware started it.
        if (errorCode == 1) {
            mHasFirmwareUpgradeTimeout = System.currentTimeMillis() - mFirmwareUpgradeStartTime > UPGRADE_TIME_OUT &&
                    mHasFirmwareUpgradeStarted;
            // The method returns true for code 1 only while a running upgrade has neither timed
            // out nor succeeded.
            if (mHasFirmwareUpgradeStarted && !mHasFirmwareUpgradeTimeout && !mHasFirmwareUpgradeSuccessful) {
                ret = true;
            }
        } else if (errorCode == 2 &&
                mHasFirmwareUpgradeStarted && !mHasFirmwareUpgradeTimeout && mHasFirmwareUpgradeSuccessful &&
                mFirmwareUpgradeFraction <= 1) {
            // Code 2 returns true only after a success report, while the simulated fraction is
            // still at most 1.
            ret = true;
        }
        // The UI follow-up runs whatever the return value, but notifyFirmwareUpgradeError only
        // acts on a timeout or a completed success.
        runOnUiThread(this::notifyFirmwareUpgradeError);
        return ret;
    }

    /**
     * Called on every button click, before the branch that decides what to do.
     */
    void prepareForNewUpgrade() {
        //Reset all states.
        mDeviceIP = null;
        mDevicePort = 0;
        mHasFirmwareUpgradeTimeout = false;
        mHasFirmwareDeviceReady = false;
    }

    /*
     * 显示错误提示：即可能的超时提示，或升级成功提示。
     */
    void notifyFirmwareUpgradeError() {
        // A timed-out upgrade without a success report is ended and reported as failed.
        if (mHasFirmwareUpgradeStarted && !mHasFirmwareUpgradeSuccessful && mHasFirmwareUpgradeTimeout) {
            mHasFirmwareUpgradeStarted = false;
            updateDeviceFirmwareStatus();
            ToastUtil.showFailToast(this, getString(R.string.Tap1_FirmwareUpdateFai));
        } else if (mHasFirmwareUpgradeStarted && mHasFirmwareUpgradeSuccessful && mFirmwareUpgradeFraction >= 1) {
            mHasFirmwareUpgradeStarted = false;
            updateDeviceFirmwareStatus();
            ToastUtil.showSuccessToast(this, getString(R.string.Tap1_FirmwareUpdateSuc));
        }
    }

    @Override
    public void onFirmwareUpgradeStatusChanged(float fraction, long downloadedBytes, long totalBytes, @DeviceUpgradeManager.FirmwareUpgradeStatus int status) {
        if (!mHasFirmwareUpgradeStarted) return;
        runOnUiThread(() -> updateFirmwareUpgradeStatus(fraction, downloadedBytes, totalBytes, status));
    }

    void updateFirmwareUpgradeStatus(float fraction, long downloadedBytes, long totalBytes, @DeviceUpgradeManager.FirmwareUpgradeStatus int status) {
        // Status 5 marks success, and the OR keeps it set once seen.
        mFirmwareUpgradeStatus = status;
        mHasFirmwareUpgradeSuccessful = mFirmwareUpgradeStatus == 5 || mHasFirmwareUpgradeSuccessful;
        long elapsed = System.currentTimeMillis() - mFirmwareUpgradeStartTime;
        // The duration stops advancing at success, so the difference between elapsed and the
        // frozen duration measures time since success.
        mFirmwareUpgradeDuration = mHasFirmwareUpgradeSuccessful ? mFirmwareUpgradeDuration : elapsed;
        // For example, 57 s after the start the tick is 57000 / 285000 = 0.2; it reaches the 0.95
        // cap after 270.75 s.
        float tickFraction = Math.min(((float) mFirmwareUpgradeDuration / UPGRADE_TIME_OUT), UPGRADE_TICK_MAX_PERCENT);
        // The boost runs from 0 to 1 over the 2 s after success; the numerator is 0 before success
        // because the duration equals elapsed.
        float boostFraction = Math.min(((float) (elapsed - mFirmwareUpgradeDuration) / UPGRADE_SUCCESS_BOOST_DURATION), 1);
        // After success the remaining distance is covered by the boost: a tick of 0.2 one second
        // after success gives 0.2 + 0.5 × 0.8 = 0.6, and 1 once 2 s have passed.
        mFirmwareUpgradeFraction = mHasFirmwareUpgradeSuccessful ? tickFraction + boostFraction * (1 - tickFraction) : tickFraction;
        mFirmwareUpgradeFraction = mUpgradeSimulateInterpolator.getInterpolation(mFirmwareUpgradeFraction);
        updateDeviceFirmwareProgressStatus();
    }


    @Override
    public boolean onFirmwareDeviceIpReady(String deviceIP, int port) {
        // The address is stored even when no upgrade is running, so a later confirmed upgrade can
        // send its command directly.
        mDeviceIP = deviceIP;
        mDevicePort = port;
        if (mHasFirmwareUpgradeStarted && !mHasFirmwareDeviceReady) {
            runOnUiThread(this::notifyFirmwareDeviceIpReady);
        }
        // Returns true only when the download succeeded, auto-upgrade is on and an upgrade is
        // running.
        return mFirmwareDownloadStatus == 5 &&
                mHasAutoFirmwareUpgradeEnabled && mHasFirmwareUpgradeStarted;
    }

    /**
     * Cid device sends out its ip, which is ready for upgrading.
     * Don't need to ping any more.
     */
    void notifyFirmwareDeviceIpReady() {
        // Marking the device ready and removing the ping runnable stops the 5 s timeout from
        // abandoning this upgrade.
        mHasFirmwareDeviceReady = true;
        mFirmwareUpgradeButton.removeCallbacks(mFPingTimeoutRunnable);
        // A successful download is shown as complete here, because the 0.01 offset in the download
        // callback can keep the fraction below 1.
        if (mFirmwareDownloadStatus == 5) {
            mFirmwareDownloadFraction = 1;
            mHasFirmwareDownloadStarted = false;
            mHasNewCidVersionDownloaded = true;
        }

        // Without auto-upgrade, the running upgrade is reset and only a confirmation dialog
        // restarts it through upgradeFirmware.
        if (!mHasAutoFirmwareUpgradeEnabled) {
            mHasFirmwareUpgradeStarted = false;
            showConfirmUpgradeFirmwareDialog();
        } else {
            // Auto-upgrade is used once; later upgrades need confirmation.
            mHasAutoFirmwareUpgradeEnabled = false;
            mProgressDialogUtil.dismissDialog();
        }
        updateDeviceFirmwareProgressStatus();
    }

    @Override
    public void onDevicePropChanged() {
        // A full refresh runs only when the new-version answer changes, not on every property
        // change.
        boolean newVersion = DeviceUpgradeManager.getInstance().isNewCidVersion(cid);
        if (newVersion != mHasNewCidVersion) {
            mHasNewCidVersion = newVersion;
            updateDeviceFirmwareStatus();
        }
    }

    /**
     * Posted by upgradeFirmware 5 s after an upgrade request sent without a device IP, and removed
     * once the IP arrives or a new upgrade starts.
     */
    private Runnable mFPingTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The Wi-Fi prompt is shown only when the device never reported its IP.
            if (!mHasFirmwareDeviceReady) {
                showConnectWiFiDialog();
            }
            mHasAutoFirmwareUpgradeEnabled = false;
            mHasFirmwareUpgradeStarted = false;
            // The download fraction is reset to 1 after a successful download, otherwise it takes
            // the upgrade fraction.
            mFirmwareDownloadFraction = mFirmwareDownloadStatus == 5 ?
                    1 : mFirmwareUpgradeFraction;
            mHasNewCidVersionDownloaded = DeviceUpgradeManager.getInstance().isFirmwareDownloadFinished(cid);
            // The download-started flag is rebuilt with the same rule as in
            // updateFirmwareDownloadStatus, so an unfinished download keeps showing its panel.
            mHasFirmwareDownloadStarted = (mFirmwareDownloadStatus == 2 ||
                    mHasFirmwareDownloadStarted) && !mHasNewCidVersionDownloaded;
            updateDeviceFirmwareProgressStatus();
        }
    };

}
