/*
 * Shows a web page in a WebView, with a title bar and a retry button. onCreate binds the views,
 * creates the progress dialog helper and installs both clients before the first load, because the
 * clients' callbacks use them. The WebViewClient shows a progress dialog while a page loads and
 * reveals the retry button on connection, timeout or host-lookup errors. The chrome client copies
 * the page title into the title view. Tapping retry hides the button and loads the same URL again.
 */
package com.talririo.smartcall.activity.cloud.cloudevent;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.utils.ProgressDialogUtil;
import com.talririo.smartcall.utils.ToastUtil;

public class CloudEventActivity extends AppCompatActivity {
    /**
     * Created in onCreate. The page start and finish callbacks use it, so it must exist before the
     * first load.
     */
    private ProgressDialogUtil progressDialogUtil;

    @BindView(R.id.cloud_event_web_view)
    WebView cloudEventWebView;

    @BindView(butterknife.R.id.text)
    TextView webViewTitle;

    @BindView(R.id.retry)
    Button btnRetry;

    private String cloudEventUrl;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The returned value goes back to the WebView, which loads the URL itself only when it
            // is false.
            return WebViewUtils.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressDialogUtil.showDialog("");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressDialogUtil.dismissDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only these three error codes show the retry button and a failure toast. Any other
            // error code changes nothing on screen.
            switch (errorCode) {
                // 无网络连接
                case ERROR_CONNECT:
                    btnRetry.setVisibility(View.VISIBLE);
                    ToastUtil.showFailToast(CloudEventActivity.this, "无网络连接");
                    break;
                // 网络连接超时
                case ERROR_TIMEOUT:
                    btnRetry.setVisibility(View.VISIBLE);
                    ToastUtil.showFailToast(CloudEventActivity.this, "网络连接超时");
                    break;
                // 服务器连接失败
                case ERROR_HOST_LOOKUP:
                    btnRetry.setVisibility(View.VISIBLE);
                    ToastUtil.showFailToast(CloudEventActivity.this, "连接服务器失败");
                    break;
            }
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Whatever title the page reports replaces the title view's text.
            webViewTitle.setText(title);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_event);

        ButterKnife.bind(this);

        progressDialogUtil = new ProgressDialogUtil(this);

        // Both clients are installed before loadWebViewContent, so the first load's callbacks
        // reach them.
        cloudEventWebView.setWebViewClient(webViewClient);
        cloudEventWebView.setWebChromeClient(webChromeClient);

        loadWebViewContent();
    }

    @OnClick(R.id.retry)
    void onRetryClicked() {
        // INVISIBLE rather than GONE keeps the button's space in the layout while it is hidden.
        btnRetry.setVisibility(View.INVISIBLE);

        loadWebViewContent();
    }

    /**
     * Shared by the first load in onCreate and by retry, so both load the same cloudEventUrl.
     */
    public void loadWebViewContent() {
        cloudEventWebView.loadUrl(cloudEventUrl);
    }
}
