/*
 * Saves live-view snapshots and device cover images to local files. A snapshot bitmap, or raw YUV
 * bytes converted to one, is written under a timestamped name in the photos directory, handed to
 * Utils.sendBroad2System, and then followed by a shot animation in the container. Cover images use
 * a fixed per-device path built from a did and the cid given at construction. savePreviewPicture
 * and getSnapPicturePath build that path the same way, so they always point to the same file.
 */
package com.talririo.smartcall.activity.video;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.talririo.smartcall.utils.BitmapUtil;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.Utils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 截图管理工具
 */
public class SnapHelper {
    private static final String TAG = "SnapHelper";
    private String mCid;
    /**
     * Both views are held weakly, so this helper never keeps them alive; either may be cleared,
     * which is why the container is re-checked before use.
     */
    private WeakReference<View> mPreviewView;
    //抓图container
    private WeakReference<ViewGroup> mContainer;

    /**
     * The cid is fixed for the helper's life and becomes the second half of every cover file name.
     */
    public SnapHelper(String cid, View preViewView, ViewGroup container) {
        mCid = cid;
        mPreviewView = new WeakReference<>(preViewView);
        mContainer = new WeakReference<>(container);
    }

    public void saveSnapPicture(Bitmap bitmap) {
        // Names have one-second resolution, so two snapshots taken within the same second resolve
        // to the same path.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String path = PathGetter.getJiaFeiGouPhotos() + df.format(new Date()) + ".png";
        BitmapUtil.saveBitmap2file(bitmap, path);
        Utils.sendBroad2System(ContextUtils.getContext(), path);
        //保存图片动画效果
        showSavePictureAnimation();
    }

    /**
     * 保存截图/相册
     */
    public void saveSnapPicture(byte[] yuv, int width, int height) {
        Bitmap bitmap = BitmapUtil.byte2bitmap(width, height, yuv);
        Log.e(TAG, "saveSnapPicture: " + (bitmap == null));
        // A failed conversion stops here, so no file is written, nothing is broadcast and no
        // animation plays.
        if (bitmap == null) {
            return;
        }
        saveSnapPicture(bitmap);
    }

    /**
     * 保存camera的预览图
     */
    public void savePreviewPicture(Bitmap bitmap, String did) {
        // The key is did + "-" + cid; for did "D1" and cid "C2" the file key is "D1-C2". It must
        // match getSnapPicturePath so that readers find what this wrote.
        String snapPicturePath = PathGetter.getCoverPath(ContextUtils.getContext(), did + "-" + mCid);
        boolean saved = BitmapUtil.saveBitmap2file(bitmap, snapPicturePath);
        Log.e(TAG, "savePreviewPicture: " + snapPicturePath + ",bitmap is null:" + bitmap + ",success:" + saved);
    }

    /**
     * 获取camera的预览图存放地址
     */
    public String getSnapPicturePath(String did) {
        String snapPicturePath = PathGetter.getCoverPath(ContextUtils.getContext(), did + "-" + mCid);
        Log.e(TAG, "getSnapPicturePath: " + snapPicturePath);
        return snapPicturePath;
    }


    private void showSavePictureAnimation() {
        ViewGroup container = mContainer.get();
        // If the container has been collected, the save still happens but without the animation.
        if (container != null) {
            new ShotPhotoAnimation(container.getContext(), container);
        }
    }
}
