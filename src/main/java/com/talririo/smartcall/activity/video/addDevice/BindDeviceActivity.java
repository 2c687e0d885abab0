/*
 * Runs the Android screen that adds a camera device. It requests location and Wi-Fi permissions,
 * then swaps fragments inside one container as binding moves from searching (hotspot scan, wired
 * ping or QR entry), through picking a device and submitting Wi-Fi details, to the bind result or
 * a firmware upgrade page. A BinderHandler built in onCreate holds a stack of bind states and
 * calls back into the BindView methods here, which show progress dialogs, toasts or the next
 * fragment. Fragments are found again by tag strings, so those tags must match across methods. On
 * finish the activity tries to rejoin the Wi-Fi the phone used before it joined a device hotspot.
 */
package com.talririo.smartcall.activity.video.addDevice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.publicApi.NetUtils;
import com.talririo.smartcall.activity.add.DevType;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.activity.video.LightPromptActivity;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.bind.BindUtils;
import com.talririo.smartcall.bind.BindingState;
import com.talririo.smartcall.bind.ConnectApState;
import com.talririo.smartcall.bind.IBindState;
import com.talririo.smartcall.bind.PingDevice;
import com.talririo.smartcall.bind.SetWifiState;
import com.talririo.smartcall.bind.UpdateDogState;
import com.talririo.smartcall.entity.JFGDevices;
import com.talririo.smartcall.entity.MyScanResult;
import com.talririo.smartcall.entity.RxBus;
import com.talririo.smartcall.entity.msg.MsgClientPost;
import com.talririo.smartcall.entity.msg.req.ReportRandomReq;
import com.talririo.smartcall.entity.msg.rsp.ReportRandomRsp;
import com.talririo.smartcall.utils.AppManager;
import com.talririo.smartcall.utils.AuthDialog;
import com.talririo.smartcall.utils.AuthDialogStyle2;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.DPManager;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.ErrorCodeUtils;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ThreadPoolUtils;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.Utils;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates BindDeviceActivityPermissionsDispatcher from the annotated
 * methods below. Two permission sets are handled: the full five-permission set for Android Q and
 * later, and coarse location alone (the UnderX methods) for older releases.
 */
