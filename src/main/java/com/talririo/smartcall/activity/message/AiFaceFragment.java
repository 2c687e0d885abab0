/*
 * Shows a three-column grid of faces or visitors for one category and makes the hosting
 * AiMessageDetailsActivity load the message list for whichever grid entry is selected. The "type"
 * argument becomes a request type, and FaceOperationPresenter fetches pages using the adapter's
 * last visit time and star flag as a cursor. The first page (time 0) replaces the grid, selects
 * entry 0 and starts a message load; later pages come from load-more until the server total is
 * reached. A polling runnable waits for a measured row height, then sizes the panel as collapsed
 * (header plus two rows) or expanded (full available height). Every height change is reported back
 * to the activity.
 */
package com.talririo.smartcall.activity.message;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.ai.FaceOperationPresenter;
import com.talririo.smartcall.activity.facemanager.FaceManagerActivity;
import com.talririo.smartcall.adapter.AifaceFigureListAdapter;
import com.talririo.smartcall.adapter.MessageDetailsAdapter;
import com.talririo.smartcall.entity.msg.MessageMapper;
import com.talririo.smartcall.entity.msg.rsp.StrongerRsp;
import com.talririo.smartcall.listener.LoadmoreCallback;
import com.talririo.smartcall.listener.OnRefreshListener;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ProgressDialogUtil;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.widget.PlayerControl;

import java.util.ArrayList;
import java.util.List;

