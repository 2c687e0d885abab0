/*
 * Lens parameters of a fisheye camera for the 360 renderer: the image circle's centre (cx, cy)
 * and radius r in pixels of a w x h video frame, and the lens field of view in degrees.
 */
package com.talririo.panorama;

public class CameraParam {
    public int cx;
    public int cy;
    public int r;
    public int w;
    public int h;
    public int fov;

    public CameraParam(int cx, int cy, int r, int w, int h, int fov) {
        this.cx = cx;
        this.cy = cy;
        this.r = r;
        this.w = w;
        this.h = h;
        this.fov = fov;
    }

    /**
     * Default for a ceiling-mounted camera whose lens data is unknown: a 180 degree circle filling
     * the height of a 1280 x 960 frame.
     */
    public static CameraParam getTopPreset() {
        return new CameraParam(640, 480, 480, 1280, 960, 180);
    }

    @Override
    public String toString() {
        return "CameraParam{cx=" + cx + ", cy=" + cy + ", r=" + r + ", w=" + w + ", h=" + h + ", fov=" + fov + '}';
    }
}
