/*
 * Runs the launch screen. It first requires privacy consent and the storage permission, then
 * clears stale caches and asks SmartAdHelper for a splash ad. The ad callbacks lead into
 * startActivity(AdInfoRsp), which waits until at least two seconds have passed since loading
 * began. It then routes to the guide, a freshly downloaded ad, a cached ad or the normal entry
 * screen. Ad state (image URL, link, show count, end time) lives in PreferenceUtil and is shared
 * between these steps. Each navigation route starts the next activity and finishes this one.
 */
package com.talririo.smartcall.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.talririo.publicApi.CallMessageCallBack;
import com.talririo.publicApi.CrashHandler;
import com.talririo.smartcall.activity.main.FeatureReddotManger;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.entity.msg.rsp.AdInfoRsp;
import com.talririo.smartcall.listener.RequestCallback;
import com.talririo.smartcall.oss.DownLoadFile;
import com.talririo.smartcall.utils.CacheUtil;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.StringUtils;
import com.talririo.smartcall.utils.ToastUtils;
import com.talririo.smartcall.utils.Utils;
import com.talririo.smartcall.widget.dialog.PrivacyPolicyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Implements three callback interfaces: RequestCallback for MyService messages, SmartAdListener
 * for ad results, and the privacy dialog's agree and disagree buttons.
 */
public class SplashActivity extends Activity implements RequestCallback, SmartAdHelper.SmartAdListener, PrivacyPolicyDialog.DialogClickListener {
    private String TAG = SplashActivity.class.getSimpleName();
    /**
     * In milliseconds: the minimum time between loadSplashView and leaving the splash screen.
     */
    private long lanchDuring = 2000; //闪屏展示时间
    private long launchTime; //启动时间
    private static final int REQUEST_PERMISSIONS_CODE = 110;
    private Handler handler = new Handler();
    private PrivacyPolicyDialog privacyPolicyDialog;

    private SmartAdHelper smartAdHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the MyService registration spans the whole
        // activity lifetime.
        MyService.addObserver(this);
        smartAdHelper = new SmartAdHelper();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The ad listener is attached only while the activity is started and is detached in
        // onStop, so ad results that arrive while it is stopped are not delivered here.
        smartAdHelper.addObserver(this);
        if (!OEMConf.checkPrivacyAccepted()) {
            // onStart runs again whenever the activity returns to the foreground, so the dialog is
            // recreated only if no added, visible instance exists.
            if (privacyPolicyDialog == null || !privacyPolicyDialog.isAdded() || !privacyPolicyDialog.isVisible()) {
                privacyPolicyDialog = OEMConf.openPrivacy(this, true);
                privacyPolicyDialog.setListener(this);
                // Before consent is given, each of these features is flagged as new for the
                // red-dot markers.
                FeatureReddotManger.addNewFeature(FeatureReddotManger.FeatrueEvent.FACE_MANAGER_ITEM);
                FeatureReddotManger.addNewFeature(FeatureReddotManger.FeatrueEvent.ACCESS_MANAGER_ITEM);
                FeatureReddotManger.addNewFeature(FeatureReddotManger.FeatrueEvent.SETING_ITEM);
                FeatureReddotManger.addNewFeature(FeatureReddotManger.FeatrueEvent.FEED_BACK);
                FeatureReddotManger.addNewFeature(FeatureReddotManger.FeatrueEvent.MORE_SERVICE_ITEM);
                FeatureReddotManger.addNewFeature(FeatureReddotManger.FeatrueEvent.CHAT_HELP_ITEM);
            }
        } else {
            // Runtime permissions exist from API 23; below that the storage permission is granted
            // at install time, so loading starts directly.
            if (Build.VERSION.SDK_INT >= 23) {
                checkPermission();
            } else {
                loadSplashView();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        smartAdHelper.removeObserver(this);
    }

    @Override
    public void onAgree() {
        // Consent is saved before continuing, so the next onStart takes the permission branch
        // instead of showing the dialog again.
        OEMConf.updatePrivacyAccepted(true);
        privacyPolicyDialog.dismiss();
        checkPermission();
    }

    @Override
    public void disAgree() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // 闪屏页屏蔽返回键
    }

