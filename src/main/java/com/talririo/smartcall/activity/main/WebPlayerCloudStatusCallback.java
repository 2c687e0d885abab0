package com.talririo.smartcall.activity.main;

import android.view.View;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.oss.CloudStatus;
import com.talririo.smartcall.oss.Oss;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.NotifyDialog;

/**
 * Handles the cloud storage status result for WebPlayerActivity. On success it branches on
 * service_status. A value of 0 switches the failure view and offers a dialog whose OK calls
 * activityCloudService. A value of 2 continues with initOssInfo. Any other value shows the
 * open-cloud prompt. A failed request only records a tracking event, switches the view to child 1
 * and logs msg.
 */
class WebPlayerCloudStatusCallback implements Oss.ResultCallback2<CloudStatus> {
  final WebPlayerActivity this$0;

  WebPlayerCloudStatusCallback(WebPlayerActivity webPlayerActivity) {
    this.this$0 = webPlayerActivity;
  }

  @Override
  public void onResult(boolean isSuccess, final CloudStatus cs, String msg) {
    if(isSuccess) {
      // cs is read only when isSuccess is true.
      if(cs.service_status == 0) {
        this$0.loadFailsSwitcher.setDisplayedChild(3);
        final NotifyDialog dialog = new NotifyDialog(this$0);
        dialog.setButtonText(R.string.OK, R.string.CANCEL);
        dialog.show(this$0.getString(R.string.cloud_storage_activated_pop), v1 -> {
          dialog.dismiss();
          this$0.activityCloudService(this$0.dev.cid);
        }, v2 -> {
          dialog.dismiss();
        });
        dialog.show();
      } else if(cs.service_status == 2) {
        this$0.initOssInfo();
      } else {
        // 未开通云存储
        this$0.loadFailsSwitcher.setDisplayedChild(2);
        final NotifyDialog dialog = new NotifyDialog(this$0);
        dialog.setButtonText(R.string.OPEN_BUTTON, R.string.OPEN_LATER_BTN);
        dialog.show(this$0.getString(R.string.ISNOTOPENED_CLOUD_POP), v1 -> {
          dialog.dismiss();
          // goPay is set before goOpenCLoud is called, and both choices of this dialog record a
          // separate tracking event.
          this$0.goPay=true;
          MtaManager.trackCustomEvent(this$0,"CloudStorage_Pop-ups", "Pop-ups_Not_Purchased_Opened");
          this$0.goOpenCLoud();
        }, v2 -> {
          dialog.dismiss();
          MtaManager.trackCustomEvent(this$0,"CloudStorage_Pop-ups", "Pop-ups_Not_Purchased_Cancel");
        });
        dialog.show();
      }
    } else {
      // 请求失败
      MtaManager.trackCustomEvent(this$0,"CloudStorage_Video", "CloudStorage_Failed_To_Load","获取云存储状态失败");
      // Only the failure branch posts its view change with runOnUiThread. The success branches
      // change views and show dialogs directly on the calling thread.
      this$0.runOnUiThread(() -> {
        this$0.loadFailsSwitcher.setDisplayedChild(1);

      });
      DswLog.d("获取云存储状态失败 ，信息：" + msg);
    }
  }


}
