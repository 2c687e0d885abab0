/*
 * STAND-IN for the natives of the panorama renderer library (com.talririo.panorama.Panorama360Jni
 * for the round view, Panorama360JniRS for the fish-tank view): Robolectric shadows, one renderer
 * per handle that create gives. A renderer keeps its lens config (configV360) and mount mode
 * (0 top, 1 wall), and the RS one its display mode; drawing, surfaces, orientation and gestures
 * do nothing, as nothing is drawn here.
 */
package com.talririo.stubs;

import com.talririo.panorama.Panorama360Jni;
import com.talririo.panorama.Panorama360JniRS;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ShadowPanorama360 {
    /** What a renderer keeps. */
    public static class Renderer {
        /** cx, cy, r, w, h, fov as configured; null before */
        public volatile int[] config;
        public volatile int mountMode, displayMode;
    }

    private static final Map<Long, Renderer> RENDERERS = new ConcurrentHashMap<>();
    private static final AtomicLong HANDLES = new AtomicLong(0x3600);

    /** The renderer behind a handle (getNativeHandler), null once destroyed. */
    public static Renderer of(long handle) {
        return RENDERERS.get(handle);
    }

    static long create() {
        long handle = HANDLES.incrementAndGet();
        RENDERERS.put(handle, new Renderer());
        return handle;
    }

    static void configV360(long ptr, int cx, int cy, int r, int w, int h, int fov) {
        RENDERERS.get(ptr).config = new int[]{cx, cy, r, w, h, fov};
    }

    /** Robolectric takes a shadow's own methods only, so each class names the calls it shares. */
    @Implements(Panorama360Jni.class)
    public static class Round {
        @Implementation
        protected long native_create() {
            return create();
        }

        @Implementation
        protected void native_configV360(long ptr, int cx, int cy, int r, int w, int h, int fov) {
            configV360(ptr, cx, cy, r, w, h, fov);
        }

        @Implementation
        protected void native_setMountMode(long ptr, int m) {
            RENDERERS.get(ptr).mountMode = m;
        }

        @Implementation
        protected void native_destroy(long ptr) {
            RENDERERS.remove(ptr);
        }
    }

    @Implements(Panorama360JniRS.class)
    public static class Rs {
        @Implementation
        protected long native_create() {
            return create();
        }

        @Implementation
        protected void native_configV360(long ptr, int cx, int cy, int r, int w, int h, int fov) {
            configV360(ptr, cx, cy, r, w, h, fov);
        }

        @Implementation
        protected void native_setMountMode(long ptr, int m) {
            RENDERERS.get(ptr).mountMode = m;
        }

        @Implementation
        protected void native_destroy(long ptr) {
            RENDERERS.remove(ptr);
        }

        @Implementation
        protected void native_setDisplayMode(long ptr, int m) {
            RENDERERS.get(ptr).displayMode = m;
        }

        @Implementation
        protected int native_getDisplayMode(long ptr) {
            return RENDERERS.get(ptr).displayMode;
        }
    }
}
