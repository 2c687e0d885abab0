/*
 * Overlays a full-screen guide on a given parent and slides its finger image left in an endless
 * loop. The overlay removes itself when tapped.
 */
package com.talririo.smartcall.activity.video;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.SlowHorizontalScrollView;

import java.lang.ref.WeakReference;

public class HistoryVideoGuideView {

    private ViewGroup mRoot;
    private ObjectAnimator mAnimator;
    private View guide;
    private WeakReference<ImageView> weakImageView;

    public HistoryVideoGuideView(ViewGroup mRoot, SlowHorizontalScrollView mProgressView) {
        this.mRoot = mRoot;
        // Inflated without a parent, so the layout params come from addView below, where -1 by -1
        // is MATCH_PARENT in both directions.
        guide = LayoutInflater.from(mRoot.getContext()).inflate(R.layout.view_historyvideo_guide, null);
        mRoot.addView(guide, new ViewGroup.LayoutParams(-1, -1));
        weakImageView = new WeakReference<ImageView>((ImageView) guide.findViewById(R.id.guide_finger));
        // The finger moves from 0 to -30 pixels along X over 2000 ms at constant speed. A repeat
        // count of -1 is infinite, and RESTART jumps back to 0 each cycle.
        mAnimator = ObjectAnimator.ofFloat(weakImageView.get(), "translationX", 0.0f, -30.0f);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(2000);
        mAnimator.setRepeatCount(-1);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.start();

        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAnim();
            }
        });
    }

    /**
     * Cancels the animator, clears any view animation on the finger if it is still reachable, then
     * detaches the overlay. Each step skips a null reference.
     */
    public void clearAnim() {
        if (mAnimator != null)
            mAnimator.cancel();
        if (weakImageView != null && weakImageView.get() != null) {
            weakImageView.get().clearAnimation();
        }
        if (mRoot != null && guide != null) {
            mRoot.removeView(guide);
        }
    }
}
