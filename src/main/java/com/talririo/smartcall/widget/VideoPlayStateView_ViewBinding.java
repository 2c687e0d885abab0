/*
 * Wires VideoPlayStateView's annotated fields and click handlers to views in a source view. The
 * constructor finds each required view and casts it into the target's field. For the play button,
 * refresh icon, tips and help text, it installs a debounced click listener that calls the matching
 * target method. The clickable views are kept in fields so unbind can detach their listeners and
 * null every reference.
 */
package com.talririo.smartcall.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class VideoPlayStateView_ViewBinding implements Unbinder {
    private VideoPlayStateView target;

    private View view7f090440;
    private View view7f0905ad;
    private View view7f090409;
    private View view7f09058e;

    @UiThread
    public VideoPlayStateView_ViewBinding(VideoPlayStateView target) {
        // The single-argument form searches inside the target itself.
        this(target, target);
    }

    @UiThread
    public VideoPlayStateView_ViewBinding(final VideoPlayStateView target, View source) {
        this.target = target;

        View view;
        // Required lookups: a missing id or wrong view type fails binding instead of leaving a
        // field null.
        target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.center, "field 'mViewFlipper'", ViewFlipper.class);
        view = Utils.findRequiredView(source, R.id.play_button, "field 'mPlayButton' and method 'onPlayClicked'");
        target.mPlayButton = Utils.castView(view, R.id.play_button, "field 'mPlayButton'", SwitchButton.class);
        // Kept so unbind can remove this listener.
        view7f090409 = view;
        // Debounced, so rapid repeated taps are collapsed before onPlayClicked runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayClicked();
            }
        });
        target.mLoadingBar = Utils.findRequiredViewAsType(source, R.id.load_progress, "field 'mLoadingBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.refresh, "field 'mRefreshButton' and method 'onRefreshClicked'");
        target.mRefreshButton = Utils.castView(view, R.id.refresh, "field 'mRefreshButton'", ImageView.class);
        view7f090440 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRefreshClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tips, "field 'mTipsText' and method 'onMainContentClicked'");
        target.mTipsText = Utils.castView(view, R.id.tv_tips, "field 'mTipsText'", TextView.class);
        view7f0905ad = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onMainContentClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_help, "field 'mHelpText' and method 'onSubContentClicked'");
        target.mHelpText = Utils.castView(view, R.id.tv_help, "field 'mHelpText'", TextView.class);
        view7f09058e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onSubContentClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoPlayStateView target = this.target;
        // Unbinding twice throws, since the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewFlipper = null;
        target.mPlayButton = null;
        target.mLoadingBar = null;
        target.mRefreshButton = null;
        target.mTipsText = null;
        target.mHelpText = null;

        // Removing the listeners drops their captured references to the target.
        view7f090409.setOnClickListener(null);
        view7f090409 = null;
        view7f090440.setOnClickListener(null);
        view7f090440 = null;
        view7f0905ad.setOnClickListener(null);
        view7f0905ad = null;
        view7f09058e.setOnClickListener(null);
        view7f09058e = null;
    }
}
