/*
 * Shows remote web pages in a WebView that is created at runtime and configured with JavaScript,
 * DOM storage, a cookie taken from preferences and the local_obj bridge. The start URL and page
 * markers come from saved state or intent extras. The about:blank page acts as a trigger: when it
 * finishes loading, the Oss login runs if needed, and after a one-second handler message the URL
 * from getJumpUrl is loaded. shouldOverrideUrlLoading handles every navigation itself, sending
 * payment schemes to other apps and player pages to WebPlayerActivity, and closing the activity
 * for certain start-page and target-page pairs. A 30-second timeout, the pageError field and the
 * second child of the ViewSwitcher together decide whether the error view is shown.
 */
package com.talririo.smartcall.activity.main;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.cloud.cloudevent.WebViewUtils;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.msg.dp.RobotAddressV2;
import com.talririo.smartcall.oss.CloudToken;
import com.talririo.smartcall.oss.Oss;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity holding a single WebView. Many handlers share the fields url, page, pagetype,
 * current_url and pageError, so changing one of them changes how back keys, closing and error
 * display behave.
 */
@Deprecated
public class WebViewActivity extends BaseActivity {

    /**
     * Keys for intent extras and saved state. onCreate, onNewIntent and onSaveInstanceState all
     * use the same keys.
     */
    public static final String URL = "url";
    public static final String SN = "sn";
    public static final String TAG = "WebViewActivity";
    public static final String PAGE = "page";
    public static final String PAGETYPE = "pagetype";
    public static final String SHOW_ACCEPT = "SHOW_ACCEPT";
    public static final String TITLE = "title";
    public static final String TITLE_BG_COLOR = "TITLE_BG_COLOR";
    /**
     * Values compared with pagetype. "5" turns on the in-page error view in place of
     * toast-and-finish, and "6" sets a cancelled result and uses the intent title in place of page
     * titles.
     */
    public static final String PAGE_TYPE_ACTIVITY = "5";
    public static final String PAGE_TYPE_PRIVACY = "6";
    public static final String SHOW_TITLE = "show";
    public static final String COOKIE = "cookie";
    /**
     * The message "what" value that mHandler answers by loading the jump URL.
     */
    public static final int OSS_LOGIN_SUCCESS = 1;
    RelativeLayout nav;
    Button retry;
    ImageView back;
    ImageView close;
    ViewSwitcher mVideoSwitcher;
    FrameLayout mVideoContainer;

    private boolean needShowTitle;
    private String url;
    private String sn;
    private String page;
    private String pagetype;
    Context ctx;
    private String title = "";
    ProgressBar progressBar;
    private String cookies;
    private String oss_status = "";
    WebView mWebView;
    /**
     * 0 means the current load has no error. onReceivedError stores the WebView error code here,
     * and showSource stores -404404. onPageStarted resets it to 0.
     */
    private int pageError = 0;
    private String errorUrl = "";
    WebChromeClient.CustomViewCallback mCallBack;
    /**
     * The last non-blank URL that finished loading. onResume reads it to decide whether to ask
     * about a completed payment.
     */
    String current_url = "";
    String pay_return_url = "";

    /**
     * Milliseconds a non-blank page may take to load before timeoutRunnable shows the error view.
     * onPageFinished cancels it.
     */
    private long TIME_OUT_DURATION = 30000;
    /**
     * Shows the second child of the switcher. This is the same view that onPageFinished,
     * shouldOverrideUrlLoading and onReceivedError show for activity-page errors.
     */
    private Runnable timeoutRunnable = () -> {
        mVideoSwitcher.setVisibility(View.VISIBLE);
        mVideoSwitcher.setDisplayedChild(1);
    };

