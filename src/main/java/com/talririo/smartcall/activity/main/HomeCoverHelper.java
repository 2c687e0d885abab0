/*
 * Loads the enabled scene's cover into the home screen's top picture layout, and a cropped,
 * blurred copy of it into the sliding menu's background. The constructor registers for scene and
 * session callbacks and then loads at once. Later loads come from enabled-scene changes, or from a
 * session coming back online after a failed load. Each request is built from the scene's data: a
 * built-in cover resource when the scene is unknown or its image_id is positive, otherwise a
 * server URL. The request listener keeps mHasPendingLoadAction current, and the session callback
 * reads it to decide whether to reload.
 */
package com.talririo.smartcall.activity.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talririo.publicApi.Constants;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.engine.ClientConstants;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.BitmapUtil;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.MsgTypeMap;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.List;

public class HomeCoverHelper implements AppConnector.SessionChangedListener,
                                        DevicePropsManager.SceneObserver {

    /**
     * Used by both transformations so the scaled source is filtered and dithered when it is drawn
     * into the output bitmap.
     */
    public static final int PAINT_FLAGS = Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG;


    private static final int MAX_RETRY_COUNT = 3;
    private int retryCount = 0;
    /**
     * Stays false until the first load runs, so the very first call loads images even when no
     * scene is enabled.
     */
    private boolean mHasFirstLoadHomeCover = false;

    private static final String TAG = "HomeCoverHelper";
    /**
     * Held weakly so the helper does not keep the activity alive; get() can return null, which
     * updateHomeCover checks before touching any view.
     */
    private WeakReference<MyVideos> mActivity;
    private final DevicePropsManager mPropsManager;
    /**
     * Set when the top picture load fails and cleared when it succeeds; onSessionStatusChanged
     * reloads only while this is true.
     */
    private boolean mHasPendingLoadAction;

    /**
     * Observers are registered before the first load, so a scene change that arrives after
     * construction triggers a reload.
     */
    public HomeCoverHelper(MyVideos videos) {
        mActivity = new WeakReference<>(videos);
        mPropsManager = DevicePropsManager.getInstance();
        mPropsManager.addSceneObserver(this);
        AppConnector.getInstance().addSessionListener(this);
        updateHomeCover();
    }

    /**
     * Maps a scene's image_id to a built-in cover by subtracting 1 and clamping to the array
     * bounds. For example, image_id 3 gives index 2, image_id 0 gives -1 and is clamped to 0, and
     * a value past the end gives the last cover. An unknown id gives the first cover.
     */
    public static int buildHomeCoverErrorDrawable(int id) {
        int homeCover;
        MsgSceneData msgSceneData = DevicePropsManager.getInstance().getSceneById(id);
        if (msgSceneData == null) {
            homeCover = ClientConstants.home_covers[0];
        } else {
            homeCover = ClientConstants.home_covers[MathUtils.clamp(
                    msgSceneData.image_id - 1, 0, ClientConstants.home_covers.length - 1)];
        }
        return homeCover;
    }

    /**
     * Refreshes the menu texts and then starts two loads from one request builder: the plain cover
     * and the blurred background.
     */
    public void updateHomeCover() {
        MyVideos activity = mActivity.get();
        if (activity == null || activity.isDestroyed()) {
            DswLog.i("HomeCoverHelper:updateHomeCover activity is null!!!");
            return;
        }
        // Scene data and scene id are read separately; the data drives the text views and the id
        // drives the image request.
        MsgSceneData msgSceneData = mPropsManager.getEnableSceneData();
        int sceneId = mPropsManager.getEnabledSceneId();
        Log.e(TAG,"updateHomeCover: data:"+msgSceneData+",id:"+sceneId);
        if (msgSceneData != null) {
            String[] modes = MsgTypeMap.getModeString();
            activity.mMenuView.setText(msgSceneData.scene_name);
            // The mode is used as an index into the mode strings only when it lies inside the
            // array, so a bad mode leaves the old text in place.
            if(modes!=null&&msgSceneData.mode>=0&&msgSceneData.mode<modes.length) {
                activity.mModeView.setText(modes[msgSceneData.mode]);
            }
        }
        // Once a cover has been loaded, a -1 id skips the image loads and leaves the current
        // images on screen; only the texts above may change.
        if (mHasFirstLoadHomeCover && sceneId == -1)
            return;

        mHasFirstLoadHomeCover = true;
        HomeCoverBlurBitmapTransformation transformation = new HomeCoverBlurBitmapTransformation();
        // The same built-in cover is used as both the placeholder and the error image, so a failed
        // server load still shows a cover that matches the scene.
        int errorDrawable = buildHomeCoverErrorDrawable(sceneId);
        RequestBuilder<Drawable> requestBuilder = buildHomeCoverRequestWithContext(activity, sceneId);
        requestBuilder
                .placeholder(errorDrawable)
                .error(errorDrawable)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on and show the error drawable; the flag
                        // makes the next online session retry the load.
                        mHasPendingLoadAction = true;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mHasPendingLoadAction = false;
                        return false;
                    }
                })
                .into(activity.mTopPicLayout);
        // Second load of the same model: the blur transformation is added and the result is set as
        // the sliding menu's background instead of an image.
        requestBuilder
                .transform(transformation)
                .into(new BackgroundDrawableTarget(activity.getSlidingMenuUiManger().getmSlidingMenu()));
    }

    /**
     * Reloads only when the session is online and the last load failed; retryCount is reset before
     * the reload.
     */
    @Override
    public void onSessionStatusChanged(String sid, boolean isOnline, int errno, String msg) {
        if (isOnline && mHasPendingLoadAction) {
            retryCount = 0;
            updateHomeCover();
        }
    }

    /**
     * Unregisters the session listener only.
     */
    public void release() {
        AppConnector.getInstance().removeSessionListener(this);
    }

    @Override
    public void onSceneDeleted(int sceneId) {
    }

    /**
     * The arguments are ignored; updateHomeCover reads the enabled scene again from the props
     * manager.
     */
    @Override
    public void onEnabledSceneChanged(int newId, MsgSceneData dataUrl) {
        updateHomeCover();
    }

    @Override
    public void onSceneListChanged(List<MsgSceneData> datas, long version) {
    }

    @Override
    public void onSceneError(int errno, String errMsg) {
    }

    /**
     * Uses the application context so callers without an activity can build the same request.
     */
    public static RequestBuilder<Drawable> buildHomeCoverRequest(int id) {
        return buildHomeCoverRequestWithContext(MyApp.getContext(), id);
    }

    private static RequestBuilder<Drawable> buildHomeCoverRequestWithContext(
            Context context, int id) {
        // The current session id is placed in the request URL, so it must be valid when the
        // request is built.
        String sessionId = AppConnector.getInstance().getSession();
        MsgSceneData msgSceneData = DevicePropsManager.getInstance().getSceneById(id);

        String dataUrl;
        // An unknown scene falls back to the first built-in cover, and that resource load may use
        // Glide's caches.
        if (msgSceneData == null) {
            int homeCover = ClientConstants.home_covers[0];
            return Glide.with(context)
                    .load(homeCover)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        dataUrl = "http://" + com.talririo.publicApi.Constants.WEB_ADDR +
                ":" + com.talririo.publicApi.Constants.WEB_PORT +
                "/index.php?sessid=" + sessionId +
                "&mod=client&act=get_scene_image&scene_id=" + id;
        // The cache key of this URL is built from address, port, scene id and vid, and leaves out
        // the session id that the URL text contains.
        GlideUrl glideUrl = new HomeCoverGlideUrl(dataUrl, id, com.talririo.publicApi.Constants.WEB_ADDR, com.talririo.publicApi.Constants.WEB_PORT, msgSceneData.vid);

        int image_id = msgSceneData.image_id;
        int index = MathUtils.clamp(image_id - 1, 0,
                ClientConstants.home_covers.length - 1);
        int homeCover = ClientConstants.home_covers[index];
        // A positive image id selects a built-in cover; otherwise the image comes from the server.
        boolean useBuiltInCover = msgSceneData.image_id > 0;
        // For example, image_id 2 loads home_covers[1] from resources, while image_id 0 or less
        // loads the server URL.
        Object model = useBuiltInCover ? Integer.valueOf(homeCover) : glideUrl;

        // Disk and memory caches are both skipped here, so every call fetches or decodes the image
        // again.
        return Glide.with(context)
                .load(model)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
    }

    private static class HomeCoverGlideUrl extends GlideUrl {

        private int mSceneId;
        private String mAddress;
        private int mPort;
        private int mSceneVersion;

        public HomeCoverGlideUrl(String url, int sceneId, String address, int port, int sceneVersion) {
            super(url);
            this.mSceneId = sceneId;
            this.mAddress = address;
            this.mPort = port;
            this.mSceneVersion = sceneVersion;
        }

        /**
         * Glide uses this key in place of the URL text, e.g. scene 7 gives
         * "HomeCoverGlideUrl-ADDR-PORT-7-VID".
         */
        @Override
        public String getCacheKey() {
            return "HomeCoverGlideUrl-" + mAddress + "-" + mPort + "-" + mSceneId + "-" + mSceneVersion;
        }
    }

    /**
     * Puts the loaded drawable into the view's background rather than into an ImageView. As a
     * ViewAdapter, it lets a transition read the current background and replace it.
     */
    private static class BackgroundDrawableTarget extends ViewTarget<View, Drawable>
            implements Transition.ViewAdapter{

        public BackgroundDrawableTarget(View view) {
            super(view);
        }

        @Override
        public Drawable getCurrentDrawable() {
            return view.getBackground();
        }

        @Override
        public void setDrawable(Drawable drawable) {
            view.setBackgroundDrawable(drawable);
        }

        @Override
        public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
            // Sets the background directly when there is no transition or the transition declines
            // to run.
            if (transition == null || !transition.transition(resource, this)) {
                view.setBackgroundDrawable(resource);
            }
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            super.onLoadStarted(placeholder);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            super.onLoadCleared(placeholder);
        }
    }

    /**
     * Sets the loaded drawable as the view's background. While loading it shows the placeholder
     * blurred with BitmapUtil.blurDrawable using arguments 5 and 20.
     */
    private static class HomeCoverBlurBackgroundTarget extends ViewTarget<View, Drawable> {

        private int mHomeCoverBlurDrawable;

        HomeCoverBlurBackgroundTarget(View container, int homeCoverBlurDrawable) {
            super(container);
            this.mHomeCoverBlurDrawable = homeCoverBlurDrawable;
        }

        @Override
        public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
            view.setBackgroundDrawable(resource);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            super.onLoadCleared(placeholder);
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            Drawable background = BitmapUtil.blurDrawable(placeholder, 5, 20);
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * Keeps the top quarter of the source and stretches it to the full output size. For a
     * 1080x1920 source, the rectangle (0,0,1080,480) is scaled into outWidth by outHeight.
     */
    public static class HomeCoverCutHeightBitmapTransformation extends BitmapTransformation {

        private static final String ID = "com.bumptech.glide.load.resource.bitmap.HomeCoverCutHeightBitmapTransformation";
        /**
         * These bytes feed the disk cache key, and hashCode uses the same ID, so every instance
         * hashes alike.
         */
        private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap.Config config;
            // Bitmap.getConfig can return null, so the code falls back to RGB_565 to get a config
            // it can allocate.
            if (toTransform.getConfig() != null) {
                config = toTransform.getConfig();
            } else {
                config = Bitmap.Config.RGB_565;
            }
            // Reuses a pooled bitmap of the output size when one is free, and creates one
            // otherwise.
            Bitmap reuse = pool.get(outWidth, outHeight, config);
            if (reuse == null) {
                Log.i(TAG, "HomeCoverCutHeightBitmapTransformation transform reuse bitmap is null,recreate new one!");
                reuse = Bitmap.createBitmap(outWidth, outHeight, config);
            }

            int bitmapWidth = toTransform.getWidth();
            int bitmapHeight = toTransform.getHeight();
            // Integer division, so a height under 4 gives an empty source rectangle.
            bitmapHeight /= 4;
            Canvas canvas = new Canvas(reuse);
            Paint paint = new Paint(PAINT_FLAGS);

            canvas.drawBitmap(toTransform, new Rect(0, 0, bitmapWidth, bitmapHeight),  new Rect(0, 0, outWidth,
                    outHeight), paint);

            return reuse;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }
    }

    /**
     * Takes a strip of the source, full height and one eighth of its width, scales it to the
     * output size, and blurs it with BitmapUtil.fastBlur using arguments 5 and 20.
     */
    public static class HomeCoverBlurBitmapTransformation extends BitmapTransformation {

        private static final String ID = "com.bumptech.glide.load.resource.bitmap.HomeCoverBlurBitmapTransformation";
        private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            Log.i("AAAAA", "come into BitmapTransformation");
            long start = System.currentTimeMillis();
            Bitmap.Config config;
            if (toTransform.getConfig() != null) {
                config = toTransform.getConfig();
            } else {
                config = Bitmap.Config.RGB_565;
            }
            Bitmap reuse = pool.get(outWidth, outHeight, config);
            if (reuse == null) {
                Log.i(TAG, "HomeCoverBlurBitmapTransformation transform reuse bitmap is null,recreate new one!");
                reuse = Bitmap.createBitmap(outWidth, outHeight, config);
            }

            int bitmapWidth = toTransform.getWidth();
            int bitmapHeight = toTransform.getHeight();
            // For example, a 1080-pixel-wide source gives a 135-pixel-wide strip taken from its
            // left edge.
            bitmapWidth /= 8;
            Canvas canvas = new Canvas(reuse);
            Paint paint = new Paint(PAINT_FLAGS);

            canvas.drawBitmap(toTransform, new Rect(0, 0, bitmapWidth, bitmapHeight),  new Rect(0, 0, outWidth,
                    outHeight), paint);

            // The bitmap returned is whatever fastBlur returns for the scaled output.
            Bitmap resultBitmap = BitmapUtil.fastBlur(reuse, 5, 20);
            // Logs how long the scale and blur took, measured from the start of transform.
            Log.i(TAG, "HomeCoverBlurBitmapTransformation transform cost" + (System.currentTimeMillis() - start) + "ms!");

            return resultBitmap;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }
    }
}
