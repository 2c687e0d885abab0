/*
 * Wraps one video TextureView, picked once at construction by an integer type, and forwards calls
 * to it. Type 0 gets a WebRTC GLES renderer, type 1 a Panoramic360View and type 2 a
 * Panoramic360ViewRS. Each method checks viewType, then casts playerView to the matching class, so
 * the two fields must always agree. Only setMountMode and configV360 return early when playerView
 * is null. onDestroy clears the view.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.TextureView;
import android.view.View;

import com.talririo.panorama.CameraParam;
import com.talririo.panorama.CommonPanoramicView;
import com.talririo.panorama.Panoramic360View;
import com.talririo.panorama.Panoramic360ViewRS;

import org.webrtc.videoengine.ViEAndroidGLES20;
import org.webrtc.videoengine.ViERenderer;

public class VideoViewFactory {

    /**
     * Methods compare viewType against the literals 0, 1 and 2 rather than these fields, so the
     * values here must keep matching those literals.
     */
    public static int VIEW_TYPE_RECTANGLE_0 = 0;
    public static int VIEW_TYPE_ROUND_1 = 1;
    public static int VIEW_TYPE_RS_2 = 2;

    private int viewType;
    private TextureView playerView;
    public Context ctx;

    public enum MountMode {
        TOP,
        WALL,
    }

    /**
     * Maps this enum onto the same-named constant of the concrete panoramic class. Any value other
     * than WALL, null included, becomes TOP. Type 0 ignores the call.
     */
    public void setMountMode(final MountMode mountMode) {
        if (playerView == null) return;
        if (viewType == 1) {

            ((Panoramic360View) playerView).setMountMode(
                mountMode == MountMode.WALL ?
                    Panoramic360View.MountMode.WALL :
                    Panoramic360View.MountMode.TOP);

        } else if (viewType == 2) {

            ((Panoramic360ViewRS) playerView).setMountMode(
                mountMode == MountMode.WALL ?
                    Panoramic360ViewRS.MountMode.WALL :
                    Panoramic360ViewRS.MountMode.TOP);

        }
    }

    /**
     * Any viewType other than 0, 1 or 2 leaves playerView null.
     */
    public VideoViewFactory(Context context, int viewType) {
        this.viewType = viewType;
        if (viewType == VIEW_TYPE_RECTANGLE_0) {
            playerView = ViERenderer.CreateRenderer(context, true);
        } else if (viewType == VIEW_TYPE_ROUND_1) {
            playerView = new Panoramic360View(context);
        } else if (viewType == VIEW_TYPE_RS_2) {
            playerView = new Panoramic360ViewRS(context);

        }
    }

    public TextureView getView() {
        return playerView;
    }

    public int getViewType() {
        return viewType;
    }

    public void configV360(CameraParam param) {
        if (playerView == null) return;
        if (viewType == 2) {
            ((Panoramic360ViewRS) playerView).configV360(param);
        } else if (viewType == 1) {
            ((Panoramic360View) playerView).configV360(param);
        }
    }

    /**
     * Only the two panoramic classes get their own onDestroy. Afterwards playerView is null, so a
     * second call does nothing.
     */
    public void onDestroy() {
        if (playerView != null) {
            if (playerView instanceof Panoramic360ViewRS) {
                ((Panoramic360ViewRS) playerView).onDestroy();
            } else if (playerView instanceof Panoramic360View) {
                ((Panoramic360View) playerView).onDestroy();
            } else {
                playerView.removeCallbacks(null);
            }
            playerView = null;
        }
    }

    /**
     * Combines the panoramic event, GLES renderer and touch listener types, so one object can
     * serve any view type through setVideoEventListener.
     */
    public interface VideoEventListener
            extends CommonPanoramicView.PanoramaEventListener, ViEAndroidGLES20.ViEAndroidGLES20Listener, View.OnTouchListener {

    }

    /**
     * Applies to types 1 and 2 only. Type 0 views take their callbacks through
     * setViEAndroidGLES20Listener instead.
     */
    public void setPanoramaEventListener(CommonPanoramicView.PanoramaEventListener callback) {
        if (viewType != 0) {
            ((CommonPanoramicView) playerView).setEventListener(callback);
        }
    }

    public void setViEAndroidGLES20Listener(ViEAndroidGLES20.ViEAndroidGLES20Listener callback) {
        if (viewType == 0) {
            ((ViEAndroidGLES20) playerView).setViEAndroidGLES20Listener(callback);
        }
    }

    /**
     * For type 0 the same callback is registered both as the renderer listener and as the touch
     * listener. Panoramic views receive it only as their event listener.
     */
    public void setVideoEventListener(VideoEventListener callback) {
        if (viewType != 0) {
            ((CommonPanoramicView) playerView).setEventListener(callback);
        } else {
            ((ViEAndroidGLES20) playerView).setViEAndroidGLES20Listener(callback);
            ((ViEAndroidGLES20) playerView).setOnTouchListener(callback);
        }
    }

    public void detectOrientationChange() {
        if (viewType != 0) {
            ((CommonPanoramicView) playerView).detectOrientationChange();
        }
    }

    /**
     * Panoramic views get only cut2Circle. Width and height reach only the type 0 renderer.
     */
    public void takeSnapshot(boolean cut2Circle, int width, int height) {
        if (viewType != 0) {
            ((CommonPanoramicView) playerView).takeSnapshot(cut2Circle);
        } else {
            ((ViEAndroidGLES20) playerView).takeSnapshot(cut2Circle, width, height);
        }
    }

    public void resetFirstFrameFlag() {
        if (viewType != 0) {
            ((CommonPanoramicView) playerView).resetFirstFrameFlag();
        }
    }

    /**
     * All loadImage overloads affect panoramic views only. For type 0 they do nothing.
     */
    public void loadImage(int resID) {
        if (viewType != 0) {
            ((CommonPanoramicView) playerView).loadImage(resID);
        }
    }

    public void loadImage(Bitmap bitmap) {
        if (viewType != 0) {
            ((CommonPanoramicView) playerView).loadImage(bitmap);
        }
    }

    public void loadImage(String path) {
        if (viewType != 0) {
            ((CommonPanoramicView) playerView).loadImage(path);
        }
    }
}
