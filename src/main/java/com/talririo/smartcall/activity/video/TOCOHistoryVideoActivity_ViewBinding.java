/*
 * Binds TOCOHistoryVideoActivity's @BindView fields and @OnClick methods to the views of
 * activity_toco_history_video, and clears them again in unbind. Clicks whose annotations carry
 * literal ids are bound by those ids.
 */
package com.talririo.smartcall.activity.video;

import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.CustomToolbar;
import com.talririo.smartcall.widget.ScaleLayout;
import com.talririo.smartcall.widget.SwitchButton;
import com.talririo.smartcall.widget.VideoPlayStateView;

/**
 * Keeps the activity and each view that received a click listener, so unbind can detach exactly
 * those listeners; views that only fill fields are not kept.
 */
public class TOCOHistoryVideoActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run, which makes it the guard against a second unbind.
     */
    private TOCOHistoryVideoActivity target;

    private View landBackView;

    private View landPlayButtonView;

    /**
     * Kept only for unbind, which removes the changeToPortrait listener from this view.
     */
    private View view2131297021;

    /**
     * Kept for unbind; carries the toggleLandHistoryList listener.
     */
    private View view2131297017;

    /**
     * Kept for unbind; carries the changeToLandscape listener.
     */
    private View view2131296801;

    private View landHistorySelectorContainerView;

    private View historySelectorContainerView;

    /**
     * Kept for unbind; carries the onHistoryVideoContainerClicked listener.
     */
    private View view2131297760;

    /**
     * Kept for unbind; carries the onRetryClicked listener.
     */
    private View view2131296557;

    /**
     * Binds against the window's decor view, so every id is searched in the whole window; the
     * content view must already be set, or the first required lookup throws.
     */
    @UiThread
    public TOCOHistoryVideoActivity_ViewBinding(TOCOHistoryVideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TOCOHistoryVideoActivity_ViewBinding(final TOCOHistoryVideoActivity target, View source) {
        // Stored before any lookup so unbind can reach the activity; if a lookup throws, the
        // constructor fails and no Unbinder is returned to call unbind on.
        this.target = target;

        // Reused for each view that takes a listener: looked up once, cast into its field if it
        // has one, remembered for unbind, then given its listener.
        View view;
        // A required lookup throws IllegalStateException, naming the field in its message, when
        // the id is missing from source or the view is not of the given class.
        target.mCustomToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mCustomToolbar'", CustomToolbar.class);
        target.mVideoPlayTextureView = Utils.findRequiredViewAsType(source, R.id.video_play_texture_view, "field 'mVideoPlayTextureView'", TextureView.class);
        target.mPlayStateView = Utils.findRequiredViewAsType(source, R.id.play_state_view, "field 'mPlayStateView'", VideoPlayStateView.class);
        target.mStateContainer = Utils.findRequiredViewAsType(source, R.id.state_container, "field 'mStateContainer'", RelativeLayout.class);
        target.mStatePicture = Utils.findRequiredViewAsType(source, R.id.state_picture, "field 'mStatePicture'", TextView.class);
        target.mConfirmButton = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'mConfirmButton'", Button.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
        target.mHistorySelectorText = Utils.findRequiredViewAsType(source, R.id.history_selector, "field 'mHistorySelectorText'", TextView.class);
        target.mHistoryListView = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'mHistoryListView'", RecyclerView.class);
        target.mPreview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'mPreview'", ImageView.class);
        target.mVideoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'mVideoContainer'", ScaleLayout.class);
        target.mFullscreen = Utils.findRequiredViewAsType(source, R.id.fullscreen, "field 'mFullscreen'", ImageView.class);
        target.mMenuContainer = Utils.findRequiredViewAsType(source, R.id.menu_container, "field 'mMenuContainer'", RelativeLayout.class);
        target.mLandTitleText = Utils.findRequiredViewAsType(source, R.id.land_title, "field 'mLandTitleText'", TextView.class);
        target.mLandTopMenuContainer = Utils.findRequiredViewAsType(source, R.id.land_top_menu_container, "field 'mLandTopMenuContainer'", RelativeLayout.class);
        // The description names both the field and the method, so a missing land_back view reports
        // both in the exception.
        view = Utils.findRequiredView(source, R.id.land_back, "field 'mLandBack' and method 'onLandBackClicked'");
        target.mLandBack = Utils.castView(view, R.id.land_back, "field 'mLandBack'", ImageView.class);
        landBackView = view;
        // DebouncingOnClickListener ignores a click that arrives before the main thread has run
        // the reset posted after the previous one, and this gate is shared by all such listeners,
        // so two quick taps on different bound views run only the first handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Calls through the final constructor parameter, not the field, so the handler
                // still reaches the activity after unbind nulls this.target; unbind therefore
                // removes the listeners as well.
                target.onLandBackClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.land_play_button, "field 'mLandPlayButton' and method 'onLandPlayButtonClicked'");
        target.mLandPlayButton = Utils.castView(view, R.id.land_play_button, "field 'mLandPlayButton'", SwitchButton.class);
        landPlayButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLandPlayButtonClicked();
            }
        });
        // mLandZoom and mLandSetting only fill fields and get no listener here.
        target.mLandZoom = Utils.findRequiredViewAsType(source, R.id.land_zoom, "field 'mLandZoom'", SwitchButton.class);
        target.mLandSetting = Utils.findRequiredViewAsType(source, R.id.land_setting, "field 'mLandSetting'", SwitchButton.class);
        target.mLandBottomMenuContainer = Utils.findRequiredViewAsType(source, R.id.land_bottom_menu_container, "field 'mLandBottomMenuContainer'", RelativeLayout.class);
        target.mLandHistorySelectorView = Utils.findRequiredViewAsType(source, R.id.land_history_selector, "field 'mLandHistorySelectorView'", TextView.class);
        target.mLandHistoryListContainer = Utils.findRequiredViewAsType(source, R.id.land_history_list_container, "field 'mLandHistoryListContainer'", RelativeLayout.class);
        target.mLandHistoryListView = Utils.findRequiredViewAsType(source, R.id.land_history_list, "field 'mLandHistoryListView'", RecyclerView.class);
        // Views bound only to a method are looked up by the literal id and are not assigned to any
        // activity field; only this binding keeps a reference to them.
        view = Utils.findRequiredView(source, 2131297021, "method 'changeToPortrait'");
        view2131297021 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeToPortrait();
            }
        });
        view = Utils.findRequiredView(source, 2131297017, "method 'toggleLandHistoryList'");
        view2131297017 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleLandHistoryList();
            }
        });
        view = Utils.findRequiredView(source, 2131296801, "method 'changeToLandscape'");
        view2131296801 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeToLandscape();
            }
        });
        // land_history_selector_container and history_selector_container get separate handlers,
        // while land_history_selector and history_selector are bound only as fields.
        view = Utils.findRequiredView(source, R.id.land_history_selector_container, "method 'onLandHistorySelectorContainerClicked'");
        landHistorySelectorContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLandHistorySelectorContainerClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.history_selector_container, "method 'onHistorySelectorContainerClicked'");
        historySelectorContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHistorySelectorContainerClicked();
            }
        });
        view = Utils.findRequiredView(source, 2131297760, "method 'onHistoryVideoContainerClicked'");
        view2131297760 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHistoryVideoContainerClicked();
            }
        });
        // Last binding; unbind detaches the kept views in the same order they are bound here.
        view = Utils.findRequiredView(source, 2131296557, "method 'onRetryClicked'");
        view2131296557 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRetryClicked();
            }
        });
    }

    /**
     * Clears the activity's fields first, then detaches and drops each remembered listener view,
     * so neither side holds the other through this object.
     */
    @Override
    @CallSuper
    public void unbind() {
        TOCOHistoryVideoActivity target = this.target;
        // Calling unbind twice throws here; the local copy lets the rest of the method run after
        // this.target is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields keeps the activity from holding views of the old layout; code that
        // touches them afterwards gets a NullPointerException.
        target.mCustomToolbar = null;
        target.mVideoPlayTextureView = null;
        target.mPlayStateView = null;
        target.mStateContainer = null;
        target.mStatePicture = null;
        target.mConfirmButton = null;
        target.mProgressBar = null;
        target.mHistorySelectorText = null;
        target.mHistoryListView = null;
        target.mPreview = null;
        target.mVideoContainer = null;
        target.mFullscreen = null;
        target.mMenuContainer = null;
        target.mLandTitleText = null;
        target.mLandTopMenuContainer = null;
        target.mLandBack = null;
        target.mLandPlayButton = null;
        target.mLandZoom = null;
        target.mLandSetting = null;
        target.mLandBottomMenuContainer = null;
        target.mLandHistorySelectorView = null;
        target.mLandHistoryListContainer = null;
        target.mLandHistoryListView = null;

        // setOnClickListener(null) removes the listener, and with it the view's reference to the
        // activity, before the field is cleared; without it the view would keep calling into the
        // activity.
        landBackView.setOnClickListener(null);
        landBackView = null;
        landPlayButtonView.setOnClickListener(null);
        landPlayButtonView = null;
        // The literal-id views are detached the same way; their listeners are the only link this
        // binding has to them.
        view2131297021.setOnClickListener(null);
        view2131297021 = null;
        view2131297017.setOnClickListener(null);
        view2131297017 = null;
        view2131296801.setOnClickListener(null);
        view2131296801 = null;
        landHistorySelectorContainerView.setOnClickListener(null);
        landHistorySelectorContainerView = null;
        historySelectorContainerView.setOnClickListener(null);
        historySelectorContainerView = null;
        view2131297760.setOnClickListener(null);
        view2131297760 = null;
        view2131296557.setOnClickListener(null);
        view2131296557 = null;
    }
}