    /**
     * Builds the WebView with the application context and adds it at index 0, so it sits beneath
     * the other children of web_container. Any page value other than "" shows the nav bar and
     * shifts the WebView down by the nav height. A null page, as happens when the intent has no
     * extras, also counts as non-empty here.
     */
    private void initWebView() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.web_container);
        mWebView = new WebView(MyApp.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!"".equals(page)) {
            nav = (RelativeLayout) findViewById(R.id.nav);
            nav.setVisibility(View.VISIBLE);
            layoutParams.setMargins(0, nav.getLayoutParams().height, 0, 0);
        }
        relativeLayout.addView(mWebView, 0, layoutParams);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reloads the field url, which may already have been replaced by a getJumpUrl
                // result.
                mWebView.loadUrl(url);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when there is no history. Otherwise, if the current URL contains
                // page it finishes, and if not it goes back. An empty page is contained in every
                // URL, so with history present this always finishes.
                if (mWebView.canGoBack()) {
                    if (mWebView.getUrl().contains(page)) {
                        WebViewActivity.this.finish();
                    } else {
                        mWebView.goBack();
                    }
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });
    }


    private void decideOption() {
        if (PAGE_TYPE_ACTIVITY.equals(pagetype)) {
            if (!TextUtils.isEmpty(current_url)) {
                current_url.contains("");
            }
        }

    }

    /**
     * Replaces the four routing fields from the new extras and reloads. title, needShowTitle and
     * the cookie are left as they were. With no extras, the current url is simply reloaded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bd = intent.getExtras();
        if (bd != null) {
            url = bd.getString(URL, "");
            sn = bd.getString(SN, "");
            page = bd.getString(PAGE, "");
            pagetype = bd.getString(PAGETYPE, "");
        }
        mWebView.loadUrl(url);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A WebView is built with the activity context and destroyed straight away, before
        // super.onCreate. The WebView that is actually shown is created later in initWebView.
        WebView _webView = new WebView(this);
        _webView.destroy();
        // Restoration runs before super.onCreate. It rebuilds the Oss token and the RobotAddressV2
        // address list from the keys written in onSaveInstanceState, so the login flow has them
        // after the activity is recreated.
        if (savedInstanceState != null) {
            DswLog.d("WebViewActivity:restore data");
            url = savedInstanceState.getString(URL);
            sn = savedInstanceState.getString(SN, "");
            page = savedInstanceState.getString(PAGE, "");
            pagetype = savedInstanceState.getString(PAGETYPE, "");
            title = savedInstanceState.getString(TITLE, "");

            Oss.getInstance().cloudToken = new CloudToken();
            Oss.getInstance().cloudToken.token = savedInstanceState.getString("ossToken");
            Oss.getInstance().cloudToken.account = savedInstanceState.getString("account");
            Oss.getInstance().cloudToken.time = savedInstanceState.getLong("time");
            ArrayList<String> addresses = savedInstanceState.getStringArrayList("address");
            RobotAddressV2.get().init(addresses);
        }
        super.onCreate(savedInstanceState);
        DswLog.d("WebViewActivityoncreate");
        // Intent extras overwrite any restored values. needShowTitle is read only here, so with no
        // extras it keeps its field default of false.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            url = bd.getString(URL, "");
            sn = bd.getString(SN, "");
            page = bd.getString(PAGE, "");
            pagetype = bd.getString(PAGETYPE, "");
            title = bd.getString(TITLE, "");
            needShowTitle = bd.getBoolean(SHOW_TITLE, true);
        }
        setContentView(R.layout.fg_comment_webview);
        ctx = this;
        back = (ImageView) findViewById(R.id.back);
        close = (ImageView) findViewById(R.id.close);
        retry = (Button) findViewById(R.id.web_view_retry);
        cookies = PreferenceUtil.getOssCookie(getApplicationContext());
        progressBar = (ProgressBar) findViewById(R.id.progress);
        mVideoContainer = (FrameLayout) findViewById(R.id.videoContainer);
        mVideoSwitcher = (ViewSwitcher) findViewById(R.id.video_switcher);
        // A privacy page starts with a cancelled result, so the caller sees RESULT_CANCELED unless
        // the result is changed later.
        if (TextUtils.equals(pagetype, PAGE_TYPE_PRIVACY)) {//privacy
            setResult(RESULT_CANCELED);
        }
        setBaseTitlebarVisbitly(needShowTitle);
        setTitle(title);
        // setWebSettings calls initWebView, so mWebView exists only from this point on. The
        // interface removals and client setup below depend on that.
        setWebSettings();
        enableDebug();
        // Removes these three JavaScript interface names from the WebView, so no object is
        // reachable under them. local_obj, added in setWebSettings, stays.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("accessibility");
        progressBar.setVisibility(View.VISIBLE);
        //prevent open new activity when click a link in webview
        initWebClient();
        setWebChrome();
        // Runs before the first load. syncCookie wipes every cookie first, then sets the stored
        // OSS cookie for the start URL.
        syncCookie(url, cookies);
        mWebView.loadUrl(url);
    }

    /**
     * With no final address, shows a toast and finishes at once. Otherwise it logs in: a non-null
     * token moves on to nextUrl, and a null token leads to showToast, which finishes two seconds
     * later.
     */
    public void ossLogin() {
        progressBar.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(RobotAddressV2.get().getFinalAddress())) {
            Toast.makeText(ctx, getString(R.string.NO_NETWORK_DOOR), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Oss.getInstance().login(token -> {
            if (token != null) {
                WebViewActivity.this.nextUrl();
            } else {
                showToast();
            }
        });

    }

    /**
     * A pagetype containing '2' or '4' (for example "24") first fetches the OSS status for sn and
     * stores it for getJumpUrl. Every path then removes any pending OSS_LOGIN_SUCCESS and posts a
     * new one 1000 ms later, so repeated calls within that second end in a single load.
     */
    private void nextUrl() {
        if (pagetype.contains("2") || pagetype.contains("4")) {
            Oss.getInstance().getOssStatus(sn, new Oss.ResultCallback() {
                @Override
                public void onResult(String status) {
                    WebViewActivity.this.oss_status = status;
                    mHandler.removeMessages(OSS_LOGIN_SUCCESS);
                    mHandler.sendEmptyMessageDelayed(OSS_LOGIN_SUCCESS, 1000);
                }
            });
        } else {
            mHandler.removeMessages(OSS_LOGIN_SUCCESS);
            mHandler.sendEmptyMessageDelayed(OSS_LOGIN_SUCCESS, 1000);
        }
    }

    /**
     * Both steps are posted through the WebView, so they run on its thread whatever thread the
     * login callback used. The activity finishes 2000 ms after the failure toast is posted.
     */
    private void showToast() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showFailToast(ctx, getString(R.string.NO_NETWORK_DOOR));
            }
        });
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                WebViewActivity.this.finish();
            }
        }, 2000);
    }

    /**
     * Created when the activity is constructed. It carries both OSS_LOGIN_SUCCESS and
     * timeoutRunnable, and onDestroy clears both. Every message is reported as handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == OSS_LOGIN_SUCCESS) {
                url = getJumpUrl(oss_status);
                mWebView.loadUrl(url);
            }
            return true;
        }
    });

    /**
     * Receives the status stored by nextUrl. mHandler assigns the returned string to url and loads
     * it.
     */
    private String getJumpUrl(String oss_status) {
        "".equals(oss_status);
        if (!pagetype.contains("1")) {
            if (pagetype.contains("2")) {
                "0".equals(oss_status);
            } else if (!pagetype.contains("3") && pagetype.contains("4")) {
                "1".equals(oss_status);
            }
        }
        return "ablout:blank";
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void enableDebug() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
    }

    private void setWebChrome() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mWebView.getUrl().contains("about:blank")) {
                } else if (title.indexOf("https://") == -1) {
                    TextView text = (TextView) findViewById(R.id.text);
                    if ("6".equals(pagetype)) {
                        text.setText(WebViewActivity.this.title);
                    } else {
                        if (mWebView.getUrl().indexOf("/oss/v1/") == -1) {
                            text.setText("");
                        } else {
                            text.setText(title);
                        }
                    }
                }

            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                final View prompt_view = View.inflate(ctx, R.layout.share_addr_prompt_layout, null);
                TextView tv = (TextView) prompt_view.findViewById(R.id.message);
                tv.setText(message);
                EditText edit = (EditText) prompt_view.findViewById(R.id.share_addr);
                edit.setText(defaultValue);
                edit.selectAll();
                showDialog(result, prompt_view, defaultValue);
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                mVideoContainer.setVisibility(View.VISIBLE);
                mVideoContainer.addView(view);
                mVideoContainer.buildDrawingCache();
                mWebView.setVisibility(View.GONE);
                mCallBack = callback;
                fullScreen();
            }

            @Override
            public void onHideCustomView() {
                fullScreen();
                if (mCallBack != null) {
                    mCallBack.onCustomViewHidden();
                }
                mWebView.setVisibility(View.VISIBLE);
                mVideoContainer.removeAllViews();
                mVideoContainer.setVisibility(View.GONE);
                super.onHideCustomView();
            }
        });
    }

    /**
     * Toggles between two states based on the current orientation. Portrait requests landscape
     * plus the fullscreen flag. Any other orientation requests portrait and clears the flag. If
     * video starts while the screen is already landscape, the result is therefore portrait with
     * the flag cleared.
     */
    private void fullScreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The dialog title comes from the stored IP preference. Substrings are checked in order ("yf",
     * then "test", then "yun"), the first match picks the host, and no match gives an empty title.
     */
    private void showDialog(final JsPromptResult result, View prompt_view, final String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        //tell user which server is now on
        String ip = PreferenceUtil.getIP(ctx);
        if (ip.contains("yf")) {
            ip = "https://apiyf.service.example";
        } else if (ip.contains("test")) {
            ip = "https://apitest.service.example";
        } else if (ip.contains("yun")) {
            ip = "https://api.service.example";
        } else {
            ip = "";
        }
        builder.setTitle(ip);
        builder.setView(prompt_view);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(text);
                Toast.makeText(ctx, R.string.has_copy, Toast.LENGTH_LONG).show();
                result.confirm(text);
            }
        });
        builder.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        builder.create().show();

    }

    /**
     * Builds and lays out the WebView before configuring it. The local_obj bridge makes the
     * InJavaScriptLocalObj methods callable from page scripts.
     */
    private void setWebSettings() {
        initWebView();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
    }

    /**
     * A notice with a title, a message and a single positive button. The button's null listener
     * just dismisses the dialog.
     */
    public void showDialog(Context ctx, String title, String msg, String negativeText, String positiveText) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveText, null)
                .create()
                .show();
    }

    /**
     * CookieSyncManager must exist before CookieManager below API 21. Every stored cookie is
     * removed first, so afterwards the WebView holds only the one cookie string, set for url.
     */
    public void syncCookie(String url, String cookie) {
        if (Build.VERSION.SDK_INT < 21) {//在L 中废弃
            CookieSyncManager.createInstance(ctx);
        }
        CookieManager cm = CookieManager.getInstance();
        //在同步之前清除,保持cookie最新的
        cm.removeAllCookie();
        cm.setCookie(url, cookie);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//退出物理键
        if (url.contains("robotscloud")) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
                if (!mWebView.getUrl().contains(page)) {
                    if (mWebView.getUrl().contains("get_play_page")) {
                        if (getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            mWebView.goBack();
                            return true;
                        } else {
                            return true;
                        }
                    } else {
                        mWebView.goBack();
                        return true;
                    }
                } else {
                    if (mWebView.getUrl().contains("get_play_page")) {
                        if (getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            WebViewActivity.this.finish();
                        }
                    } else {
                        WebViewActivity.this.finish();
                    }
                }

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (current_url.contains("get_order")) {
            NotifyDialog notifyDialog = new NotifyDialog(this);
            notifyDialog.setButtonText(R.string.Button_Yes, R.string.Button_No);
            notifyDialog.show(R.string.COMPLETED_PAYMENT_POP, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebBackForwardList bfl = mWebView.copyBackForwardList();
                            if (bfl.getSize() > 2) {
                                if (bfl.getItemAtIndex(1).getUrl().contains("device_list")) {
                                    mWebView.loadUrl(bfl.getItemAtIndex(0).getUrl());
                                    startActivity(new Intent(ctx, WebPlayerActivity.class).putExtra("url", bfl.getItemAtIndex(2).getUrl()));
                                } else {
                                    WebViewActivity.this.finish();
                                }
                            } else {
                                WebViewActivity.this.finish();
                            }
                            notifyDialog.dismiss();
                        }
                    },

                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notifyDialog.dismiss();
                        }
                    });
        }
    }

    private void initWebClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageError = 0;
                errorUrl = "";
                if (url.contains("about:blank")) {
                } else {
                    mHandler.removeCallbacks(timeoutRunnable);
                    mHandler.postDelayed(timeoutRunnable, TIME_OUT_DURATION);
                    mVideoSwitcher.setVisibility(View.VISIBLE);
                    mVideoSwitcher.setDisplayedChild(0);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e(TAG, "url==>" + url);
                if (url.contains("about:blank")) {
                    if (!Oss.getInstance().isLogin()) {
                        DswLog.d("WebViewActivitylogin oss");
                        ossLogin();
                    } else {
                        DswLog.d("WebViewActivityoss had login");
                        nextUrl();
                    }
                } else {
                    if (url.contains("/oss/v1")) {
                        TextView text = (TextView) findViewById(R.id.text);
                        text.setText(view.getTitle());
                    }
                    current_url = url;
                    if (pageError == 0) {
                        mVideoSwitcher.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        if (PAGE_TYPE_ACTIVITY.equals(pagetype)) {
                            mVideoSwitcher.setVisibility(View.VISIBLE);
                            mVideoSwitcher.setDisplayedChild(1);
                        }
                    }
                    mHandler.removeCallbacks(timeoutRunnable);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A 404 page shows the in-page error view on activity pages. On other page types
                // it shows a toast and closes.
                if (url.contains("404.html")) {
                    if (PAGE_TYPE_ACTIVITY.equals(pagetype)) {//activity page
                        mVideoSwitcher.setVisibility(View.VISIBLE);
                        mVideoSwitcher.setDisplayedChild(1);
                    } else {
                        Toast.makeText(ctx, R.string.NO_NETWORK_DOOR, Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    if (url.contains("oss/v1/get_order")) {
                        pay_return_url = url;
                    }
                    // Registers the download listener and then loads the URL, so media responses
                    // the WebView hands to the listener are saved through DownloadManager.
                    if (url.contains(".jpg") || url.contains(".mp4")) {
                        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
                        view.loadUrl(url);
                    } else if (url.contains("alipays://platformapi/startApp")) {
                        if (WebViewActivity.this.checkAliPayInstalled(ctx)) {
                            try {
                                Intent intent = Intent.parseUri(url,
                                        Intent.URI_INTENT_SCHEME);
                                intent.addCategory("android.intent.category.BROWSABLE");
                                intent.setComponent(null);
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        } else {
                            String postiveText = getResources().getString(R.string.OK);
                            String msg = ctx.getResources()
                                    .getString(R.string.INSTALL_ALIPAY);
                            String title = getResources().getString(
                                    R.string.TIPS);
                            showDialog(ctx, title, msg, "", postiveText);
                            try {
                                Intent intent = Intent.parseUri(url,
                                        Intent.URI_INTENT_SCHEME);
                                intent.addCategory("android.intent.category.BROWSABLE");
                                intent.setComponent(null);
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    } else if (url.startsWith("weixin://wap/pay?")) {// 微信支付
                        // The VIEW intent is tried only if the package check passes, and a missing
                        // handler shows the install toast. In every case the WebView then goes
                        // back one page.
                        if (isWxInstall(ctx)) {
                            try {
                                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                            } catch (ActivityNotFoundException e) {
                                ToastUtil.showToast(ctx, getString(R.string.INSTALL_WeChat));
                            }
                        } else {
                            ToastUtil.showToast(ctx, getString(R.string.INSTALL_WeChat));
                        }
                        view.goBack();
                    } else if (url.contains("wx.tenpay")) {//微信h5支付
                        // Loads the URL with a Referer header set to the current final address.
                        String referer = RobotAddressV2.get().getFinalAddress();
                        Map<String, String> extraHeaders = new HashMap<>(16);
                        extraHeaders.put("Referer", referer);
                        view.loadUrl(url, extraHeaders);
                    } else {
                        // This URL closes the activity without loading anything.
                        if ("ossapi://".equals(url)) {
                            WebViewActivity.this.finish();
                            return true;
                        }
                        // Started on the play page, a play-page link not marked from=set closes
                        // the activity, unless the launch URL itself is a play page or a price
                        // page.
                        if ((TextUtils.equals(page, "get_play_page")
                                && url.contains("get_play_page")
                                && !url.contains("from=set")) && !WebViewActivity.this.url.contains("get_play_page") && !WebViewActivity.this.url.contains("get_price")) {
                            WebViewActivity.this.finish();
                            return true;
                        }
                        // Each alternative pairs the start page marker with the target and launch
                        // URLs. For example, start page get_price followed by any device_list link
                        // closes the activity instead of loading it.
                        if ((TextUtils.equals(page, "get_service_status") && url.contains("get_play_page") && !url.contains("from=set") && WebViewActivity.this.url.contains("get_service_status") && !mWebView.getUrl().contains("get_order")
                                ||
                                TextUtils.equals(page, "get_service_status") && url.contains("device_list") && !url.contains("from=set") && WebViewActivity.this.url.contains("get_price")
                                ||
                                TextUtils.equals(page, "get_price") && url.contains("device_list")
                                ||
                                TextUtils.equals(page, "get_play_page") && url.contains("device_list") && !WebViewActivity.this.url.contains("get_service_status")
                                ||
                                "ossapi://".equals(url) && TextUtils.equals(page, "device_list"))) {
                            WebViewActivity.this.finish();
                        } else {

                            // Play pages are never loaded here; they open in WebPlayerActivity. If
                            // the newest history entry is a price page, the event is tracked,
                            // history is cleared and about:blank is loaded, which sends
                            // onPageFinished back through the login flow.
                            if (url.contains("get_play_page")) {
                                //play video
                                startActivity(new Intent(ctx, WebPlayerActivity.class).putExtra("url", url));
                                WebBackForwardList bfl = mWebView.copyBackForwardList();
                                int size = bfl.getSize();
                                if (size > 0) {
                                    for (int i = 0; i < size; i++) {
                                        Log.e("hisotryurl", "url =>" + bfl.getItemAtIndex(i).getUrl());
                                    }
                                    if (bfl.getItemAtIndex(size - 1).getUrl().contains("get_price")) {
                                        MtaManager.trackCustomEvent(WebViewActivity.this, "CloudStorage_Paid", "Pop-CloudStorage_Open");
                                        view.clearHistory();
                                        view.loadUrl("about:blank");
                                    }
                                }
                            } else {
                                view.loadUrl(url);
                            }

                        }
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("WebActivity", "onReceivedError: " + errorCode + ",:" + description + ",:" + failingUrl + "," + pagetype);
                pageError = errorCode;
                errorUrl = failingUrl;
                if (PAGE_TYPE_ACTIVITY.equals(pagetype) && (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT)) {
                    mVideoSwitcher.setVisibility(View.VISIBLE);
                    mVideoSwitcher.setDisplayedChild(1);
                } else {
                    if (!failingUrl.contains("ossapi") && errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                        if (!failingUrl.contains("alipays://platformapi/startApp")) {
                            Toast.makeText(ctx, R.string.NO_NETWORK_DOOR, Toast.LENGTH_LONG).show();
                        }
                        WebViewActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * True when some installed activity resolves a VIEW intent for this scheme URI.
     */
    public boolean checkAliPayInstalled(Context context) {

        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 判断微信是否安装
     */
    public static boolean isWxInstall(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> infos = pm.getInstalledPackages(0);
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                String pn = infos.get(i).packageName;
                if ("com.tencent.mm".equals(pn)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();

        //判断当前的url，如果是player所在的页面，则发送pause命令，停止视频播放
        if (mWebView != null) {
            // Pausing relies on the page defining pauseVideo. A null or empty URL skips it.
            String url = mWebView.getUrl();
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("get_play_page")) {
                    mWebView.loadUrl("javascript:pauseVideo()");
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mWebView.clearCache(true);
        mWebView.clearFormData();
        mWebView.clearSslPreferences();
        mWebView.clearView();
        mWebView.clearHistory();
        mWebView.clearMatches();
        mWebView.removeAllViews();
        mWebView.removeAllViewsInLayout();
        mWebView.removeCallbacks(null);
        mWebView.getSettings().setJavaScriptEnabled(false);

        WebStorage.getInstance().deleteAllData();
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.destroy();
        DswLog.e("Oss webview close");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(URL, url);
        outState.putString(SN, sn);
        outState.putString(PAGE, page);
        outState.putString(PAGETYPE, pagetype);
        outState.putString(TITLE, title);
        CloudToken cloudToken = Oss.getInstance().cloudToken;
        if (cloudToken != null) {
            outState.putString("ossToken", cloudToken.token);
            outState.putString("account", cloudToken.account);
            outState.putLong("time", cloudToken.time);
        }
        List<String> addresses = RobotAddressV2.get().addrs;
        if (addresses != null && addresses.size() != 0) {
            outState.putStringArrayList("address", new ArrayList<>(addresses));
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Methods exposed to page JavaScript as local_obj. The WebView calls them on a background
     * thread, which is why UI work here goes through runOnUiThread.
     */
    final class InJavaScriptLocalObj {


        @JavascriptInterface
        public void showSource(String json) {
            // A bare empty document is ignored without logging.
            if ("<head><head></head><body></body></head>".equals(json)) {
                return;
            }
            Log.e("yunload", json);
            // A response containing ret 100 drops the cached token and loads about:blank, which
            // reruns the login flow through onPageFinished.
            if (json.contains("\"ret\": 100")) {
                Oss.getInstance().cloudToken = null;
                runOnUiThread(() -> WebViewActivity.this.mWebView.loadUrl("about:blank"));

            }
            // A non-zero pageError makes onPageFinished keep or show the error state instead of
            // hiding the overlays.
            if (json.contains("<title>404</title>")) {
                pageError = -404404;
            }
        }

        @JavascriptInterface
        public void showLanguage(String language) {
            DswLog.e("当前语言:" + language);
        }

        @JavascriptInterface
        public void agreePrivacy() {//隐私条款同意
        }

        @JavascriptInterface
        public void openWeixin() {
            // Delegates to WebViewUtils, which does not use the activity context.
            WebViewUtils.launchWeixin();
        }

        @JavascriptInterface
        public void openFaceBook() {
            WebViewUtils.launchFacebook();
        }
    }

    /**
     * Saves WebView downloads into the public Pictures directory through DownloadManager, with a
     * notification that stays visible until completion.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

            // The file name is the last "/" segment and the extension is whatever follows its last
            // dot. "a/b/c.jpg" gives "c.jpg" and "jpg". A query string stays in both, so
            // "c.jpg?t=1" gives the extension "jpg?t=1" and the MIME lookup finds nothing. A name
            // with no dot uses the whole name as the extension.
            String[] sourceUrl = url.split("/");
            String fileName = sourceUrl[url.split("/").length - 1];
            String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1);
            request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt));

            request.setVisibleInDownloadsUi(true);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName);
            // 下载的时候允许在通知栏显示下载的进度和结果
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            dm.enqueue(request);
            // The saved toast appears as soon as the request is queued, before the download has
            // finished.
            ToastUtil.showToast(ctx, getString(R.string.SAVED_PHOTOS), Gravity.CENTER, Toast.LENGTH_LONG);
        }

    }

}
