/*
 * Shows the AI face-message screen for one device, whose cid, alias and os arrive as intent
 * extras. Five tabs each map to a lazily created AiFaceFragment, and each fragment is switched in
 * by hiding every created fragment and showing the chosen one. The activity sizes the fragment
 * container and a bottom area holding one shared RecyclerView, whose adapter is swapped to the
 * current fragment's adapter. Message pages, deletions and cloud status go through
 * FaceOperationPresenter and Oss callbacks. Results from other screens mark fragments for refresh,
 * and a tab only reloads when it is shown again.
 */
package com.talririo.smartcall.activity.message;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.AreaSettingActivity;
import com.talririo.smartcall.activity.ai.FaceOperationPresenter;
import com.talririo.smartcall.activity.message.statistic.AiStatisticActivity;
import com.talririo.smartcall.adapter.MessageDetailsAdapter;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.entity.msg.MessageMapper;
import com.talririo.smartcall.oss.CloudStatus;
import com.talririo.smartcall.oss.Oss;
import com.talririo.smartcall.utils.AppConnector;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ProgressDialogUtil;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.widget.DogScrollView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for country changes only between onResume and onPause, when it is registered with
 * AppConnector.
 */
public class AiMessageDetailsActivity extends BaseActivity implements AppConnector.CountryChangedListener {

