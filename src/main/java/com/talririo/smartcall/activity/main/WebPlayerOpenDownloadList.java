/*
 * On each emitted value, ignores the number and calls downloadManager on the activity captured at
 * construction.
 */
package com.talririo.smartcall.activity.main;

import io.reactivex.functions.Consumer;

class WebPlayerOpenDownloadList implements Consumer<Integer> {
    final WebPlayerActivity webPlayerActivity;

    WebPlayerOpenDownloadList(WebPlayerActivity webPlayerActivity) {
        this.webPlayerActivity = webPlayerActivity;
    }

    @Override
    public void accept(Integer s) throws Exception {
        webPlayerActivity.downloadManager();
    }
}
