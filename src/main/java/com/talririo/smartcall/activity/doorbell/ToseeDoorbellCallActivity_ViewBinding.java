/*
 * Binds ToseeDoorbellCallActivity's device name text and sends clicks on both hang_up_iv and
 * answer_iv to onViewClicked, which tells them apart by view id. The one-argument constructor
 * searches from the window's decor view. unbind clears the field and both listeners, and it may be
 * called only once.
 */
package com.talririo.smartcall.activity.doorbell;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class ToseeDoorbellCallActivity_ViewBinding implements Unbinder {
    private ToseeDoorbellCallActivity target;

    private View view7f090251;
    private View view7f090090;

    @UiThread
    public ToseeDoorbellCallActivity_ViewBinding(ToseeDoorbellCallActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ToseeDoorbellCallActivity_ViewBinding(final ToseeDoorbellCallActivity target, View source) {
        this.target = target;

        View view;
        target.deviceNameTv = Utils.findRequiredViewAsType(source, R.id.device_name_tv, "field 'deviceNameTv'", TextView.class);
        // Both buttons share one handler; debouncing keeps a quick double tap from finishing or
        // opening the live page twice.
        view = Utils.findRequiredView(source, R.id.hung_up_iv, "method 'onViewClicked'");
        view7f090251 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.answer_iv, "method 'onViewClicked'");
        view7f090090 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ToseeDoorbellCallActivity target = this.target;
        // Calling unbind a second time finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deviceNameTv = null;

        // The listeners capture target, so they are removed before the view references are
        // dropped.
        view7f090251.setOnClickListener(null);
        view7f090251 = null;
        view7f090090.setOnClickListener(null);
        view7f090090 = null;
    }
}
