/*
 * Gives a view press feedback by scaling it from 1 to 1.2 on touch-down and back to 1 on touch-up,
 * each over 50 ms. The isScale flag makes each change run once per press. The listener never
 * consumes the event, so the view still gets its own click handling.
 */
package com.talririo.smartcall.activity.main;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

public class MyOnTouchListener implements View.OnTouchListener {
    /**
     * The flag is true between a handled down and the next up.
     */
    private boolean isScale ;
    public MyOnTouchListener(){
        this.isScale = false;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(!this.isScale){
                    //按钮放大
                    this.ButtonScaleAnimation(v,1,1.2f);
                    this.isScale = true;
                }
                break;
            // Only ACTION_UP restores the size. Move and other actions leave the scale unchanged.
            case MotionEvent.ACTION_UP:
                if(this.isScale){
                    //按钮缩小
                    this.ButtonScaleAnimation(v,1.2f,1);
                    this.isScale = false;
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still run.
        return false;
    }
    //属性动画播放
    private void ButtonScaleAnimation(View v,float value1,float value2){
        // The X and Y animations start together, so the view scales evenly. Each starts at value1,
        // so the view jumps to that value before animating.
        ObjectAnimator.ofFloat(v, "scaleX", new float[]{value1, value2}).setDuration(50).start();
        ObjectAnimator.ofFloat(v, "scaleY", new float[]{value1, value2}).setDuration(50).start();
    }
}
