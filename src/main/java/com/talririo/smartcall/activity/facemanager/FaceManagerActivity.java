/*
 * Runs a three-tab face management screen in which each tab shows a FaceFragment of one data type
 * in a shared container. Tabs are built from FaceManagerPresenter.TITLE, and selecting a tab
 * creates that tab's fragment if needed, sets its type and swaps it in through switchFragment. The
 * activity tracks one `current` fragment and a single edit-mode flag: the toolbar right button
 * toggles that flag on `current`, and the fragment reports totals, per-tab counts and edit state
 * back through the callback that setCallback installs. The screen also shows a region-tips banner
 * driven by a stored preference, and it resets a fragment's provider when a FaceEvent arrives on
 * the EventBus.
 */
package com.talririo.smartcall.activity.facemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.AreaSettingActivity;
import com.talririo.smartcall.activity.main.FeatureReddotManger;
import com.talririo.smartcall.activity.main.SearchActivity;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.base.FaceEvent;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

public class FaceManagerActivity extends BaseActivity implements AppConnector.CountryChangedListener {

    private static final String TAG = "FaceManagerActivity";

    FaceManagerProvider mManagerProvider;
    /**
     * Whether `current` is in edit mode; every fragment switch resets it to false.
     */
    private boolean mEditMode;

    @BindView(R.id.titleview)
    TextView mTitleView;
    @BindView(R.id.right_btn)
    TextView mToolbarRightText;
    @BindView(R.id.set_language_tips)
    RelativeLayout mSetLanguageTipsContainer;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    FragmentManager supportFragmentManager;
    /**
     * Per-tab fragments stay null until first needed; `current` is the one on screen and the only
     * one that edit-mode toggles and callbacks reach.
     */
    FaceFragment vipFragment = null;
    FaceFragment normalFragment = null;
    FaceFragment blacklistFragment = null;
    FaceFragment current = null;
    /**
     * Label of the selected tab, passed to search; starts as "VIP" because initFragment shows the
     * VIP-type fragment first.
     */
    String current_type = "VIP";
    /**
     * Last total reported by the fragment, re-applied to the title in onResume.
     */
    private int count = 0;
    private boolean shouldReloadData = false;

    @OnClick(R.id.ico_back)
    void onBackClicked() {
        Log.e(TAG, "onBackClicked");
        finish();
    }

    @OnClick(com.talririo.jiafeigou.zhongxing.R.id.search_view)
    void startSearch() {
        // Passes "person" as the search type and the current tab label under the "VIP" key.
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("search_type", "person");
        intent.putExtra("VIP", current_type);
        startActivity(intent);
    }

    /**
     * 更新人脸管理总数
     */
    public void updateTitleView(int faceNumber) {
        mTitleView.setText(getString(R.string.FACE_MANAGEMENT, faceNumber));
        // Remembered so onResume can redraw the title without waiting for the fragment to report
        // again.
        count = faceNumber;
    }


