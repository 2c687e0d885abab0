/*
 * Opens a cloud storage page once the cloud login is done. OssJumperBuilder collects the context,
 * page type and cid, and jump() runs Oss.get().login. The result is handled on the main looper,
 * where the page URL and Oss session string are put into a WebViewActivity intent.
 */
package com.talririo.smartcall.oss;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.websupport.WebViewActivity;
import com.talririo.smartcall.utils.HtmlUrlGetter;
import com.talririo.smartcall.utils.ToastUtil;

/**
 * Opens a cloud storage page (1 device list, 3 price of a device, 4 service status, 5 promotions)
 * in the in-app web page after logging in to the cloud service.
 */
public class OssJumper {
    private final Context context;
    private final int pageType;
    private final String cid;

    private OssJumper(OssJumperBuilder builder) {
        this.context = builder.context;
        this.pageType = builder.pageType;
        this.cid = builder.cid;
    }

    public void jump() {
        // Posting to the main looper keeps the toast and activity start on the UI thread,
        // whichever thread delivers the token.
        Oss.get().login(token -> new Handler(Looper.getMainLooper()).post(() -> {
            // A null token is treated as a failed login and shown as a network error.
            if (token == null) {
                ToastUtil.showFailToast(context, context.getString(R.string.NO_NETWORK_DOOR));
                return;
            }
            Intent intent = new Intent(context, WebViewActivity.class)
                    .putExtra(WebViewActivity.URL, HtmlUrlGetter.getOssPageUrlByType(pageType, cid))
                    .putExtra(WebViewActivity.TITLE, context.getString(R.string.Cloud_service))
                    .putExtra(WebViewActivity.SESSION_STR, Oss.get().sessionStr)
                    .putExtra(WebViewActivity.MUTI_PAGE_WEB, true);
            // No FLAG_ACTIVITY_NEW_TASK is added, so the context must be an Activity.
            context.startActivity(intent);
        }));
    }

    public static class OssJumperBuilder {
        private final Context context;
        /**
         * Defaults to 0 if setPageType is never called.
         */
        private int pageType;
        /**
         * Defaults to "" so the URL builder gets no null unless setCid(null) is called.
         */
        private String cid = "";

        public OssJumperBuilder(Context context) {
            this.context = context;
        }

        public OssJumperBuilder setPageType(int pageType) {
            this.pageType = pageType;
            return this;
        }

        public OssJumperBuilder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public OssJumper build() {
            return new OssJumper(this);
        }
    }
}
