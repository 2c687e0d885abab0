/*
 * Overlays a video with play-state pages held in one ViewFlipper: the play/pause toggle
 * (PLAY_VIEW), a loading bar (LOAD_VIEW) and a refresh/error page (REFRESH_VIEW). Callers move
 * between pages with the show methods, each of which makes the whole view visible again after
 * hide. The play button and refresh icon forward clicks to a PlayActionListener through
 * ButterKnife bindings. hidePlayViewForce keeps the flipper hidden on the play and pause pages
 * only.
 */
package com.talririo.smartcall.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;

public class VideoPlayStateView extends RelativeLayout {
    private static final String TAG = "PlayStateViewFlipper";

    private PlayActionListener listener;

    @BindView(R.id.center) ViewFlipper mViewFlipper;
    @BindView(R.id.play_button) SwitchButton mPlayButton;
    @BindView(R.id.load_progress) ProgressBar mLoadingBar;
    @BindView(R.id.refresh) ImageView mRefreshButton;
    @BindView(R.id.tv_tips) TextView mTipsText;
    @BindView(R.id.tv_help) TextView mHelpText;

    /**
     * When true, showPlayView and showPauseView hide the flipper, but the loading and error pages
     * still show.
     */
    private boolean hidePlayViewForce = false;

    /**
     * Passing false only clears the flag; the play button's visibility is left as is.
     */
    public void setHidePlayViewForce(boolean hidePlayViewForce) {
        this.hidePlayViewForce = hidePlayViewForce;
        if (hidePlayViewForce) {
            mPlayButton.setVisibility(GONE);
        }
    }

    /**
     * Child indexes of mViewFlipper, used by the show methods and isShowPlayView.
     */
    public static final int PLAY_VIEW = 0;
    public static final int LOAD_VIEW = 1;
    public static final int REFRESH_VIEW = 2;

    private View contentView;

    public VideoPlayStateView(Context context) {
        this(context, null);
    }

    public VideoPlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        contentView = layoutInflater.inflate(R.layout.layout_play_state, this, true);
        // Starts transparent; showErrorView and showRetryView replace it with the failure image.
        contentView.setBackground(getResources().getDrawable(R.color.transparent));
        // Binding must follow inflation, since it looks up the inflated child views.
        ButterKnife.bind(this, this);
    }

    public void showPlayView() {
        Log.e(TAG, "showPlayView:");
        setVisibility(VISIBLE);
        mViewFlipper.setVisibility(hidePlayViewForce ? GONE : VISIBLE);
        mViewFlipper.setDisplayedChild(PLAY_VIEW);
        // Play and pause differ only in the toggle state: unchecked here, checked in
        // showPauseView.
        mPlayButton.setChecked(false, false);
    }

    public void showPauseView() {
        Log.e(TAG, "showPauseView:");
        setVisibility(VISIBLE);
        mViewFlipper.setVisibility(hidePlayViewForce ? GONE : VISIBLE);
        mViewFlipper.setDisplayedChild(PLAY_VIEW);
        mPlayButton.setChecked(true, false);
    }

    public boolean isShowPlayView() {
        // False while hidePlayViewForce keeps the flipper GONE; this view's own visibility is not
        // checked.
        return mViewFlipper.getDisplayedChild() == PLAY_VIEW && mViewFlipper.getVisibility() == VISIBLE;
    }

    public void showLoadingView() {
        Log.e(TAG, "showLoadingView:");
        setVisibility(VISIBLE);
        mViewFlipper.setVisibility(VISIBLE);
        mViewFlipper.setDisplayedChild(LOAD_VIEW);
    }

    public void showErrorView(String mainContent, String subContent) {
        Log.e(TAG, "showErrorView,main content:" + mainContent + ",sub content:" + subContent);
        setVisibility(VISIBLE);
        contentView.setBackground(getResources().getDrawable(R.drawable.play_failure_bg));
        mViewFlipper.setVisibility(VISIBLE);
        mViewFlipper.setDisplayedChild(REFRESH_VIEW);
        // The help text needs both strings: a main "offline" with an empty sub shows only the
        // tips, while an empty main hides both even when sub is set.
        boolean isMainEmpty = TextUtils.isEmpty(mainContent);
        boolean isSubEmpty = TextUtils.isEmpty(subContent);
        mTipsText.setVisibility(isMainEmpty ? GONE : VISIBLE);
        mHelpText.setVisibility((isMainEmpty || isSubEmpty) ? GONE : VISIBLE);
        mTipsText.setText(mainContent);
        mHelpText.setText(subContent);
    }

    public void showRetryView() {
        setVisibility(VISIBLE);
        contentView.setBackground(getResources().getDrawable(R.drawable.play_failure_bg));
        mViewFlipper.setVisibility(VISIBLE);
        mViewFlipper.setDisplayedChild(REFRESH_VIEW);
    }

    public void setPlayActionListener(PlayActionListener playActionListener) {
        listener = playActionListener;
    }

    @OnClick(R.id.play_button)
    void onPlayClicked() {
        // The toggle's checked state picks the action: checked calls onPlayAction, unchecked calls
        // onPauseAction.
        if (listener != null) {
            if (mPlayButton.isChecked()) {
                listener.onPlayAction();
            } else {
                listener.onPauseAction();
            }
        }

    }

    @OnClick(R.id.refresh)
    void onRefreshClicked() {
        if (listener != null) {
            listener.onRefreshAction();
        }
    }

    @OnClick(R.id.tv_tips)
    void onMainContentClicked() {
    }

    @OnClick(R.id.tv_help)
    void onSubContentClicked() {
    }

    public interface PlayActionListener {
        void onPlayAction();

        void onPauseAction();

        void onRefreshAction();

        void onMainContentAction();

        void onSubContentAction();
    }

    /**
     * Also hides the tips and help text, which only showErrorView turns back on.
     */
    public void hide() {
        setVisibility(GONE);
        mViewFlipper.setVisibility(GONE);
        mTipsText.setVisibility(GONE);
        mHelpText.setVisibility(GONE);
    }

    /**
     * Disables only the play button; the refresh icon still reaches the listener.
     */
    public void setPlayStateEnable(boolean enable) {
        mPlayButton.setEnabled(enable);
    }
}
