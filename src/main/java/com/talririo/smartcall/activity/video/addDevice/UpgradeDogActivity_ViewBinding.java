/*
 * Binds the upgrade screen's views with ButterKnife. The constructor finds each view by id in the
 * activity's window, assigns the four view fields, and sends clicks from those four views and the
 * back icon to the activity's single onClick through debouncing listeners. unbind undoes this so
 * the views stop referring to the activity.
 */
package com.talririo.smartcall.activity.video.addDevice;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

/**
 * Each clicked view is kept so unbind can remove its listener.
 */
public class UpgradeDogActivity_ViewBinding implements Unbinder {
    private UpgradeDogActivity target;

    private View completeClickView;
    private View upgradeClickView;
    private View desClickView;
    private View updateClickView;
    private View backClickView;

    @UiThread
    public UpgradeDogActivity_ViewBinding(UpgradeDogActivity target) {
        // Binds against the window's decor view, so lookups search the activity's whole view tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpgradeDogActivity_ViewBinding(final UpgradeDogActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the description string names the field
        // and method in that error. castView throws if the view is not of the requested class.
        view = Utils.findRequiredView(source, R.id.img_complete, "field 'imgComplete' and method " +
                "'onClick'");
        target.imgComplete = Utils.castView(view, R.id.img_complete, "field 'imgComplete'", ImageView.class);
        completeClickView = view;
        // DebouncingOnClickListener ignores clicks that follow another too quickly, so a fast
        // double tap produces one onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_upgrade, "field 'imgUpgrade' and method " +
                "'onClick'");
        target.imgUpgrade = Utils.castView(view, R.id.img_upgrade, "field 'imgUpgrade'", ImageView.class);
        upgradeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.upgrade_des, "field 'upgradeDes' and method " +
                "'onClick'");
        target.upgradeDes = Utils.castView(view, R.id.upgrade_des, "field 'upgradeDes'", TextView.class);
        desClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.update_btn, "field 'updateBtn' and method " +
                "'onClick'");
        target.updateBtn = Utils.castView(view, R.id.update_btn, "field 'updateBtn'", Button.class);
        updateClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The back icon has no field, only the click binding.
        view = Utils.findRequiredView(source, R.id.ico_back, "method 'onClick'");
        backClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UpgradeDogActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.imgComplete = null;
        target.imgUpgrade = null;
        target.upgradeDes = null;
        target.updateBtn = null;

        completeClickView.setOnClickListener(null);
        completeClickView = null;
        upgradeClickView.setOnClickListener(null);
        upgradeClickView = null;
        desClickView.setOnClickListener(null);
        desClickView = null;
        updateClickView.setOnClickListener(null);
        updateClickView = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
    }
}
