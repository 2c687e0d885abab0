/*
 * STAND-IN for the native face detector's result (libjfgcv cannot be had): one face's head pose,
 * in degrees.
 */
package com.talririo.jfgcv;

public class FaceBox {
    public float yaw;
    public float pitch;
    public float roll;

    @Override
    public String toString() {
        return "FaceBox{yaw=" + yaw + ", pitch=" + pitch + ", roll=" + roll + "}";
    }
}
