/*
 * Opens a ViewPager on PicDetailPagerAdapter and maps pages to pictures through MessageProvider.
 * MessageProvider turns the opening time into a start page and turns each page index back into a
 * MessageStruct for the title and for downloads. A picture download loads a bitmap with Glide,
 * saves it on a pool thread through SaveShotPhotoRunnable and reports back to mHandler. A video
 * download hands the cid and the picture's time to CloudDownloadutils.
 */
package com.talririo.smartcall.activity.message;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talririo.jiafeigou.R;
import com.talririo.smartcall.adapter.PicDetailPagerAdapter;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.ThreadPoolUtils;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.Utils;
import com.talririo.smartcall.worker.SaveShotPhotoRunnable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Full-screen pager over the alarm pictures of a device (MessageProvider), opened at the picture
 * of extra "time" (seconds) plus "sub_index"; saves a picture or, with cloud storage, the clip.
 */
public class MessagePicturesActivity extends FragmentActivity {
    private String cid;
    private boolean isCloudOpen;
    private ViewPager pager;
    private TextView tvTitle;
    private final SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private final SimpleDateFormat fileFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    /**
     * The handler is bound to the main looper so the toast can follow a save done on a pool
     * thread. Every message is treated as a finished save, and its obj is cast to SaveShotPhoto.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        SaveShotPhotoRunnable.SaveShotPhoto photo = (SaveShotPhotoRunnable.SaveShotPhoto) msg.obj;
        ToastUtil.showSuccessToast(this, getString(R.string.SAVED_PHOTOS));
        Utils.sendBroad2System(this, photo.mPath);
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_pictures);
        cid = getIntent().getStringExtra("cid");
        isCloudOpen = getIntent().getBooleanExtra("isCloudOpen", false);
        long time = getIntent().getLongExtra("time", 0);
        int subIndex = getIntent().getIntExtra("sub_index", 0);
        tvTitle = findViewById(R.id.title);
        pager = findViewById(R.id.message_pic_pager);
        pager.setAdapter(new PicDetailPagerAdapter(cid, getIntent().getBooleanExtra("to2Image", false)));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        MessageProvider.MessageStruct first = MessageProvider.getInstance().getMessageStructByContentTime(cid, time);
        // The struct for the opening time gives the first page, and sub_index steps forward from
        // it: position 5 with sub_index 2 opens page 7. When no struct matches, page 0 opens and
        // sub_index is ignored.
        int position = first == null ? 0 : first.position + subIndex;
        // Passing false skips the scroll animation. The title for the opening page is set directly
        // here rather than left to the listener.
        pager.setCurrentItem(position, false);
        showTitle(position);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.download).setOnClickListener(v -> showDownloadDialog());
    }

    private void showTitle(int position) {
        MessageProvider.MessageStruct struct = MessageProvider.getInstance().getMessageStructByContentIndex(cid, position);
        // struct.time is in seconds, and the long multiplier converts it to milliseconds without
        // int overflow. A page with no struct gets an empty title.
        tvTitle.setText(struct == null ? "" : titleFormat.format(new Date(struct.time * 1000L)));
    }

    private void showDownloadDialog() {
        // The struct is looked up once, when the dialog opens, so both choices act on that page
        // even if the pager moves afterwards.
        MessageProvider.MessageStruct struct = MessageProvider.getInstance().getMessageStructByContentIndex(cid, pager.getCurrentItem());
        if (struct == null) return;
        DownloadMsgDialog dialog = new DownloadMsgDialog(this, isCloudOpen);
        dialog.setCallback(new DownloadMsgDialog.Callback() {
            @Override
            public void downloadPic() {
                dialog.dismiss();
                // The name is the current time as yyyyMMddHHmmss with the struct's index appended,
                // so saves of different pictures within the same second still get distinct files.
                String path = PathGetter.getJiaFeiGouPhotos() + fileFormat.format(new Date()) + struct.index + ".png";
                Glide.with(MessagePicturesActivity.this).asBitmap().load(struct.glideUrl).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // Glide delivers the bitmap on the main thread, and writing it to disk is
                        // moved to the thread pool.
                        ThreadPoolUtils.execute(new SaveShotPhotoRunnable(bitmap, path, mHandler, 0xff));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            }

            @Override
            public void downloadVideo() {
                dialog.dismiss();
                CloudDownloadutils.getInstance().downloadVideo(MessagePicturesActivity.this, cid, struct.time);
            }
        });
        dialog.show();
    }
}
