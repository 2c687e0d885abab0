/*
 * Fills the period's totals table: total visits, an average per unit, and registered and
 * unregistered visits. The constructor inflates the table into the parent, binds the title views,
 * looks the average label up by id, and shows zeros until data comes. initView sets both labels
 * from the period type before it checks the data, so a null bean still gets matching labels, with
 * zero values.
 */
package com.talririo.smartcall.activity.message.statistic.help;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.entity.AiStatisticVisitorDetailBean;

/**
 * Totals of the period: visits, average per hour (day) or per day (week, month), registered and
 * unregistered visits.
 */
public class AiStatisticTableHelper implements AiStatisticPresenter.AiStatisticView<AiStatisticVisitorDetailBean> {
    @BindView(R.id.total_text_title)
    TextView mTotalTextTitle;
    @BindView(R.id.average_text_title)
    TextView mAverageTextTitle;
    @BindView(R.id.register_text_title)
    TextView mRegisterTextTitle;
    @BindView(R.id.unregister_text_title)
    TextView mUnregisterTextTitle;
    @BindView(R.id.total_text_desc)
    TextView totalTextDes;
    private final TextView averageTextDes;

    public AiStatisticTableHelper(ViewGroup parent) {
        View.inflate(parent.getContext(), R.layout.layout_ai_statistic_table, parent);
        ButterKnife.bind(this, parent);
        averageTextDes = parent.findViewById(R.id.average_text_desc);
        onEmptyStatistic();
    }

    @Override
    public void initView(AiStatisticVisitorDetailBean data, int type) {
        // Types 3 and 2 pick the 30-day and 7-day labels; any other value gets the 24-hour one,
        // and only type 1 gets the hourly average label.
        totalTextDes.setText(type == 3 ? R.string.VISIT_TIMES_WITHIN_30DAYS : type == 2 ? R.string.VISIT_TIMES_WITHIN_7DAYS : R.string.VISIT_TIMES_WITHIN_24HRS);
        averageTextDes.setText(type == 1 ? R.string.ai_statistic_average_hour : R.string.ai_statistic_average_day);
        if (data == null) {
            onEmptyStatistic();
            return;
        }
        // Example: a total of 100 with type 2 gives round(100 / 7.0) = 14; with type 1 it gives
        // round(100 / 24.0) = 4.
        int units = type == 3 ? 30 : type == 2 ? 7 : 24;
        mTotalTextTitle.setText(String.valueOf(data.total));
        mAverageTextTitle.setText(String.valueOf(Math.round(data.total / (float) units)));
        mRegisterTextTitle.setText(String.valueOf(data.vip_total));
        // Unregistered is derived as total minus vip_total rather than read from the bean.
        mUnregisterTextTitle.setText(String.valueOf(data.total - data.vip_total));
    }

    @Override
    public void onEmptyStatistic() {
        mTotalTextTitle.setText("0");
        mAverageTextTitle.setText("0");
        mRegisterTextTitle.setText("0");
        mUnregisterTextTitle.setText("0");
    }
}
