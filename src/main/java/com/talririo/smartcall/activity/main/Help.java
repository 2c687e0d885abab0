/*
 * Shows a help page in a WebView. The URL comes from the "url" extra, or else a default built from
 * OEM and stored settings. Whether the "PlayerVideoActivity" extra is present picks both the theme
 * and the exit animation. The `loadSuccessfuly` flag is cleared by main-frame errors and read when
 * the page finishes, to show either the page or a failure layout with a retry button. On destroy,
 * the WebView's data is cleared and the view is destroyed.
 */
package com.talririo.smartcall.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.Utils;

public class Help extends BaseActivity {

    WebView mWebView;
    ProgressBar progressBar;
    LinearLayout failureLayout;
    Button retry;
    /**
     * Non-null when the activity was started with the "PlayerVideoActivity" extra.
     */
    String tag = null;

    /**
     * Starts true and is cleared only by errors on the main frame. Each retry resets it before
     * reloading, so an earlier failure does not carry over.
     */
    boolean loadSuccessfuly = true;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getIntent().getStringExtra("PlayerVideoActivity");
        if (tag != null) {
            // The theme is set before `setContentView`, so it applies to the inflated layout.
            setTheme(R.style.activity_top_in);
        } else {
            setTheme(R.style.Theme_SlideTop);
        }
        setContentView(R.layout.help);
        setTitle(R.string.USE_HELP);
        failureLayout = (LinearLayout) findViewById(R.id.failure_layout);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        failureLayout.setVisibility(View.GONE);
        findViewById(R.id.btn_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset before `loadUrl`, so that `onPageFinished` judges only this new attempt.
                loadSuccessfuly = true;
                failureLayout.setVisibility(View.GONE);
                // The page and failure layout stay hidden while the retry loads; only the progress
                // bar shows.
                mWebView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                loadUrl(url);
            }
        });
        progressBar.setVisibility(View.VISIBLE);
        url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            if (OEMConf.isGecurity()) {
                url = "http://docs.example/help/gecurity_kr.html";
            } else {
                url = String.format("http://%1$s/help/%2$s.html", PreferenceUtil.getIP(this), Utils.getShortCountryName(this));
            }
        }
        initWebView();
        loadUrl(url);
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.view);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //移除系统默认注入的 JS 接口
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // `onPageFinished` still runs after a failed load, so this is where the flag
                // decides between the page and the failure layout.
                mWebView.setVisibility(loadSuccessfuly ? View.VISIBLE : View.GONE);
                failureLayout.setVisibility(loadSuccessfuly ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error1) {
                super.onReceivedError(view, request, error1);
                // Errors from sub-resources such as images or scripts leave the flag alone, so the
                // page is still shown.
                if (request.isForMainFrame()) {
                    loadSuccessfuly = false;
                }
                DswLog.i("load html error: " + error1.toString());
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.isForMainFrame()) {
                    loadSuccessfuly = false;
                }
                DswLog.i("load http html error: " + errorResponse.toString());
            }
        });
    }

    private void loadUrl(String url) {
        mWebView.loadUrl(url);
        DswLog.i("loadUrl: " + url);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation matches the entry theme: slide down when opened with the tag, slide
        // right otherwise.
        if (tag != null)
            this.overridePendingTransition(0, R.anim.slide_down_out);
        else
            this.overridePendingTransition(0, R.anim.slide_right_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each clearing call comes before `destroy`, since the WebView must not be used after it
        // is destroyed.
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
        mWebView.destroy();
    }
}