    /**
     * android 6.0权限请求
     *
     * @param requestCode  requestPermissions()中传入的程序自定义请求码
     * @param permissions  请求的权限数组
     * @param grantResults 请求权限的结果集合数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_PERMISSIONS_CODE == requestCode) {
            for (int i = 0; i < permissions.length; i++) {
                // A granted WRITE_EXTERNAL_STORAGE starts loading and breaks out. A denial has no
                // break, so it falls through to default and exits the process after a 50 ms pause,
                // as any other permission in the result does.
                switch (permissions[i]) {
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.e("AAAAA", "onRequestPermissionsResult: loadSplashView");
                            loadSplashView();
                            break;
                        }
                    default:
                        SystemClock.sleep(50);
                        System.exit(1);
                }
            }
        }
    }

    @TargetApi(23)
    public void checkPermission() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE}; // 必须的权限

        ArrayList<String> mPermissionList = new ArrayList<>();
        // 检查权限是否存在
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(perm);
            }
        }

        // Requests only the permissions still missing; if none are missing, loading starts at once
        // and onRequestPermissionsResult is not involved.
        if (mPermissionList.size() > 0) {
            requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), REQUEST_PERMISSIONS_CODE);
        } else {
            loadSplashView();
        }
    }

    private void initCache() {
        ToastUtils.init(this.getApplicationContext());
        CrashHandler.getInstance(null).init(this.getApplicationContext());
        // Caches are wiped when no version name is stored yet or it differs from the running app's
        // version, e.g. stored "1.0" against current "1.1". The current name is then saved, so
        // later launches of the same version skip the wipe.
        if (StringUtils.isEmptyOrNull(PreferenceUtil.getVersionName(this)) || !Utils.getAppVersionName(this).equals(PreferenceUtil.getVersionName(this))) {
            ImageLoader.getInstance().getMemoryCache().clear();
            ImageLoader.getInstance().getDiskCache().clear();
            CacheUtil.clear();
        }
        PreferenceUtil.setVersionName(this, Utils.getAppVersionName(this));

    }

    private void loadSplashView() {
        // Start of the minimum splash time; it is set before the cache work so that work counts
        // toward the two seconds.
        launchTime = System.currentTimeMillis();
        initCache();
        smartAdHelper.load();
    }

    private void startActivity(final AdInfoRsp adInfo) {
        // Drops any navigation still pending so that only the latest scheduled route runs.
        handler.removeCallbacksAndMessages(null);
        long currentTime = System.currentTimeMillis();
        // Remaining wait is lanchDuring minus the elapsed time, floored at 0: an ad arriving 500
        // ms after launchTime waits 1500 ms, and one arriving after 2500 ms runs immediately.
        long interval = currentTime - launchTime;
        if (interval > lanchDuring) {
            interval = 0;
        } else {
            interval = lanchDuring - interval;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (PreferenceUtil.needShowGuide(SplashActivity.this)) {
                    startActivity(new Intent(SplashActivity.this, SmartCall.class));
                    finish();
                } else {
                    String adUrl = PreferenceUtil.getAdUrl(SplashActivity.this);
                    // With neither a cached ad nor a new ad image, go straight to the normal entry
                    // screen.
                    if (TextUtils.isEmpty(adUrl) && TextUtils.isEmpty(adInfo.picUrl)) {
                        Log.e("AAAAA", "run:normalStartAcitivity");
                        normalStartAcitivity();
                    } else if (needDownAd(adInfo, adUrl)) {//新广告
                        Log.e("AAAAA", "run:downAdImageAndToAdpage");
                        downAdImageAndToAdpage(adInfo);
                    } else {
                        Log.e("AAAAA", "run: handleLocalAd");
                        handleLocalAd();
                    }
                }
            }
        }, interval);
    }

    /**
     * 处理本地广告
     */
    private void handleLocalAd() {
        // Reads the cached ad's URL, show count and end time, and opens AdActivity only if
        // checkLocalAdValidate accepts all three.
        String adUrl = PreferenceUtil.getAdUrl(SplashActivity.this);
        int times = PreferenceUtil.getAdtimes(SplashActivity.this);
        long endTime = PreferenceUtil.getAdEndtime(SplashActivity.this);
        boolean f = checkLocalAdValidate(adUrl, times, endTime);
        Log.e("AAAAA", "handleLocalAd: " + f + ",times:" + times + ",endTime:" + endTime + ",url:" + adUrl);
        if (f) {
            startActivity(new Intent(this, AdActivity.class));
            finish();
        } else {
            normalStartAcitivity();
        }
    }

