/*
 * Builds each screen as a vertical layout: the layout_titlebar view on top and a FrameLayout that
 * fills the rest. The setContentView overrides put the subclass's layout into that frame, so
 * subclasses call them after super.onCreate. The title and button setters act on views looked up
 * in onCreate, so they only work after it has run. Subclasses can supply enter and exit
 * animations. A static flag closes screens that are restored into a new process.
 */
package com.talririo.smartcall.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.utils.MyImageLoader;
import com.talririo.smartcall.utils.ToastUtil;

/**
 * Base of the screens with the standard title bar (layout_titlebar above the screen's own layout):
 * back button, title, a right text button and right icons.
 */
public class BaseActivity extends RootActivity {
    /**
     * Set in onCreate; it is null before super.onCreate returns.
     */
    public TextView mTitleView;
    public TextView mRightView;
    public ImageView mRightImageView;
    private ImageView mSecondIcon;
    private ImageView mBackView;
    private View mTitleBar;
    private FrameLayout mContent;
    /** Set once a screen of this process has been created fresh; cleared when the process is gone. */
    private static boolean sProcessAlive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass returns {enterAnim, exitAnim}; null keeps the system's default transition.
        int[] enter = getOverridePendingTransitionEnter();
        if (enter != null) {
            overridePendingTransition(enter[0], enter[1]);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = LayoutInflater.from(this).inflate(R.layout.layout_titlebar, root, false);
        root.addView(mTitleBar);
        mContent = new FrameLayout(this);
        // A height of 0 with weight 1 makes the frame take all the height left below the title
        // bar.
        root.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // This must be super's version: the override below would try to add root into mContent,
        // which is itself a child of root.
        super.setContentView(root);
        mTitleView = findViewById(R.id.titleview);
        mRightView = findViewById(R.id.right_btn);
        mRightImageView = findViewById(R.id.right_ico);
        mSecondIcon = findViewById(R.id.second_ico);
        mBackView = findViewById(R.id.ico_back);
        MyImageLoader.loadTitlebarImage(this, (ImageView) findViewById(R.id.title_background));
        // By default the back icon acts like the system back key; subclasses can replace the
        // listener.
        setBackBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A fresh create marks the process as alive. A restore in a process that kept running
        // finds the flag already true and keeps the screen.
        if (savedInstanceState == null) {
            sProcessAlive = true;
        } else if (!sProcessAlive && shouldFinish()) {
            // recreated after the process was gone: the screen's data went with it
            finish();
        }
    }

    /**
     * Whether the screen closes when it is recreated after the process was gone.
     */
    protected boolean shouldFinish() {
        // Subclasses that can rebuild their data return false to stay open after such a restore.
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clearing first makes a second call replace the screen's layout instead of stacking a
        // second one on top.
        mContent.removeAllViews();
        // Inflating with the frame as parent lets the XML root's layout params apply inside it.
        LayoutInflater.from(this).inflate(layoutResID, mContent, true);
    }

    @Override
    public void setContentView(View view) {
        mContent.removeAllViews();
        // Added without params, so the view gets FrameLayout's defaults, which fill the frame.
        mContent.addView(view);
    }

    @Override
    public void finish() {
        super.finish();
        // Calling overridePendingTransition right after finish sets the animation of this closing
        // transition.
        int[] exit = getOverridePendingTransitionExit();
        if (exit != null) {
            overridePendingTransition(exit[0], exit[1]);
        }
    }

    /**
     * Same {enterAnim, exitAnim} shape as the exit hook; null means no override.
     */
    protected int[] getOverridePendingTransitionEnter() {
        return null;
    }

    protected int[] getOverridePendingTransitionExit() {
        return null;
    }

    @Override
    public void setTitle(int titleId) {
        // Writes into the custom title bar; the window title is not changed.
        mTitleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setBaseTitlebarVisbitly(boolean visible) {
        // GONE, not INVISIBLE, so the content frame grows into the freed height.
        mTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackBtnImageRes(int resId) {
        mBackView.setImageResource(resId);
    }

    public void setBackBtnOnClickListener(View.OnClickListener listener) {
        mBackView.setOnClickListener(listener);
    }

    public void setRightBtn(int textRes) {
        mRightView.setText(textRes);
        // The view is made visible here, whatever visibility the layout gave it.
        mRightView.setVisibility(View.VISIBLE);
    }

    public void setRightBtn(int textRes, View.OnClickListener listener) {
        setRightBtn(textRes);
        mRightView.setOnClickListener(listener);
    }

    public void setRightImageView(int drawableRes, View.OnClickListener listener) {
        mRightImageView.setImageResource(drawableRes);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setOnClickListener(listener);
    }

    public void setSecondIcon(int drawableRes, View.OnClickListener listener) {
        mSecondIcon.setImageResource(drawableRes);
        mSecondIcon.setOnClickListener(listener);
        // Shown only after the image and listener are set.
        setSecondIconVisible(true);
    }

    public void setSecondIconVisible(boolean visible) {
        mSecondIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether the app is signed in; if not, says so with the last message id, as the first commit's settings do.
     */
    public boolean checkLogin() {
        if (!MyApp.getIsLogin()) {
            // Example: with reported error code 5 the toast reads "(-5)" followed by the
            // no-network text.
            ToastUtil.showFailToast(this, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
            return false;
        }
        return true;
    }

    /**
     * A full-screen guide picture over the screen; a tap removes it.
     */
    public void showUseGuideView(int drawableRes, boolean dismissOnTouch) {
        final ImageView guide = new ImageView(this);
        guide.setImageResource(drawableRes);
        guide.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added to the decor view, so the guide also covers the title bar, not just the content
        // frame.
        final ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        decor.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With dismissOnTouch false the guide stays up and still takes the taps, because
                // setting a click listener makes it clickable; nothing here removes it.
                if (dismissOnTouch) {
                    decor.removeView(guide);
                }
            }
        });
    }
}
