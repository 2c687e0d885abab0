/*
 * Draws visitor counts over time in a line chart inflated into the given parent, with a text that
 * marks the empty state. Type 1 uses hourly labels; other types use daily labels and set different
 * label counts and placeholder sizes. For real data, each Detail becomes an Entry at index i, and
 * xAxisStr gets the matching label at the same index, which the x formatter reads back. When
 * empty, labels are generated backwards from the current time, a flat zero series is drawn, and y
 * labels are blanked. setData reads the empty text's visibility, so that must be set before it
 * runs.
 */
package com.talririo.smartcall.activity.message.statistic.help;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.entity.AiStatisticVisitorDetailBean;
import com.talririo.smartcall.widget.DogLineChart;
import com.talririo.smartcall.widget.LineMarkerView;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class AiStatisticLineHelper implements AiStatisticPresenter.AiStatisticView<AiStatisticVisitorDetailBean> {

    @BindView(R.id.ai_statistic_line_chart)
    DogLineChart mAiStatisticLineChart;
    //暂无统计信息
    @BindView(R.id.tv_empty_view)
    TextView tvEmptyView;
    private Context context;
    private static final String TAG = "AiStatisticLineHelper";
    /**
     * These formatters are static and shared by every instance, and SimpleDateFormat is not
     * thread-safe, so use them from one thread only.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
    private static SimpleDateFormat hourFormat = new SimpleDateFormat("HH:00");
    private static SimpleDateFormat datehourFormat = new SimpleDateFormat("MM/dd HH:00");
    /**
     * Each label sits at the index of the x value it describes.
     */
    private ArrayList<String> xAxisStr = new ArrayList<>();

    //1为天 2 为周 3为月
    private int type = 1;

    public AiStatisticLineHelper(ViewGroup parent) {
        Context context = parent.getContext();
        this.context = context;
        View.inflate(context, R.layout.layout_ai_statistic_line, parent);
        ButterKnife.bind(this, parent);
        init();
        // The constructor ends in the empty state with type 1, which gives 24 zero points.
        createXaxisStr();
        onEmptyStatistic();
    }

    private void init() {
        mAiStatisticLineChart.setScaleEnabled(false);
        mAiStatisticLineChart.getAxisRight().setEnabled(false);
        mAiStatisticLineChart.getDescription().setEnabled(false);
        mAiStatisticLineChart.setLineMarkerView(new LineMarkerView(context));
        mAiStatisticLineChart.animateX(3000);
        XAxis xAxis = mAiStatisticLineChart.getXAxis();
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The x value is rounded to the nearest index, so 2.6 reads label 3; an index
                // outside the list gives an empty label.
                int sizeIndex = Math.round(value);
                if (sizeIndex < 0 || sizeIndex >= xAxisStr.size()) {
                    return "";
                }
                return xAxisStr.get(sizeIndex);
            }
        });
        xAxis.setDrawGridLines(false);
        xAxis.setAxisMinimum(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        YAxis yAxisLeft = mAiStatisticLineChart.getAxisLeft();
        yAxisLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // In the empty state the y axis shows no numbers, so the zero line has no labels.
                if (tvEmptyView.getVisibility() == View.VISIBLE){
                    return "";
                }
                int v = Math.round(value);
                return String.valueOf(v);
            }
        });
        yAxisLeft.setAxisMinimum(0);
        yAxisLeft.setLabelCount(5);
        // With the minimum at 0 and no bottom space, the axis starts exactly at 0.
        yAxisLeft.setSpaceBottom(0);
        yAxisLeft.setGridColor(Color.parseColor("#f0f0f0"));
        //绘制虚线
        yAxisLeft.enableGridDashedLine(10, 5, 0);
        //隐藏标签
        mAiStatisticLineChart.getLegend().setForm(Legend.LegendForm.NONE);
        mAiStatisticLineChart.setNoDataText("");

    }

    private void setData(ArrayList<Entry> values) {
        LineDataSet set1;
        //折线
        set1 = new LineDataSet(values, null);
        set1.setDrawFilled(true);
        set1.setDrawIcons(false);
        // Circles and touch highlighting are on only when real data is shown.
        set1.setDrawCircles(tvEmptyView.getVisibility() != View.VISIBLE);
        set1.setHighlightEnabled(tvEmptyView.getVisibility() != View.VISIBLE);
        set1.setHighLightColor(Color.parseColor("#7ACEF4"));
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.enableDashedHighlightLine(10f, 5f, 0f);
        set1.setHighlightLineWidth(1);

        //隐藏值
        set1.setDrawValues(false);
        // From SDK 18 the area under the line uses the fade_blue drawable; older versions use a
        // solid colour fill.
        if (Utils.getSDKInt() >= 18) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_blue);
            set1.setFillDrawable(drawable);
        } else {
            set1.setFillColor(Color.parseColor("#FF7ACEF4"));
        }
        LineData data = new LineData(set1);
        mAiStatisticLineChart.setData(data);
        mAiStatisticLineChart.invalidate();
    }

    @Override
    public void initView(AiStatisticVisitorDetailBean data, int type) {
        this.type = type;
        // The empty text is hidden first so setData turns circles and highlighting on; the empty
        // branches below make it visible again.
        tvEmptyView.setVisibility(View.GONE);
        if (type == 3) {
            // Type 2 forces exactly 7 labels; types 3 and 1 ask for about 6 without forcing.
            mAiStatisticLineChart.getXAxis().setLabelCount(6, false);
        } else if (type == 2) {
            mAiStatisticLineChart.getXAxis().setLabelCount(7, true);
        } else {
            mAiStatisticLineChart.getXAxis().setLabelCount(6, false);
        }

        if (data == null) {
            onEmptyStatistic();
            return;
        }
        List<AiStatisticVisitorDetailBean.Detail> list = data.data;
        if (list == null || list.size() == 0 || data.total == 0) {
            onEmptyStatistic();
            return;
        }
        xAxisStr.clear();
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // The raw time is attached as the entry's data. Times are seconds and are multiplied
            // by 1000 for formatting, so 3600 becomes 3600000 ms.
            values.add(new Entry(i, list.get(i).sub_total, Long.valueOf(list.get(i).time)));
            xAxisStr.add((type == 1 ? hourFormat : dateFormat).format(list.get(i).time * 1000L));
        }
        mAiStatisticLineChart.setSimpleDateFormat(type == 1 ? datehourFormat : dateFormat);
        setData(values);
    }

    private void createXaxisStr() {
        // Type 3 gives 31 labels, type 2 gives 8 and any other type 25, each one more than the
        // placeholder points drawn in onEmptyStatistic.
        int size = type == 3 ? 31 : type == 2 ? 8 : 25;
        Calendar c = Calendar.getInstance();
        // Labels are built backwards from now and reversed below. For type 1 at 14:20, index 0
        // reads 14:00 of the previous day and index 24 reads 14:00 today, so the 24 placeholder
        // points end at 13:00.
        for (int i = 0; i < size; i++) {
            long time = c.getTimeInMillis();
            xAxisStr.add((type == 1 ? hourFormat : dateFormat).format(time));
            c.add(type == 1 ? Calendar.HOUR_OF_DAY : Calendar.DATE, -1);
        }
        // The chart field may still be null, so the date format is set only when it exists.
        if (mAiStatisticLineChart != null) {
            mAiStatisticLineChart.setSimpleDateFormat(type == 1 ? datehourFormat : dateFormat);
        }
        Collections.reverse(xAxisStr);

    }

    @Override
    public void onEmptyStatistic() {
        tvEmptyView.setVisibility(View.VISIBLE);
        // createXaxisStr appends, so the old labels must be cleared first or the lists would
        // stack.
        xAxisStr.clear();
        createXaxisStr();
        mAiStatisticLineChart.clear();
        // Type 2 forces 7 labels; other types ask for about 5 without forcing.
        mAiStatisticLineChart.getXAxis().setLabelCount(type == 2 ? 7 : 5, type == 2);
        // Placeholder points per type: 30 for 3, 7 for 2, and 24 otherwise.
        int count = 7;
        if (type == 3) count = 30;
        else if (type == 2) count = 7;
        else count = 24;
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            values.add(new Entry(i, 0));
        }
        setData(values);
    }
}
