/*
 * Drives a SmartPlayer with custom controls instead of the player's built-in ones, and takes
 * commands from a presenter that supplies the URL, the title and the save action. onCreate creates
 * the presenter, and the presenter calls initVIew back with the portrait height in pixels, which
 * wires all the controls. Playback progress sets the seek bar range and the time label, and user
 * seeks go back to the player. The video container fills the screen in landscape and uses the
 * stored portrait height otherwise, and it is recomputed on each orientation change. Lifecycle
 * events go to both the player and the presenter.
 */
package com.talririo.smartcall.activity.cloud;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.activity.video.PlayerVideoActivity;
import com.talririo.smartcall.base.RootActivity;
import com.talririo.smartcall.utils.AppManager;
import com.talririo.smartcall.widget.SmartPlayer;

import java.util.Locale;

/**
 * Plays a downloaded cloud video or an alarm's cloud clip with its own play, sound, seek and full
 * screen controls; download saves it to the album.
 */
public class CloudVideoPlayerActivity extends RootActivity implements VideoPlayerContact.PlayerView {
    FrameLayout videoPlayerContainer;
    SmartPlayer smartPlayer;
    SeekBar videoPlayerProgressBar;
    TextView videoPlayerTitle;
    CheckedTextView videoPlayButton;
    CheckedTextView videoPlaySpeaker;
    CheckedTextView videoPlayFullScreen;
    TextView videoPlayerTimeText;
    RelativeLayout cloudVideoTitleContainer;
    ViewGroup cloudVideoBottomContainer;
    ImageView closeIv;

    /**
     * Holds this activity as its view; the activity must tell it about destruction.
     */
    private VideoPlayerContact.PlayerPresent present;
    private Unbinder unbinder;
    /**
     * Height of the video container in portrait, in pixels, as given to initVIew.
     */
    private int portraitHeight;
    /**
     * Last positive total length reported by the player. It stays 0 until playback reports, and
     * seeking is blocked until then.
     */
    private long duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_video_player);
        unbinder = ButterKnife.bind(this);
        present = new CloudVideoPlayerPresenter(this);
        // Must come after binding, because the presenter calls initVIew straight away and that
        // touches the bound views.
        present.init(getIntent());
    }

    @Override
    public void initVIew(int dpToPx) {
        portraitHeight = dpToPx;
        setVideoHeight();
        // Turns off the player's own controller, since this screen draws its own title and bottom
        // bars.
        smartPlayer.setControllerEnable(false);
        smartPlayer.setOnVideoScreenOnClick(v -> toggleVerticalVideoBar());
        smartPlayer.setOnVideoPlayingStateChangeListener(isPlayStart -> videoPlayButton.setChecked(isPlayStart));
        smartPlayer.setOnVideoPlayingListener((position, during) -> {
            // Ignores reports that have no known length yet, so the seek bar maximum never becomes
            // zero or negative.
            if (during <= 0) return;
            duration = during;
            // The seek bar works in the same units the player reports, and the values are cast to
            // int.
            videoPlayerProgressBar.setMax((int) during);
            videoPlayerProgressBar.setProgress((int) position);
            videoPlayerTimeText.setText(formatTime(position) + "/" + formatTime(during));
        });
        videoPlayButton.setOnClickListener(v -> {
            // A checked button means playing. The button is toggled by hand after the action, and
            // the state listener also keeps it in sync.
            if (videoPlayButton.isChecked()) {
                smartPlayer.pause();
            } else {
                smartPlayer.startPlay();
            }
            videoPlayButton.toggle();
        });
        videoPlaySpeaker.setOnClickListener(v -> {
            // Toggles first, so a checked speaker means muted when the volume call below reads it.
            videoPlaySpeaker.toggle();
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    videoPlaySpeaker.isChecked() ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        });
        videoPlayerProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The programmatic setProgress calls from the playing
                // listener must not cause a seek back.
                if (fromUser && duration > 0) {
                    smartPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Whole seconds as mm:ss, with minutes not wrapped into hours: 125000 ms gives 02:05, and
     * 3661000 ms gives 61:01.
     */
    private static String formatTime(long ms) {
        long s = ms / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", s / 60, s % 60);
    }

    private boolean isLand() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void setVideoHeight() {
        ViewGroup.LayoutParams lp = videoPlayerContainer.getLayoutParams();
        // In landscape the container fills its parent; otherwise it uses the fixed portrait
        // height.
        lp.height = isLand() ? ViewGroup.LayoutParams.MATCH_PARENT : portraitHeight;
        videoPlayerContainer.setLayoutParams(lp);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void palyUrl(String url, boolean autoFirst) {
        smartPlayer.setDatasourse(url);
        if (autoFirst) {
            smartPlayer.startPlay();
            videoPlayButton.setChecked(true);
        }
    }

    @Override
    public void setTitle(String title) {
        videoPlayerTitle.setText(title);
    }

    @Override
    public void toggleVerticalVideoBar() {
        // The bottom bar's visibility decides the new state, and the title bar follows it, so both
        // always match.
        int visibility = cloudVideoBottomContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        cloudVideoTitleContainer.setVisibility(visibility);
        cloudVideoBottomContainer.setVisibility(visibility);
    }

    void onCloudFullScreenClicked() {
        // Flips the orientation. The layout changes then happen in onConfigurationChanged.
        setRequestedOrientation(isLand() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        smartPlayer.onConfigurationChanged(newConfig.orientation, true);
        videoPlayFullScreen.setChecked(isLand());
        setVideoHeight();
    }

    void onCloseClicked() {
        // Extra "from" set to 1 opens the live player for the "cid" extra. Any other value asks
        // AppManager to finish the other activities, relative to MyVideos.
        if (getIntent().getIntExtra("from", 0) == 1) {
            startActivity(new Intent(this, PlayerVideoActivity.class).putExtra("CIDINFO", getIntent().getStringExtra("cid")));
        } else {
            AppManager.getAppManager().finishAllOtherActivity(MyVideos.class);
        }
    }

    void onDownClick() {
        present.moveFileTo();
    }

    void onBackClicked() {
        // In landscape, back first returns to portrait; the screen closes only from portrait.
        if (isLand()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onBackClicked();
    }

    @Override
    protected void onResume() {
        super.onResume();
        smartPlayer.onResume(false);
        present.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        smartPlayer.onPause();
        present.onPause();
    }

    @Override
    protected void onDestroy() {
        // The presenter's onDestory drops its view reference, so its pending posts do nothing
        // after this. Unbinding happens last.
        smartPlayer.onDestory();
        present.onDestory();
        unbinder.unbind();
        super.onDestroy();
    }
}