    /**
     * Log tag used by the area-tip click handlers.
     */
    private static final String TAG = "AMDA";
    @BindView(R.id.message_list)
    RecyclerView messageList;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.bottom_layout)
    FrameLayout bottomLayout;
    /**
     * Back-to-top button, which is hidden again after it is clicked.
     */
    @BindView(R.id.back_top)
    ImageView imageView;
    @BindView(R.id.root1)
    LinearLayout root;
    /**
     * Outer scroll view, reset to the top whenever scrolling is disabled.
     */
    @BindView(R.id.scrollview)
    DogScrollView scrollView;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.bottom_line)
    View bottomLine;
    /**
     * Delete bar; whether it is visible decides which lower edge getScreenValibleHeight measures
     * to.
     */
    @BindView(R.id.delete_layout)
    LinearLayout deleterLayout;
    @BindView(R.id.del)
    Button btnDelete;
    @BindView(R.id.del_all_msg)
    Button mDelAllView;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    /**
     * Its height is set by onInitFinish and onFaceLayoutchange, and its bottom edge is where the
     * empty layout and bottom layout start.
     */
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;
    /**
     * Area tips container, visible only while the stored area exchange count equals -1.
     */
    @BindView(R.id.set_language_tips)
    RelativeLayout mSetLanguageTipsContainer;

    /**
     * A new dialog is built on each showDeleteDialog call and kept here so its button handlers can
     * dismiss it.
     */
    private Dialog mDelDialog;

    /**
     * Passed to every fragment, to the presenter's OssState, to Oss and to the guide and statistic
     * screens.
     */
    private String cid;
    private String alias;
    /**
     * Parsed with Integer.valueOf for the fragment arguments and for the statistic support check.
     */
    private String os;
    /**
     * Created on first use; each is registered with the fragment manager under the same tag as its
     * tab, and those tags let onCreate find them again after recreation.
     */
    private AiFaceFragment allFragment;
    private AiFaceFragment vipFragment;
    private AiFaceFragment blacklistFragment;
    private AiFaceFragment whitelistFragment;
    private AiFaceFragment unRegiserFragment;
    private ProgressDialogUtil progressDialogUtil;
    private FaceOperationPresenter presenter;
    private FragmentManager supportFragmentManager;

    /**
     * Tab index 0 to 4 in tab order; saved in onSaveInstanceState, and read by getCurrentFragment
     * only while tabLayout is null.
     */
    private int currentPostion = 0;

    /**
     * Set by the select-all button and reset by cancelDeleteMode; it decides whether the delete
     * dialog removes everything or only the adapter's selection.
     */
    private boolean isDeleteAll = false;

    /**
     * When true, the statistics icon is shown outside delete mode and hidden inside it.
     */
    private boolean supportStatistic;

    /**
     * Filled asynchronously by getCloudStatus and passed to the adapter on each page load; it
     * stays false until a successful callback arrives.
     */
    private boolean isCloudOpend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The manager is fetched before super.onCreate so the restore branch below can look
        // fragments up by the tags that changeToFragment adds them with.
        if (supportFragmentManager == null) {
            supportFragmentManager = getSupportFragmentManager();
        }
        if (savedInstanceState != null) {
            allFragment = (AiFaceFragment) supportFragmentManager.findFragmentByTag("all");
            vipFragment = (AiFaceFragment) supportFragmentManager.findFragmentByTag("vip");
            blacklistFragment = (AiFaceFragment) supportFragmentManager.findFragmentByTag("blacklist");
            whitelistFragment = (AiFaceFragment) supportFragmentManager.findFragmentByTag("whitelist");
            unRegiserFragment = (AiFaceFragment) supportFragmentManager.findFragmentByTag("unregister");
            // Restores the tab index written by onSaveInstanceState.
            currentPostion = savedInstanceState.getInt("position");
        }
        super.onCreate(savedInstanceState);
        // isExpand is static on AiFaceFragment, so it is shared by all its instances; resetting it
        // here stops a stale expanded state carrying into a new screen, because
        // loadMessageDateList reads it to decide scrolling.
        AiFaceFragment.isExpand = false;
        setContentView(R.layout.activity_ai_message_details);
        ButterKnife.bind(this);
        // Must run before initView, because initView builds fragment arguments from cid and os.
        initIntentData();
        initView();
        // Starts the asynchronous cloud status query; until it answers, pages are loaded with
        // isCloudOpend false.
        getCloudStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on each resume because the listener is removed while paused, so a country
        // change in that time would otherwise be missed.
        updateAreaTipsView();
        AppConnector.getInstance().addCountryChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppConnector.getInstance().removeCountryChangedListener(this);
    }

    private void updateAreaTipsView() {
        int count = PreferenceUtil.getAreaExchangeCount();
        // Any count other than -1 hides the tips.
        mSetLanguageTipsContainer.setVisibility(count == -1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reInit extra selects the first tab and forces a refresh with isNotify true, so the
        // fragment's face header reloads and not just its message list.
        if (intent != null && intent.getBooleanExtra("reInit", false)){
            TabLayout.Tab tabAt = tabLayout.getTabAt(0);
            if (tabAt != null){
                tabAt.select();
            }
            swipeRefreshLayout.setRefreshing(true);
            refreshPage(true);
        }
    }

    /**
     * Chooses between a full fragment refresh and a reload of only the message list from version
     * 0. For example, the all tab with face selection 0, an expanded fragment or one with no faces
     * takes the full refresh; a vip tab that has faces and is collapsed only reloads its messages,
     * without the loading dialog.
     */
    private void refreshPage(boolean isNotify) {
        AiFaceFragment fragment = getCurrentFragment();
        // Leaves delete mode first, so selection state does not survive the data being replaced.
        cancelDeleteMode();
        boolean needHeadRefresh = (fragment != null && fragment.isExpand()) ||
                (fragment != null && (fragment.isEmptyFace() || ("all".equals(fragment.getType()) && fragment.getFaceAdapter().getSelect() == 0))) || isNotify;

        if (needHeadRefresh) {
            fragment.onRefresh();
            Log.e("REFRESH", "refreshPage: 刷新头像");
        } else {
            if (fragment != null) {
                // Resetting the message time to 0 restarts paging at the first page, and version 0
                // also lets an empty result show the empty layout.
                fragment.setMessageTime(0);
                // showLoading is false because the swipe spinner is already visible;
                // onDismissLoading stops that spinner.
                loadMessageDateList(PreferenceUtil.getTempearturePushType(), fragment.selectType, fragment.selectId, fragment.getMessageTime(), fragment, false);
                Log.e("REFRESH", "refreshPage: 加载消息列表");
            }
        }
        Log.e("REFRESH", "refreshPage: EEEEEEEEEEEEError");
    }

    private void initView() {
        progressDialogUtil = new ProgressDialogUtil(this);
        // Tabs are added in the same order as the indices in getCurrentFragment and
        // changeFragmentByTag; each tag is also the key used for that tab's fragment.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.MESSAGES_FILTER_ALL).setTag("all"));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.FACE_MANAGEMENT_VIPLIST).setTag("vip"));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.FACE_MANAGEMENT_BlACKLIST).setTag("blacklist"));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.FACE_MANAGEMENT_WHITELIST).setTag("whitelist"));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.UNREGISTERED_FACE).setTag("unregister"));
        // Only selection switches fragments; tapping the tab that is already selected does
        // nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String tag = (String) tab.getTag();
                changeFragmentByTag(tag);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Posted so it runs after the first layout pass, since changeToFragment sizes views from
        // getTop and getBottom values that are zero before layout. A restored allFragment is
        // reused and not rebuilt.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (allFragment == null) {
                    allFragment = new AiFaceFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "all");
                    bundle.putString("cid", cid);
                    bundle.putInt("os", Integer.valueOf(os));
                    allFragment.setArguments(bundle);
                }
                changeToFragment(allFragment, "all");
            }
        });
        // This single list shows messages for whichever tab is current; its adapter is replaced
        // when tabs change or pages arrive.
        messageList.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Manual pulls pass isNotify false, so the face header reloads only when the
                // fragment's own state asks for it.
                refreshPage(false);
            }
        });
        // The same color is passed twice, so the spinner does not cycle colors.
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#01ADF0"), Color.parseColor("#01ADF0"));
        showGuide();
    }

    protected void showGuide() {
        // The guide appears only while the first-entry preference is true, and the flag is cleared
        // right after showing, so it appears once.
        boolean isFirst = PreferenceUtil.getFirstEnterAiMessage(this);
        if (isFirst) {
            GuideDialog guideDialog = new GuideDialog();
            Bundle bundle = new Bundle();
            bundle.putString("cid", this.cid);
            guideDialog.setArguments(bundle);
            guideDialog.show(supportFragmentManager, "guide");
            PreferenceUtil.setFirstEnterAiMessage(this, false);
        }
    }

    /**
     * 删除状态栏改变
     */
    private void cancelDeleteMode() {
        isDeleteAll = false;
        AiFaceFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            MessageDetailsAdapter adapter = currentFragment.getAdapter();
            if (adapter != null) {
                adapter.updateMode(false);
            }
            currentFragment.OnDeleteModeChange(false);
        }
        deleterLayout.setVisibility(View.GONE);
        mRightView.setVisibility(View.GONE);
        mRightImageView.setVisibility(View.VISIBLE);
        onDeleteEnable(false);
        mDelAllView.setTextColor(getResources().getColor(R.color.white));
        mDelAllView.setBackgroundResource(R.drawable.bg_message_del_all_selector);
        if (supportStatistic) {
            setSecondIconVisible(true);
        }
    }

    /**
     * The delete button starts disabled and stays so until onDeleteEnable(true) is called; showing
     * the delete bar also shrinks the height that getScreenValibleHeight reports.
     */
    private void enterDeleteMode() {
        AiFaceFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.OnDeleteModeChange(true);
            MessageDetailsAdapter adapter = currentFragment.getAdapter();
            if (adapter != null) {
                adapter.updateMode(true);
            }
        }
        deleterLayout.setVisibility(View.VISIBLE);
        mRightView.setVisibility(View.VISIBLE);
        mRightImageView.setVisibility(View.GONE);
        onDeleteEnable(false);
        if (supportStatistic) {
            setSecondIconVisible(false);
        }
    }

    /**
     * Also called from the message-load callback, so both pull-to-refresh and reInit end their
     * spinner there.
     */
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Records the tab index and creates the fragment on first use, with type, cid and os
     * arguments. For example, "blacklist" sets currentPostion to 2, and an unknown tag changes
     * nothing.
     */
    private void changeFragmentByTag(String tag) {
        switch (tag) {
            case "all":
                currentPostion = 0;
                if (allFragment == null) {
                    allFragment = new AiFaceFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "all");
                    bundle.putString("cid", cid);
                    bundle.putInt("os", Integer.valueOf(os));
                    allFragment.setArguments(bundle);
                }
                changeToFragment(allFragment, "all");
                break;
            case "vip":
                currentPostion = 1;
                if (vipFragment == null) {
                    vipFragment = new AiFaceFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "vip");
                    bundle.putString("cid", cid);
                    bundle.putInt("os", Integer.valueOf(os));
                    vipFragment.setArguments(bundle);
                }
                changeToFragment(vipFragment, "vip");
                break;
            case "blacklist":
                currentPostion = 2;
                if (blacklistFragment == null) {
                    blacklistFragment = new AiFaceFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "blacklist");
                    bundle.putString("cid", cid);
                    bundle.putInt("os", Integer.valueOf(os));
                    blacklistFragment.setArguments(bundle);
                }
                changeToFragment(blacklistFragment, "blacklist");
                break;
            case "whitelist":
                currentPostion = 3;
                if (whitelistFragment == null) {
                    whitelistFragment = new AiFaceFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "whitelist");
                    bundle.putString("cid", cid);
                    bundle.putInt("os", Integer.valueOf(os));
                    whitelistFragment.setArguments(bundle);
                }
                changeToFragment(whitelistFragment, "whitelist");
                break;
            case "unregister":
                currentPostion = 4;
                if (unRegiserFragment == null) {
                    unRegiserFragment = new AiFaceFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "unregister");
                    bundle.putString("cid", cid);
                    bundle.putInt("os", Integer.valueOf(os));
                    unRegiserFragment.setArguments(bundle);
                }
                changeToFragment(unRegiserFragment, "unregister");
                break;
            default:
                break;
        }
    }

    /**
     * Applies one height to the container and to the fragment's root view; the root view is
     * skipped while the fragment has no view yet.
     */
    void onInitFinish(int height, AiFaceFragment fragment) {
        ViewGroup.LayoutParams params = fragmentContainer.getLayoutParams();
        params.height = height;
        fragmentContainer.setLayoutParams(params);

        if (fragment.rootView != null) {
            ViewGroup.LayoutParams lp = fragment.rootView.getLayoutParams();
            lp.height = height;
            fragment.rootView.setLayoutParams(lp);
        }
    }

    /**
     * Posted so the container bottom and line positions are read after layout. When empty, the
     * area runs from the container bottom to the bottom line; for example, a bottom of 600 and a
     * line top of 1500 give 900. Otherwise it takes the full root height.
     */
    private void setBottomLayoutHeght(boolean isEmpty) {
        root.post(new Runnable() {
            @Override
            public void run() {
                int rootTopHeight = fragmentContainer.getBottom();
                ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
                layoutParams.height = isEmpty ? bottomLine.getTop() - rootTopHeight : root.getHeight();
                bottomLayout.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Called with the type of the fragment whose face area changed. It resizes the container,
     * locks scrolling while expanded and copies the expanded or collapsed state to every other
     * created fragment that has faces, so a later tab switch shows the same state.
     */
    void onFaceLayoutchange(int height, boolean isExpand, String type) {
        ViewGroup.LayoutParams params = fragmentContainer.getLayoutParams();
        params.height = height;
        fragmentContainer.setLayoutParams(params);
        enableScroll(!isExpand);
        if (allFragment != null && !"all".equals(type) && allFragment.getFaceAdapter().getItemCount() != 0) {
            if (isExpand) {
                allFragment.setExpandState();
            } else {
                allFragment.setUnExpandState();
            }
        }
        if (vipFragment != null && !"vip".equals(type) && vipFragment.getFaceAdapter().getItemCount() != 0) {
            if (isExpand) {
                vipFragment.setExpandState();
            } else {
                vipFragment.setUnExpandState();
            }
        }
        if (blacklistFragment != null && !"blacklist".equals(type) && blacklistFragment.getFaceAdapter().getItemCount() != 0) {
            if (isExpand) {
                blacklistFragment.setExpandState();
            } else {
                blacklistFragment.setUnExpandState();
            }
        }
        if (whitelistFragment != null && !"whitelist".equals(type) && whitelistFragment.getFaceAdapter().getItemCount() != 0) {
            if (isExpand) {
                whitelistFragment.setExpandState();
            } else {
                whitelistFragment.setUnExpandState();
            }
        }
        if (unRegiserFragment != null && !"unregister".equals(type) && unRegiserFragment.getFaceAdapter() != null && unRegiserFragment.getFaceAdapter().getItemCount() != 0) {
            if (isExpand) {
                unRegiserFragment.setExpandState();
            } else {
                unRegiserFragment.setUnExpandState();
            }
        }
    }

    /**
     * Space between the tab bar and whichever bar bounds the bottom; for example, a tab bottom of
     * 200 and a bottom-line top of 1500 give 1300 while the delete bar is hidden.
     */
    int getScreenValibleHeight() {
        return deleterLayout.getVisibility() == View.VISIBLE ? (deleterLayout.getTop() - tabLayout.getBottom()) : bottomLine.getTop() - tabLayout.getBottom();
    }

    /**
     * Hides every created fragment, adds the target only if its tag is not yet registered, then
     * shows it. Then it picks a size: full height with no scrolling when there is no face adapter,
     * when the adapter is empty (which also triggers a refresh), or when the fragment is expanded
     * or has no faces. Otherwise it uses two face rows plus the expand bar, with the message list
     * below.
     */
    private void changeToFragment(AiFaceFragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        hideAllFragment(fragmentTransaction);
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            fragmentTransaction.add(R.id.fragment_container, fragment, tag);
        }
        fragmentTransaction.show(fragment);
        // The commit runs later, so the fragment's view may not exist during the sizing below;
        // onInitFinish tolerates a null rootView.
        fragmentTransaction.commitAllowingStateLoss();
        if (fragment.getFaceAdapter() != null) {
            if (fragment.getFaceAdapter().getItemCount() == 0) {
                onInitFinish(getScreenValibleHeight(), fragment);
                enableScroll(false);
                fragment.onRefresh();
            } else if (fragment.isExpand() || fragment.isEmptyFace()) {
                onInitFinish(getScreenValibleHeight(), fragment);
                enableScroll(false);
            } else {
                // For example, an item height of 150 and an expand bar of 60 give a container of 2
                // * 150 + 60 = 360.
                onInitFinish(2 * fragment.getFaceAdapter().getItemHeight() + fragment.getExpandLayout().getHeight(), fragment);
                enableScroll(true);
                if (fragment.getAdapter() != null && fragment.getAdapter().getItemCount() == 0) {
                    setBottomLayoutHeght(true);
                    emptyLayout.setVisibility(View.VISIBLE);
                    messageList.setVisibility(View.GONE);
                    // Posted so emptyListDate reads the container bottom after the new height has
                    // been laid out.
                    emptyLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            emptyListDate();
                        }
                    });
                } else {
                    setBottomLayoutHeght(false);
                    emptyLayout.setVisibility(View.GONE);
                    messageList.setVisibility(View.VISIBLE);
                    messageList.setAdapter(fragment.getAdapter());
                }
            }
        } else {
            enableScroll(false);
            onInitFinish(getScreenValibleHeight(), fragment);
        }

        // The flag is set by setNeedRefreshFace in refreshDueToDelete and onActivityResult, so
        // hidden tabs reload here, when they are next shown.
        if (fragment.isNeedRefreshFace()) {
            fragment.onRefresh();
        }
    }

    /**
     * Points the shared list at the current fragment's adapter once it is available.
     */
    public void onFragmentAttach() {
        AiFaceFragment fragment = getCurrentFragment();
        if (fragment != null) {
            messageList.setAdapter(fragment.getAdapter());
        }
    }

    /**
     * Fragments not created yet are skipped, since they were never added to the manager.
     */
    private void hideAllFragment(FragmentTransaction fragmentTransaction) {
        if (allFragment != null)
            fragmentTransaction.hide(allFragment);
        if (vipFragment != null)
            fragmentTransaction.hide(vipFragment);
        if (blacklistFragment != null)
            fragmentTransaction.hide(blacklistFragment);
        if (whitelistFragment != null)
            fragmentTransaction.hide(whitelistFragment);
        if (unRegiserFragment != null)
            fragmentTransaction.hide(unRegiserFragment);
    }

    /**
     * Reads the intent extras, titles the screen with alias and sets up the header: the statistics
     * icon when supported, the more menu, and a cancel button hidden until delete mode.
     */
    private void initIntentData() {
        cid = getIntent().getStringExtra("cid");
        alias = getIntent().getStringExtra("alias");
        os = getIntent().getStringExtra("os");
        setTitle(alias);
        supportStatistic = DeviceParamUtil.isSupportStatistic(Integer.valueOf(os));
        if (supportStatistic) {
            setSecondIcon(R.drawable.flow_statistics, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), AiStatisticActivity.class);
                    intent.putExtra("cid", cid);
                    startActivity(intent);
                }
            });
        }
        setRightImageView(R.drawable.msg_more_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePop();
            }
        });
        setRightBtn(R.string.CANCEL, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDeleteMode();
            }
        });
        mRightView.setVisibility(View.GONE);

        // The shared OssState from getInstance is given this cid before the presenter is built on
        // it.
        FaceOperationPresenter.OssState ossState = FaceOperationPresenter.OssState.getInstance();
        ossState.setCid(cid);
        presenter = new FaceOperationPresenter(ossState);
    }

    /**
     * Convenience overload that uses the stored temperature push type and shows the loading
     * dialog.
     */
    public void loadMessageDateList(int selectType, String selectId, long version, AiFaceFragment fragment) {
        loadMessageDateList(PreferenceUtil.getTempearturePushType(), selectType, selectId, version, fragment, true);
    }

    /**
     * 请求消息列表时调用
     */
    public void loadMessageDateList(int isCelsius, int selectType, String selectId, long version, AiFaceFragment fragment, boolean showLoading) {
        presenter.getVisitorMessageList(isCelsius, selectType, selectId, version, new FaceOperationPresenter.FaceFigureResult() {
            @Override
            public void onLoading() {
                if (showLoading) {
                    progressDialogUtil.showDialog("");
                }
            }

            @Override
            public void onDismissLoading() {
                progressDialogUtil.dismissDialog();
                stopRefresh();
            }

            @Override
            public void onVisitorMessageListReady(MessageMapper.FetchMsgListRsp rsp) {
                final List<MessageMapper.DPHeader> datas = rsp.dataList;
                // Scrolling follows the static expand flag shared by all fragments.
                enableScroll(!AiFaceFragment.isExpand);
                // Only an empty first page (version 0) shows the empty layout; an empty later page
                // keeps the list visible and leaves its data unchanged.
                if ((datas == null || rsp.dataList.size() == 0) && version == 0) {
                    // Delayed one second and then posted again, so emptyListDate measures the
                    // layout after it settles; the loading dialog is dismissed there as well.
                    bottomLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setBottomLayoutHeght(true);
                            emptyLayout.setVisibility(View.VISIBLE);
                            messageList.setVisibility(View.GONE);
                            emptyLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    emptyListDate();
                                    progressDialogUtil.dismissDialog();
                                }
                            });
                        }
                    }, 1000);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    messageList.setVisibility(View.VISIBLE);
                    setBottomLayoutHeght(false);
                    if (datas != null && datas.size() != 0) {
                        // Binds the shared list to this fragment's adapter before the new data is
                        // handed over.
                        messageList.setAdapter(fragment.getAdapter());
                        fragment.getAdapter().setData(datas, version, isCloudOpend, AiMessageDetailsActivity.this);
                        // Stores the last item's version as the cursor for the next page.
                        fragment.setMessageTime(datas.get(datas.size() - 1).version);
                        progressDialogUtil.dismissDialog();
                    }
                }
            }
        });
    }

    /**
     * On success, isCloudOpend becomes true only when service_status equals 2; any other status
     * and any failure leave it false.
     */
    private void getCloudStatus() {
        DswLog.i("webplay getcloudstatus");
        Oss.getInstance().getOssStatus(cid, new Oss.ResultCallback2<CloudStatus>() {
            @Override
            public void onResult(boolean success, CloudStatus data, String msg) {
                if (success) {
                    if (data.service_status == 2) {
                        isCloudOpend = true;
                    } else {
                        isCloudOpend = false;
                    }
                } else {
                    isCloudOpend = false;
                }
            }
        });
    }

    /**
     * Sizes the empty layout to the space between the container bottom and the bottom line, and
     * clears the current fragment's message data.
     */
    private void emptyListDate() {
        int rootTopHeight = fragmentContainer.getBottom();
        ViewGroup.LayoutParams layoutParams = emptyLayout.getLayoutParams();
        layoutParams.height = bottomLine.getTop() - rootTopHeight;
        emptyLayout.setLayoutParams(layoutParams);
        emptyLayout.setVisibility(View.VISIBLE);
        AiFaceFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment.getAdapter() != null) {
            currentFragment.getAdapter().clearData();
        }
    }

    /**
     * Dims the window to half while the menu is open, and restores full alpha on dismiss.
     */
    private void showMorePop() {
        backgroundAlpha(0.5f);
        final AiFaceMenuPopwindow popwindow = new AiFaceMenuPopwindow(this, cid);
        popwindow.setOnDeleteSelectListener(new AiFaceMenuPopwindow.OnDeleteSelectListener() {
            @Override
            public void onDeleteSelete() {
                enterDeleteMode();
            }
        });
        AiFaceFragment fragment = getCurrentFragment();
        // Delete is disabled when the current fragment has no messages or no faces.
        if ((fragment != null && fragment.getAdapter() != null && fragment.getAdapter().getItemCount() == 0)
                || fragment != null && fragment.getFaceAdapter() != null && fragment.getFaceAdapter().getItemCount() == 0) {
            popwindow.disableDelete();
        }
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        popwindow.show(mRightImageView);
    }

    /**
     * Alpha below 1 adds the dim-behind flag; 1 or above clears it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = bgAlpha;
        getWindow().setAttributes(attributes);
        if (bgAlpha < 1f) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Disabling hides the bottom area and scrolls to the top. Either way, delete mode ends when
     * the current fragment has a message adapter.
     */
    void enableScroll(boolean enable) {
        if (enable) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            scrollView.scrollTo(0, 0);
        }
        AiFaceFragment fragment = getCurrentFragment();
        if (fragment != null && fragment.getAdapter() != null) {
            cancelDeleteMode();
        }
    }

    /**
     * Uses the selected tab while the tab layout is bound, else the saved index. It returns null
     * for no selection (-1) or a fragment not yet created.
     */
    public AiFaceFragment getCurrentFragment() {
        int index = tabLayout == null ? currentPostion : tabLayout.getSelectedTabPosition();
        AiFaceFragment fragment = null;
        switch (index) {
            case 0:
                fragment = allFragment;
                break;
            case 1:
                fragment = vipFragment;
                break;
            case 2:
                fragment = blacklistFragment;
                break;
            case 3:
                fragment = whitelistFragment;
                break;
            case 4:
                fragment = unRegiserFragment;
                break;
        }
        return fragment;
    }

    @OnClick({R.id.back_top, R.id.del, R.id.del_all_msg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_top:
                // Both the inner list and the outer scroll view are reset, since either may be
                // scrolled.
                messageList.scrollToPosition(0);
                scrollView.scrollTo(0, 0);
                imageView.setVisibility(View.GONE);
                break;
            case R.id.del:
                showDeleteDialog(isDeleteAll);
                break;
            case R.id.del_all_msg:
                // Turns select-all off: greys the button and deselects everything. The else branch
                // does the reverse and sets the flag.
                if (isDeleteAll) {
                    mDelAllView.setTextColor(getResources().getColor(R.color.del_all_message_unenable));
                    mDelAllView.setBackgroundResource(R.drawable.bg_message_del_all_unenable);
                    isDeleteAll = false;
                    AiFaceFragment currentFragment = getCurrentFragment();
                    if (currentFragment != null && currentFragment.getAdapter() != null) {
                        currentFragment.getAdapter().selectAll(false);
                    }
                } else {
                    mDelAllView.setTextColor(getResources().getColor(R.color.white));
                    mDelAllView.setBackgroundResource(R.drawable.bg_message_del_all_selector);
                    AiFaceFragment currentFragment = getCurrentFragment();
                    if (currentFragment != null && currentFragment.getAdapter() != null) {
                        currentFragment.getAdapter().selectAll(true);
                    }
                    isDeleteAll = true;
                }
                break;
        }
    }

    /**
     * The choice between deleting everything and deleting only the selection is fixed when the
     * dialog is built, from the isDeleteAll value at that moment. Cancel also leaves delete mode,
     * but tapping outside only dismisses the dialog.
     */
    private void showDeleteDialog(boolean isSelectAll) {
        mDelDialog = new Dialog(this, R.style.func_dialog);
        View view = View.inflate(this, R.layout.dialog_deldevice, null);
        TextView cancel = (TextView) view.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(view1 -> {
            mDelDialog.dismiss();
            cancelDeleteMode();
        });
        Button del = (Button) view.findViewById(R.id.del);
        del.setText(R.string.DELETE);
        if (isSelectAll) {
            del.setOnClickListener(v -> {
                mDelDialog.dismiss();
                List<MessageMapper.DPPair> deleteAllList = new ArrayList<>();
                // The delete-all request is a fixed list of three pairs and does not read the
                // adapter's selection.
                deleteAllList.add(new MessageMapper.DPPair(222, -1L));
                deleteAllList.add(new MessageMapper.DPPair(526, -1L));
                deleteAllList.add(new MessageMapper.DPPair(527, -1L));
                presenter.deleteMessage(deleteAllList, cid, new FaceOperationPresenter.FaceFigureResult() {
                    @Override
                    public void onLoading() {
                        progressDialogUtil.showDialog("");
                    }

                    @Override
                    public void onDismissLoading() {
                        progressDialogUtil.dismissDialog();
                    }

                    // On success, clears the list, shows the empty layout and leaves delete mode;
                    // errors only show a toast and keep delete mode.
                    @Override
                    public void onMsgDeleted() {
                        AiFaceFragment currentFragment = getCurrentFragment();
                        if (currentFragment != null && currentFragment.getAdapter() != null) {
                            currentFragment.getAdapter().clearData();
                        }
                        emptyListDate();
                        cancelDeleteMode();
                    }

                    @Override
                    public void onDeleteMsgFailed() {
                        ToastUtil.showToast(AiMessageDetailsActivity.this, getString(R.string.Cloud_Delete_fail));
                    }

                    @Override
                    public void onOperationTimeout() {
                        ToastUtil.showToast(AiMessageDetailsActivity.this, getString(R.string.Request_TimeOut));
                    }

                    @Override
                    public void onOperationError() {
                        ToastUtil.showToast(AiMessageDetailsActivity.this, getString(R.string.WIFI_ERR_INFO));
                    }
                });
            });
        } else {
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDelDialog.dismiss();
                    AiFaceFragment currentFragment = getCurrentFragment();
                    if (currentFragment != null && currentFragment.getAdapter() != null) {
                        // Sends only the items the adapter reports from getDelete; nothing is sent
                        // when there is no current fragment or adapter.
                        presenter.deleteMessage(currentFragment.getAdapter().getDelete(), cid, new FaceOperationPresenter.FaceFigureResult() {
                            @Override
                            public void onLoading() {
                                progressDialogUtil.showDialog("");
                            }

                            @Override
                            public void onDismissLoading() {
                                progressDialogUtil.dismissDialog();
                            }

                            @Override
                            public void onMsgDeleted() {
                                AiFaceFragment currentFragment = getCurrentFragment();
                                // When deleteSucess returns true, the list is reloaded from the
                                // fragment's stored message time with the loading dialog shown.
                                boolean needRefresh = currentFragment != null && currentFragment.getAdapter() != null ? currentFragment.getAdapter().deleteSucess() : false;
                                if (needRefresh) {
                                    loadMessageDateList(currentFragment.selectType, currentFragment.selectId, currentFragment.getMessageTime(), currentFragment);
                                }
                                cancelDeleteMode();
                            }

                            @Override
                            public void onDeleteMsgFailed() {
                                ToastUtil.showToast(AiMessageDetailsActivity.this, getString(R.string.Cloud_Delete_fail));
                            }

                            @Override
                            public void onOperationTimeout() {
                                ToastUtil.showToast(AiMessageDetailsActivity.this, getString(R.string.Request_TimeOut));
                            }

                            @Override
                            public void onOperationError() {
                                ToastUtil.showToast(AiMessageDetailsActivity.this, getString(R.string.WIFI_ERR_INFO));
                            }
                        });
                    }
                }
            });
        }
        mDelDialog.setContentView(view);
        mDelDialog.setCanceledOnTouchOutside(true);
        mDelDialog.show();
    }

    /**
     * btnDelete is null until ButterKnife.bind runs, hence the check.
     */
    public void onDeleteEnable(boolean enable) {
        if (btnDelete != null) {
            btnDelete.setEnabled(enable);
        }
    }

    /**
     * Only restyles the select-all button; isDeleteAll changes only in onViewClicked and
     * cancelDeleteMode.
     */
    public void onSelectAll(boolean selectAll) {
        if (!selectAll) {
            mDelAllView.setTextColor(getResources().getColor(R.color.del_all_message_unenable));
            mDelAllView.setBackgroundResource(R.drawable.bg_message_del_all_unenable);
        } else {
            mDelAllView.setTextColor(getResources().getColor(R.color.white));
            mDelAllView.setBackgroundResource(R.drawable.bg_message_del_all_selector);
        }
    }

    /**
     * Marks every created fragment for a deferred face refresh and refreshes the current one at
     * once; the others reload when changeToFragment next shows them.
     */
    public void refreshDueToDelete() {
        allFragment.setNeedRefreshFace();
        if (vipFragment != null) {
            vipFragment.setNeedRefreshFace();
        }
        if (blacklistFragment != null) {
            blacklistFragment.setNeedRefreshFace();
        }
        if (whitelistFragment != null) {
            whitelistFragment.setNeedRefreshFace();
        }
        if (unRegiserFragment != null) {
            unRegiserFragment.setNeedRefreshFace();
        }
        AiFaceFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onRefresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored unless they are RESULT_OK and carry an Intent.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 1234:
                // A delete result marks all fragments for refresh; rename and attend results are
                // checked independently, so one result can trigger several of these branches.
                if (data.hasExtra("DELETE_SUCCESS") && data.getBooleanExtra("DELETE_SUCCESS", false)) {
                    refreshDueToDelete();
                }
                if (data.hasExtra("RENAME_SUCCESS")) {
                    String newName = data.getStringExtra("RENAME_SUCCESS");
                    // An empty new name is ignored, and only the current fragment's face adapter
                    // is renamed.
                    if (!TextUtils.isEmpty(newName)) {
                        AiFaceFragment fragment = getCurrentFragment();
                        if (fragment != null && fragment.getFaceAdapter() != null) {
                            fragment.getFaceAdapter().updataName(newName);
                        }
                    }
                }
                if (data.hasExtra("ATTEND_PERSON_SUCCESS")) {
                    allFragment.setNeedRefreshFace();
                    if (vipFragment != null) {
                        vipFragment.setNeedRefreshFace();
                    }
                    if (blacklistFragment != null) {
                        blacklistFragment.setNeedRefreshFace();
                    }
                    if (whitelistFragment != null) {
                        whitelistFragment.setNeedRefreshFace();
                    }
                    if (unRegiserFragment != null) {
                        unRegiserFragment.setNeedRefreshFace();
                    }
                    AiFaceFragment fragment = getCurrentFragment();
                    if (fragment != null) {
                        fragment.onRefresh();
                    }
                }
                break;
            case 12345:
                // A successful registration marks all created fragments for refresh, as attend
                // does above, and reloads the current one now.
                if (data.getBooleanExtra("REGISTER_SUCCESS", false)) {
                    allFragment.setNeedRefreshFace();
                    if (vipFragment != null) {
                        vipFragment.setNeedRefreshFace();
                    }
                    if (blacklistFragment != null) {
                        blacklistFragment.setNeedRefreshFace();
                    }
                    if (whitelistFragment != null) {
                        whitelistFragment.setNeedRefreshFace();
                    }
                    if (unRegiserFragment != null) {
                        unRegiserFragment.setNeedRefreshFace();
                    }
                    AiFaceFragment fragment = getCurrentFragment();
                    if (fragment != null) {
                        fragment.onRefresh();
                    }
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so the index is stored along with the fragment state that onCreate
        // reads back.
        outState.putInt("position", currentPostion);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCountryChanged(int countryId, String countryName, String countryCode, int regType) {
        // Fired by AppConnector while this screen is resumed, and it rechecks the stored count.
        updateAreaTipsView();
    }

    @OnClick(R.id.close)
    void onAreaTipCloseClicked() {
        Log.e(TAG, "onAreaTipCloseClicked");
        // Hides the tips only until updateAreaTipsView runs on the next resume or country change,
        // which shows them again if the count is still -1.
        mSetLanguageTipsContainer.setVisibility(View.GONE);
    }

    @OnClick(R.id.setting)
    void onAreaTipSettingClicked() {
        Log.e(TAG, "onAreaTipSettingClicked: ");
        // Opens area settings with a behavior extra of 0.
        startActivity(new Intent(this, AreaSettingActivity.class).putExtra("behavior", 0));
    }
}
