/*
 * Binds HistoryVideoActivity_New's container, loading spinner and empty tip from a view tree, and
 * nulls them on unbind; no listeners are involved.
 */
package com.talririo.smartcall.activity.video;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.VideoContainer;

public class HistoryVideoActivity_New_ViewBinding implements Unbinder {
    private HistoryVideoActivity_New target;

    @UiThread
    public HistoryVideoActivity_New_ViewBinding(HistoryVideoActivity_New target) {
        // Uses the activity's decor view, so it must run after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HistoryVideoActivity_New_ViewBinding(HistoryVideoActivity_New target, View source) {
        this.target = target;

        // Each view is required and class-checked; a missing id or wrong class throws with the
        // field name in the message.
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", VideoContainer.class);
        target.loadProgress = Utils.findRequiredViewAsType(source, R.id.load_progress, "field 'loadProgress'", ProgressBar.class);
        target.emptyTip = Utils.findRequiredViewAsType(source, R.id.empty_tip, "field 'emptyTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HistoryVideoActivity_New target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw.
        this.target = null;

        target.container = null;
        target.loadProgress = null;
        target.emptyTip = null;
    }
}
