/*
 * An animation for the daimajia animations library that fades a view in while sliding it down from
 * y pixels above its rest position, applying the requested visibility when prepared.
 */
package com.talririo.smartcall.widget;

import android.animation.ObjectAnimator;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

/**
 * DESC: 淡入并从上方 y 处移动到原位置
 */
public class MyInAnimator extends BaseViewAnimator {
    /**
     * Slide distance in pixels; translationY runs from -y to 0, so y=50 starts 50 pixels above
     * rest.
     */
    private int y;
    private boolean show;

    public MyInAnimator(int y,boolean show) {
        this.y = y;
        this.show = show;
    }

    @Override protected void prepare(View target) {
        getAnimatorAgent().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                ObjectAnimator.ofFloat(target, "translationY", -y, 0));
        // Visibility is set during prepare, so a false show leaves the view GONE while the fade
        // plays.
        target.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