@RuntimePermissions
public class BindDeviceActivity extends BaseActivity implements BindView,
        View.OnClickListener, SubmitWifiInfoFragment.OnSubmitWifiInfoListener,
        UpgradeFragment.OnUpgradeButtonClickListener,
        GuideToSetWifiFragment.GuideSuerInterface, SearchDeviceFragment.OnSearchDeviceListener {

    /**
     * Request code used when the guide fragment's confirm opens system Wi-Fi settings;
     * onActivityResult matches it to re-check the SSID the phone came back on.
     */
    private static final int FROM_WIFI_SETTING = 255;


    /**
     * Created in onCreate only after devType is known. Every fragment shown here gets its binder
     * context, and the state-stack work in setwifi and onActivityResult goes through it. It is
     * stopped in onDestroy and again after a successful Wi-Fi recovery.
     */
    protected BinderHandler binderHandler;
    public DevType devType;

    public static boolean ENTRANCE_FROM_HOME = true;

    private static final int LOCATION = 1;
    /**
     * Requested together on Android Q and later by requestLocationPermission with request code
     * LOCATION. The same five permissions are listed in the annotations of the full-set dispatcher
     * callbacks.
     */
    private static final String[] PERMISSION_SHOWLOCATION = {

            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    // 手动连接热点的请求码
    private static final int RESULT_CONNECT_HAND = 19;

    /**
     * Page ids passed to showFragment. Each value is also the index into the addvideo_title string
     * array, so that array needs an entry for every id, in this order. PICK_PAGE has no case in
     * showFragment's switch, so passing it only sets the title.
     */
    protected static final int SEARCHING_PAGE = 0;

    protected static final int PICK_PAGE = 1;

    protected static final int SETUP_WIFI_PAGE = 2;

    protected static final int BINDING_PAGE = 3;

    protected static final int UPGRADE_USOC_PAGE = 4;

    protected static final int OR_ADD_PAGE = 5;


    /**
     * Also used by scanFailed as a View to post a title change onto the UI thread.
     */
    protected ImageView mHelpView;

    private TextView tvUseQtcode;
    /**
     * Carries the one-second delayed state check queued after the user returns from connecting to
     * a hotspot by hand. onDestroy clears it so the check cannot run after teardown.
     */
    private Handler handler = new Handler();
    /**
     * Shared by the VPN warning and the GPS prompt. Whichever is showing blocks the other, because
     * both paths return early while it is visible.
     */
    private NotifyDialog dialog;

    /**
     * True until the first permission result arrives. On Q and later it decides whether that first
     * result is sent back through the dispatcher's check flow or handled as a final answer.
     */
    private boolean firstPermissionChoice = true;

    /**
     * 当前绑定设备的类型 id
     */
    @Override
    public int getDeviceType() {
        return devType.getTypeId();
    }

    /**
     * 搜索设备热点时使用的 SSID 规则
     */
    protected Pattern getPattern() {
        // Read once in onCreate to build the BinderHandler. An override changes which hotspot
        // SSIDs the handler matches for the whole session.
        return BindUtils.TALRIRIO_ALL;
    }

    @Override
    @SuppressLint("WifiManagerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device);
        // Cached before anything else because onActivityResult reads the current SSID from it.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        String from = getIntent().getStringExtra("from");
        devType = getIntent().getParcelableExtra("dev_serise");
        // Nothing can be built without a device type, so the activity finishes before the handler
        // exists. The finish() override then reaches recoverWifiConfig with no handler, and the
        // exception that causes is caught and logged there.
        if (devType == null) {
            DswLog.e("BindDeviceActivity:devType is null,will crash");
            finish();
            return;
        }
        binderHandler = new BinderHandler(this, this, getPattern(), devType);
        // A "scan" launch opens the QR-based Wi-Fi submit page directly. Any other value, or none,
        // starts on the search page.
        if (from != null && from.equals("scan")) {
            showFragment(OR_ADD_PAGE);
        } else {
            showFragment(SEARCHING_PAGE);
        }
        DswLog.d("this dev type : " + devType.toString() + " id is" + devType.getPreDevNameRes());
        mHelpView = (ImageView) findViewById(R.id.add_help);
        tvUseQtcode = (TextView) findViewById(R.id.tv_use_qtcode);
        // The help icon is hidden only for type id 2 with connect type 0. Every other combination
        // shows it.
        mHelpView.setVisibility((devType.getTypeId() == 2 && devType.getConnectType() == 0) ? View.GONE : View.VISIBLE);
        mHelpView.setOnClickListener(this);
        showGuide();
        // The permission request runs after the first fragment transaction has been queued, so the
        // page is built even while the permission dialog is pending.
        requestLocationPermission();
        // Created last in onCreate. OnSearchDevice clears and fills it, so it must exist before
        // the search fragment can call back.
        wiredDevs = new ArrayList<>();
    }

    /**
     * On Q and later, the first result re-enters the dispatcher's showLocationWithCheck if any
     * requested permission is still missing. That leads to the rationale, the request or
     * showLocation instead of a final denial. From the second result on, the dispatcher routes
     * results to the annotated callbacks. Below Q, every result goes straight to the dispatcher.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!PermissionUtils.hasSelfPermissions(getApplicationContext(), permissions) && firstPermissionChoice)
                BindDeviceActivityPermissionsDispatcher.showLocationWithCheck(BindDeviceActivity.this);
            if (!firstPermissionChoice)
                BindDeviceActivityPermissionsDispatcher.onRequestPermissionsResult(BindDeviceActivity.this, requestCode, grantResults);
        } else
            BindDeviceActivityPermissionsDispatcher.onRequestPermissionsResult(BindDeviceActivity.this, requestCode, grantResults);
        // Cleared after any result, so only the very first answer gets the re-check path above.
        firstPermissionChoice = false;
    }

    /**
     * Passes a null request because there is nothing left to proceed with; the dialog can only
     * inform the user.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    public void showNeverAskForLocation() {
        Log.d("Manifest", "showNeverAskForLocation");
        showPermissionDialogStyle2(null);
    }

    /**
     * Runs once the dispatcher finds all five permissions granted. It warns if a VPN interface is
     * up, then asks the user to enable GPS on Android M and later when location is off.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    public void showLocation() {

        Log.d("Manifest", "showLocation");
        if (isVPNOn()) {
            if (dialog == null) {
                dialog = new NotifyDialog(this);
            }
            // Returning here also skips the GPS check below, so a visible dialog suppresses both
            // prompts for this call.
            if (dialog.isShowing()) return;
            dialog.setButtonText(R.string.OK, R.string.CANCEL);
            dialog.hideNegButton();
            dialog.show(getString(R.string.PROXY_INTERNET),
                    v -> dialog.dismiss(), null);
        }
        // isGPSOpen is checked against ContextUtils' context. jump2OpenGps repeats the SDK check
        // itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !BindUtils.isGPSOpen(ContextUtils.getContext())) {
            jump2OpenGps();
        }
    }

    /**
     * Passes the pending request so the rationale dialog can continue or cancel the permission
     * flow.
     */
    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    public void showRationaleForLocation(PermissionRequest request) {
        Log.d("Manifest", "showRationaleForLocation");
        showPermissionDialogStyle2(request);
    }

    /**
     * Same dialog as the never-ask case, also with a null request.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    public void showDeniedForLocation() {
        Log.d("Manifest", "showDeniedForLocation");
        showPermissionDialogStyle2(null);
    }


    /**
     * Below Q only coarse location is requested, and these callbacks use the first dialog wording
     * (AUTHORIZE_LOCATION) instead of style 2.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION})
    public void showNeverAskForLocationUnderX() {
        Log.d("Manifest", "showNeverAskForLocation");
        showPermissionDialog(null);
    }

    /**
     * Same VPN and GPS checks as showLocation, reached when coarse location is granted on releases
     * before Q.
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION})
    public void showLocationUnderX() {

        Log.d("Manifest", "showLocation");
        if (isVPNOn()) {
            if (dialog == null) {
                dialog = new NotifyDialog(this);
            }
            if (dialog.isShowing()) return;
            dialog.setButtonText(R.string.OK, R.string.CANCEL);
            dialog.hideNegButton();
            dialog.show(getString(R.string.PROXY_INTERNET),
                    v -> dialog.dismiss(), null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !BindUtils.isGPSOpen(ContextUtils.getContext())) {
            jump2OpenGps();
        }
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION})
    public void showRationaleForLocationUnderX(PermissionRequest request) {
        Log.d("Manifest", "showRationaleForLocation");
        showPermissionDialog(request);
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION})
    public void showDeniedForLocationUnderX() {
        Log.d("Manifest", "showDeniedForLocation");
        showPermissionDialog(null);
    }


    /**
     * 检查 vpn
     */
    public static boolean isVPNOn() {
        List<String> networkList = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    networkList.add(networkInterface.getName());
            }
        } catch (Exception ex) {
            Log.e("", "isVpnUsing Network List didn't received");
        }

        return networkList.contains("tun0") || networkList.contains("ppp0");
    }

    /**
     * Closes the progress dialog when the screen leaves view so it is not left showing over other
     * activities.
     */
    @Override
    protected void onStop() {
        super.onStop();
        dismissToast();
    }

    /**
     * Subscription to wired-device ping replies started in OnSearchDevice. onDestroy disposes it
     * if it is still live.
     */
    Disposable dip;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        firstPermissionChoice = true;
        if (connectByHandDialog != null) {
            if (connectByHandDialog.isShowing()) {
                connectByHandDialog.dismiss();
            }
        }

        // The handler is null when onCreate finished early for a missing device type.
        if (binderHandler != null)
            binderHandler.stop();
        // Drops the pending delayed state check from onActivityResult along with any other queued
        // callbacks.
        handler.removeCallbacksAndMessages(null);
        if (dip != null && !dip.isDisposed()) dip.dispose();
        // Clears the device-add listener that bindingState reads to find the bound cid.
        DevicePropsManager.getInstance().setDeviceListener(null);
    }

    /**
     * The search fragment always receives the numeric type id. What else it gets depends on how
     * the device is found.
     */
    private void showSearchDevFragment() {
        SearchDeviceFragment searchDeviceFragment = SearchDeviceFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("devType", devType.getTypeId());
        searchDeviceFragment.setArguments(bundle);
        Log.e("AAAAA", "showSearchDevFragment: " + devType.isQRBind());
        // Wired devices (connect type 1) and QR-bind types get this activity as listener, so their
        // search goes through OnSearchDevice. Other types get the binder context instead.
        if (devType.getConnectType() == 1 || devType.isQRBind()) {
            searchDeviceFragment.setOnSearchDeviceListener(this);
        } else {
            searchDeviceFragment.setScanSate(binderHandler.getBinderContext());
        }

        // commitAllowingStateLoss, used for every transaction here, does not throw when a callback
        // arrives after state was saved. In that case the page change can be lost.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.rLayout_binding_container, searchDeviceFragment, "searchingFragment")
                .commitAllowingStateLoss();
    }


    @Override
    public void showSetWifiFragment() {
        if (mProgressDialog.isShow()) {
            mProgressDialog.dismissDialog();
        }
        showFragment(SETUP_WIFI_PAGE);
    }
    NotifyDialog connectByHandDialog;
    private void showFragment(int which) {
        // Values outside 0..6 are ignored before the title array is indexed.
        if (which < 0 || which > 6) {
            return;
        }
        DswLog.d("show Fragment : " + which);
        // The title comes from the array index equal to the page id, and it is set even when the
        // page below is not rebuilt.
        setTitle(getResources().getStringArray(R.array.addvideo_title)[which]);
        switch (which) {
            case SEARCHING_PAGE:
                showSearchDevFragment();
                break;
            case SETUP_WIFI_PAGE:
                tvUseQtcode.setVisibility(View.GONE);
                if (connectByHandDialog != null) {
                    if (connectByHandDialog.isShowing()) {
                        connectByHandDialog.dismiss();
                    }
                }
                // If the submit form is already the resumed page, it is kept instead of being
                // replaced by a new instance.
                Fragment st = getSupportFragmentManager().findFragmentByTag("submitWifiInfoFragment");
                if (st != null && st.isResumed()) {
                    DswLog.d("fragment is added");
                    break;
                }

                String oss = "";
                // The cached key_full_cid may be a cid String or a ScanResult. For a ScanResult
                // its quoted SSID is unwrapped, and anything else leaves an empty string.
                Object cache = binderHandler.getBinderContext().getCache("key_full_cid");
                if (cache != null && cache instanceof String) {
                    oss = (String) cache;
                } else if ((cache != null && cache instanceof android.net.wifi.ScanResult)) {
                    oss = NetUtils.removeDoubleQuotes(((android.net.wifi.ScanResult) cache).SSID);
                }
                // The alias comes from the launching intent and may be null.
                SubmitWifiInfoFragment fragment = SubmitWifiInfoFragment.newInstance(oss, getIntent().getStringExtra("alias"), true);
                fragment.setAContext(binderHandler.getBinderContext());
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.rLayout_binding_container, fragment, "submitWifiInfoFragment")
                        .commitAllowingStateLoss();

                DswLog.d("god not match");
                break;
            case BINDING_PAGE:
                // Each call builds a new result fragment sharing the binder context, with
                // force-bind support taken from devType.
                BindResultFragment bindResultFragment = BindResultFragment.newInstance();
                bindResultFragment.setaContext(binderHandler.getBinderContext());
                bindResultFragment.setSupportFoceBinding(devType.isSupportForceBind());
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.rLayout_binding_container, bindResultFragment, "bindResultFragment")
                        .commitAllowingStateLoss();
                break;
            case UPGRADE_USOC_PAGE:
                // If the upgrade page is already showing, the existing instance restarts its
                // update. Otherwise a new instance is stored in upgradeFragment so updateDogState
                // can stop it later.
                Fragment f = getSupportFragmentManager().findFragmentByTag("upgradeFragment");
                if (f != null && f.isResumed()) {
                    upgradeFragment.startUpdate();
                    break;
                }
                upgradeFragment = UpgradeFragment.newInstance();
                upgradeFragment.setaContext(binderHandler.getBinderContext());
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.rLayout_binding_container, upgradeFragment, "upgradeFragment")
                        .commitAllowingStateLoss();
                break;
            case OR_ADD_PAGE:
                // Scan launches open the QR submit form without a preset cid.
                QRSubmitWifiFragment();
                break;
        }
    }


    /**
     * 第一次进入添加设备
     */
    protected void showGuide() {
        // The guide overlay shows once per install. The preference flag is cleared right after it
        // is shown.
        if (PreferenceUtil.getFirstAddCarame(BindDeviceActivity.this)) {
            showUseGuideView(R.drawable.add_camera_guide, true);
            PreferenceUtil.setFirstAddCarame(BindDeviceActivity.this, false);
        }
    }

    @Override
    public void startScan() {
        // Shows the searching progress dialog. toastMsg keeps an already-visible dialog, so its
        // text does not change.
        toastMsg("startScan", getString(R.string.addvideo_searching));
    }


    /**
     * 话术1
     */
    private void showPermissionDialog(PermissionRequest request) {
        AuthDialog.show(BindDeviceActivity.this, request, getString(R.string.AUTHORIZE_LOCATION));
    }

    /**
     * 话术2
     */
    private void showPermissionDialogStyle2(PermissionRequest request) {
        AuthDialogStyle2.show(BindDeviceActivity.this, request, getString(R.string.set_location_information));
    }

    /**
     * 加入弹出开启设备GPS位置提示框
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void jump2OpenGps() {
        // Uses the same dialog instance as the VPN warning. The OK button opens system location
        // settings and then dismisses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dialog == null) {
                dialog = new NotifyDialog(this);
            }

            if (dialog.isShowing()) return;

            dialog.setButtonText(R.string.OK, R.string.CANCEL);
            dialog.hideNegButton();
            dialog.show(String.format(getString(R.string.turn_on_gps), Utils.getApplicationName(BindDeviceActivity.this)),
                    v -> {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.dismiss();
                    }, null);
        }
    }

    /**
     * Wi-Fi Scan失败
     */
    @Override
    public void scanFailed(int flag) {
        // Flags 0, 1 and 2 are the failure cases named in the log (no raw list, no devices,
        // timeout), and all three lead to the Wi-Fi guide page.
        switch (flag) {
            case 0:
            case 1:
            case 2:
                DswLog.d("FAILED_NO_RAW_LIST | FAILED_NO_DEVICES | FAILED_OVER_TIME");
                // Called for its side effect: it may reveal the "use QR code" link when the launch
                // intent supports it.
                checkScanSupport();
                // wifiSettingView stops repeated failures from stacking guide pages. It is reset
                // only when the user returns from system Wi-Fi settings.
                if (wifiSettingView)
                    break;
                wifiSettingView = true;
                Bundle bundle = new Bundle();
                bundle.putInt("devType", devType.getTypeId());
                Intent intent = getIntent();
                // Only non-empty cid and os extras are forwarded, so the guide sees missing and
                // empty values alike.
                String cid = intent.getStringExtra("cid");
                String os = intent.getStringExtra("os");
                if (!TextUtils.isEmpty(cid))
                    bundle.putString("cid", cid);
                if (!TextUtils.isEmpty(os))
                    bundle.putString("os", os);
                GuideToSetWifiFragment wifiSettingFragment = GuideToSetWifiFragment.newInstance(bundle);
                wifiSettingFragment.setLinsener(this);
                wifiSettingFragment.setBindHandler(binderHandler);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.rLayout_binding_container, wifiSettingFragment, "R.id.rLayout_binding_container")
                        .commitAllowingStateLoss();
                // Posting through a view runs the title change on the UI thread after the queued
                // transaction.
                mHelpView.post(() -> setTitle(R.string.DEVICES_TITLE_1));
                break;
            case -1:
                DswLog.d("FAILED_WIFI_DISABLED");
                // Wi-Fi off returns before the shared dismissToast, so any progress dialog stays
                // open behind the failure toast.
                simpleToast(0, getString(R.string.WIFI_OFF));
                return;
            default:
                break;
        }
        dismissToast();

    }

    /**
     * Wi-Fi Scan成功
     */
    @Override
    public void scanFinish(List<MyScanResult> list) {
        dismissToast();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("chooseDeviceFragment");

        // A resumed device list is left alone so a repeat scan result does not rebuild it.
        if (fragment != null && fragment.isResumed()) {
            DswLog.d("fragment is already added");
            return;
        }
        boolean support = checkScanSupport();
        DswLog.d("是否支持扫码:" + support);
        // When the launch intent supports QR binding, only hotspots whose SSID contains the last
        // six characters of the cid are kept. For cid "500000123456", "AP-123456" stays and
        // "AP-654321" is dropped. This needs a cid of at least six characters and a modifiable
        // list.
        if (support) {
            String cid = getIntent().getStringExtra("cid");
            String s = cid.substring(cid.length() - 6);
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                MyScanResult result = (MyScanResult) iterator.next();
                if (!result.scanResult.SSID.contains(s)) {
                    iterator.remove();
                }
            }
            // If filtering leaves nothing, the case is treated like scan failure 0 and the guide
            // page is shown instead of an empty list.
            if (list.size() == 0) {
                scanFailed(0);
                return;
            }
        }
        // The cast requires the handler to pass an ArrayList; any other List type would throw
        // here.
        ChooseDeviceFragment chooseDeviceFragment = ChooseDeviceFragment.newInstance((ArrayList<MyScanResult>) list);
        chooseDeviceFragment.setaContext(binderHandler.getBinderContext());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.rLayout_binding_container, chooseDeviceFragment, "chooseDeviceFragment")
                .commitAllowingStateLoss();
    }

    /**
     * 是否展示扫描二维码
     */
    private boolean checkScanSupport() {
        // Support needs a "scan" launch, non-empty cid and os extras, and DeviceParamUtil's
        // approval for that os and cid. os is parsed with Integer.valueOf, so a non-numeric value
        // throws NumberFormatException.
        String from = getIntent().getStringExtra("from");
        if (!TextUtils.isEmpty(from) && "scan".equals(from)) {
            String cid = getIntent().getStringExtra("cid");
            String os = getIntent().getStringExtra("os");

            if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(os) && DeviceParamUtil.isSupportScanQR(Integer.valueOf(os), cid)) {
                tvUseQtcode.setVisibility(View.VISIBLE);
                // Tapping the link hides it and opens the QR submit form preset to this cid.
                tvUseQtcode.setOnClickListener(v -> {
                    tvUseQtcode.setVisibility(View.GONE);

                    SubmitWifiInfoFragment submitQrInfoFragment = SubmitWifiInfoFragment.newQrInstance(cid);
                    submitQrInfoFragment.setAContext(binderHandler.getBinderContext());
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.rLayout_binding_container, submitQrInfoFragment, "submitQrInfoFragment")
                            .commitAllowingStateLoss();
                });
                return true;
            } else {
                // On a scan launch without support the link is hidden. Non-scan launches leave its
                // visibility unchanged.
                tvUseQtcode.setVisibility(View.GONE);
            }

        }
        return false;
    }

    /**
     * 通过扫码的方式添加设备
     */
    private void QRSubmitWifiFragment() {
        // QR form without a cid, used when the activity is launched from a scan.
        SubmitWifiInfoFragment submitQrInfoFragment = SubmitWifiInfoFragment.newQrInstance();
        submitQrInfoFragment.setAContext(binderHandler.getBinderContext());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.rLayout_binding_container, submitQrInfoFragment, "submitQrInfoFragment")
                .commitAllowingStateLoss();
    }

    /**
     * SSID开始Connect
     */
    @Override
    public void startConnectAp() {
        toastMsg("startConnectAp", getString(R.string.connecting_ap));
    }


    /**
     * 显示ToastMsg
     */
    private void toastMsg(String loc, String string) {
        // Runs on the UI thread because state callbacks may arrive on other threads. The first
        // message shown stays until dismissed, and later calls do not replace it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mProgressDialog && !mProgressDialog.isShow())
                    mProgressDialog.showDialog(string);
            }
        });
        // loc is only used in this log line to tell which caller asked for the dialog.
        DswLog.i("from: " + loc);
    }


    /**
     * 关闭所有的Toast
     */
    private void dismissToast() {
        DswLog.d("dismissToast");
        // Dismissal is posted to the UI thread, so it runs after any show already queued there.
        if (mProgressDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismissDialog();
                }
            });
        }
    }


    /**
     * 链接SmartCam
     */
    @Override
    public void connectApResult(int flag) {
        // Only flags 1, 6 and 7 are handled. Flag 1 asks the user to join the hotspot by hand, 6
        // reports Wi-Fi off without closing progress, and 7 moves to the Wi-Fi form. Other flags
        // change nothing.
        switch (flag) {
            case 1:
                dismissToast();
                showConnectByHand();
                break;
            case 6:
                simpleToast(0, getString(R.string.WIFI_OFF));
                break;
            case 7:
                dismissToast();
                runOnUiThread(() -> {
                    showFragment(SETUP_WIFI_PAGE);
                });
                break;
        }
    }


    /**
     * 再确认一次,是否真的连接上当前热点,如果已经连接,就跳过手动连接热点的提示
     */
    private boolean lastTimeConfirm() {
        // Returns true only when Wi-Fi is connected, its SSID starts with the OEM camera hotspot
        // prefix, and BindUtils.getDigitsString extracts exactly six characters from it.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.isConnected()) {
            String extra = NetUtils.removeDoubleQuotes(info.getExtraInfo());
            String newExtra = NetUtils.removeDoubleQuotes(extra);
            String digits = BindUtils.getDigitsString(newExtra);
            DswLog.d("hello: " + extra + " " + newExtra + " " + digits);
            if (!TextUtils.isEmpty(newExtra) && newExtra.startsWith(OEMConf.getDefaultCamApPrefix()) && !TextUtils.isEmpty(digits) && digits.length() == 6) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    private void showConnectByHand() {
        // If the phone already sits on a device hotspot, the manual prompt is skipped.
        if (lastTimeConfirm()) {
            DswLog.d("congratulation,you finally get on the bus");
            return;
        }
        DswLog.d("Connect fail, try to showConnectByHand!");
        if (connectByHandDialog == null) {
            connectByHandDialog = new NotifyDialog(this);
        }
        // A visible prompt is not stacked a second time.
        if (connectByHandDialog.isShowing()) return;

        // The prompt needs the cached hotspot ScanResult to name the SSID. Without it only a log
        // line is written and the user sees nothing.
        Object cache = binderHandler.getBinderContext().getCache("key_cache_scan_result");
        if (cache != null && cache instanceof android.net.wifi.ScanResult) {
            String ssid = NetUtils.removeDoubleQuotes(((android.net.wifi.ScanResult) cache).SSID);
            // finalRecoverWifi is called before the prompt, with the binder context and this
            // activity's WifiManager.
            BindUtils.finalRecoverWifi(binderHandler.getBinderContext(), wifiManager);
            connectByHandDialog.setButtonText(R.string.WELL_OK, R.string.CANCEL);

            // Type id 5 uses alternate wording; the SSID is formatted into either message.
            connectByHandDialog.show(String.format(getString(devType.getTypeId() == 5 ? R.string.connect_by_hand_TOSEE : R.string.connect_by_hand), ssid)
                    , v -> {
                        // The result comes back under RESULT_CONNECT_HAND, where onActivityResult
                        // checks which network the user joined.
                        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), RESULT_CONNECT_HAND);
                        connectByHandDialog.dismiss();
                    }, null);
            // Each time the manual prompt is shown, the persistent counter in addLog goes up by
            // one.
            addLog();
        } else
            DswLog.d("cache is null");
    }

    private WifiManager wifiManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String oss;
        // The current SSID is read for both request codes, with quotes removed and an empty string
        // when there is no connection info.
        WifiInfo wi = wifiManager.getConnectionInfo();
        if (wi == null) {
            oss = "";
        } else
            oss = NetUtils.removeDoubleQuotes(wi.getSSID());
        // After a manual hotspot join, a match between the current SSID and the cached hotspot
        // SSID schedules a check one second later. If the state machine is still in ConnectApState
        // at that point, action 7 is sent to it.
        if (requestCode == RESULT_CONNECT_HAND) {
            Object cache = binderHandler.getBinderContext().getCache("key_cache_scan_result");

            if (cache != null && (cache instanceof String || cache instanceof android.net.wifi.ScanResult)) {
                // The cache may hold either an SSID String or a ScanResult, and both are compared
                // without quotes.
                String cacheSsid = cache instanceof String ? (String) cache : ((android.net.wifi.ScanResult) cache).SSID;
                if (TextUtils.equals(oss, NetUtils.removeDoubleQuotes(cacheSsid))) {
                    DswLog.d("it may be a trap");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            IBindState state = binderHandler.getBinderContext().getCurrentState();
                            if (state instanceof ConnectApState) {
                                binderHandler.onDoAction(state, 7);
                            }
                        }
                    }, 1000);
                }
            } else {
                DswLog.d("cache is null");
            }
        } else if (requestCode == FROM_WIFI_SETTING) {
            // Returning from settings re-arms the guide-page guard in scanFailed before the SSID
            // is checked.
            wifiSettingView = false;
            DswLog.i("从wifi设置页面回来:" + oss);
            setwifi(oss);
        }
    }


    /**
     * True while the Wi-Fi guide page from scanFailed is in use. It blocks another guide page
     * until the user comes back from settings.
     */
    private boolean wifiSettingView;

    /**
     * 从系统Wi-Fi设置页面回来后，判断当前连接的ssid是否为设备热点
     */
    private void setwifi(final String aSSid) {
        // Only SSIDs that BindUtils.isTalririoWifi accepts start a device ping. Any other network
        // does nothing.
        if (!TextUtils.isEmpty(aSSid) && BindUtils.isTalririoWifi(aSSid)) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    toastMsg("onActivityResult", getString(R.string.addvideo_searching));
                    // The ping runs on a pool thread. Its listener dismisses the progress dialog
                    // on success and on failure.
                    PingDevice pingDevice2 = new PingDevice(aSSid, true);
                    pingDevice2.setPingListener(new PingDevice.PingListener() {
                        @Override
                        public void onSuccess(BindUtils.DevicePortrait dp) {
                            // The stack size is captured before removal and bounds the pops below.
                            // Each pass removes the top state unless it is null or the target
                            // type; once the target is on top, the remaining passes change
                            // nothing.
                            int size = binderHandler.getBinderContext().getStateStack().size();
                            dismissToast();
                            DswLog.i("确认是连接到设备的wifi：　" + dp.toString());
                            // net value 2 goes straight to binding with empty Wi-Fi fields, using
                            // the device cid as both alias and cid. Other values unwind to the
                            // Wi-Fi form.
                            if (dp.net == 2) {
                                MsgClientPost.ArrayObject arrayObject = new MsgClientPost.ArrayObject();
                                arrayObject.ssid = "";
                                arrayObject.pwd = "";
                                arrayObject.security = 0;
                                arrayObject.frequency = "";
                                arrayObject.alias = dp.cid;
                                arrayObject.cid = dp.cid;
                                for (int i = 0; i < size; i++) {
                                    IBindState state = binderHandler.getBinderContext().getCurrentState();
                                    if (state == null || (state instanceof BindingState)) {
                                        continue;
                                    }
                                    binderHandler.getBinderContext().removeState(state);
                                }
                                if (binderHandler.getBinderContext() == null) {
                                    return;
                                }
                                // The submit object is cached under key_submit_object before the
                                // action starts, and the current state receives the same object.
                                binderHandler.getBinderContext().putCache("key_submit_object", arrayObject);
                                binderHandler.getBinderContext().getCurrentState().startAction(arrayObject);
                            } else {
                                // Same unwinding, stopping at SetWifiState so the form submits
                                // into that state.
                                for (int i = 0; i < size; i++) {

                                    IBindState state = binderHandler.getBinderContext().getCurrentState();
                                    if (state == null || (state instanceof SetWifiState)) {
                                        continue;
                                    }
                                    binderHandler.getBinderContext().removeState(state);
                                }
                                showFragment(SETUP_WIFI_PAGE);
                            }
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            DswLog.e(" time out!!!!" + errorCode);
                            dismissToast();
                        }
                    });
                    pingDevice2.start();
                }
            });
        }
    }

    private void addLog() {
        // The event records the current time and the count before this prompt, then the stored
        // count goes up. With a count of 3 the event value ends "_3" and 4 is saved.
        int times;
        times = PreferenceUtil.getConfigByHandTotalCount(getApplicationContext());
        MtaManager.trackCustomEvent(getApplicationContext(), "key_config_wifi_hand",
                System.currentTimeMillis() + "_" + times);
        PreferenceUtil.setConfigByHandTotalCount(getApplicationContext(), ++times);
    }

    /**
     * Wi-Fi链接失败
     */
    @Override
    public void setWifiFailed(int flag) {
        // Flag 7 returns without closing the progress dialog or showing a toast. Flags 6 and 8
        // toast and then dismiss, and other flags only dismiss.
        switch (flag) {
            case 6:
                simpleToast(0, getString(R.string.conn_ap_overtime));
                break;
            case 7:
                //weird situation
                return;
            case 8:
                simpleToast(0, getString(R.string.WIFI_OFF));
                break;
            default:
                break;
        }
        dismissToast();

    }

    @Override
    public void setWifiStart() {
        // Uses the same connecting text as hotspot connection. The existing progress dialog keeps
        // its text if already shown.
        toastMsg("setWifiStart", getString(R.string.connecting_ap));
    }

    /**
     * 链接Wi-Fi成功后的动作
     */
    @Override
    public void startBinding() {
        dismissToast();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("bindResultFragment");
        // If the result page is already resumed, the progress is closed and the page is not
        // rebuilt.
        if (fragment != null && fragment.isResumed()) {
            DswLog.d("bindResultFragment is already added");
            return;
        }
        runOnUiThread(() -> {
            showFragment(BINDING_PAGE);
        });
    }

    /**
     * 绑定完成的状态回复
     */
    @Override
    public void bindingState(int which) {
        // If the result page does not exist yet, it is created and executePendingTransactions runs
        // the queued commit at once, so the lookup right after finds it. A page that exists but is
        // not resumed does not receive the state.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("bindResultFragment");
        if (fragment == null) {
            DswLog.e("BindingState: fragment null");
            showFragment(BINDING_PAGE);
            getSupportFragmentManager().executePendingTransactions();
            ((BindResultFragment) getSupportFragmentManager().findFragmentByTag("bindResultFragment")).setState(which);
        } else if (fragment.isResumed()) {
            DswLog.d("BindingState: fragment is resumed");
            ((BindResultFragment) fragment).setState(which);
        }

        // State 2 writes false to data point 543 for the cid known to the device-add listener,
        // when there is one.
        if (which == 2) {
            // a QR bind waits for the server's word (16201) and sets no device listener
            DevicePropsManager.DeviceAddListener added = DevicePropsManager.getInstance().getDeviceListener();
            String cid1 = added == null ? null : added.getCid();
            if (cid1 != null) {
                DswLog.i("=====绑定的cid是" + cid1 + " OS is:" + DevicePropsManager.getInstance().getOsByCid(cid1));
                submitPersonDetect(cid1, false);
            }

        }

    }

    /**
     * Reused across upgrade prompts. Its OK button starts the upgrade page and sends an UpdateFile
     * action to the current state.
     */
    private NotifyDialog mUpgradeDialog;

    /**
     * Built and shown on the UI thread. A prompt already showing is left alone, so a second
     * message is dropped.
     */
    public void showUpdateUcosDialog(final String str) {
        runOnUiThread(() -> {
            if (mUpgradeDialog == null) {
                mUpgradeDialog = new NotifyDialog(this);
            } else {
                if (mUpgradeDialog.isShowing())
                    return;
            }
            mUpgradeDialog.hideNegButton();
            mUpgradeDialog.setButtonText(R.string.WELL_OK, R.string.CANCEL);
            mUpgradeDialog.show(str, v -> {
                mUpgradeDialog.dismiss();
                showFragment(UPGRADE_USOC_PAGE);
                // The upgrade is started as an action on whatever state is current when OK is
                // pressed.
                binderHandler.getBinderContext().getCurrentState().startAction(new UpdateDogState.UpdateFile());
            }, v -> mUpgradeDialog.dismiss());
        });
    }

    @Override
    public void updateDogState(int state) {
        // State 5 starts the upgrade at once, closing any prompt. State 7 offers a retry through
        // the dialog and stops the running fragment. State 8 finishes. State 6 shows a plain-text
        // toast.
        switch (state) {
            case 5:
                dismissToast();
                runOnUiThread(() -> {
                    if (mUpgradeDialog != null && mUpgradeDialog.isShowing()) {
                        mUpgradeDialog.dismiss();
                    }
                    showFragment(UPGRADE_USOC_PAGE);
                    binderHandler.getBinderContext().getCurrentState().startAction(new UpdateDogState.UpdateFile());
                });
                break;
            case 7:
                //更新失败
                showUpdateUcosDialog(getString(R.string.UPDATE_FAIL));
                // upgradeFragment is null if the upgrade page was never created in this session.
                if (upgradeFragment != null)
                    upgradeFragment.stopUpdate();
                break;
            case 8:
                //更新完成
                updateCompletely();
                break;
            case 6:
                simpleToast(0, "ip address is NULL");
                break;
        }
    }

    @Override
    public void pingOverTime() {
        simpleToast(0, getString(R.string.conn_ap_overtime));
        dismissToast();
    }

    @Override
    public void deviceWifiChange(String wifi) {
        // The progress dialog closes before the toast; the message is formatted with the Wi-Fi
        // name.
        if (mProgressDialog != null) mProgressDialog.dismissDialog();
        simpleToast(0, getString(R.string.check_setwifi, wifi));
    }

    /**
     * 固件升级完成后的处理
     */
    private void updateCompletely() {
        // The fragment is looked up on the calling thread and then used inside the UI-thread
        // runnable.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("upgradeFragment");
        DswLog.d("updateCompletely: " + fragment + " " + (fragment != null && fragment.isResumed()));
        runOnUiThread(() -> {
            Object cache = binderHandler.getBinderContext().getCache("key_full_cid");
            if (cache != null && cache instanceof String) {
                // The finish button reads SAVE when the cached cid is already in JFGDevices' bound
                // list, otherwise RE_ADD_BUTTONG. Nothing changes unless the cache holds a String
                // and the upgrade page is resumed.
                if (fragment != null && fragment instanceof UpgradeFragment && fragment.isResumed()) {
                    ((UpgradeFragment) fragment).updateFinish(JFGDevices.getInstance().isHasBindDeviceByCid((String) cache) ? R.string.SAVE : R.string.RE_ADD_BUTTONG);
                } else {
                    DswLog.d("wrong: " + String.valueOf(fragment));
                }
            } else {
                DswLog.d("cidObject is null: " + cache);
            }
        });
    }


    /**
     * toast的封装
     */
    private void simpleToast(int state, String msg) {
        DswLog.d("state: " + state + " msg: " + msg);
        runOnUiThread(() -> {
            // State 0 shows a failure toast and any other value a success toast. Every caller in
            // this class passes 0.
            switch (state) {
                default:
                    if (state == 0) {
                        ToastUtil.showFailToast(BindDeviceActivity.this.getApplication(), msg);
                    } else ToastUtil.showSuccessToast(BindDeviceActivity.this.getApplication(), msg);
                    break;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ico_back:
                onBackPressed();
                break;
            case R.id.add_help:
                startActivity(new Intent(getApplicationContext(), LightPromptActivity.class)
                        .putExtra("type", devType.getTypeId()));
                break;
        }
    }

    /**
     * Stays RESULT_OK unless back is pressed on the search page or after the bind result has
     * ended. finish() reports it to the caller.
     */
    int resultCode = Activity.RESULT_OK;

    @Override
    public void onBackPressed() {
        // Back on the search page, or once the result page reports its end, leaves at once with
        // RESULT_CANCELED. Any other page asks first through showUnCompleteDialog.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("searchingFragment");
        if (fragment != null && fragment.isResumed()) {
            resultCode = Activity.RESULT_CANCELED;
            finishSelfAndStartMainActivity(false);
            return;
        }
        Fragment f1 = getSupportFragmentManager().findFragmentByTag("bindResultFragment");
        if (f1 != null && f1 instanceof BindResultFragment && ((BindResultFragment) f1).getIsEnd()) {
            resultCode = Activity.RESULT_CANCELED;
            finishSelfAndStartMainActivity(false);
            return;
        }
        showUnCompleteDialog();
    }

    /**
     * Only the give-up button of the unfinished-bind dialog passes true. The direct back exits
     * pass false and finish this activity alone.
     */
    private void finishSelfAndStartMainActivity(boolean isStartMain) {
        if (isStartMain)
            AppManager.getAppManager().finishAllOtherActivity(MyVideos.class);
        finish();
    }

    private void showUnCompleteDialog() {
        NotifyDialog mDialog;
        // A new dialog is built on every back press. Only the GIVE_UP listener does anything
        // beyond the dialog's own handling, closing and leaving with the true flag.
        mDialog = new NotifyDialog(this);
        mDialog.setButtonText(R.string.CARRY_ON, R.string.GIVE_UP);
        mDialog.show(R.string.BIND_INFO, null, v -> {
            mDialog.dismiss();
            finishSelfAndStartMainActivity(true);
        });
    }

    @Override
    public void finish() {
        // The result is set before super.finish so it is delivered with this finish.
        setResult(resultCode);
        super.finish();
        // Wi-Fi recovery runs after finishing, with the handler still set when onCreate completed.
        recoverWifiConfig("finish");
    }

    /**
     * 仍连在设备热点上时，重新连回之前的Wi-Fi
     */
    private void recoverWifiConfig(String from) {
        DswLog.d("reason: " + from);
        try {
            WifiInfo ss = MyApp.getConnectNet();
            WifiInfo current = binderHandler.getBinderContext().getWifiManager().getConnectionInfo();
            // A connection whose SSID is non-empty and lacks the camera hotspot prefix is already
            // a normal network, so nothing is done.
            if (!TextUtils.isEmpty(current.getSSID()) && !current.getSSID().contains(OEMConf.getDefaultCamApPrefix())) {
                DswLog.d("no need to recover wifi: " + current.getSSID());
                return;
            }
            // The network to restore is the WifiInfo saved in MyApp before binding. An empty SSID,
            // a hotspot SSID or network id -1 means there is nothing usable to rejoin.
            String oss;
            if (ss != null)
                oss = ss.getSSID();
            else
                oss = "";
            int oid;
            if (ss == null)
                oid = -1;
            else
                oid = ss.getNetworkId();
            DswLog.d("pre ssid: " + oss);
            if (TextUtils.isEmpty(oss) || oss.startsWith(OEMConf.getDefaultCamApPrefix()) || oid == -1) {
                return;
            }
            DswLog.d("netWorkId is :" + oid);
            // enableNetwork with true asks Wi-Fi to prefer that saved network. The handler is
            // stopped only after this call.
            binderHandler.getBinderContext().getWifiManager().enableNetwork(oid, true);

            binderHandler.stop();
        } catch (Exception e) {
            DswLog.ex("recoverWifiConfig: " + e.toString());
        }
    }

    @Override
    public void submitWifiInfo(short result, String afterGrand, String password, String alias, List<String> cid) {
    }


    private UpgradeFragment upgradeFragment;

    @Override
    public void OnUpgradeButtonClick() {

    }

    @Override
    public void onSuer() {
        // The result arrives as FROM_WIFI_SETTING, where the SSID the user picked is checked as a
        // device hotspot.
        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), FROM_WIFI_SETTING);
    }

    @TargetApi(Build.VERSION_CODES.Q)
    private void requestLocationPermission() {
        // On Q and later, all five permissions are checked by hand. If any is missing,
        // ActivityCompat requests the full set directly, so the first answer reaches
        // onRequestPermissionsResult with firstPermissionChoice still true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this.getApplicationContext(),
                            Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this.getApplicationContext(),
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this.getApplicationContext(),
                            Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this.getApplicationContext(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                //如果有权限就正常流程
                WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // With every permission granted, the current SSID and cached scan results are only
                // written to logs. No dispatcher callback runs on this path.
                WifiInfo mWifiInfo = wifiManager.getConnectionInfo();
                SupplicantState supState;
                supState = mWifiInfo.getSupplicantState();
                if (supState == SupplicantState.COMPLETED) {
                    String name = mWifiInfo.getSSID();
                    System.out.println("WIFI AAA" + name);
                }
                List<ScanResult> results = wifiManager.getScanResults();
                for (ScanResult result : results) {
                    Log.i("WIFI AAA", "scanWifi： " + result.SSID);
                }
            } else {
                //如果没有权限就需要申请权限
                ActivityCompat.requestPermissions(this,
                        PERMISSION_SHOWLOCATION,
                        LOCATION);
            }
        } else {
            // Below Q the dispatcher asks for coarse location alone and calls showLocationUnderX
            // once it is granted.
            BindDeviceActivityPermissionsDispatcher.showLocationUnderXWithCheck(this);
        }
    }

    @Override
    public void OnSearchDevice() {
        // QR-bind types skip searching and open the Wi-Fi form, prefilled from the cached cid or
        // hotspot SSID and given devType.
        if (devType.isQRBind()) {
            Object cache = binderHandler.getBinderContext().getCache("key_full_cid");
            String oss = "";
            if (cache != null && cache instanceof String) {
                oss = (String) cache;
            } else if ((cache != null && cache instanceof android.net.wifi.ScanResult)) {
                oss = NetUtils.removeDoubleQuotes(((android.net.wifi.ScanResult) cache).SSID);
            }

            SubmitWifiInfoFragment fragment = SubmitWifiInfoFragment.newInstance(oss, getIntent().getStringExtra("alias"), devType);
            fragment.setAContext(binderHandler.getBinderContext());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.rLayout_binding_container, fragment, "submitWifiInfoFragment")
                    .commitAllowingStateLoss();
            DswLog.d("god not match");
        } else {

            // Wired search needs Wi-Fi on; otherwise a failure toast is shown and nothing starts.
            if (!NetUtils.getWifiManager(this).isWifiEnabled()) {
                ToastUtil.showFailToast(this, getString(R.string.WIFI_OFF));
                return;
            }
            toastMsg("startScan", getString(R.string.addvideo_searching));
            wiredDevs.clear();
            // collect wired devices answering the local ping until 2s pass without a reply
            dip = RxBus.get().toObservable(PingDevice.LocalFPong.class)
                    .timeout(2, TimeUnit.SECONDS)
                    .subscribe(pong -> {
                        DswLog.i(" scan: " + pong.fpong.toString());
                        // Only devices whose os supports wired binding and whose net value is 10
                        // are kept. contains() drops repeats as defined by LocalFPong's equals.
                        if (DeviceParamUtil.supportWireBind(pong.fpong.os) && pong.fpong.net == 10 && !wiredDevs.contains(pong)) {
                            wiredDevs.add(pong);
                        }
                    }, e -> {
                        dismissToast();
                        // An empty list gives a no-device toast. Otherwise a wired device list
                        // replaces the page under the same tag as the hotspot list.
                        if (wiredDevs.size() == 0) {
                            simpleToast(0, getString(R.string.NO_DEVICE_1));
                        } else {
                            ChooseWiredDeviceFragment chooseDeviceFragment = ChooseWiredDeviceFragment.newInstance(wiredDevs);
                            getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.rLayout_binding_container, chooseDeviceFragment, "chooseDeviceFragment")
                                    .commitAllowingStateLoss();
                        }
                    });
            // Sends the local ping that produces the LocalFPong events received above.
            new PingDevice("").getLocalFping(2, 100L);
        }
    }
    /**
     * Filled only by the wired search and cleared at the start of each search.
     */
    private ArrayList<PingDevice.LocalFPong> wiredDevs;

    public void httpRequest(String content) {
        // The wait dialog stays until handleMsgpackMsg gets the reply.
        if (!mProgressDialog.isShow())
            mProgressDialog.showDialog(R.string.PLEASE_WAIT);
        ReportRandomReq keyStringReq = new ReportRandomReq(content);
        // The request's random value is kept so the reply handler can pass it to the QR page.
        random = keyStringReq.random;
        MyApp.wsRequest(keyStringReq.toBytes());
    }

    private String random;

    @Override
    public void handleMsgpackMsg(int handlerId, MsgpackMsg.MsgHeader header) {
        // Only message id 16223 is handled here, and its header is expected to be a
        // ReportRandomRsp.
        if (16223 == header.msgId) {
            if (mProgressDialog != null && mProgressDialog.isShow()) {
                mProgressDialog.dismissDialog();
            }
            ReportRandomRsp rsp = (ReportRandomRsp) header;
            // ret 0 and 206 both update the QR page with the stored random. Any other code goes to
            // ErrorCodeUtils with the response account.
            if (rsp.ret == 0 || rsp.ret == 206) {
                Fragment f = getSupportFragmentManager().findFragmentByTag("scanqrcodefragment");
                if (f != null && f instanceof ScanQrcodeFragment) {
                    ((ScanQrcodeFragment) f).updateQRcode(random);
                }
            } else {
                ErrorCodeUtils.dealBindErrorCode(BindDeviceActivity.this, rsp.ret, rsp.account);
            }
        }

    }

    /**
     * Switches to the QR page, hides the help icon and gives the page the binder handler.
     */
    public void changeToQrcodePage(String ssid, String password, String cid) {
        setTitle(R.string.LENS_SCAN_CODE);
        mHelpView.setVisibility(View.GONE);
        ScanQrcodeFragment scanQrcodeFragment = ScanQrcodeFragment.getInstance(ssid, password, cid, devType);
        scanQrcodeFragment.setBinderHandler(binderHandler);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.rLayout_binding_container, scanQrcodeFragment, "scanqrcodefragment")
                .commitAllowingStateLoss();
    }

    public void submitPersonDetect(String uuid, boolean isRecord) {
        try {
            // isRecord is msgpack-packed as the value of data point 543 for the given uuid. The
            // subscription only logs success or failure.
            Disposable disposable = DPManager.get().getTargetObservable(
                    DPManager.get().setSingleDP(uuid, 543L, MsgPackUtils.pack(isRecord)))
                    .subscribe(
                            aByte -> {
                                Log.i("BindDeviceActivity", "绑定完成后设置人形检测打开成功");
                            },
                            throwable -> {
                                Log.i("BindDeviceActivity", "设置默认开启人形失败" + throwable.getMessage());
                            }
                    );
            // The disposable is registered with RxBus under ContextUtils' context, not under this
            // activity.
            RxBus.get().addSubscription(ContextUtils.getContext(),disposable);
        } catch (IOException e) {
            // A packing failure is printed and logged, and no request is sent.
            e.printStackTrace();
            DswLog.e("submitPersonDetect error:" + e.getMessage());
        }
    }
}
