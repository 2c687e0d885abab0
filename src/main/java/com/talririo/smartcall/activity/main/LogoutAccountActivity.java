/*
 * Shows the account-logout agreement page in a WebView and drives the logout request through a
 * bound service. onCreate binds the views, registers with SupportService and binds MyService. It
 * then loads either the agreement page or, when started with the "logoutFail" extra, the failure
 * page. Tapping the logout button runs logoutAccount, which uses the WebSupport interface from
 * WebServiceConn to pick a confirmation dialog, the failure screen or a setRequestByMain request.
 * Results come back through onMessageBack, and every RemoteException drops and rebuilds the
 * service binding.
 */
package com.talririo.smartcall.activity.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.jiafeigou.WebSupport;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.activity.websupport.SupportCallback;
import com.talririo.smartcall.activity.websupport.SupportService;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.utils.NetUtil;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.ToastUtil;

import java.util.Locale;

public class LogoutAccountActivity extends BaseActivity implements SupportCallback {

    @BindView(R.id.web_container)
    WebView webContainer;
    @BindView(R.id.webview_layout)
    LinearLayout webviewLayout;
    @BindView(R.id.load_progress)
    ProgressBar loadProgress;
    @BindView(R.id.bt_retry)
    Button btRetry;
    @BindView(R.id.tv_fail_tips)
    TextView tvFailTips;
    @BindView(R.id.rl_retry_top_layout)
    RelativeLayout rlRetryTopLayout;
    @BindView(R.id.loading_layout)
    RelativeLayout loadingLayout;
    @BindView(R.id.btn_logout_account)
    Button btnLogoutAccout;
    /**
     * Connection to MyService; created anew in initConnBridge and set to null in releaseConn, so
     * every rebind replaces it.
     */
    private WebServiceConn webServiceConn;
    /**
     * Remote interface to MyService; null until onServiceConnected runs and again after
     * onServiceDisconnected, which is why logoutAccount checks it before any call.
     */
    private WebSupport webSupport;
    private String TAG = LogoutAccountActivity.class.getSimpleName();
    /**
     * Records that onReceivedError fired during the current page load; read by onPageFinished.
     */
    private boolean isError = false;

