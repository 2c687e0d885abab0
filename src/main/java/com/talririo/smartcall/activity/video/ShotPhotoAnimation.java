/*
 * Shutter effect for a saved snapshot: a white layer over the whole container flashes in and
 * fades out, then removes itself.
 */
package com.talririo.smartcall.activity.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class ShotPhotoAnimation {

    public ShotPhotoAnimation(Context context, final ViewGroup container) {
        final View flash = new View(context);
        flash.setBackgroundColor(Color.WHITE);
        flash.setAlpha(0.8f);
        container.addView(flash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        flash.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.removeView(flash);
            }
        });
    }
}
