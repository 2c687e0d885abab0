/*
 * Player widget for cloud recordings (m3u8 playlists) and message clips. Android's MediaPlayer
 * decodes onto a TextureView; the widget keeps the play state, reports progress (position and
 * length in ms, twice a second) and play/pause changes to its listeners, and seeks within the
 * playlist. A centre flipper shows the play button (0), loading (1) or the retry text (2). In
 * landscape it shows its own title and control bars, whose right and bottom areas the host can
 * fill. In a message list (init) it shows the message picture and reports taps on it.
 */
package com.talririo.smartcall.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.video.ShotPhotoAnimation;
import com.talririo.smartcall.utils.BitmapUtil;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Playback follows one flow: setDatasourse stores the url and posts the load, onPrepared marks the
 * player prepared and starts playing, and setPlaying keeps the toggle, progress ticker, flipper
 * and state listener in step with playing. The view is also its own SurfaceTextureListener, so the
 * decoder's output surface follows the texture's life. Hosts call onPause, onResume and onDestory
 * from their own lifecycle.
 */
public class SmartPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = "SmartPlayer";

    public interface OnVideoPlayingListener {
        /**
         * overTime: position, during: length of the playlist (-1 while unknown), both in ms.
         */
        void onPlaying(long overTime, long during);
    }

    public interface OnVideoPlayingStateChangeListener {
        void stateChange(boolean isPlayStart);
    }

    public interface OnVideoScreenOnClick {
        void onScreenOnClick(View view);
    }

    /**
     * Created on the first initIjkPlager call and set to null only by onDestory. startPlay treats
     * null as a released player and reloads url.
     */
    MediaPlayer mediaPlayer;
    /**
     * Length in ms, -1 until onPrepared stores the duration. seekTo clamps against it only while
     * it is positive.
     */
    long videoLeng = -1L;
    ViewFlipper viewFlipper;
    ImageView imageView;
    boolean isParam;
    View zoom_portrait;

    private final TextureView textureView;
    private final TextView videoTitle;
    private final View landTitle;
    private final View bottomBar;
    private final ImageView toggle;
    private final ViewGroup titleRightArea;
    private final ViewGroup bottomControlArea;
    /**
     * Main-looper handler that runs progressTicker. onDestory clears everything posted to it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Surface surface;
    private String url;
    /**
     * True from onPrepared until the next reset, error or release. startPlay and seekTo do nothing
     * without it, and setPlaying shows the play button only with it.
     */
    private boolean prepared;
    private boolean playing;
    /**
     * Set by onPause to whether playback was running, then read and cleared by onResume.
     */
    private boolean resumePlay;
    private boolean land;
    private View attachedBottomView;
    private OnVideoPlayingListener playingListener;
    private OnVideoPlayingStateChangeListener stateChangeListener;
    private OnVideoScreenOnClick screenOnClick;

    /**
     * Reports the position every 500 ms while playing. It stops rescheduling once playing is false
     * or the player is gone, and setPlaying removes any pending run before posting, so at most one
     * chain runs.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (!playing || mediaPlayer == null) return;
            if (playingListener != null) {
                playingListener.onPlaying(mediaPlayer.getCurrentPosition(), videoLeng);
            }
            handler.postDelayed(this, 500);
        }
    };

    public SmartPlayer(Context context) {
        this(context, null);
    }

    public SmartPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated views as children of this frame, which the lookups
        // below rely on.
        LayoutInflater.from(context).inflate(R.layout.layout_smart_player, this, true);
        textureView = findViewById(R.id.smart_player_texture);
        imageView = findViewById(R.id.smart_player_cover);
        viewFlipper = findViewById(R.id.smart_player_flipper);
        videoTitle = findViewById(R.id.video_title);
        landTitle = findViewById(R.id.player_land_title_container);
        bottomBar = findViewById(R.id.player_land_bottom_container);
        toggle = findViewById(R.id.smart_player_toggle);
        titleRightArea = findViewById(R.id.title_right_area);
        bottomControlArea = findViewById(R.id.bottom_control_define_layout);
        zoom_portrait = findViewById(R.id.iv_zoom);
        textureView.setSurfaceTextureListener(this);
        // The toggle and the centre play button share this handler, which pauses or starts
        // depending on playing.
        OnClickListener playClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) pause();
                else startPlay();
            }
        };
        toggle.setOnClickListener(playClick);
        findViewById(R.id.smart_player_play).setOnClickListener(playClick);
        findViewById(R.id.smart_player_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the last url through the full setDatasourse path. Before any url
                // is set, the tap does nothing.
                if (url != null) setDatasourse(url);
            }
        });
        zoom_portrait.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotation can be requested only through an Activity context. The land flag set by
                // onConfigurationChanged picks the opposite orientation.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).setRequestedOrientation(land
                            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        OnClickListener screenClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenOnClick != null) screenOnClick.onScreenOnClick(v);
            }
        };
        textureView.setOnClickListener(screenClick);
        imageView.setOnClickListener(screenClick);
    }

    void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Makes mediaPlayer a fresh, idle player drawing onto the texture.
     */
    void initIjkPlager() {
        // Cleared first, so nothing treats the player as ready until the new source reports
        // prepared.
        prepared = false;
        if (mediaPlayer != null) {
            // An existing player is reset to idle rather than recreated. The listeners below are
            // attached only when the instance is first created.
            mediaPlayer.reset();
        } else {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    videoLeng = mp.getDuration();
                    log("prepared, length " + videoLeng);
                    // Playback starts as soon as preparation finishes, so setting a source both
                    // loads and plays it.
                    startPlay();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // prepared stays true, so setPlaying brings back the play button, and a tap on
                    // it calls start again on the same player.
                    setPlaying(false);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    log("error " + what + "/" + extra);
                    prepared = false;
                    setPlaying(false);
                    showRefresh();
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });
        }
        // A texture that is already available is attached here. Otherwise
        // onSurfaceTextureAvailable attaches it once it appears.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setDatasourse(String url) {
        this.url = url;
        // The play state is dropped at once, while the load itself is posted to the view's message
        // queue as a SetUrlRunnable.
        setPlaying(false);
        post(new SetUrlRunnable(this, url));
    }

    public void startPlay() {
        // With no prepared player, nothing starts. If the player has been released and a url is
        // known, the source is set again instead.
        if (mediaPlayer == null || !prepared) {
            if (mediaPlayer == null && url != null) setDatasourse(url);
            return;
        }
        mediaPlayer.start();
        imageView.setVisibility(GONE);
        viewFlipper.setVisibility(GONE);
        setPlaying(true);
    }

    public void pause() {
        if (mediaPlayer != null && playing) {
            mediaPlayer.pause();
        }
        setPlaying(false);
    }

    private void setPlaying(boolean play) {
        // Returning early on no change means listeners and the ticker see only real transitions.
        if (playing == play) return;
        playing = play;
        toggle.setSelected(play);
        handler.removeCallbacks(progressTicker);
        if (play) {
            handler.post(progressTicker);
        } else if (prepared) {
            viewFlipper.setVisibility(VISIBLE);
            viewFlipper.setDisplayedChild(0);
        }
        if (stateChangeListener != null) {
            stateChangeListener.stateChange(play);
        }
    }

    /**
     * Seeks to a playlist offset in ms; false while nothing is prepared.
     */
    public boolean seekTo(long position) {
        if (mediaPlayer == null || !prepared) return false;
        // Clamped to 0..videoLeng when the length is known and only floored at 0 otherwise. For
        // example, 90000 with a 60000 ms playlist seeks to 60000, and -500 seeks to 0.
        mediaPlayer.seekTo((int) Math.max(0, Math.min(position, videoLeng > 0 ? videoLeng : position)));
        return true;
    }

    public void showRefresh() {
        viewFlipper.setVisibility(VISIBLE);
        viewFlipper.setDisplayedChild(2);
    }

    public void showNoVideo() {
        // Pausing first stops the ticker and reports the stop before the placeholder picture
        // replaces the flipper.
        pause();
        viewFlipper.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.icon_no_video);
    }

    /**
     * Saves the current frame to the photo album (with save) and shows the shutter effect.
     */
    public void takePic(boolean save) {
        // The frame comes from the TextureView, so it is the picture last drawn on screen. With no
        // available texture, nothing is captured.
        Bitmap bitmap = textureView.isAvailable() ? textureView.getBitmap() : null;
        if (bitmap == null || !save) return;
        // Named by local time to the second with a png extension, inside the photo folder from
        // PathGetter.
        String path = PathGetter.getJiaFeiGouPhotos() + File.separator
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".png";
        // The album broadcast, shutter animation and toast follow only a successful write.
        if (BitmapUtil.saveBitmap2file(bitmap, path)) {
            Utils.sendBroad2System(getContext(), path);
            new ShotPhotoAnimation(getContext(), this);
            ToastUtil.showSuccessToast(getContext(), getContext().getString(R.string.SAVED_PHOTOS));
        }
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public void setVideoTitle(String title) {
        videoTitle.setText(title);
    }

    public void setDeviceOs(String cid, int os) {
        isParam = DeviceParamUtil.isPanoram(os);
    }

    /**
     * Whether the device is panoramic (its video area is square).
     */
    public boolean isParam() {
        return isParam;
    }

    public ViewGroup getBottomControlDefineArea() {
        return bottomControlArea;
    }

    public ViewGroup getTitleControlRightArea() {
        return titleRightArea;
    }

    /**
     * A view of the host that belongs to the portrait layout: hidden while in landscape.
     */
    public void attachBottomVIew(View view) {
        attachedBottomView = view;
    }

    /**
     * In landscape the title bar shows; with showControls the control bars are shown at once.
     */
    public void onConfigurationChanged(int orientation, boolean showControls) {
        // With showControls false, landscape hides both bars. Portrait always shows the bottom bar
        // and always hides the title bar.
        land = orientation == Configuration.ORIENTATION_LANDSCAPE;
        landTitle.setVisibility(land && showControls ? VISIBLE : GONE);
        bottomBar.setVisibility(!land || showControls ? VISIBLE : GONE);
        if (attachedBottomView != null) {
            attachedBottomView.setVisibility(land ? GONE : VISIBLE);
        }
    }

    public boolean isLand() {
        return land;
    }

    public void setControllerEnable(boolean enable) {
        toggle.setEnabled(enable);
        // Only the toggle is disabled; the bottom bar as a whole is dimmed to half opacity.
        bottomBar.setAlpha(enable ? 1f : 0.5f);
    }

    public void setOnVideoPlayingListener(OnVideoPlayingListener listener) {
        playingListener = listener;
    }

    public void setOnVideoPlayingStateChangeListener(OnVideoPlayingStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public void setOnVideoScreenOnClick(OnVideoScreenOnClick listener) {
        screenOnClick = listener;
    }

    /**
     * In a list only the picture shows, without the control bars.
     */
    public void setSlidePlayType(boolean slide) {
        bottomBar.setVisibility(slide ? GONE : VISIBLE);
        viewFlipper.setVisibility(slide ? GONE : VISIBLE);
    }

    /**
     * Shows a message's picture in a list row (layout is the row's picture area) and registers
     * the player at its position with PlayerControl.
     */
    public void init(RelativeLayout layout, Activity activity, GlideUrl picture, int position, String cid, int os,
                     long time, boolean isCloudOpened) {
        layout.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        setDeviceOs(cid, os);
        imageView.setVisibility(VISIBLE);
        Glide.with(activity).load(picture).placeholder(R.drawable.bg_loading).into(imageView);
        PlayerControl.getInstance().addPlayer(position, this);
    }

    public void onPause() {
        // Captured before pause, which clears playing.
        resumePlay = playing;
        pause();
    }

    /**
     * Plays again when it was playing before onPause, or when play is true.
     */
    public void onResume(boolean play) {
        if (play || resumePlay) startPlay();
        // Cleared so a later onResume(false) does not restart playback from an older pause.
        resumePlay = false;
    }

    public void onDestory() {
        // The stop is reported while the player still exists. Afterwards the handler is emptied,
        // which drops any pending ticker run.
        setPlaying(false);
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            // With the player set to null, a later startPlay rebuilds it from url instead of using
            // a released instance.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        // Each available texture gets a new Surface, handed to an existing player here or to a
        // later one in initIjkPlager.
        surface = new Surface(st);
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        // The player is detached before the surface is released. Returning true lets the
        // TextureView release the SurfaceTexture itself.
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
        if (surface != null) surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
