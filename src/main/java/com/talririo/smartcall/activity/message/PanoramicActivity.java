/*
 * Shows one message's pictures in a panoramic player, with up to three thumbnails for switching
 * between them. onCreate reads the cloud flag, the MsgData and the start index from the intent,
 * makes the player area square, and picks a play view factory from the device's os. init then
 * fills the thumbnails and loads the selected URL through Universal Image Loader. SimpleListener
 * stores the result in bitmap and calls setup, which on the main thread shows either a failure
 * image or the panoramic view, built and configured on first use. Saving a picture runs on a pool
 * thread, and mHandler reports the result on the main thread.
 */
package com.talririo.smartcall.activity.message;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.talririo.jiafeigou.R;
import com.talririo.panorama.CameraParam;
import com.talririo.panorama.CommonPanoramicView;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.entity.msg.MsgData;
import com.talririo.smartcall.entity.msg.rsp.Details;
import com.talririo.smartcall.utils.DensityUtil;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.MyImageLoader;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.PlayUtils;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ThreadPoolUtils;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.Utils;
import com.talririo.smartcall.widget.VideoViewFactory;
import com.talririo.smartcall.widget.corner.RoundedImageView;
import com.talririo.smartcall.worker.SaveShotPhotoRunnable;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PanoramicActivity extends FragmentActivity {

    private FrameLayout container;
    private TextureView panoramicView;
    private VideoViewFactory factory;
    private VideoViewFactory.MountMode mountMode;
    private TextView tvTitle;
    private LinearLayout previewContainer;
    /**
     * Latest loaded image. It is null while a load is running or after one fails, and setup picks
     * what to show from it.
     */
    private Bitmap bitmap;
    /**
     * URL of the selected picture. loadBitmap loads it and downloadPic saves it.
     */
    private String currentPath;
    private ImageView emptyImageView;
    /**
     * Index of the highlighted thumbnail. Clicks update it, and updateFocus and the saved file
     * name read it.
     */
    private int preIndex;
    /**
     * Start index from the intent. Only init uses it.
     */
    private int index;
    private boolean isCloudOpen;
    private MsgData info;
    /**
     * The cast expects msg.obj to be a SaveShotPhoto, the kind of object the SaveShotPhotoRunnable
     * started in downloadPic is given this handler for.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            SaveShotPhotoRunnable.SaveShotPhoto photo = (SaveShotPhotoRunnable.SaveShotPhoto) msg.obj;
            ToastUtil.showSuccessToast(PanoramicActivity.this, PanoramicActivity.this.getString(R.string.SAVED_PHOTOS));
            Utils.sendBroad2System(PanoramicActivity.this, photo.mPath);
            return true;
        }
    });

    /**
     * Gives a 14-digit timestamp for saved file names; saving thumbnail 1 produces those digits
     * followed by "1.png".
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panoromic);
        container = (FrameLayout) findViewById(R.id.v_panoramic_holder);
        tvTitle = (TextView) findViewById(R.id.title);

        // Setting the container height to the screen width makes the panorama area square.
        int screenWidth = DensityUtil.getScreenWidth(this);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.height = screenWidth;
        container.setLayoutParams(lp);
        previewContainer = (LinearLayout) findViewById(R.id.lLayout_preview);

        isCloudOpen = getIntent().getBooleanExtra("isCloudOpen", false);
        info = (MsgData) getIntent().getSerializableExtra("time");
        // A missing extra becomes an empty MsgData so later field reads don't hit null; init then
        // returns early because urllist is null.
        if (info == null) {
            info = new MsgData();
        }

        // Both indexes start equal, so clicking the thumbnail that is already shown is ignored.
        preIndex = index = getIntent().getIntExtra("index", 0);
        // The factory must exist before init, because the load init starts ends in setup, which
        // uses it.
        factory = DeviceParamUtil.getPlayView(this, info.os);

        init();

        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DownloadMsgDialog dialog = new DownloadMsgDialog(PanoramicActivity.this, isCloudOpen);
                dialog.setCallback(new DownloadMsgDialog.Callback() {
                    @Override
                    public void downloadPic() {
                        // The file name ends with the selected thumbnail's index. currentPath is
                        // copied into url before the task runs, so a later thumbnail click can't
                        // change which image gets saved.
                        final String path = PathGetter.getJiaFeiGouPhotos() + df.format(new Date()) + preIndex + ".png";
                        final String url = currentPath;
                        ThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                // loadImageSync blocks until the image is ready, which is why this
                                // runs on the pool thread.
                                Bitmap shot = ImageLoader.getInstance().loadImageSync(url);
                                // run() is called directly, so the save happens on the same pool
                                // thread instead of a new one.
                                new SaveShotPhotoRunnable(shot, path, mHandler, 0xff).run();
                            }
                        });
                        dialog.dismiss();
                    }

                    @Override
                    public void downloadVideo() {
                        // The video to download is identified by the message's camera id and time.
                        CloudDownloadutils.getInstance().downloadVideo(PanoramicActivity.this, info.cid, info.time);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An exception from releasing the play view is caught and dropped.
        try {
            if (factory != null) {
                factory.onDestroy();
            }
        } catch (Exception e) {

        }
    }

    private void init() {
        int count = 0;
        if (info != null && info.urllist != null) {
            count = info.urllist.size();
        }
        // With no URLs, no thumbnail is hidden, nothing is loaded and currentPath stays null.
        if (count == 0) {
            return;
        }

        // hide the unused preview slots (there are three)
        for (int i = 3; i > count; i--) {
            // Walks down from the third slot. With count 1, i is 3 then 2, hiding children 2 and
            // 1; with count 3 nothing is hidden.
            previewContainer.getChildAt(i - 1).setVisibility(View.GONE);
        }

        for (int i = 0; i < count; i++) {
            RoundedImageView imageView = (RoundedImageView) previewContainer.getChildAt(i);
            imageView.setBorderWidth(3.0f);

            // The tag carries the URL to the click handler, which reads it back through getTag.
            imageView.setTag(info.urllist.get(i));
            MyImageLoader.loadImageFromNet(info.urllist.get(i), imageView);

            final int itemIndex = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object object = v.getTag();
                    // A click on the thumbnail already selected fails the first test and lands in
                    // the logging branch. It doesn't reload.
                    if (preIndex != itemIndex && object != null && object instanceof String) {
                        preIndex = itemIndex;
                        currentPath = (String) object;
                        loadBitmap();
                        updateFocus();
                    } else {
                        DswLog.e("something err: " + object);
                        DswLog.e("something err: " + container.getChildCount());
                    }
                }
            });
        }

        // The first image shown is the URL at the intent's index, not always the first one.
        currentPath = info.urllist.get(index);
        // TextUtils.equals handles null, so a missing tly value gives WALL and only "0" gives TOP.
        if (TextUtils.equals(info.tly, "0")) {
            mountMode = VideoViewFactory.MountMode.TOP;
        } else {
            mountMode = VideoViewFactory.MountMode.WALL;
        }
        loadBitmap();
        // getTimeTitle formats info.time, so the title stays the same when another thumbnail is
        // picked.
        setTitle(getTimeTitle(info.urllist.get(index)));
        updateFocus();
    }

    private void loadBitmap() {
        // The load is asynchronous. Results come back through SimpleListener, which calls setup.
        ImageLoader.getInstance().loadImage(currentPath, new SimpleListener(this));
    }

    private void setup() {
        // View changes are posted to the main thread whichever thread the listener calls from.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("setup", "setup: " + (bitmap == null));
                try {
                    if (bitmap == null) {
                        // The failure image view is created and added once, then reused for later
                        // failures.
                        if (emptyImageView == null) {
                            emptyImageView = new ImageView(PanoramicActivity.this);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER;
                            container.addView(emptyImageView, params);
                        }
                        if (panoramicView != null) {
                            panoramicView.setVisibility(View.GONE);
                        }
                        emptyImageView.setVisibility(View.VISIBLE);
                        emptyImageView.setImageResource(R.drawable.image_load_failed);
                    } else {
                        // The panoramic view is created only once. Mount mode and camera
                        // parameters are applied only then, and later bitmaps reuse that setup.
                        if (panoramicView == null) {
                            panoramicView = factory.getView();
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            container.addView(panoramicView, params);
                            factory.setMountMode(mountMode);
                            setupConfig();
                        }
                        if (emptyImageView != null) {
                            emptyImageView.setVisibility(View.GONE);
                        }
                        // isShown also checks the ancestors, so visibility is set whenever the
                        // view is not actually on screen.
                        if (!panoramicView.isShown()) {
                            panoramicView.setVisibility(View.VISIBLE);
                        }
                        factory.loadImage(bitmap);
                    }
                } catch (Exception e) {
                    DswLog.e("setup err: " + e);
                }
            }
        });
    }

    private void setupConfig() {
        try {
            // The saved round config for this camera is JSON. It is parsed into Details and mapped
            // to a CameraParam for this os.
            String roundConfig = PreferenceUtil.getRoundConfig(getApplicationContext(), info.cid);
            if (!TextUtils.isEmpty(roundConfig)) {
                Details mDetails = new Gson().fromJson(roundConfig, Details.class);
                // If parsing yields null, no configuration call is made at all.
                if (mDetails != null) {
                    CameraParam cameraParam = PlayUtils.getInstance().getCameraParam(mDetails, info.os);
                    DswLog.i("config round :" + mDetails);
                    factory.configV360(cameraParam);
                }
            } else {
                // An empty config, or any exception below, falls back to the top preset.
                factory.configV360(CameraParam.getTopPreset());
            }
        } catch (Exception e) {
            DswLog.e("config round err: " + e);
            factory.configV360(CameraParam.getTopPreset());
        }
    }

    /**
     * Minute precision for the title.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private void setTitle(String title) {
        tvTitle.setText(title);
    }

    private void updateFocus() {
        int count = previewContainer.getChildCount();
        // Loops over every child, including hidden ones. Only the one at preIndex gets the
        // highlight border and full opacity; the rest are white and dimmed to 0.3.
        for (int i = 0; i < count; i++) {
            RoundedImageView imageView = (RoundedImageView) previewContainer.getChildAt(i);
            if (i == preIndex) {
                imageView.setBorderColor(getResources().getColor(R.color.color_0199fb));
                imageView.setAlpha(1.0f);
            } else {
                imageView.setBorderColor(getResources().getColor(R.color.white));
                imageView.setAlpha(0.3f);
            }
        }
    }

    private String getTimeTitle(String path) {
        // info.time is in seconds and is scaled to milliseconds: 60 becomes 60000. The path
        // argument is not used.
        return simpleDateFormat.format(info.time * 1000L);
    }

    /**
     * Static, holding the activity through a WeakReference, so a pending load doesn't keep a
     * closed activity alive. Once the activity is collected, the callbacks do nothing.
     */
    private static class SimpleListener extends SimpleImageLoadingListener {
        private WeakReference<PanoramicActivity> weakReference;

        public SimpleListener(PanoramicActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (weakReference != null && weakReference.get() != null) {
                // Clearing the bitmap at the start means a failure afterwards shows the failure
                // image instead of the previous picture.
                weakReference.get().bitmap = null;
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().bitmap = null;
                weakReference.get().setup();
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().bitmap = loadedImage;
                weakReference.get().setup();
            }
        }
    }

}
