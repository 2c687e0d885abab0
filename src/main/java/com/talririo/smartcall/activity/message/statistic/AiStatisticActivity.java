/*
 * Shows statistics for one device whose id comes from the "cid" intent extra. onCreate binds the
 * views and builds a presenter keyed by that id. It then builds one helper per container view and
 * asks the presenter to load type 1 into the data-provider helper. Each tab switch shows the
 * loading state and reloads with the tab position plus one. The resume, pause and destroy
 * callbacks are forwarded to the presenter as resume, pause and release.
 */
package com.talririo.smartcall.activity.message.statistic;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.message.statistic.help.AiStatisticDataProviderHelper;
import com.talririo.smartcall.activity.message.statistic.help.AiStatisticDetailHelper;
import com.talririo.smartcall.activity.message.statistic.help.AiStatisticLineHelper;
import com.talririo.smartcall.activity.message.statistic.help.AiStatisticPieHelper;
import com.talririo.smartcall.activity.message.statistic.help.AiStatisticPresenter;
import com.talririo.smartcall.activity.message.statistic.help.AiStatisticStateHelper;
import com.talririo.smartcall.activity.message.statistic.help.AiStatisticTableHelper;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.widget.SwitchMultiButton;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class AiStatisticActivity extends BaseActivity {
    private static final String TAG = "AiStatisticActivity";
    @BindView(R.id.ai_statistic_line_container)
    FrameLayout mLineContainer;
    @BindView(R.id.ai_statistic_table_container)
    FrameLayout mTableContainer;
    @BindView(R.id.ai_statistic_pie_container)
    FrameLayout mPieContainer;
    @BindView(R.id.ai_statistic_detail_container)
    FrameLayout mDetailContainer;
    @BindView(R.id.switch_menu)
    SwitchMultiButton mSwitchMenu;
    @BindView(R.id.ai_statistic_bottom_tips)
    TextView mBottomTips;
    @BindView(R.id.ai_statistic_state_container)
    public FrameLayout mStateContainer;
    @BindView(R.id.ai_statistic_scroller_container)
    public NestedScrollView mScrollerContainer;
    @BindView(R.id.toolbar_layout)
    public CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.app_bar)
    public AppBarLayout appBarLayout;

    public AiStatisticLineHelper mStatisticLineHelper;
    public AiStatisticTableHelper mStatisticTableHelper;
    public AiStatisticPieHelper mStatisticPieHelper;
    public AiStatisticDetailHelper mStatisticDetailHelper;
    public AiStatisticStateHelper mStatisticStateHelper;
    public AiStatisticDataProviderHelper mStatisticDataProviderHelper;
    public AiStatisticPresenter mPresenter;
    /**
     * Stays empty until onCreate reads the extra. getStringExtra returns null when the extra is
     * absent, so the presenter and the detail helper can then receive null.
     */
    private String mCid = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_statistic);
        // Must run after setContentView and before any helper is built, because every container
        // passed to a helper is a field filled here.
        ButterKnife.bind(this);
        mCid = getIntent().getStringExtra("cid");
        mPresenter = new AiStatisticPresenter(mCid);
        mStatisticLineHelper = new AiStatisticLineHelper(mLineContainer);
        mStatisticTableHelper = new AiStatisticTableHelper(mTableContainer);
        mStatisticPieHelper = new AiStatisticPieHelper(mPieContainer);
        mStatisticDetailHelper = new AiStatisticDetailHelper(mDetailContainer, mCid);
        // Both this helper and the data-provider helper get the activity itself, which is why the
        // views and helpers they may need are public fields.
        mStatisticStateHelper = new AiStatisticStateHelper(this, mPresenter);
        mStatisticDataProviderHelper = new AiStatisticDataProviderHelper(this);
        setTitle(R.string.PASSENGERS_FLOW_STATISTICS);
        mSwitchMenu.setOnSwitchListener((position, tabText) -> {
                    Log.e(TAG, "onSwitch:e load ----------------");
                    mStatisticStateHelper.showLoading();
                    // Tab positions start at 0 and load types start at 1, so the third tab
                    // (position 2) loads type 3.
                    mPresenter.load(position + 1, mStatisticDataProviderHelper);
                }
        );
        // The first load uses type 1, which matches the first tab being selected.
        mPresenter.load(1, mStatisticDataProviderHelper);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is created in onCreate, which always runs before onResume, so it is never
        // null here.
        mPresenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. It is the last presenter call, so nothing may call load
        // after this.
        mPresenter.release();
    }
}