    /**
     * True only while the activity is between onResume and onPause.
     */
    private boolean isFront = false;
    private String oem = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_loginout_account);
        // Registers this activity as a SupportCallback; onDestroy removes it again with
        // removeSupportCallback.
        SupportService.addSupportCallBack(this);
        setTitle(R.string.LOGOUT_ACCOUNT);
        if (getIntent() != null && getIntent().hasExtra("oem")) {
            // OEMConf.UseOEM is only replaced when an "oem" extra was passed, so an instance
            // started without it keeps the current setting.
            this.oem = getIntent().getStringExtra("oem");
            OEMConf.UseOEM = oem;
        }
        // The layout must be set before binding, and binding must happen before initView, which
        // uses the bound WebView and logout button.
        ButterKnife.bind(this);
        startService(new Intent(this, SupportService.class));
        initView();
        initConnBridge();
        // A second instance of this activity is started with "logoutFail" set to true when the
        // logout cannot go ahead; that instance shows the failure page instead of the agreement.
        if (getIntent().getBooleanExtra("logoutFail", false)) {
            logoutFail();
            webviewLayout.setBackgroundColor(Color.WHITE);
        } else {
            load();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }


    private void initView() {
        WebSettings webSettings = webContainer.getSettings();
        webSettings.setAllowFileAccess(false);
        // Uses any cached copy of the page, even an expired one, before going to the network.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        // setSafeBrowsingEnabled exists only from API level 26, hence the version guard.
        if (Build.VERSION.SDK_INT >= 26) {
            webSettings.setSafeBrowsingEnabled(false);
        }
        webContainer.setWebViewClient(new WebViewClient() {
            // Runs after both successful and failed loads; isError decides whether the loading
            // overlay is simply hidden or turned into the retry overlay with the load-fail text.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isError) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadProgress.setVisibility(View.INVISIBLE);
                    btRetry.setVisibility(View.VISIBLE);
                    rlRetryTopLayout.setVisibility(View.VISIBLE);
                    tvFailTips.setText(R.string.Item_LoadFail);
                }
                // Reset after every finished load so that a later retry that succeeds hides the
                // overlay.
                isError = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    isError = true;
                }
            }
        });
        btnLogoutAccout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutAccount();
            }
        });
    }

    /**
     * 后台服务链接
     */
    private void initConnBridge() {
        webServiceConn = new WebServiceConn();
        Intent i = new Intent();
        // Binding is asynchronous: webSupport stays null until onServiceConnected is called. The
        // explicit class name inside this app's package targets MyService, and BIND_AUTO_CREATE
        // starts it if it isn't running.
        i.setClassName(getApplicationInfo().packageName, MyService.class.getName());
        bindService(i, webServiceConn, BIND_AUTO_CREATE);
    }

    private void releaseConn() {
        // Every error path calls this before initConnBridge, so the old connection is dropped
        // before a new one is made.
        unbindService(webServiceConn);
        webServiceConn = null;
    }

    private class WebServiceConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder as a WebSupport proxy; its calls may throw RemoteException, which
            // the callers answer by rebinding.
            webSupport = WebSupport.Stub.asInterface(service);
            Log.d("LogoutAccount", "链接成功");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSupport = null;
            Log.d("LogoutAccount", "链接断开");
        }
    }

    /**
     * 加载注销协议页面
     */
    private void load() {
        // Picks the partner page when OEMConf.isGecurity() is true; otherwise the page name ends
        // with the suffix from getLanguage, so "_fr" selects the French agreement page.
        if (OEMConf.isGecurity()) {
            webContainer.loadUrl("https://www.vendor.example/app/pr/logoutagreement_partner_kr.html");
        } else {
            webContainer.loadUrl("https://www.vendor.example/app/pr/logoutagreement" + getLanguage() + ".html");
        }
    }


    /**
     * 当注销不成功的时候，加载提示语
     */
    private void logoutFail() {
        // Hides the logout button so the failure screen offers no way to start the logout again.
        btnLogoutAccout.setVisibility(View.GONE);
        webContainer.clearHistory();
        if (OEMConf.isGecurity()) {
            webContainer.loadUrl("https://www.vendor.example/app/lt/logoutfail_partner_kr.html");
        } else {
            webContainer.loadUrl("https://www.vendor.example/app/lt/logoutfail" + getLanguage() + ".html");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the service binding and the SupportService registration made in onCreate.
        releaseConn();
        SupportService.removeSupportCallback(this);
    }


    /**
     * Maps the default locale string, such as "zh_CN" or "en_US", to a page-name suffix. The
     * checks run top to bottom and the first match wins. "fr_FR" fails the zh_cn, en, ru, pt, es
     * and ja tests and returns "_fr". "zh_TW" reaches the zh_tw/zh_hk test and returns "_zh-hk". A
     * locale that matches none of the tests gets "_en".
     */
    public String getLanguage() {
        String language = Locale.getDefault().toString();
        String languageCode = "";
        if (language.toLowerCase().contains("zh_cn")) {
            languageCode = "_zh-rCN";
        } else if (language.contains("en")) {
            languageCode = "_en";
        } else if (language.contains("ru")) {
            languageCode = "_ru";
        } else if (language.contains("pt")) {
            languageCode = "_pt";
        } else if (language.contains("es")) {
            languageCode = "_es";
        } else if (language.contains("ja")) {
            languageCode = "_ja";
        } else if (language.contains("fr")) {
            languageCode = "_fr";
        } else if (language.contains("de")) {
            languageCode = "_de";
        } else if (language.contains("it")) {
            languageCode = "_it";
        } else if (language.contains("tr")) {
            languageCode = "_tr";
        } else if (language.toLowerCase().contains("zh_tw") || language.toLowerCase().contains("zh_hk")) {
            languageCode = "_zh-hk";
        } else if (language.contains("vi")) {
            languageCode = "_vi";
        } else if (language.contains("in")) {
            languageCode = "_en";
        } else if (language.contains("pl")) {
            languageCode = "_pl";
        } else {
            languageCode = "_en";
        }
        return languageCode;

    }

    @OnClick(R.id.bt_retry)
    public void retry() {
        // Shows the spinner and hides the retry controls before reloading; onPageFinished then
        // decides again which overlay stays.
        loadingLayout.setVisibility(View.VISIBLE);
        loadProgress.setVisibility(View.VISIBLE);
        btRetry.setVisibility(View.INVISIBLE);
        rlRetryTopLayout.setVisibility(View.INVISIBLE);
        if (getIntent().getBooleanExtra("logoutFail", false)) {
            logoutFail();
        } else {
            load();
        }

    }


    /**
     * Chooses the logout route from the service state. Third-party accounts get a confirmation
     * dialog before sendLogoutmsg. Other accounts that still have devices are sent to the failure
     * screen, and those without devices go to sendCode.
     */
    public void logoutAccount() {
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(LogoutAccountActivity.this,
                    getString(R.string.OFFLINE_ERR_1));
            return;
        }
        try {
            // When the service isn't connected yet, this rebinds and returns without doing
            // anything else, so the user has to tap again once onServiceConnected has run.
            if (webSupport == null) {
                releaseConn();
                initConnBridge();
                return;
            }
            if (webSupport.isOtherLoginType()) {/*三方登录*/
                NotifyDialog notifyDialog = new NotifyDialog(LogoutAccountActivity.this);
                notifyDialog.setButtonText(R.string.OK, R.string.CANCEL);
                notifyDialog.show(getString(R.string.LOGOUT_ACCOUNT_OTHER_ACCOUNT), (v) -> {
                    notifyDialog.dismiss();
                    sendLogoutmsg();
                }, (v) -> {
                    notifyDialog.dismiss();
                });
            } else {/*金防狗登录*/
                if (webSupport.hasDevice()) {
                    // Opens a fresh instance in failure mode rather than changing this screen;
                    // this instance stays beneath it in the back stack.
                    startActivity(new Intent(LogoutAccountActivity.this, LogoutAccountActivity.class)
                            .putExtra("logoutFail", true));
                } else {
                    sendCode();
                }
            }
        } catch (RemoteException e) {
            // Any failed remote call rebuilds the binding; the user must then tap again.
            releaseConn();
            initConnBridge();
        }
    }

    private void sendCode() {
        // The progress dialog stays up until onMessageBack dismisses it; the service is sent
        // request code 16016.
        mProgressDialog.showDialog("");
        try {
            webSupport.setRequestByMain(16016);
        } catch (RemoteException e) {
            mProgressDialog.dismissDialog();
            releaseConn();
            initConnBridge();
        }
    }

    private void sendLogoutmsg() {
        // Same pattern as sendCode but with request code 16014; onMessageBack closes the dialog.
        if (webSupport == null) {
            releaseConn();
            initConnBridge();
            return;
        }
        mProgressDialog.showDialog("");
        try {
            webSupport.setRequestByMain(16014);
        } catch (RemoteException e) {
            mProgressDialog.dismissDialog();
            releaseConn();
            initConnBridge();
        }
    }

    @Override
    public void onMessageBack(int type, int result, String s) {
        if (mProgressDialog.isShow()) {
            mProgressDialog.dismissDialog();
        }
        if (type == 16017) {
            startActivity(new Intent(LogoutAccountActivity.this, VarifyAccountActivity.class)
                    .putExtra("sendCodeResult", result).putExtra("token", s));
        }
        if (type == 16015) {
            if (result != 0) {
                startActivity(new Intent(LogoutAccountActivity.this, LogoutAccountActivity.class)
                        .putExtra("logoutFail", true));
            } else {
                showLogoutTips();
            }
        }
    }

    @Override
    public void handleMsgpackMsg(int type, MsgpackMsg.MsgHeader jsonStr) {
        // Only forwards to BaseActivity; this screen gets its logout results through onMessageBack
        // instead.
        super.handleMsgpackMsg(type, jsonStr);
    }

    /**
     * 弹出实际注销的提示语
     */
    private void showLogoutTips() {
        // The dialog can't be closed by back, by outside taps or by a negative button, so
        // confirming is the only way out.
        NotifyDialog notifyDialog = new NotifyDialog(LogoutAccountActivity.this);
        notifyDialog.hideNegButton();
        notifyDialog.setCancelable(false);
        notifyDialog.setCanceledOnTouchOutside(false);
        notifyDialog.show(getString(R.string.LOGOUT_ACCOUNT_JFG_ACCOUNT), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // logoutConfirm runs before dismiss and finish; if it throws, the dialog stays
                    // open and the binding is rebuilt so the user can press OK again.
                    webSupport.logoutConfirm();
                    notifyDialog.dismiss();
                    finish();
                } catch (Exception e) {
                    releaseConn();
                    initConnBridge();
                }
            }
        }, null);
    }
}
