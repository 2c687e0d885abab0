/*
 * Fills a NotifyDialog from an OssEvent and shows it: an optional banner image, and the title and
 * confirm text only when the event has them, with the event content as the message. Confirm closes
 * the dialog and opens the event URL in WebViewActivity, and the event is marked with HintManager
 * as soon as it is shown.
 */
package com.talririo.smartcall.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talririo.smartcall.activity.websupport.WebViewActivity;
import com.talririo.smartcall.entity.OssEvent;

/**
 * Cloud storage promotion: banner, title, text and a button that opens the event page. Each
 * showing counts toward the event's hint limit.
 */
public class ActivityNotifyDialog extends NotifyDialog {

    public ActivityNotifyDialog(Context context) {
        super(context);
    }

    public void show(OssEvent event) {
        if (!TextUtils.isEmpty(event.imageUrl)) {
            ImageView banner = new ImageView(getContext());
            // The banner goes at index 0 of the title's parent, so it sits above the title, and
            // its image loads asynchronously.
            banner.setAdjustViewBounds(true);
            ((ViewGroup) mTitleView.getParent()).addView(banner, 0, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageLoader.getInstance().displayImage(event.imageUrl, banner);
        }
        if (!TextUtils.isEmpty(event.title)) {
            setTitle(event.title);
        }
        if (!TextUtils.isEmpty(event.confirmText)) {
            mPosBtn.setText(event.confirmText);
        }
        show(event.content, v -> {
            dismiss();
            // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
            getContext().startActivity(new Intent(getContext(), WebViewActivity.class)
                    .putExtra("web_url", event.eventUrl)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }, null);
        HintManager.getInstance().markLimit(event);
    }
}
