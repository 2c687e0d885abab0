/*
 * STAND-IN for the native face detector (libjfgcv and its models cannot be had): finds faces with
 * Android's own android.media.FaceDetector and reports each face's pose angles. The model folder
 * is not used.
 */
package com.talririo.jfgcv;

import android.graphics.Bitmap;

public class FaceDetector {
    private static final int MAX_FACES = 5;

    private FaceBox[] detectedFaces = new FaceBox[0];

    public FaceDetector(String modelDir) {
    }

    public void DetectFace(Bitmap bitmap) {
        // the framework detector wants an RGB_565 bitmap of even width
        int width = bitmap.getWidth() & ~1;
        if (width == 0 || bitmap.getHeight() == 0) {
            detectedFaces = new FaceBox[0];
            return;
        }
        Bitmap rgb = Bitmap.createBitmap(width, bitmap.getHeight(), Bitmap.Config.RGB_565);
        new android.graphics.Canvas(rgb).drawBitmap(bitmap, 0, 0, null);
        android.media.FaceDetector.Face[] faces = new android.media.FaceDetector.Face[MAX_FACES];
        int count = new android.media.FaceDetector(width, rgb.getHeight(), MAX_FACES).findFaces(rgb, faces);
        rgb.recycle();
        FaceBox[] result = new FaceBox[count];
        for (int i = 0; i < count; i++) {
            FaceBox box = new FaceBox();
            box.pitch = faces[i].pose(android.media.FaceDetector.Face.EULER_X);
            box.yaw = faces[i].pose(android.media.FaceDetector.Face.EULER_Y);
            box.roll = faces[i].pose(android.media.FaceDetector.Face.EULER_Z);
            result[i] = box;
        }
        detectedFaces = result;
    }

    public FaceBox[] getDetectedFaces() {
        return detectedFaces;
    }
}
