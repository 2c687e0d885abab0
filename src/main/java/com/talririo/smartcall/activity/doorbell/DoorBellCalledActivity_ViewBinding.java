/*
 * Wires DoorBellCalledActivity's view fields and click handlers from its layout ids, and later
 * undoes that wiring. The one-argument constructor searches from the window's decor view. Every
 * clickable view is kept in a field so that unbind can detach its listener. Several ids share one
 * handler: doorbell_screenshot and iv_screenshot both call screenShot, iv_mic and
 * doorbell_talkback both call enableVoice, and doorbell_discount and iv_hangup both call
 * disconnect. unbind may run only once per binding.
 */
package com.talririo.smartcall.activity.doorbell;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class DoorBellCalledActivity_ViewBinding implements Unbinder {
    private DoorBellCalledActivity target;

    /**
     * Each holds a clickable view found in the constructor; unbind uses them to remove the
     * listeners and then drops them.
     */
    private View view7f0901af;
    private View view7f0902d0;
    private View view7f0901b3;
    private View view7f090579;
    private View view7f0901ab;
    private View view7f0902ca;
    private View view7f0902d7;
    private View view7f0902d6;

    @UiThread
    public DoorBellCalledActivity_ViewBinding(DoorBellCalledActivity target) {
        // The lookup runs from the decor view, so it must run after setContentView.
        // findRequiredView throws if an id is not in the inflated layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DoorBellCalledActivity_ViewBinding(final DoorBellCalledActivity target, View source) {
        this.target = target;

        View view;
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'titleLayout'", RelativeLayout.class);
        target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.speed, "field 'tvSpeed'", TextView.class);
        target.mCalledTitle = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'mCalledTitle'", TextView.class);
        target.titleLand = Utils.findRequiredViewAsType(source, R.id.title_land, "field 'titleLand'", TextView.class);
        target.rlMask = Utils.findRequiredViewAsType(source, R.id.rl_mask, "field 'rlMask'", RelativeLayout.class);
        target.landCtrl = Utils.findRequiredViewAsType(source, R.id.rl_land_ctrl, "field 'landCtrl'", RelativeLayout.class);
        // A single lookup serves both the ivScreenshot field and its click handler; castView fails
        // if the view is not an ImageView.
        view = Utils.findRequiredView(source, R.id.doorbell_screenshot, "field 'ivScreenshot' and method 'screenShot'");
        target.ivScreenshot = Utils.castView(view, R.id.doorbell_screenshot, "field 'ivScreenshot'", ImageView.class);
        view7f0901af = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // handled, so a quick double tap triggers screenShot once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.screenShot(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_mic, "field 'ivMic' and method 'enableVoice'");
        target.ivMic = Utils.castView(view, R.id.iv_mic, "field 'ivMic'", ImageView.class);
        view7f0902d0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.enableVoice();
            }
        });
        // tv_back has no field on the activity; only its click is bound, and it calls onVertical.
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'onVertical'");
        view7f090579 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVertical();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_screen, "method 'screen'");
        view7f0902d6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.screen();
            }
        });
        // doorbell_discount and iv_hangup both call disconnect and pass the clicked view, so
        // either control ends the call.
        view = Utils.findRequiredView(source, R.id.doorbell_discount, "method 'disconnect'");
        view7f0901ab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.disconnect(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_hangup, "method 'disconnect'");
        view7f0902ca = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.disconnect(v);
            }
        });
        // iv_screenshot is a second trigger for screenShot, alongside doorbell_screenshot above.
        view = Utils.findRequiredView(source, R.id.iv_screenshot, "method 'screenShot'");
        view7f0902d7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.screenShot(v);
            }
        });
        // doorbell_talkback calls enableVoice just as iv_mic does, but it has no field of its own.
        view = Utils.findRequiredView(source, R.id.doorbell_talkback, "method 'enableVoice'");
        view7f0901b3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.enableVoice();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DoorBellCalledActivity target = this.target;
        // A second unbind finds target already null and throws, so callers must unbind exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the view fields stops the activity from referring to views after teardown.
        target.titleLayout = null;
        target.tvSpeed = null;
        target.mCalledTitle = null;
        target.titleLand = null;
        target.rlMask = null;
        target.landCtrl = null;
        target.ivScreenshot = null;
        target.ivMic = null;

        // The anonymous listeners capture target, so each one is detached before its view
        // reference is dropped.
        view7f0901af.setOnClickListener(null);
        view7f0901af = null;
        view7f0902d0.setOnClickListener(null);
        view7f0902d0 = null;
        view7f090579.setOnClickListener(null);
        view7f090579 = null;
        view7f0902d6.setOnClickListener(null);
        view7f0902d6 = null;
        view7f0901ab.setOnClickListener(null);
        view7f0901ab = null;
        view7f0902ca.setOnClickListener(null);
        view7f0902ca = null;
        view7f0902d7.setOnClickListener(null);
        view7f0902d7 = null;
        view7f0901b3.setOnClickListener(null);
        view7f0901b3 = null;
    }
}
