package com.talririo.smartcall.activity.main;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.utils.MtaManager;

import io.reactivex.functions.Consumer;

/**
 * Error handler for the cloud info request. It logs the throwable's message, records a tracking
 * event, and posts a switch of loadFailsSwitcher to child 1 onto the UI thread.
 */
class WebPlayerCloudInfoErrorHandler implements Consumer<Throwable> {
  final WebPlayerActivity this$0;

  WebPlayerCloudInfoErrorHandler(WebPlayerActivity webPlayerActivity) {
    this.this$0 = webPlayerActivity;
  }

  @Override
  public void accept(Throwable throwable) throws Exception {
    DswLog.i("webplay getCloudInfo Error " + throwable.getMessage());
    MtaManager.trackCustomEvent(this$0,"CloudStorage_Video", "CloudStorage_Failed_To_Load","获取云存储信息失败");
    this$0.runOnUiThread(() -> {
      this$0.loadFailsSwitcher.setDisplayedChild(1);

    });
    // This is set at once on the calling thread, before the posted switcher change runs.
    this$0.cloudErrorStep = 2;
  }
}