public class AiFaceFragment extends Fragment implements OnRefreshListener, AifaceFigureListAdapter.OnItemClickListener, MessageDetailsAdapter.OnItemSelectStateListener {
    private RecyclerView aifaceList;
    public FrameLayout rootView;
    private String type;
    private RelativeLayout expandLayout;
    private RelativeLayout progressLayout;
    private TextView expandTv;
    private Handler handler = new Handler();
    private ImageView expandIv;
    /**
     * Static, so every instance of this fragment shares one expanded/collapsed state, and toggling
     * in one is seen by the others.
     */
    public static boolean isExpand;
    private LinearLayout emptyLayout;
    private MessageDetailsAdapter messageListadapter;
    private AifaceFigureListAdapter aifaceFigureListAdapter;
    /**
     * 消息时间
     */
    private long messageTime = 0;
    private AiMessageDetailsActivity mAcitivity;
    private GridLayoutManager layout;
    /**
     * Total count from the latest successful response. It starts at 0, so load-more does nothing
     * until the first page has arrived.
     */
    private int totalNumber = 0;
    /**
     * Current selection sent to loadMessageDateList. selectType 1 pairs with a face id, 2 with a
     * person id, and 3 with the literal "all".
     */
    public String selectId;
    public int selectType;
    private String cid;
    /**
     * Set by setNeedRefreshFace and cleared by onRefresh, so the activity can poll whether a face
     * reload is pending.
     */
    private boolean isNeedRefreshFace = false;
    private FaceOperationPresenter presenter;
    /**
     * Derived from type by initPersonType and passed to getVisitorList. It also decides which
     * selectType the first page picks.
     */
    private int reqType;
    private ProgressDialogUtil progressDialogUtil;
    private int os;
    private TextView goRegister;

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    /**
     * Runs before onCreateView and needs non-null arguments carrying "type", "cid" and "os".
     * initRecyclerView later uses cid and type, and it uses the activity stored here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AiMessageDetailsActivity) {
            mAcitivity = (AiMessageDetailsActivity) context;
        }
        Bundle arguments = getArguments();
        type = arguments.getString("type");
        cid = arguments.getString("cid");
        os = arguments.getInt("os");
        initView();
        mAcitivity.onFragmentAttach();
    }


    public String getType() {
        return type;
    }

    /**
     * Creates the message list adapter only once (null check), starting with an empty list, so
     * repeated attaches keep the same adapter. Its load-more asks the activity for the next page
     * of the current selection using messageTime as the cursor, then pauses players outside the
     * visible range.
     */
    public void initView() {
        ArrayList<MessageMapper.DPHeader> data = new ArrayList<>();
        if (messageListadapter == null) {
            messageListadapter = new MessageDetailsAdapter(data, cid, 1);
            messageListadapter.setItemSelectStateListener(this);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            messageListadapter.setLoadmoreCallback(new LoadmoreCallback() {
                @Override
                public void loadmore() {
                    mAcitivity.loadMessageDateList(PreferenceUtil.getTempearturePushType(), selectType, selectId, getMessageTime(), AiFaceFragment.this, false);
                    PlayerControl.getInstance().pauseUnVisiblePlayer(linearLayoutManager.findFirstCompletelyVisibleItemPosition(), linearLayoutManager.findLastCompletelyVisibleItemPosition());

                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ai_face_child_layout, container, false);
        aifaceList = (RecyclerView) view.findViewById(R.id.aiface_figure_list);
        rootView = (FrameLayout) view.findViewById(R.id.root_view);
        expandLayout = (RelativeLayout) view.findViewById(R.id.expand_layout);
        progressLayout = (RelativeLayout) view.findViewById(R.id.progress_layout);
        expandTv = (TextView) view.findViewById(R.id.expand_text);
        expandIv = (ImageView) view.findViewById(R.id.arrow_icon);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        goRegister = (TextView) view.findViewById(R.id.go_register);
        progressDialogUtil = new ProgressDialogUtil(getActivity());
        initRecyclerView();
        return view;
    }

    /**
     * Maps the category string to a request type. For example "vip" gives 1 and "blacklist" gives
     * 3, while "all" and any unlisted string give -1.
     */
    private void initPersonType() {
        if ("unregister".equals(type)) {
            reqType = 0;
        } else if ("vip".equals(type)) {
            reqType = 1;
        } else if ("blacklist".equals(type)) {
            reqType = 3;
        } else if ("whitelist".equals(type)) {
            reqType = 4;
        } else {
            reqType = -1;
        }
    }

    /**
     * Builds the grid and its adapter, which is told whether this is the "all" category. It starts
     * the height-polling runnable and gives the panel full available height while the progress
     * layout shows. Finally it requests the first page. initPersonType must run before the fetch
     * because the request uses reqType.
     */
    private void initRecyclerView() {
        layout = new GridLayoutManager(getActivity(), 3);
        aifaceList.setLayoutManager(layout);
        initPersonType();

        aifaceFigureListAdapter = new AifaceFigureListAdapter(getActivity(), type, cid, "all".equals(type));
        aifaceFigureListAdapter.setOnItemClickListener(this);
        aifaceFigureListAdapter.setLoadmoreCallback(new LoadmoreCallback() {
            @Override
            public void loadmore() {
                // Stops paging once the adapter holds at least the server total. For example, with
                // 30 items loaded and a total of 30, no request is made.
                if (aifaceFigureListAdapter.getItemCount() >= totalNumber) {
                    return;
                }
                long lastVisitTime = aifaceFigureListAdapter.getLastVisitTime();
                boolean lastStar = aifaceFigureListAdapter.isLastStar();
                getAifacFigure(lastVisitTime, lastStar);
            }
        });
        aifaceList.setAdapter(aifaceFigureListAdapter);
        handler.postDelayed(runnable, 1000);
        expandTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExpandTvClick();
            }
        });
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.height = mAcitivity.getScreenValibleHeight();
        rootView.setLayoutParams(layoutParams);
        FaceOperationPresenter.OssState instance = FaceOperationPresenter.OssState.getInstance();
        instance.setCid(cid);
        presenter = new FaceOperationPresenter(instance);
        getAifacFigure(aifaceFigureListAdapter.getLastVisitTime(), aifaceFigureListAdapter.isLastStar());
    }

    /**
     * Chooses the new layout from the flag's current value and only then flips the flag, so the
     * activity receives the height and state that now apply.
     */
    private void onExpandTvClick() {
        ViewGroup.LayoutParams layoutParams = isExpand ? setUnExpandState() : setExpandState();
        isExpand = !isExpand;
        mAcitivity.onFaceLayoutchange(layoutParams.height, isExpand, type);
    }

    public ViewGroup.LayoutParams setExpandState() {
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        expandTv.setText(R.string.FACE_COLLAPSE);
        expandIv.setImageResource(R.drawable.icon_putaway);
        layoutParams.height = mAcitivity.getScreenValibleHeight();
        rootView.setLayoutParams(layoutParams);
        return layoutParams;
    }

