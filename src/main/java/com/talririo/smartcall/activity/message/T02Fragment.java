/*
 * One message tab. It lists a device's messages of one type, page by page, with delete selection.
 * onAttach reads type, cid, os and msgId from the arguments, asks the cloud service for the
 * device's status, and requests the first page from the host T02MessageActivity. The activity
 * hands pages back through dispatchMessage. time works as the paging cursor: it starts at the
 * current time and moves to the last item's version after each non-empty page. Delete mode and
 * select-all are passed to the adapter, and the adapter's selection changes are reported back to
 * the activity.
 */
package com.talririo.smartcall.activity.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.adapter.MessageDetailsAdapter;
import com.talririo.smartcall.entity.msg.MessageMapper;
import com.talririo.smartcall.oss.CloudStatus;
import com.talririo.smartcall.oss.Oss;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.widget.PlayerControl;

import java.util.ArrayList;
import java.util.List;

public class T02Fragment extends Fragment implements MessageDetailsAdapter.OnItemSelectStateListener {

    RecyclerView messageList;

    private MessageDetailsAdapter messageListadapter;
    private int type;
    private String cid, os;
    private View emptyView;
    T02MessageActivity activity;
    /**
     * Paging cursor. It starts at the current time in milliseconds and afterwards holds the
     * version of the last item received.
     */
    private long time = System.currentTimeMillis();
    /**
     * Pictures per message, handed to the adapter when it is created. It stays 1 until the cloud
     * status sets it.
     */
    private int messagePic = 1;
    private boolean isCloudOpend = false;
    /**
     * Stays -1 only when there are no arguments; if arguments lack the key, getInt gives 0.
     */
    private int msgId = -1;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = (T02MessageActivity) context;
    }

    /**
     * True from a load-more request until dispatchMessage delivers the page. The scroll listener
     * reads it to decide whether Glide may resume.
     */
    private boolean isLoading = false;

    @Override
    public void onAttach(Context context) {
        // super.onAttach(context) calls the Activity overload, so activity is already set when
        // loadData runs below.
        super.onAttach(context);
        Bundle extras = getArguments();
        // 为了获取tab数据集合
        if (extras != null) {
            type = extras.getInt("type");
            cid = extras.getString("cid");
            os = extras.getString("os");
            msgId = extras.getInt("msgId");
            getCloudStatus();
            loadData();
        }

    }

    /**
     * False once a page shorter than 15 arrives. After that, the load-more callback no longer
     * requests data.
     */
    private boolean canLoadMore = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.t02_layout, container, false);
        messageList = view.findViewById(R.id.message_list);
        emptyView = view.findViewById(R.id.empty_layout);
        // initView needs messageList, which only exists after the layout is inflated.
        initView();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void initView() {
        List<MessageMapper.DPHeader> messageList1 = new ArrayList<>();
        if (messageListadapter == null) {
            messageListadapter = new MessageDetailsAdapter(messageList1, cid, messagePic);
            // Image requests pause and isLoading is set even when no more pages will come; in that
            // case Glide resumes only once scrolling stops.
            messageListadapter.setLoadmoreCallback(() -> {
                Glide.with(getContext()).pauseRequests();
                isLoading = true;
                if (canLoadMore){
                    loadData();
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When not loading, or when scrolling has stopped, players outside the fully
                    // visible range are paused and Glide resumes. Otherwise images stay paused
                    // during the scroll.
                    if (!isLoading || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        PlayerControl.getInstance().pauseUnVisiblePlayer(layoutManager.findFirstCompletelyVisibleItemPosition(), layoutManager.findLastCompletelyVisibleItemPosition());
                        Glide.with(ContextUtils.getContext()).resumeRequests();
                    } else {
                        Glide.with(getContext()).pauseRequests();
                    }
                }
            });
            messageList.setLayoutManager(layoutManager);
            messageList.setAdapter(messageListadapter);
            messageListadapter.setItemSelectStateListener(this);
        }
    }

    public void loadData() {
        // Without a host activity, no request is made.
        if (activity!=null){
            activity.queryListByType(type, time);
        }
    }

    public void dispatchMessage(List<MessageMapper.DPHeader> messageList1) {
        // A short page is taken as the last one: 14 items stop paging, 15 keep it going, and an
        // empty page stops it too.
        if (messageList1.size()<15){
            canLoadMore = false;
        }else {
            canLoadMore = true;
        }
        isLoading = false;
        // The adapter receives the cursor this page was requested with; the cursor moves to the
        // next value only afterwards.
        this.messageListadapter.setData(messageList1, time, isCloudOpend, activity);
        if (!messageList1.isEmpty()) {
            // An empty page leaves the cursor where it was.
            time = messageList1.get(messageList1.size()-1).version;
        }
    }


    public void setEmptyView(boolean observe) {
        emptyView.setVisibility(observe ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否显示删除勾选框
     */
    public void setDeleteMode(boolean vis) {
        if (this.messageListadapter.getMode() != vis) {
            this.messageListadapter.updateMode(vis);
        }
    }

    public void selectAll(boolean selectAll) {
        // Select-all is ignored unless delete mode is on.
        if (this.messageListadapter.getMode()) {
            this.messageListadapter.selectAll(selectAll);
        }
    }

    /**
     * 清空当前tab的列表视图
     */
    public void clearAllMsg() {
        messageListadapter.clearData();
    }

    /**
     * 外部主动获取需要删除的云ID/时间
     */
    public List<MessageMapper.DPPair> getSelectMsg() {
        return messageListadapter.getDelete();
    }

    /**
     * 删除后的UI更新
     */
    public boolean updateDelete() {
        return messageListadapter.deleteSucess();
    }

    public int getMsgId() {
        return msgId;
    }

    @Override
    public void hasSelected(boolean hasSelected) {
        if (activity != null) {
            activity.onDeleteEnable(hasSelected);
        }
    }

    @Override
    public void hasAllSlected(boolean all) {
        if (activity != null) {
            activity.onSelectAll(all);
        }
    }

    //get the status of cloud for presetting the number of pictures
    private void getCloudStatus() {
        DswLog.i("webplay getcloudstatus");
        Oss.getInstance().getOssStatus(cid, new Oss.ResultCallback2<CloudStatus>() {
            @Override
            public void onResult(boolean isSuccess, CloudStatus s, String errorMsg) {
                if (isSuccess) {
                    // Status 2 selects the cloud picture count and marks cloud as open. Any other
                    // status, or a failed request, selects the message picture count.
                    // Integer.valueOf throws unless os is a decimal string.
                    if (s.service_status == 2) {
                        messagePic = DeviceParamUtil.numberOfCloudsPicture(Integer.valueOf(os));
                        isCloudOpend = true;
                    } else {
                        messagePic = DeviceParamUtil.getMessagePicNumber(Integer.valueOf(os));
                        isCloudOpend = false;
                    }
                } else {
                    messagePic = DeviceParamUtil.getMessagePicNumber(Integer.valueOf(os));
                    isCloudOpend = false;
                }
                // messages that came before the status: their pictures again, by the count that applies
                if (messageListadapter != null && !messageListadapter.getData().isEmpty()) {
                    // Passes a copy of the adapter's own list, with time 0 rather than the paging
                    // cursor.
                    messageListadapter.setData(new ArrayList<>(messageListadapter.getData()), 0, isCloudOpend, activity);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen clears the shared player list.
        PlayerControl.getInstance().clearPlayerList();
    }
}
