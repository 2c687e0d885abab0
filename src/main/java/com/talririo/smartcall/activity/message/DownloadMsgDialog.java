/*
 * A bottom-anchored dialog that offers a picture download and, when showVideo is true, a video
 * download; each choice is forwarded to the Callback set by the caller. Clicks made before
 * setCallback are ignored, because each listener checks for null.
 */
package com.talririo.smartcall.activity.message;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talririo.jiafeigou.R;

class DownloadMsgDialog extends Dialog {
    private Callback mCallback;

    public DownloadMsgDialog(@NonNull Context context, boolean showVideo) {
        super(context, R.style.func_custom_dialog);
        setContentView(R.layout.dialog_download_pic_video);

        TextView downloadPic = findViewById(R.id.download_pic);
        TextView downloadVideo = findViewById(R.id.download_video);
        // With showVideo false, the video entry is hidden and never gets a listener.
        downloadVideo.setVisibility(showVideo ? View.VISIBLE : View.GONE);

        downloadPic.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.downloadPic();
            }
        });
        if (showVideo) {
            downloadVideo.setOnClickListener(v -> {
                if (mCallback != null) {
                    mCallback.downloadVideo();
                }
            });
        }
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Implemented by the caller to perform the chosen download.
     */
    interface Callback {
        void downloadPic();

        void downloadVideo();
    }
}
