/*
 * On each emitted value, ignores the number and calls downloadManager on the activity captured at
 * construction.
 */
package com.talririo.smartcall.activity.main;

import io.reactivex.functions.Consumer;

class WebPlayerActivity$13 implements Consumer<Integer> {
    final WebPlayerActivity webPlayerActivity;

    WebPlayerActivity$13(WebPlayerActivity webPlayerActivity) {
        this.webPlayerActivity = webPlayerActivity;
    }

    @Override
    public void accept(Integer s) throws Exception {
        webPlayerActivity.downloadManager();
    }
}
