package com.talririo.smartcall.activity.main;

import com.talririo.smartcall.utils.DownloaderWrapper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

/**
 * Observable source that starts a cloud video download task for the activity's device cid and
 * selected time. It passes httpPrefix and the captured list to the task. It then emits a single 1
 * and never calls onComplete.
 */
class WebPlayerStartDownload implements ObservableOnSubscribe<Integer> {
    final WebPlayerActivity this$0;
    final ArrayList val$list;

    WebPlayerStartDownload(WebPlayerActivity this$0, ArrayList list) {
        this.this$0 = this$0;
        this.val$list = list;
    }

    @Override
    public void subscribe(final ObservableEmitter<Integer> e) throws Exception {
        DownloaderWrapper.startDownloadCloudVideoTask(this$0.dev.cid, this$0.selectTime, this$0.httpPrefix, val$list);
        e.onNext(1);
    }
}