    public ViewGroup.LayoutParams setUnExpandState() {
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        expandTv.setText(R.string.FACE_MORE);
        expandIv.setImageResource(R.drawable.icon_expand);
        // Collapsed height is the header plus two grid rows. For example, a 40 px header with 120
        // px items gives 40 + 2 * 120 = 280 px.
        layoutParams.height = expandLayout.getHeight() + 2 * aifaceFigureListAdapter.getItemHeight();
        // Scrolls the selected entry to the top so it stays inside the two visible rows after
        // collapsing.
        layout.scrollToPositionWithOffset(aifaceFigureListAdapter.getSelect(), 0);
        rootView.setLayoutParams(layoutParams);
        return layoutParams;
    }

    /**
     * Entering delete mode collapses the panel through the toggle's own click path, so the flag
     * and activity stay in step. It then disables the toggle and dims it to 30% alpha. Leaving
     * delete mode restores both.
     */
    public void OnDeleteModeChange(boolean mode) {
        if (mode) {
            if (isExpand) {
                expandTv.performClick();
            }
            expandTv.setClickable(false);
            expandTv.setAlpha(0.3f);
        } else {
            expandTv.setClickable(true);
            expandTv.setAlpha(1.0f);
        }
    }

    @Override
    public void onRefresh() {
        // Time 0 with lastStar true restarts from the first page, which replaces the grid and
        // reselects entry 0.
        getAifacFigure(0, true);
        isNeedRefreshFace = false;
    }

