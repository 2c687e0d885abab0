/*
 * Connects HistoryVideoActivity to its player layout. The constructor looks up 27 views and stores
 * 24 of them in the activity's fields. It attaches debounced click listeners to seven views, all
 * forwarding the clicked view to the activity's single onClick, which must tell them apart by id.
 * The seven clickable views are also held in this object's own fields, because three of them have
 * no activity field and unbind needs every one to detach its listener. unbind runs once, nulls the
 * 24 fields, then removes the seven listeners.
 */
package com.talririo.smartcall.activity.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.CustomProgressView;
import com.talririo.smartcall.widget.SlowHorizontalScrollView;
import com.talririo.smartcall.widget.SwitchButton;

public class HistoryVideoActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind nulls it so that a repeated call is detected.
     */
    private HistoryVideoActivity target;

    /**
     * Each of these seven fields holds one clickable view, kept only so unbind can clear its
     * listener.
     */
    private View viewRemote;

    private View viewTime;

    private View viewPlay;

    private View viewTimeSelect;

    private View viewIcoBack;

    private View viewBack;

    private View viewZoom;

    @UiThread
    public HistoryVideoActivity_ViewBinding(HistoryVideoActivity target) {
        // The one-argument form searches from the window's decor view, so the layout must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HistoryVideoActivity_ViewBinding(final HistoryVideoActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or mismatched view class throws here with the field's name in the message.
        // Views bound before the failure keep their assignments and listeners.
        target.mCacheView = Utils.findRequiredViewAsType(source, R.id.cache_page, "field 'mCacheView'", ImageView.class);
        // Views that are both fields and click targets are found untyped and cast with the same
        // id. The uncast reference is the one that receives the listener.
        view = Utils.findRequiredView(source, R.id.remoteView, "field 'remoteVideoLayout' and method 'onClick'");
        target.remoteVideoLayout = Utils.castView(view, R.id.remoteView, "field 'remoteVideoLayout'", RelativeLayout.class);
        viewRemote = view;
        // Every listener passes p0, the clicked view, so onClick can switch on its id. The
        // debouncing base ignores a click arriving before the previous click's reset runs on the
        // main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mDaysRadioGroup = Utils.findRequiredViewAsType(source, R.id.mDays, "field 'mDaysRadioGroup'", RadioGroup.class);
        target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progress_hs, "field 'mProgressView'", SlowHorizontalScrollView.class);
        target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", CustomProgressView.class);
        // This id comes from butterknife.R rather than the app's R, so the lookup relies on that
        // constant matching the time view's id in this layout.
        view = Utils.findRequiredView(source, butterknife.R.id.time, "field 'mTimeView' and method 'onClick'");
        target.mTimeView = Utils.castView(view, butterknife.R.id.time, "field 'mTimeView'", TextView.class);
        viewTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mSwitcher = Utils.findRequiredViewAsType(source, R.id.viewswitch, "field 'mSwitcher'", ViewSwitcher.class);
        view = Utils.findRequiredView(source, R.id.btn_play, "field 'mPlayView' and method 'onClick'");
        target.mPlayView = Utils.castView(view, R.id.btn_play, "field 'mPlayView'", ImageView.class);
        viewPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.load_progress, "field 'mProgressBar'", ProgressBar.class);
        target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", RelativeLayout.class);
        target.ivDownload = Utils.findRequiredViewAsType(source, R.id.iv_download, "field 'ivDownload'", ImageView.class);
        target.ivCapture = Utils.findRequiredViewAsType(source, R.id.iv_capture, "field 'ivCapture'", ImageView.class);
        target.ivFullScreen = Utils.findRequiredViewAsType(source, R.id.iv_fullscreen, "field 'ivFullScreen'", ImageView.class);
        target.toolsBarLayout = Utils.findRequiredViewAsType(source, R.id.layout3, "field 'toolsBarLayout'", LinearLayout.class);
        // videoContainer and loadingLayout are fetched without a class check and stored as plain
        // View.
        target.videoContainer = Utils.findRequiredView(source, R.id.layout1, "field 'videoContainer'");
        target.hsLayout = Utils.findRequiredViewAsType(source, R.id.hs_layout, "field 'hsLayout'", RelativeLayout.class);
        target.landTopTools = Utils.findRequiredViewAsType(source, R.id.player_land_title_container, "field 'landTopTools'", RelativeLayout.class);
        target.landBottomTools = Utils.findRequiredViewAsType(source, R.id.player_land_bottom_container, "field 'landBottomTools'", RelativeLayout.class);
        target.horizontalPlayBtn = Utils.findRequiredViewAsType(source, R.id.tb_horizontal_player, "field 'horizontalPlayBtn'", SwitchButton.class);
        target.loadingLayout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'");
        target.videoTitle = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'videoTitle'", TextView.class);
        target.titleRightArea = Utils.findRequiredViewAsType(source, R.id.title_right_area, "field 'titleRightArea'", LinearLayout.class);
        target.bottomControlArea = Utils.findRequiredViewAsType(source, R.id.bottom_control_define_layout, "field 'bottomControlArea'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_time_select, "field 'horizontalTimeView' and method 'onClick'");
        target.horizontalTimeView = Utils.castView(view, R.id.tv_time_select, "field 'horizontalTimeView'", TextView.class);
        viewTimeSelect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The back icon, back button and zoom icon are only click targets; their views are held
        // only in viewIcoBack, viewBack and viewZoom.
        view = Utils.findRequiredView(source, R.id.ico_back, "method 'onClick'");
        viewIcoBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_zoom, "method 'onClick'");
        viewZoom = view;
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
        HistoryVideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a second unbind throws instead of touching already-nulled
        // views.
        this.target = null;

        target.mCacheView = null;
        target.remoteVideoLayout = null;
        target.mDaysRadioGroup = null;
        target.mProgressView = null;
        target.mProgressLayout = null;
        target.mTimeView = null;
        target.mSwitcher = null;
        target.mPlayView = null;
        target.mProgressBar = null;
        target.mRoot = null;
        target.ivDownload = null;
        target.ivCapture = null;
        target.ivFullScreen = null;
        target.toolsBarLayout = null;
        target.videoContainer = null;
        target.hsLayout = null;
        target.landTopTools = null;
        target.landBottomTools = null;
        target.horizontalPlayBtn = null;
        target.loadingLayout = null;
        target.videoTitle = null;
        target.titleRightArea = null;
        target.bottomControlArea = null;
        target.horizontalTimeView = null;

        // Listeners are removed after the fields are cleared. Each anonymous listener captures
        // target, so one left attached would keep the activity reachable from that view.
        viewRemote.setOnClickListener(null);
        viewRemote = null;
        viewTime.setOnClickListener(null);
        viewTime = null;
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewTimeSelect.setOnClickListener(null);
        viewTimeSelect = null;
        viewIcoBack.setOnClickListener(null);
        viewIcoBack = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewZoom.setOnClickListener(null);
        viewZoom = null;
    }
}