    /**
     * 下载广告图片，后跳转到广告页面
     *
     * @param adInfo
     */
    private void downAdImageAndToAdpage(final AdInfoRsp adInfo) {
        DownLoadFile downLoadFile = new DownLoadFile(new DownLoadFile.OnLoadListener() {
            @Override
            public void loadState(boolean result) {
                // On success the new ad replaces the cached one: URL, link and end time are stored
                // and the show count is reset to 0, so it may again be shown while the count stays
                // below 3.
                if (result) {
                    PreferenceUtil.setAdUrl(SplashActivity.this, adInfo.picUrl);
                    PreferenceUtil.setAdHrefUrl(SplashActivity.this, adInfo.picHrefUrl);
                    Log.i(TAG, "adIndo.picUrl is:" + adInfo.picUrl + "  adInfo.picHrefUrl:" + adInfo.picHrefUrl);
                    PreferenceUtil.setAdShowTimes(SplashActivity.this, 0);
                    PreferenceUtil.setAdEndtime(SplashActivity.this, adInfo.endTime);
                    startActivity(new Intent(SplashActivity.this, AdActivity.class));
                    finish();
                } else {
                    // A failed download falls back to whatever ad is already cached.
                    handleLocalAd();
                }
            }
        }, adInfo.picUrl);
        downLoadFile.execute(PathGetter.getAdimagePaht());
    }

    /**
     * 发现新广告，需要下载广告图片
     */
    private boolean needDownAd(AdInfoRsp adInfo, String url) {
        // Downloads only when the server supplied an image URL that differs from the cached one;
        // the same URL reuses the stored image.
        boolean f = !TextUtils.isEmpty(adInfo.picUrl);
        boolean f2 = !TextUtils.equals(adInfo.picUrl, url);
        return f & f2;
    }

    /**
     * 检查本地广告是否显示
     */
    private boolean checkLocalAdValidate(String url, int times, long endTime) {
        boolean f = !TextUtils.isEmpty(url);
        // Shown only while the stored count is 0, 1 or 2.
        boolean f2 = times < 3;
        // endTime is multiplied by 1000 before the comparison, so it is treated as seconds against
        // the millisecond clock; e.g. endTime 100 expires at 100000 ms.
        boolean f3 = System.currentTimeMillis() < endTime * 1000;
        return f & f2 & f3;
    }

    private void normalStartAcitivity() {
        // A logout flag or an empty session id sends the user to SmartCall; otherwise the saved
        // session leads straight to MyVideos.
        if (PreferenceUtil.getIsLogout(this) || TextUtils.isEmpty(PreferenceUtil.getSessionId(this))) {
            startActivity(new Intent(this, SmartCall.class));
        } else {
            startActivity(new Intent(this, MyVideos.class));
        }
        finish();
    }

    @Override
    public void handleMsg(int msgId, Object object) {
        if (msgId >= CallMessageCallBack.MSG_TO_UI.values().length) return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyService.delObserver(this);
    }

    @Override
    public void onReceiveAd(SmartAdHelper.SmartAdItem adItem) {
        Log.e("AAAAA", "onReceiveAd: " + adItem);
        // Copies the helper's ad fields into AdInfoRsp so the routing in startActivity works from
        // one type.
        AdInfoRsp adInfoRsp = new AdInfoRsp();
        adInfoRsp.endTime = adItem.EndTime;
        adInfoRsp.picHrefUrl = adItem.PicHrefUrl;
        adInfoRsp.picUrl = adItem.PicUrl;
        startActivity(adInfoRsp);
    }

    @Override
    public void onEmptyAd() {
        Log.e("AAAAA", "onEmptyAd: ");
        // With no ad, navigation happens immediately, without the lanchDuring wait or the guide
        // check in startActivity.
        normalStartAcitivity();
    }
}