    /**
     * Collapsed height depends on the adapter's item height, which is 0 until a row is measured.
     * The runnable therefore re-posts itself every second until that value is non-zero, then hides
     * the progress layout, applies the current state, reports to the activity and enables the
     * toggle.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (aifaceFigureListAdapter.getItemHeight() == 0) {
                handler.postDelayed(this, 1000);
            } else {
                progressLayout.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = isExpand ? setExpandState() : setUnExpandState();
                mAcitivity.onInitFinish(layoutParams.height, AiFaceFragment.this);
                expandTv.setClickable(true);
            }
        }
    };

    /**
     * time is the paging cursor, where 0 means first page. The callback below treats errorOrNot
     * true as success and returns early when it is false.
     */
    private void getAifacFigure(final long time, final boolean lastStar) {
        Log.e("AAAAA", "getAifacFigure: time is:" + time);
        presenter.getVisitorList(reqType, time, lastStar, new FaceOperationPresenter.FaceFigureResult() {

            @Override
            public void onStrangerListReady(StrongerRsp rsp) {

            }

            @Override
            public void onVisitorListReady(MessageMapper.VisitorList list, boolean errorOrNot) {
                Log.e("AAAAA", "visitorListReady:" + list);
                if (!errorOrNot) {
                    return;
                }
                // Only an empty first page is treated as "no data". An empty later page falls
                // through to the else branch and is silently ignored there.
                if ((list.dataList == null || list.dataList.size() == 0) && time == 0) {
                    // For "all", an empty result still selects the "all" entry (selectType 3) and
                    // loads its messages, instead of showing the empty layout.
                    if ("all".equals(type)) {
                        //全部每有的数据就会选中第一个
                        aifaceFigureListAdapter.setVisistor(new ArrayList<MessageMapper.Visitor>(), 0, time == 0);
                        if (time == 0) {
                            aifaceFigureListAdapter.setSelect(0);
                            mAcitivity.stopRefresh();
                            messageTime = 0;
                            selectType = 3;
                            selectId = "all";
                            mAcitivity.loadMessageDateList(selectType, selectId, messageTime, AiFaceFragment.this);
                        }
                    } else {
                        emptyData();
                    }
                    mAcitivity.stopRefresh();

                } else {
                    List<MessageMapper.Visitor> dataList = list.dataList;
                    if (dataList == null || dataList.size() == 0) {
                        return;
                    }
                    // The first non-empty result while the progress layout is visible hides it and
                    // forces the panel collapsed if it was expanded, so the activity is told the
                    // new height.
                    if (progressLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setVisibility(View.GONE);
                        if (isExpand) {
                            isExpand = !isExpand;
                            mAcitivity.onFaceLayoutchange(setUnExpandState().height, isExpand(), type);
                        }
                    }
                    totalNumber = list.total;
                    // The last argument tells the adapter whether this response is a first page.
                    aifaceFigureListAdapter.setVisistor(dataList, 0, time == 0);
                    if (time == 0) {
                        aifaceFigureListAdapter.setSelect(0);
                        mAcitivity.stopRefresh();
                        messageTime = 0;
                        // Categories 1, 3 and 4 select the first person. Category -1 selects
                        // "all". Category 0 selects the first face of the first visitor, which
                        // needs that visitor's detailList to be non-empty.
                        if (reqType == 3 || reqType == 1 || reqType == 4) {
                            selectType = 2;
                            selectId = dataList.get(0).personId;
                        } else if (reqType == -1) {
                            selectType = 3;
                            selectId = "all";
                        } else if (reqType == 0) {
                            selectType = 1;
                            selectId = dataList.get(0).detailList.get(0).faceId;
                        }
                        mAcitivity.loadMessageDateList(selectType, selectId, messageTime, AiFaceFragment.this);
                    }
                }
            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onDismissLoading() {

            }

            @Override
            public void onOperationError() {
                ToastUtil.showToast(mAcitivity, getString(R.string.RET_MSG_EUNKNOWN));
            }

            @Override
            public void onOperationTimeout() {
                ToastUtil.showToast(mAcitivity, getString(R.string.Request_TimeOut));
            }
        });
    }

    boolean isExpand() {
        return isExpand;
    }

    /**
     * Returns at once when the empty state is already shown, so repeated empty responses do not
     * queue more posts. Otherwise, after 800 ms it clears the grid, expands to full height, shows
     * the progress and empty layouts, and reports full height as expanded. Only the "register"
     * category also gets a button that opens FaceManagerActivity.
     */
    private void emptyData() {
        if (progressLayout.getVisibility() == View.VISIBLE && emptyLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                aifaceFigureListAdapter.setVisistor(null, 0, true);
                setExpandState();
                progressLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
                mAcitivity.onFaceLayoutchange(mAcitivity.getScreenValibleHeight(), true, type);
                if ("register".equals(type)) {
                    goRegister.setVisibility(View.VISIBLE);
                    goRegister.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FaceManagerActivity.launch(getActivity());
                        }
                    });
                }
            }
        }, 800);

    }

    /**
     * Uses the same visibility pair that emptyData sets and checks.
     */
    public boolean isEmptyFace() {
        return progressLayout.getVisibility() == View.VISIBLE && emptyLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * A new selection resets messageTime to 0 so the message list starts from its first page. The
     * panel then collapses if it was expanded.
     */
    @Override
    public void onItemClick(String personId, int type, int clickPosition) {
        this.selectId = personId;
        this.selectType = type;
        messageTime = 0;
        mAcitivity.loadMessageDateList(type, personId, messageTime, this);
        if (isExpand()) {
            expandTv.performClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the polling runnable and any pending empty-state post, so neither touches views
        // after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
        if (progressDialogUtil.isShow()) {
            progressDialogUtil.dismissDialog();
        }
    }

    public MessageDetailsAdapter getAdapter() {
        return messageListadapter;
    }

    public AifaceFigureListAdapter getFaceAdapter() {
        return aifaceFigureListAdapter;
    }

    public RelativeLayout getExpandLayout() {
        return expandLayout;
    }

    @Override
    public void hasSelected(boolean hasSelected) {
        // Forwarded only while an AiMessageDetailsActivity host is attached; otherwise the call is
        // dropped.
        if (mAcitivity != null) {
            mAcitivity.onDeleteEnable(hasSelected);
        }
    }

    @Override
    public void hasAllSlected(boolean isAllSelected) {
        if (mAcitivity != null) {
            mAcitivity.onSelectAll(isAllSelected);
        }

    }

    public void setNeedRefreshFace() {
        this.isNeedRefreshFace = true;
    }

    public boolean isNeedRefreshFace() {
        return isNeedRefreshFace;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen clears the shared player registry.
        PlayerControl.getInstance().clearPlayerList();
    }
}