    public static void launch(Context context) {
        Intent intent = new Intent(context, FaceManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_manager);
        ButterKnife.bind(this);
        FeatureReddotManger.hideFeatureInApp(FeatureReddotManger.FeatrueEvent.FACE_MANAGER_ITEM);
        setRightBtn(R.string.DELETE);
        // Needed for onEvent to receive FaceEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Tabs are added before the selection listener is attached, so the first tab's automatic
        // selection does not run switchFragment; initFragment shows the first fragment instead.
        for (String text : FaceManagerPresenter.TITLE) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(text);
            tabLayout.addTab(tab);
        }
        supportFragmentManager = getSupportFragmentManager();
        mManagerProvider = new FaceManagerProvider();
        initFragment();

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 maps to the VIP type, 1 to BLACKLIST and 2 to WHITELIST, held in
                // normalFragment; any other position falls back to VIP.
                switch (tab.getPosition()) {
                    case 0:
                        if (vipFragment == null) {
                            vipFragment = new FaceFragment();
                        }
                        // The type is set on every selection, including when an existing fragment
                        // is reused.
                        vipFragment.setType(GroupPresent.DATA_TYPE.VIP);
                        switchFragment(vipFragment, "vip");
                        current_type = FaceManagerPresenter.TITLE[0];
                        break;
                    case 1:
                        if (blacklistFragment == null) {
                            blacklistFragment = new FaceFragment();
                        }
                        blacklistFragment.setType(GroupPresent.DATA_TYPE.BLACKLIST);
                        switchFragment(blacklistFragment, "blacklist");
                        current_type = FaceManagerPresenter.TITLE[1];
                        break;
                    case 2:
                        if (normalFragment == null) {
                            normalFragment = new FaceFragment();
                        }
                        normalFragment.setType(GroupPresent.DATA_TYPE.WHITELIST);
                        switchFragment(normalFragment, "whitelist");
                        current_type = FaceManagerPresenter.TITLE[2];
                        break;
                    default:
                        if (vipFragment == null) {
                            vipFragment = new FaceFragment();
                        }
                        vipFragment.setType(GroupPresent.DATA_TYPE.VIP);
                        switchFragment(vipFragment, "vip");
                        current_type = FaceManagerPresenter.TITLE[0];
                        break;
                }
            }

            // Unselect and reselect do nothing, so tapping the active tab neither reloads nor
            // leaves edit mode.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @OnClick(R.id.right_btn)
    void onToolbarRightClicked() {
        Log.e(TAG, "onToolbarRightClicked,edit mode:" + mEditMode);
        //切换编辑模式
        current.setEditMode(!mEditMode);
        mEditMode = !mEditMode;
    }

    /**
     * Adds the fragment under its tag only if the manager has no fragment with that tag, then
     * removes the outgoing one. Going VIP, then blacklist, then VIP removes "vip" on the first
     * switch, so once that removal has run, the same vipFragment instance is added again.
     */
    private void switchFragment(FaceFragment showFrag, String showPath) {
        Fragment show = supportFragmentManager.findFragmentByTag(showPath);
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        if (show == null) {
            show = showFrag;
            transaction.add(R.id.fragment_container, show, showPath);
        }
        // The outgoing fragment is told to leave edit mode only if it was in it, and the button
        // label is then reset for the new tab.
        if (current != null && mEditMode)
            current.setEditMode(false);
        mEditMode = false;
        mToolbarRightText.setText(R.string.DELETE);
        if (current != null)
            transaction.remove(current);
        transaction.show(show);
        // Allowing state loss lets a tab switch commit even after the activity state has been
        // saved.
        transaction.commitAllowingStateLoss();
        current = showFrag;
        // Reinstalls the callback so reports from the newly shown fragment reach this activity.
        setCallback(current);
    }

    private void initFragment() {
        Fragment restored = supportFragmentManager.findFragmentByTag("vip");
        // After recreation the manager may still hold the "vip" fragment, which is then reused
        // instead of building a new one.
        vipFragment = restored instanceof FaceFragment ? (FaceFragment) restored : new FaceFragment();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Adding only when nothing is tagged "vip" prevents a second VIP fragment from landing in
        // the container.
        if (restored == null)
            transaction.add(R.id.fragment_container, vipFragment, "vip");
        transaction.show(vipFragment);
        current = vipFragment;
        current.setType(GroupPresent.DATA_TYPE.VIP);
        transaction.commitAllowingStateLoss();
        setCallback(current);
    }

    private void setCallback(FaceFragment f) {
        // Replaces the fragment's callback with one that forwards to this activity's title, tab
        // labels and toolbar button.
        f.setCallback(new FaceFragment.Callback() {
            @Override
            public void updateTitleView(int faceNumber) {
                FaceManagerActivity.this.updateTitleView(faceNumber);
            }

            @Override
            public void updateSubTitleView(@NotNull int[] counts) {
                for (int i = 0; i < FaceManagerPresenter.TITLE.length; i++) {
                    // counts needs at least TITLE.length entries. With counts {3, 0, 5}, the tabs
                    // read TITLE[0]+"(3)", TITLE[1]+"(0)" and TITLE[2]+"(5)".
                    tabLayout.getTabAt(i).setText(FaceManagerPresenter.TITLE[i] + "(" + counts[i] + ")");
                }
            }

            @Override
            public void updateEditMode(boolean editMode, boolean deletemode) {
                FaceManagerActivity.this.updateEditMode(editMode, deletemode);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTitleView(count);
        updateAreaTipsView();
        // Added on resume and removed in onPause, so country changes refresh the banner only while
        // the screen is in the foreground.
        AppConnector.getInstance().addCountryChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppConnector.getInstance().removeCountryChangedListener(this);
    }

    /**
     * 更新展示/隐藏地区tips
     */
    private void updateAreaTipsView() {
        int exchange = PreferenceUtil.getAreaExchangeCount();
        // The banner shows only when the stored exchange count is exactly -1.
        mSetLanguageTipsContainer.setVisibility(exchange == -1 ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.close)
    void onAreaTipCloseClicked() {
        Log.e(TAG, "onAreaTipCloseClicked");
        // Hides the banner only until the next onResume, which recomputes it from the preference.
        mSetLanguageTipsContainer.setVisibility(View.GONE);
    }

    @OnClick(R.id.setting)
    void onAreaTipSettingClicked() {
        Log.e(TAG, "onAreaTipSettingClicked: ");
        startActivity(new Intent(this, AreaSettingActivity.class).putExtra("behavior", 0));
    }

    void updateEditMode(boolean editMode, boolean deleteMode) {
        // Only the button's label and visibility change: CANCEL while editing, DELETE otherwise,
        // and hidden when deleteMode is false.
        mToolbarRightText.setText(editMode ? R.string.CANCEL : R.string.DELETE);
        mToolbarRightText.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCountryChanged(int code, String iso, String name, int phoneCode) {
        updateAreaTipsView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(FaceEvent event) {
        System.out.println("DHG 接收到FaceEvent：");
        // Types 1, 3 and 4 reset the provider of the VIP, blacklist and whitelist fragment
        // respectively; other types are ignored, and so are fragments not yet created.
        switch (event.getType()) {
            case 1:
                if (vipFragment != null) {
                    vipFragment.getMManagerProvider().reset();
                }
                break;
            case 3:
                if (blacklistFragment != null) {
                    blacklistFragment.getMManagerProvider().reset();
                }
                break;
            case 4:
                if (normalFragment != null) {
                    normalFragment.getMManagerProvider().reset();
                }
                break;
            default:
                break;
        }
    }


}
