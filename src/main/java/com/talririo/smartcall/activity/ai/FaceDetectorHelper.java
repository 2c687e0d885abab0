/*
 * Runs face detection on bitmaps through a native FaceDetector and checks whether the result is a
 * single frontal face. The static block loads the native library, and the constructor starts
 * loading the model in the background, creating the detector once it arrives. getFaceDetector
 * returns that detector on an io thread and loads the model synchronously if the background load
 * has not finished. Both paths create the detector only while holding this object's lock and only
 * when none exists, so one instance is shared. detectorPerson runs detection on the io thread and
 * delivers the faces on the main thread.
 */
package com.talririo.smartcall.activity.ai;

import android.graphics.Bitmap;
import android.util.Log;

import com.talririo.jfgcv.FaceBox;
import com.talririo.jfgcv.FaceDetector;
import com.talririo.smartcall.utils.OpenCvModelHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 人脸识别的帮助类.
 *
 */
public class FaceDetectorHelper {
    public static final String TAG = "FaceDetectorHelper";

    static {
        System.loadLibrary("jfgcv");
    }

    private FaceDetector mFaceDetector;
    private OpenCvModelHelper mModelHelper;

    public FaceDetectorHelper() {
        mModelHelper = new OpenCvModelHelper();
        mModelHelper.loadOpenCvModelAsync(new OpenCvModelHelper.ModelLoadListener() {
            @Override
            public void onSuccess(final String localPath) {
                // Uses the same lock as getFaceDetector, so a detector created there is not
                // replaced here.
                synchronized (FaceDetectorHelper.this) {
                    if(mFaceDetector == null) {
                        mFaceDetector = new FaceDetector(localPath);
                    }
                }
            }

            @Override
            public void onFailed(final String error) {

            }
        });
    }

    /**
     * subscribeOn(io) keeps the synchronous model load and the detector construction off the
     * subscriber's thread.
     */
    private Observable<FaceDetector> getFaceDetector() {
        return Observable.<FaceDetector>create(emitter -> {
            final FaceDetector current;
            synchronized (FaceDetectorHelper.this) {
                if(mFaceDetector == null) {
                    final String modelPath = mModelHelper.loadOpenCvModelSync();
                    mFaceDetector = new FaceDetector(modelPath);
                }
                current = mFaceDetector;
            }
            emitter.onNext(current);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    public Observable<FaceBox[]> detectorPerson(Bitmap bitmap) {
        return getFaceDetector()
                .map(detector -> {
                    // DetectFace and getDetectedFaces are called as a pair under the detector's
                    // lock, so two detections on the shared detector cannot interleave. A null
                    // result becomes an empty array.
                    synchronized (detector) {
                        detector.DetectFace(bitmap);
                        final FaceBox[] faces = detector.getDetectedFaces();
                        return faces == null ? new FaceBox[0] : faces;
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> detectorPersonOnPositive(Bitmap bitmap) {
        return detectorPerson(bitmap).map(FaceDetectorHelper::isPositiveFaceBox);
    }

    /**
     * Returns true only for exactly one face whose yaw, pitch and roll each have a magnitude
     * strictly under 15. For example, yaw -14.9 passes, yaw 15 fails, and null, empty or two-face
     * arrays fail.
     */
    public static boolean isPositiveFaceBox(FaceBox[] faces) {
        final boolean isPositive = false;
        /**
         * 开始的判断 1. 必须只有一个人 2. 人脸的角度不能偏移超过15度
         */
        if(faces == null || faces.length != 1) {
            return isPositive;
        }
        // 只有一个人才继续
        final FaceBox face = faces[0];
        Log.e(TAG, "isPositiveFaceBox: " + face);
        if(Math.abs(face.yaw) < 15f && Math.abs(face.pitch) < 15f && Math.abs(face.roll) < 15f) {
            return true;
        }
        return isPositive;
    }
}
