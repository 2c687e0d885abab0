/*
 * Connects SlidingMenuUiManger's annotated fields and click handler to views in the inflated menu
 * layout. The constructor looks up each required view, casts it to the field's type and, for the
 * ten clickable ids, sets a debouncing listener that forwards to onViewClick. It keeps each
 * clickable view so that unbind can remove its listener. After unbind, the manager's view fields
 * are null and the binding cannot be used again.
 */
package com.talririo.smartcall.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.MyGridView;

/**
 * Holds the target only between construction and unbind; the target field being null marks the
 * binding as already cleared.
 */
public class SlidingMenuUiManger_ViewBinding implements Unbinder {
    private SlidingMenuUiManger target;

    /**
     * Each of these references lets unbind detach a listener. Some of these views, such as account
     * or setting, have no matching field on the target.
     */
    private View sceneClickView;
    private View ossServiceClickView;
    private View moreServiceClickView;


    private View accountClickView;
    private View settingClickView;
    private View feedbackClickView;
    private View webHelpClickView;
    private View ossActivityClickView;
    private View faceManagerClickView;
    private View accessControlClickView;

    @UiThread
    public SlidingMenuUiManger_ViewBinding(final SlidingMenuUiManger target, View source) {
        this.target = target;

        target.menuShade = Utils.findRequiredViewAsType(source, R.id.menu_shade, "field 'menuShade'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.scenc, "field 'sceneView' and method 'onViewClick'");
        target.sceneView = Utils.castView(view, R.id.scenc, "field 'sceneView'", LinearLayout.class);
        sceneClickView = view;
        // The debouncing listener drops a second click that arrives before the first one has been
        // handled, which avoids starting the same activity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.oss_service, "field 'ossService' and method 'onViewClick'");
        target.ossService = Utils.castView(view, R.id.oss_service, "field 'ossService'", TextView.class);
        ossServiceClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.mSceneGrid = Utils.findRequiredViewAsType(source, R.id.scene_grid, "field 'mSceneGrid'", MyGridView.class);
        target.ossActiviNewReddot = Utils.findRequiredViewAsType(source, R.id.oss_new_event_hint, "field 'ossActiviNewReddot'", ImageView.class);
        target.faceMangerReddot = Utils.findRequiredViewAsType(source, R.id.face_manager_red_hint, "field 'faceMangerReddot'", ImageView.class);
        target.accessMangerReddot = Utils.findRequiredViewAsType(source, R.id.access_manager_red_hint, "field 'accessMangerReddot'", ImageView.class);
        target.settingReddot = Utils.findRequiredViewAsType(source, R.id.setting_event_hint, "field 'settingReddot'", ImageView.class);
        target.moreServiceReddot = Utils.findRequiredViewAsType(source, R.id.more_service_red_hint, "field 'moreServiceReddot'", ImageView.class);
        // Kept as a plain View because only click handling and the reference are needed; the same
        // object becomes the click view that unbind clears.
        target.moreServiceView = Utils.findRequiredView(source, R.id.more_service, "field 'moreServiceView' and method 'onViewClick'");
        moreServiceClickView = target.moreServiceView;
        moreServiceClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // Field-only bindings have no listener: R.id.feedback is the anchor text, while clicks
        // come from the separate R.id.feedback_view row bound below.
        target.feedbackAchor = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'feedbackAchor'", TextView.class);
        target.feedbackReddot = Utils.findRequiredViewAsType(source, R.id.feeback_red_hint, "field 'feedbackReddot'", ImageView.class);
        target.moreServiceAchor = Utils.findRequiredViewAsType(source, R.id.more_service_text, "field 'moreServiceAchor'", TextView.class);

        // Click-only ids get no field on the target; the local view variable is reused for each
        // lookup, and the stored reference is what lets unbind reach it.
        view = Utils.findRequiredView(source, R.id.account, "method 'onViewClick'");
        accountClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting, "method 'onViewClick'");
        settingClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback_view, "method 'onViewClick'");
        feedbackClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.web_help, "method 'onViewClick'");
        webHelpClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.oss_activity, "method 'onViewClick'");
        ossActivityClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.face_manager, "method 'onViewClick'");
        faceManagerClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.access_control, "method 'onViewClick'");
        accessControlClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SlidingMenuUiManger target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.menuShade = null;
        target.sceneView = null;
        target.ossService = null;
        target.mSceneGrid = null;
        target.ossActiviNewReddot = null;
        target.faceMangerReddot = null;
        target.accessMangerReddot = null;
        target.settingReddot = null;
        target.moreServiceReddot = null;
        target.moreServiceView = null;
        target.feedbackAchor = null;
        target.feedbackReddot = null;
        target.moreServiceAchor = null;
        sceneClickView.setOnClickListener(null);
        sceneClickView = null;
        ossServiceClickView.setOnClickListener(null);
        ossServiceClickView = null;
        moreServiceClickView.setOnClickListener(null);
        moreServiceClickView = null;
        accountClickView.setOnClickListener(null);
        accountClickView = null;
        settingClickView.setOnClickListener(null);
        settingClickView = null;
        feedbackClickView.setOnClickListener(null);
        feedbackClickView = null;
        webHelpClickView.setOnClickListener(null);
        webHelpClickView = null;
        ossActivityClickView.setOnClickListener(null);
        ossActivityClickView = null;
        faceManagerClickView.setOnClickListener(null);
        faceManagerClickView = null;
        accessControlClickView.setOnClickListener(null);
        accessControlClickView = null;
    }
}
