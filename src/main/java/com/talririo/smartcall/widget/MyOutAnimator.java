/*
 * An animation for the daimajia animations library that fades a view out while its vertical offset
 * moves from y back to zero, applying the requested visibility when prepared.
 */
package com.talririo.smartcall.widget;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

/**
 * DESC: 淡出并从 y 处移动到原位置
 */
public class MyOutAnimator extends BaseViewAnimator {
    /**
     * Starting offset in pixels; y=100 starts 100 pixels below rest, since positive translationY
     * moves downward.
     */
    private int y;
    private boolean show;

    public MyOutAnimator(int y,boolean show) {
        this.y = y;
        this.show = show;
    }

    @Override protected void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                ObjectAnimator.ofFloat(target, "translationY", y, 0));
        // Visibility is set during prepare, so a false show leaves the view GONE while the fade
        // runs.
        target.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
