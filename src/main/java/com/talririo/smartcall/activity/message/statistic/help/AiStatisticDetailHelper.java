/*
 * Inflates the detail layout into the given parent, binds its views, and shows a short,
 * non-scrolling list of visitor records in an AiStatisticsAdapter. initView picks the period
 * caption from the type, then either shows the empty text or fills the list after a 500 ms delay.
 * A button and an icon both open RegisterStatisticsLIstActivity for the full list. That intent
 * carries the type from the last initView call and the cid from the constructor.
 */
package com.talririo.smartcall.activity.message.statistic.help;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.message.statistic.RegisterStatisticsLIstActivity;
import com.talririo.smartcall.adapter.AiStatisticsAdapter;
import com.talririo.smartcall.entity.AiStatisticVipOrderByVisitNumberBean;

import java.util.ArrayList;
import java.util.List;

public class AiStatisticDetailHelper implements AiStatisticPresenter.AiStatisticView<AiStatisticVipOrderByVisitNumberBean> {
    private static final String TAG = "AiStatisticDetailHelper";
    @BindView(R.id.tv_data_period_des)
    TextView tvDataPeriodDes;
    @BindView(R.id.rv_regitster_details)
    RecyclerView rvRegisterList;
    @BindView(R.id.iv_more_icon)
    TextView ivMoreIcon;
    @BindView(R.id.tv_empty_view)
    TextView tvEmptyView;
    @BindView(R.id.btn_check_more)
    Button btnCheckMore;

    /**
     * Backing list shared with the adapter; it is only replaced inside the delayed runnable, which
     * then calls notifyDataSetChanged.
     */
    private List<AiStatisticVipOrderByVisitNumberBean.VisitorRecord> visitorRecords = new ArrayList<>();
    private AiStatisticPresenter mPresenter;
    private AiStatisticsAdapter adapter;
    private final String cid;
    private Context context;

    /**
     * Starts at 1, so a click before any initView sends type 1 to the list screen.
     */
    private int type = 1;
    private boolean isDataLoading;
    private int mResultCode;

    public AiStatisticDetailHelper(ViewGroup parent, String cid) {
        this.cid = cid;
        Context context = parent.getContext();
        this.context = context;
        // Inflating with a parent attaches the layout to it, which is why ButterKnife binds
        // against parent on the next line.
        View.inflate(context, R.layout.layout_ai_statistic_detail, parent);
        ButterKnife.bind(this, parent);
        init();
    }

    private void init() {
        // Vertical scrolling is turned off in the layout manager, so the list never scrolls by
        // itself.
        rvRegisterList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new AiStatisticsAdapter(context, visitorRecords);
        rvRegisterList.setAdapter(adapter);
    }

    @Override
    public void initView(AiStatisticVipOrderByVisitNumberBean data, int type) {
        this.type = type;
        tvDataPeriodDes.setText(getTotalDesStringRes(type));
        if (data == null || data.data == null || data.data.size() == 0) {
            onEmptyStatistic();
        } else {
            tvEmptyView.setVisibility(View.GONE);
            rvRegisterList.setVisibility(View.VISIBLE);
            // The button appears only when there are more than three records.
            btnCheckMore.setVisibility(data.data.size() > 3 ? View.VISIBLE : View.GONE);
            // With exactly four records the fourth is removed, so three rows are shown next to the
            // button. With five or more records, none are removed here. The removal changes the
            // caller's own bean list.
            if (data.data.size() == 4) {
                data.data.remove(3);
            }
            // Snapshot taken now, so the delayed runnable uses the records as they were at this
            // call.
            final List<AiStatisticVipOrderByVisitNumberBean.VisitorRecord> records = new ArrayList<>(data.data);
            //延迟刷新列表
            rvRegisterList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    visitorRecords.clear();
                    visitorRecords.addAll(records);
                    adapter.notifyDataSetChanged();
                }
            }, 500);

        }
    }

    @Override
    public void onEmptyStatistic() {
        tvEmptyView.setVisibility(View.VISIBLE);
        rvRegisterList.setVisibility(View.GONE);
        btnCheckMore.setVisibility(View.GONE);

    }


    @OnClick({R.id.btn_check_more, R.id.iv_more_icon})
    public void onClickView(View view) {
        // Both ids fall through to the same branch and open the full list.
        switch (view.getId()) {
            case R.id.btn_check_more:
            case R.id.iv_more_icon:
                Intent intent = new Intent(context, RegisterStatisticsLIstActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("cid", cid);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Type 2 maps to the 7-day caption and 3 to the 30-day caption; any other value, including 1,
     * gets the 24-hour caption.
     */
    private int getTotalDesStringRes(int type) {
        switch (type) {
            case 2:
                return R.string.VISIT_TIMES_WITHIN_7DAYS;
            case 3:
                return R.string.VISIT_TIMES_WITHIN_30DAYS;
        }
        return R.string.VISIT_TIMES_WITHIN_24HRS;
    }
}
