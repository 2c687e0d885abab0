/*
 * STAND-IN for the WebRTC video engine's renderer factory (part of the vendor's native SDK): it
 * creates the view the native layer draws remote video into, here a plain ViEAndroidGLES20.
 */
package org.webrtc.videoengine;

import android.content.Context;
import android.view.TextureView;

public class ViERenderer {

    public static TextureView CreateRenderer(Context context, boolean useOpenGLES2) {
        return new ViEAndroidGLES20(context);
    }
}
