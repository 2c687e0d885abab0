/*
 * Base of the panorama views: a TextureView with its own GL thread (EGL on the view's surface)
 * that drives a renderer through mCommonPanoJni. Touches become renderer gestures (single taps go
 * to the event listener), the rotation sensor feeds device motion, pictures are uploaded on the GL
 * thread, and snapshots are the view's current picture. mConstRender keeps frames coming while
 * started; otherwise a frame is drawn when something changed.
 */
package com.talririo.panorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.WindowManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * mCommonPanoJni is never assigned in this class; it must be set before the surface becomes
 * available or any event is queued, because every renderer call here uses it without a null check.
 */
public class CommonPanoramicView extends TextureView implements TextureView.SurfaceTextureListener,
        GLSurfaceView.Renderer, PGesture.OnGestureListener {

    public interface PanoramaEventListener {
        void onSingleTap(float x, float y);

        /**
         * The current picture (null before the first frame) and the cut2Circle flag it was taken with.
         */
        void onSnapshot(Bitmap bitmap, boolean cut2Circle);
    }

    protected CommonPanoJniInterface mCommonPanoJni;
    /**
     * Its start and stop only switch mContinuous, which the GL thread reads under mLock.
     */
    protected final ConstRender mConstRender = new ConstRender();
    protected final GyroSensor mGyroSensor;

    /**
     * Guards the event queue, the surface, its size, the flags below and mGLThread; each change
     * calls notifyAll so a GL thread waiting in its loop wakes and re-checks.
     */
    private final Object mLock = new Object();
    /**
     * Renderer calls made on other threads wait here in order and run one at a time on the GL
     * thread; nothing clears the list, so events queued while paused or without a surface run once
     * a GL thread draws again.
     */
    private final ArrayList<Runnable> mEvents = new ArrayList<>();
    private GLThread mGLThread;
    private SurfaceTexture mSurface;
    private int mWidth, mHeight;
    private boolean mSizeChanged, mPaused, mPreserveContext, mContinuous, mRenderRequested, mExit;
    private final PGesture mGesture;
    private PanoramaEventListener mEventListener;
    /**
     * Read and cleared on the GL thread inside loadImage's event; resetFirstFrameFlag sets it
     * again.
     */
    private boolean mFirstFrame = true;

    public CommonPanoramicView(Context context) {
        super(context);
        mGesture = new PGesture(context, this);
        mGyroSensor = new GyroSensor(context);
        setSurfaceTextureListener(this);
    }

    public void setEventListener(PanoramaEventListener listener) {
        mEventListener = listener;
    }

    /**
     * With true the GL thread keeps its EGL context while paused; with false it releases it on
     * pause and builds a new one on resume, so the renderer gets onSurfaceCreated again.
     */
    public void setPreserveEGLContextOnPause(boolean preserve) {
        synchronized (mLock) {
            mPreserveContext = preserve;
        }
    }

    public void onPause() {
        synchronized (mLock) {
            // Stops both drawing and event processing on the GL thread; the gyro sensor is paused
            // separately through its own onPause.
            mPaused = true;
            mLock.notifyAll();
        }
    }

    public void onResume() {
        synchronized (mLock) {
            mPaused = false;
            mLock.notifyAll();
        }
    }

    /**
     * Ends the GL thread (waiting for it) so the renderer can be disposed afterwards.
     */
    public void onDestroy() {
        // Stopping the sensor first means no more motion events get queued while the thread is
        // ending.
        mGyroSensor.stop();
        GLThread thread;
        synchronized (mLock) {
            mExit = true;
            mLock.notifyAll();
            thread = mGLThread;
        }
        // Joining from the GL thread itself would wait forever, so that case is skipped; mExit
        // stays true, so a later surface starts no new GL thread.
        if (thread != null && Thread.currentThread() != thread) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The event runs later on the GL thread, not before EGL exists and not while paused; it does
     * not draw by itself, so callers that change the picture also call requestRender.
     */
    public void queueEvent(Runnable r) {
        synchronized (mLock) {
            mEvents.add(r);
            mLock.notifyAll();
        }
    }

    public void requestRender() {
        synchronized (mLock) {
            // Several requests made before the GL thread gets to them merge into a single draw.
            mRenderRequested = true;
            mLock.notifyAll();
        }
    }

    /**
     * Called on the GL thread after a new picture reached the renderer's texture.
     */
    public void onTextureUpdated() {
    }

    /**
     * The next picture loaded is reported to the renderer as a first frame again.
     */
    public void resetFirstFrameFlag() {
        mFirstFrame = true;
    }

    public void detectOrientationChange() {
        // The rotation is read on the calling thread and captured, then applied on the GL thread,
        // where the renderer's context is current.
        final int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mCommonPanoJni.setOrientation(rotation);
            }
        });
        requestRender();
    }

    /**
     * Takes the picture shown now; with cut2Circle everything outside the inscribed circle is
     * left transparent. The result goes to the listener's onSnapshot.
     */
    public void takeSnapshot(boolean cut2Circle) {
        // getBitmap copies the picture currently shown; with no surface the listener gets null.
        Bitmap bitmap = isAvailable() ? getBitmap() : null;
        if (bitmap != null && cut2Circle) {
            Bitmap round = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // The shader paints the snapshot only inside the circle on a fresh transparent
            // ARGB_8888 bitmap; for a 1280 x 720 picture the circle is centred at (640, 360) with
            // radius 360, so the sides stay transparent.
            new Canvas(round).drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f,
                    Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f, paint);
            bitmap = round;
        }
        if (mEventListener != null) {
            mEventListener.onSnapshot(bitmap, cut2Circle);
        }
    }

    public void loadImage(int resID) {
        // decodeResource and decodeFile give null for an undecodable source, which
        // loadImage(Bitmap) then ignores.
        loadImage(BitmapFactory.decodeResource(getResources(), resID));
    }

    public void loadImage(String path) {
        loadImage(BitmapFactory.decodeFile(path));
    }

    public void loadImage(final Bitmap bitmap) {
        if (bitmap == null) return;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // The first-frame event is sent only after the picture has been handed to the
                // renderer, so it fires once the renderer has something to show.
                mCommonPanoJni.loadImage(bitmap);
                onTextureUpdated();
                if (mFirstFrame) {
                    mFirstFrame = false;
                    mCommonPanoJni.onFirstFrameEvent();
                }
            }
        });
        requestRender();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to PGesture, which calls back into the methods below; its return value
        // decides whether the view consumes the event.
        return mGesture.onTouchEvent(event);
    }

    // GLSurfaceView.Renderer, called on the GL thread

    @Override
    public void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig config) {
        // These three callbacks are called by the GL thread's loop with gl and config set to null,
        // so they use only the renderer.
        mCommonPanoJni.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mCommonPanoJni.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mCommonPanoJni.onDraw_gl();
    }

    // PGesture.OnGestureListener

    @Override
    public void onSingleTap(float x, float y) {
        // Runs right on the caller's thread and never reaches the renderer or asks for a frame.
        if (mEventListener != null) {
            mEventListener.onSingleTap(x, y);
        }
    }

    @Override
    public void onDoubleTap(final float x, final float y) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mCommonPanoJni.onDoubleTap(x, y);
            }
        });
        requestRender();
    }

    @Override
    public void onPinch(final float scale, final float focusX, final float focusY) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mCommonPanoJni.onPinch(scale, focusX, focusY);
            }
        });
        requestRender();
    }

    @Override
    public void onPan(final float velocityX, final float velocityY, final float x0, final float y0, final float x1, final float y1) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mCommonPanoJni.onPan(velocityX, velocityY, x0, y0, x1, y1);
            }
        });
        requestRender();
    }

    @Override
    public void onFling(final float velocityX, final float velocityY) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mCommonPanoJni.onFling(velocityX, velocityY);
            }
        });
        requestRender();
    }

    @Override
    public void onTouchBegin() {
        // Not followed by requestRender; the queued call runs when something else wakes the GL
        // thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mCommonPanoJni.onTouchBegin();
            }
        });
    }

    @Override
    public void onTouchEnd() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mCommonPanoJni.onTouchEnd();
            }
        });
        requestRender();
    }

    // TextureView.SurfaceTextureListener

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        synchronized (mLock) {
            mSurface = surface;
            mWidth = width;
            mHeight = height;
            mSizeChanged = true;
            // Starts the GL thread only once per surface life and never after onDestroy; a surface
            // that comes back reuses the waiting thread only if it is still alive.
            if (mGLThread == null && !mExit) {
                mGLThread = new GLThread();
                mGLThread.start();
            }
            mLock.notifyAll();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        synchronized (mLock) {
            mWidth = width;
            mHeight = height;
            // The GL thread picks this up and calls onSurfaceChanged with the new size before its
            // next frame.
            mSizeChanged = true;
            mLock.notifyAll();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        synchronized (mLock) {
            mSurface = null;
            mLock.notifyAll();
            // the GL thread lets go of the surface and ends before the texture is released
            while (mGLThread != null) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        // Returning true lets the TextureView release the SurfaceTexture itself, which happens
        // only after the wait above saw mGLThread cleared.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Renders continuously (about 30 frames a second) between start and stop.
     */
    protected class ConstRender {
        /**
         * notifyAll wakes a loop that is waiting; stop needs none, since the loop just stops
         * drawing after its current frame.
         */
        public void start() {
            synchronized (mLock) {
                mContinuous = true;
                mLock.notifyAll();
            }
        }

        public void stop() {
            synchronized (mLock) {
                mContinuous = false;
            }
        }
    }

    /**
     * Feeds the phone's rotation (a quaternion) to the renderer while started and not paused.
     */
    protected class GyroSensor implements SensorEventListener {
        private final SensorManager sensorManager;
        private boolean started;
        private final float[] quaternion = new float[4];

        GyroSensor(Context context) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }

        /**
         * started is remembered so onResume registers again only when the sensor was started.
         */
        public void start() {
            started = true;
            register();
        }

        public void stop() {
            started = false;
            sensorManager.unregisterListener(this);
        }

        /**
         * Unregisters without clearing started, unlike stop.
         */
        public void onPause() {
            sensorManager.unregisterListener(this);
        }

        public void onResume() {
            if (started) register();
        }

        private void register() {
            // A phone without a rotation vector sensor gets no registration and so no motion
            // events.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // getQuaternionFromVector fills the array as w, x, y, z, while the renderer takes x,
            // y, z, w; the values are copied out first because the shared array is overwritten by
            // the next sensor event.
            SensorManager.getQuaternionFromVector(quaternion, event.values);
            final float w = quaternion[0], x = quaternion[1], y = quaternion[2], z = quaternion[3];
            // No requestRender follows, so motion reaches the screen with the next frame that is
            // drawn for another reason or by continuous rendering.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mCommonPanoJni.onDeviceMotionChanged(x, y, z, w);
                }
            });
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * Owns the EGL context on the view's SurfaceTexture while the surface exists; the shared
     * state it reads is guarded by mLock.
     */
    private class GLThread extends Thread {
        private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
        private EGLContext context = EGL14.EGL_NO_CONTEXT;
        private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
        private boolean eglReady;

        GLThread() {
            super("PanoramaGLThread");
        }

        @Override
        public void run() {
            try {
                loop();
            } catch (InterruptedException ignored) {
            } finally {
                // Runs however the loop ends: EGL is released and mGLThread cleared under mLock,
                // and notifyAll wakes onSurfaceTextureDestroyed waiting for the thread to be gone.
                synchronized (mLock) {
                    releaseEgl();
                    mGLThread = null;
                    mLock.notifyAll();
                }
            }
        }

        private void loop() throws InterruptedException {
            while (true) {
                Runnable event = null;
                boolean created = false, changed = false, draw = false, continuous;
                int w, h;
                synchronized (mLock) {
                    while (true) {
                        // Exit or loss of the surface ends the thread; a new surface starts a new
                        // one.
                        if (mExit || mSurface == null) return;
                        if (eglReady && mPaused && !mPreserveContext) {
                            releaseEgl();
                        }
                        if (!mPaused) {
                            // A context created on this pass also marks the size changed, so
                            // onSurfaceChanged always follows onSurfaceCreated.
                            if (!eglReady) {
                                initEgl(mSurface);
                                created = true;
                                mSizeChanged = true;
                            }
                            // On the pass that creates the context, queued events wait, so
                            // onSurfaceCreated runs before any renderer call they make.
                            if (!created && !mEvents.isEmpty()) {
                                event = mEvents.remove(0);
                                break;
                            }
                            if (mSizeChanged) {
                                mSizeChanged = false;
                                changed = true;
                            }
                            // Otherwise nothing is due and the thread waits for a notifyAll from
                            // one of the setters.
                            if (created || changed || mRenderRequested || mContinuous) {
                                // A render asked for before the surface existed stays for after the held-back events.
                                if (mEvents.isEmpty()) mRenderRequested = false;
                                draw = true;
                                break;
                            }
                        }
                        mLock.wait();
                    }
                    // The size and continuous flag are copied under the lock, so the work below
                    // runs without holding it.
                    w = mWidth;
                    h = mHeight;
                    continuous = mContinuous;
                }
                // An event runs alone and the loop starts over, so all queued events run before
                // the next frame; a pinch queued with requestRender takes one pass for the pinch
                // and one for the draw.
                if (event != null) {
                    event.run();
                    continue;
                }
                if (created) onSurfaceCreated(null, null);
                if (changed) onSurfaceChanged(null, w, h);
                if (draw) {
                    onDrawFrame(null);
                    EGL14.eglSwapBuffers(display, eglSurface);
                    // A 33 ms pause gives about 30 frames a second and is taken outside the lock,
                    // so other threads are not held up.
                    if (continuous) Thread.sleep(33);
                }
            }
        }

        private void initEgl(SurfaceTexture surface) {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            EGL14.eglInitialize(display, version, 0, version, 1);
            // Asks for RGBA 8888 with a 16-bit depth buffer and OpenGL ES 2, and takes the first
            // matching config.
            int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_DEPTH_SIZE, 16,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] num = new int[1];
            EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, num, 0);
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
            // Binds the context to this thread, which is why every renderer call must run on the
            // GL thread.
            EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
            eglReady = true;
        }

        private void releaseEgl() {
            // The check lets pause and the thread's final cleanup both call this without releasing
            // twice.
            if (!eglReady) return;
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, eglSurface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
            eglSurface = EGL14.EGL_NO_SURFACE;
            context = EGL14.EGL_NO_CONTEXT;
            display = EGL14.EGL_NO_DISPLAY;
            eglReady = false;
        }
    }
}
