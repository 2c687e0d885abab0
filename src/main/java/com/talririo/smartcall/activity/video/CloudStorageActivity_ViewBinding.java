/*
 * Fills CloudStorageActivity's four @BindView fields from a view tree and clears them again on
 * unbind. No click listeners are attached, so unbind only nulls the fields.
 */
package com.talririo.smartcall.activity.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class CloudStorageActivity_ViewBinding implements Unbinder {
    private CloudStorageActivity target;

    @UiThread
    public CloudStorageActivity_ViewBinding(CloudStorageActivity target) {
        // The single-argument form searches the activity's whole window from its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CloudStorageActivity_ViewBinding(CloudStorageActivity target, View source) {
        this.target = target;

        // Every lookup here is required: a missing id or a view of another class throws, naming
        // the field.
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
        target.rightSettings = Utils.findRequiredViewAsType(source, R.id.right_ico, "field 'rightSettings'", ImageView.class);
        target.fullscreen = Utils.findRequiredViewAsType(source, R.id.fullscreen, "field 'fullscreen'", ImageView.class);
        target.zoomScreen = Utils.findRequiredViewAsType(source, R.id.iv_zoom, "field 'zoomScreen'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CloudStorageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first means a repeated unbind throws rather than clearing the fields
        // twice.
        this.target = null;

        target.root = null;
        target.rightSettings = null;
        target.fullscreen = null;
        target.zoomScreen = null;
    }
}
