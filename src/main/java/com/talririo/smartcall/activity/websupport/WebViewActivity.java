/*
 * Hosts one WebView that shows the page named by the launching intent, with an optional session
 * cookie, title, cache flag and back-navigation flag. onCreate reads the intent and any saved URL,
 * builds the WebView, and binds to a local service whose WebSupport binder supplies a Referer for
 * one payment host. onStart then does the first load once a network is available. The
 * WebViewClient hands special URLs to other apps, the player screen or the download manager,
 * records currentUrl after each finished page, and shows a failure overlay whose retry button
 * reloads currentUrl.
 */
package com.talririo.smartcall.activity.websupport;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talririo.jiafeigou.R;
import com.talririo.jiafeigou.WebSupport;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.cloud.cloudevent.WebViewUtils;
import com.talririo.smartcall.activity.main.WebPlayerActivity;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.utils.HtmlUrlGetter;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.NetUtil;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewActivity extends BaseActivity {


    /**
     * Intent extra keys; URL is also the key under which the current page is saved in instance
     * state.
     */
    public static final String TITLE = "page_title";
    public static final String URL = "web_url";
    public static final String SESSION_STR = "session_str";
    public static final String MUTI_PAGE_WEB = "muti_page";
    public static final String LOAD_CACHE = "load_from_cache";
    private static final String TAG = "supportweb";
    private FrameLayout webViewContainer;
    private TextView failsTips;//页面加载失败
    private Button retryBtn;//重试按钮
    private View failsView;
    private WebView webView;
    private String pageTitle;
    /**
     * When false, Back closes the activity even if the WebView has history.
     */
    private boolean mutiPageWeb = false;
    /**
     * Page to load or reload: taken from the intent or saved state, then replaced each time a page
     * finishes loading.
     */
    private String currentUrl;
    private ProgressBar pbLoading;
    private WebServiceConn webServiceConn;
    /**
     * Null until the service connection reports connected, and again after it disconnects.
     */
    private WebSupport webSupport;//远程连接
    /**
     * Selects LOAD_CACHE_ELSE_NETWORK in initWebSetting, so it must be read from the intent before
     * the WebView is configured.
     */
    private boolean needLoadCache = false;
    private long time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.support_web_view_activity_layout);
        webViewContainer = (FrameLayout) findViewById(R.id.fl_webview_container);
        pbLoading = (ProgressBar) findViewById(R.id.pb_loadweb);
        time = System.currentTimeMillis();
        // Runs before the saved-state check so that a restored URL overrides the intent's URL, and
        // before initWebView because the cache mode depends on the flag it reads.
        handleIntent();
        if (savedInstanceState != null) {
            currentUrl = savedInstanceState.getString(URL);
        }
        initWebView();
        // Binding is asynchronous, so webSupport stays null until onServiceConnected fires.
        initConnBridge();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!NetUtil.isNetworkAvailable(this)) {
            // Code 1 selects the no-network text; the WebView is not loaded until a retry finds a
            // network.
            showFailPage(1);
            return;
        }

        // getUrl is empty only before the first load, so coming back from the background does not
        // reload the page; a missing or invalid URL leaves the page blank.
        if (!TextUtils.isEmpty(currentUrl) && URLUtil.isValidUrl(currentUrl) && TextUtils.isEmpty(webView.getUrl())) {
            webView.loadUrl(currentUrl);
            DswLog.d("webview URL -->"+currentUrl);
        }
    }

    /**
     * Binds by explicit class name inside this app's own package; BIND_AUTO_CREATE starts the
     * service if it is not already running.
     */
    private void initConnBridge() {
        webServiceConn = new WebServiceConn();
        Intent intent = new Intent();
        intent.setClassName(getApplicationInfo().packageName, MyService.class.getName());
        bindService(intent, webServiceConn, BIND_AUTO_CREATE);
    }

    private void releaseConn() {
        unbindService(webServiceConn);
        // A null connection tells the tenpay branch of shouldOverrideUrlLoading that it may bind
        // again.
        webServiceConn = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the payment-confirmation prompt shows again each time the user
        // returns while an order page is current.
        if (currentUrl != null && currentUrl.contains("get_order")) {
            NotifyDialog notifyDialog = new NotifyDialog(this);
            notifyDialog.setButtonText(R.string.Button_Yes, R.string.Button_No);
            notifyDialog.show(R.string.COMPLETED_PAYMENT_POP, (view) -> {
                WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                // Example: history [home, device_list page, X] has size 3 and entry 1 matches, so
                // the WebView reloads home and the player opens X; any other history closes the
                // screen.
                if (webBackForwardList.getSize() > 2
                        && webBackForwardList.getItemAtIndex(1).getUrl().contains("device_list")) {
                    webView.loadUrl(webBackForwardList.getItemAtIndex(0).getUrl());
                    startActivity(new Intent(view.getContext(), WebPlayerActivity.class)
                            .putExtra("url", webBackForwardList.getItemAtIndex(2).getUrl()));
                } else {
                    finish();
                }
                notifyDialog.dismiss();
            }, (view2) -> {
                notifyDialog.dismiss();
            });
        }
    }

    private void handleIntent() {
        currentUrl = getIntent().getStringExtra(URL);
        pageTitle = getIntent().getStringExtra(TITLE);
        mutiPageWeb = getIntent().getBooleanExtra(MUTI_PAGE_WEB, false);
        String session = getIntent().getStringExtra(SESSION_STR);
        // The cookie is written before the WebView exists so the first request already carries it;
        // it is scoped to the URL's host.
        if (!TextUtils.isEmpty(session)) {
            String host = getHost(currentUrl);
            asyncCookie(host, session);
        }
        setTitle(pageTitle);
        needLoadCache = getIntent().getBooleanExtra(LOAD_CACHE, false);
    }


    /**
     * @param url
     * @return 主机 Hostname
     */
    private String getHost(String url) {
        return Uri.parse(url).getHost();
    }

    /**
     * 把会话 cookie 写入 CookieManager
     *
     * @param url
     * @param session
     */
    private void asyncCookie(String url, String session) {
        // Older releases need the sync manager created before cookies are written and synced
        // below.
        if (VERSION.SDK_INT < VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, session);
        CookieSyncManager.getInstance().sync();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The application context keeps the WebView from holding this activity; the container is
        // cleared so only this WebView sits under any failure overlay.
        webView = new WebView(getApplicationContext());
        webViewContainer.removeAllViews();
        webViewContainer.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WebSettings mWebViewSeting = webView.getSettings();
        initWebSetting(mWebViewSeting);
        initWebClient();
        initWebChromeClient();

        // Page scripts reach the methods below through the global name local_obj.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(),"local_obj");
    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void openWeixin() {
            WebViewUtils.launchWeixin();
        }

        @JavascriptInterface
        public void openFaceBook() {
            WebViewUtils.launchFacebook();
        }

        @JavascriptInterface
        public void showLanguage(String language) {
            DswLog.e("当前语言:" + language);
        }

        @JavascriptInterface
        public void agreePrivacy() {

        }
    }


    private void initWebSetting(WebSettings webSettings) {
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //缓存模式
        webSettings.setCacheMode(needLoadCache ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
        // 排版适应屏幕
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
        //禁止访问文件
        webSettings.setAllowFileAccess(false);
        // Fixes text at 100% so the system font-size setting does not rescale page text.
        webSettings.setTextZoom(100);
        webSettings.setDisplayZoomControls(false);
        // Set again below together with the wide viewport, which is the pairing that makes it take
        // effect.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(false);// 不使用 AppCache
        //缩放开关
        webSettings.setSupportZoom(true);
        //显示放大缩小控制器
        webSettings.setBuiltInZoomControls(true);
        //首先使用 webView.getSettings().setLoadWithOverviewMode(true);
        //在 webView.getSettings().setUseWideViewPort(true);
        //可达到横向扩展，内容将自动缩放
        webSettings.setUseWideViewPort(true);
        //可达到根据 webview 大小缩放当前网页内容
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(PluginState.ON);
        // setSafeBrowsingEnabled exists only from API 26, hence the version guard.
        if (VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }
    }


    private void initWebClient() {
        // In shouldOverrideUrlLoading, returning false lets the WebView load the URL itself, and
        // returning true means the app has handled it; branches are tested in order, so a URL that
        // matches several is handled by the first.
        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The activity is finished, so returning false only affects a WebView that is
                // about to be torn down.
                if (url.contains("404.html")) {
                    //店铺不存在页面,打开客户端，空白页面
                    Toast.makeText(WebViewActivity.this, R.string.NO_NETWORK_DOOR, Toast.LENGTH_LONG).show();
                    WebViewActivity.this.finish();
                    return false;
                }

                // The download listener is installed lazily here, so only downloads reached after
                // such a link go to the DownloadManager.
                if (url.contains(".jpg") || url.contains(".mp4")) {
                    webView.setDownloadListener(new MyWebViewDownLoadListener());
                    view.loadUrl(url);
                    return true;
                } else if (url.contains("alipays://platformapi/startApp")) {
                    if (!checkAliPayInstalled(WebViewActivity.this)) {
                        String okText = getResources().getString(R.string.OK);
                        String notAli = getResources().getString(R.string.INSTALL_ALIPAY);
                        String tips = getResources().getString(R.string.TIPS);
                        showDialog(WebViewActivity.this, tips, notAli, "", okText);
                    }
                    // Any parse or launch failure is swallowed, and the URL is still consumed so
                    // the WebView never tries to load the custom scheme.
                    try {
                        Intent intent;
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        Uri data = intent.getData();
                        if (data != null && "alipays".equalsIgnoreCase(data.getScheme())) {
                            // Requiring BROWSABLE and clearing the component and selector lets
                            // only activities that accept browsable links for this data receive
                            // the intent, instead of whatever component the page named.
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        // 无法打开支付宝时忽略
                    }

                    return true;

                } else if (url.startsWith("weixin://wap/pay?")) {
                    //支持微信支付
                    if (isWxInstall(WebViewActivity.this)) {
                        // The installed check scans package names, but startActivity can still
                        // find no handler, so both paths show the same install prompt.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtil.showToast(WebViewActivity.this, getString(R.string.INSTALL_WeChat));
                        }
                    } else {
                        ToastUtil.showToast(WebViewActivity.this, getString(R.string.INSTALL_WeChat));
                    }
                    //使webview回退并返回true
                    view.goBack();
                    // goBack leaves the page that produced the payment link so the WebView does
                    // not stay on it.
                    return true;
                }

                // Reloads the payment page with a Referer header fetched from the remote
                // WebSupport service; if no address is available yet the WebView loads the URL
                // without the header.
                if (url.contains("wx.tenpay")) {
                    try {
                        if (webSupport != null) {
                            String referer = webSupport.getFinalAddress();
                            // An empty Referer from the service also falls back to a plain load.
                            if (TextUtils.isEmpty(referer)) return false;
                            Map<String, String> extraHeaders = new HashMap<>(16);
                            extraHeaders.put("Referer", referer);
                            view.loadUrl(url, extraHeaders);
                            return true;
                        } else if (webServiceConn == null) {
                            initConnBridge();
                        }
                    } catch (RemoteException e) {
                        // A failed remote call drops the binding and binds again; this load still
                        // goes ahead without the header.
                        releaseConn();
                        initConnBridge();
                    }
                    return false;
                }

                // The play page opens in WebPlayerActivity instead of this WebView, and returning
                // true keeps the current page shown.
                if (url.contains("get_play_page")) {
                    Intent intent = new Intent(WebViewActivity.this, WebPlayerActivity.class).putExtra("url", url);
                    startActivity(intent);
                    WebBackForwardList backForwardList = webView.copyBackForwardList();
                    int size = backForwardList.getSize();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            Log.d(TAG, "url =>" + backForwardList.getItemAtIndex(i).getUrl());
                        }
                        // The last history entry is the most recent page; if it was the price
                        // page, a purchase is recorded and history is cleared so Back cannot
                        // return to the payment flow.
                        if (backForwardList.getItemAtIndex(size - 1).getUrl().contains("get_price")) {
                            MtaManager.trackCustomEvent(WebViewActivity.this, "CloudStorage_Paid", "Pop-CloudStorage_Open");
                            view.clearHistory();
                            // The OSS page of type 1 with an empty argument replaces the price
                            // page as the new history root.
                            view.loadUrl(HtmlUrlGetter.getOssPageUrlByType(1, ""));
                        }
                    }
                    return true;
                }

                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Paired with onPageFinished, which hides the bar again.
                pbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbLoading.setVisibility(View.GONE);
                // Makes retry, saved state and the order prompt in onResume use the page actually
                // shown, including redirects.
                currentUrl = url;
                DswLog.d("webview currentUrl -->"+currentUrl);
                // Logs only whether a cookie exists for the page's host, not its value.
                Log.d(TAG, "onPageFinished: cookie set " + !TextUtils.isEmpty(CookieManager.getInstance().getCookie(Uri.parse(url).getHost())));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // The base handler cancels the load, and the overlay then shows the generic
                // load-failure text.
                showFailPage(2);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only host lookup and connection failures switch to the overlay; other codes are
                // logged and leave the WebView's own error page.
                Log.d(TAG, "onReceivedError: errorCode :" + errorCode + " description:" + description);
                //有些 Error Code 不会进入这里
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT) {
                    DswLog.e("页面加载失败： url=>" + failingUrl + "  description:" + description);
                    showFailPage(2);
                }
            }
        });
    }

    /**
     * The overlay is inflated once and stacked over the WebView in the FrameLayout; later calls
     * only change its text and visibility.
     */
    private void showFailPage(int code) {
        if (failsView == null) {
            failsView = getLayoutInflater().inflate(R.layout.load_or_net_fails_layout, webViewContainer, false);
            webViewContainer.addView(failsView);
            failsTips = (TextView) failsView.findViewById(R.id.tips_show);
            retryBtn = (Button) failsView.findViewById(R.id.retry_btn);
        }
        // Code 1 means no network; every other code shows the generic load-failure text.
        failsTips.setText(code == 1 ? R.string.NO_NETWORK_DOOR : R.string.Item_LoadFail);
        // The listener is replaced on each call; a retry while still offline calls this method
        // again with code 1 instead of loading.
        retryBtn.setOnClickListener((view) -> {
            if (NetUtil.isNetworkAvailable(WebViewActivity.this)) {
                failsView.setVisibility(View.GONE);
                // Reloads the last finished page, or the intent URL if no page has finished yet.
                webView.loadUrl(currentUrl);
            } else {
                showFailPage(1);
            }
        });
        failsView.setVisibility(View.VISIBLE);
    }

    private void initWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and feeds the bar that onPageStarted and
                // onPageFinished show and hide.
                pbLoading.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitleFromWebview();
            }
        });
    }

    /**
     * The intent title is used only on the first page with no back history; after navigation, or
     * with no intent title, the current history item's title is shown.
     */
    private void setTitleFromWebview() {
        if (TextUtils.isEmpty(pageTitle) || webView.canGoBack()) {
            WebHistoryItem item = webView.copyBackForwardList().getCurrentItem();
            // The current item can be null before anything has loaded, and then the title is left
            // unchanged.
            if (item != null) setTitle(item.getTitle());
        } else {
            setTitle(pageTitle);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through WebView history only for multi-page screens; otherwise the activity
        // closes even when history exists.
        if (webView.canGoBack() && mutiPageWeb) {
            webView.goBack();
            // Updates the title at once from the history entry now current, instead of waiting for
            // onReceivedTitle.
            setTitleFromWebview();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true also deletes the disk cache, so pages loaded here are not kept for the next
        // LOAD_CACHE_ELSE_NETWORK launch.
        webView.clearCache(true);
        //清除自动完成填充的表单数据，需要在WebView被销毁之前调用
        webView.clearFormData();
        //清除历史记录
        webView.clearHistory();
        // The WebView is detached from its parent before destroy, and the service binding is
        // released last.
        webViewContainer.removeAllViews();
        webView.destroy();
        releaseConn();
        Log.d(TAG, "support release");
    }

    /**
     * Returns true when any activity resolves a VIEW intent for the alipays scheme.
     */
    public boolean checkAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 如果没有安装支付宝,以对话框提示
     */
    public void showDialog(Context mContext, String title, String message, String negative, String positive) {
        // Only a positive button is added; its null listener lets the default click close the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(title).setMessage(message);
        builder.setPositiveButton(positive, null);
        builder.create().show();
    }

    /**
     * Linear scan over every installed package's name; returns false when the list is null or has
     * no match.
     */
    public static boolean isWxInstall(Context mContext) {
        boolean isWxInstall = false;
        final PackageManager packageManager = mContext.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if ("com.tencent.mm".equals(pinfo.get(i).packageName)) {
                    isWxInstall = true;
                    break;
                }
            }
        }
        return isWxInstall;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Restored in onCreate after handleIntent, so recreation reopens the last finished page
        // instead of the intent's first URL.
        outState.putString(URL, currentUrl);
        super.onSaveInstanceState(outState);
    }

    /**
     * Keeps webSupport in step with the binding, which the tenpay branch checks before asking for
     * a Referer.
     */
    private class WebServiceConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder as a proxy for a remote service, or returns the local
            // object when the service runs in this process.
            webSupport = WebSupport.Stub.asInterface(service);
            Log.d(TAG, "链接成功");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webSupport = null;
            Log.d(TAG, "链接断开");
        }
    }

    /**
     * 自定义WeView的文件下载
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        /**
         * Queues the file with the system DownloadManager into the public Pictures folder and
         * shows a toast once it is queued, not when it finishes.
         */
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            //使用dowmanager 进行自定义实现
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

            //获取文件名
            String fileName = url.split("/")[url.split("/").length - 1];

            String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
            // An unknown extension makes getMimeTypeFromExtension return null, which is passed on
            // as the request's MIME type.
            String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            //使用系统DownloadManager进行下载的请求，可以设置请求的网络类型，请求头等各项属性。
            request.setMimeType(mimeString);
            //在系统下载列表中可见
            request.setVisibleInDownloadsUi(true);
            //指定本地存储路径，使用系统的公共图片目录。
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName);
            //设置下载中和下载完成后都在通知栏显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            //将任务交给downloadmanager去执行
            downloadManager.enqueue(request);
            // The toast is shown centered and long, whatever kind of file was queued.
            ToastUtil.showToast(WebViewActivity.this, getString(R.string.SAVED_PHOTOS),
                    Gravity.CENTER, Toast.LENGTH_LONG);
        }

    }

}
