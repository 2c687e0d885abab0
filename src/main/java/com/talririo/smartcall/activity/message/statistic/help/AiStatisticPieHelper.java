/*
 * Drives a statistics panel that shows a visitor gender split as a pie ring and visitor age counts
 * as a six-bucket bar chart. The constructor inflates the layout into the given parent, binds the
 * views, styles both charts and shows the empty state at once. A presenter then calls initView
 * with a distribution bean, or calls onEmptyStatistic. Each path rebuilds chart data through
 * setPieData and setData and toggles the two empty-state text views. The age labels, the six-slot
 * count array and getAgeIndex share one bucket order, so they must change together.
 */
package com.talririo.smartcall.activity.message.statistic.help;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.entity.AiStatisticVisitorDistributionBean;
import com.talririo.smartcall.widget.DogBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class AiStatisticPieHelper implements AiStatisticPresenter.AiStatisticView<AiStatisticVisitorDistributionBean> {
    private int mLoadType;
    @BindView(R.id.ai_statistic_bar_chart)
    DogBarChart mAiStatisticBarChart;
    @BindView(R.id.ai_statistic_pie_chart)
    PieChart mAiStatisticPieChart;
    /**
     * Order must match getAgeIndex: index 0 is ages up to 17 and index 5 is 50 and above. The
     * x-axis formatter reads labels from here by bar position.
     */
    String[] age = new String[]{"<=17", "18~24", "25~29", "30~39", "40~49", ">=50"}; //X轴显示的年龄段标签
    @BindView(R.id.tv_male_total)
    TextView tvMaleTotal;
    @BindView(R.id.tv_female_total)
    TextView tvFemaleTotal;
    @BindView(R.id.tv_empty_view)
    TextView tvEmptyView;
    @BindView(R.id.tv_empty_view1)
    TextView tvEmptyView1;
    private boolean isDataLoading;
    private int mResultCode;
    private Context context;

    /**
     * Views are looked up under the parent after inflation, so the layout must contain every bound
     * id. The charts start in the empty state until data arrives.
     */
    public AiStatisticPieHelper(ViewGroup parent) {
        context = parent.getContext();
        View.inflate(context, R.layout.layout_ai_statistic_pie, parent);
        ButterKnife.bind(this, parent);
        initPieAndBarChart();
    }

    private void initPieAndBarChart() {
        initBarChart();
        initPieChart();
        onEmptyStatistic();
    }

    private void initPieChart() {
        mAiStatisticPieChart.setTouchEnabled(false);
        // Slices are drawn as shares of the total, so the 0 and 100 pair in emptyPieChart gives a
        // full ring of the second color.
        mAiStatisticPieChart.setUsePercentValues(true);//设置使用百分比
        mAiStatisticPieChart.getDescription().setEnabled(false);
        mAiStatisticPieChart.setExtraOffsets(5f, 10f, 5f, 5f);
        mAiStatisticPieChart.setDragDecelerationFrictionCoef(0.95f);
        mAiStatisticPieChart.setDrawHoleEnabled(true);
        mAiStatisticPieChart.setHoleColor(Color.WHITE);
        mAiStatisticPieChart.setTransparentCircleColor(Color.WHITE);
        mAiStatisticPieChart.setTransparentCircleAlpha(110);

        // The hole takes 58 percent of the radius, so the pie draws as a ring. A zero
        // transparent-circle radius leaves no faded band around the hole.
        mAiStatisticPieChart.setHoleRadius(58f);
        mAiStatisticPieChart.setTransparentCircleRadius(0f);

        mAiStatisticPieChart.setDrawCenterText(true);

        mAiStatisticPieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        mAiStatisticPieChart.setRotationEnabled(true);
        mAiStatisticPieChart.setHighlightPerTapEnabled(true);
        Legend l = mAiStatisticPieChart.getLegend();// //饼状图的属性设置（颜色提示）
        l.setEnabled(false);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        mAiStatisticPieChart.setEntryLabelColor(Color.WHITE);
        mAiStatisticPieChart.setEntryLabelTextSize(12f);
        //绘制图表没有数据的时候的文字
        mAiStatisticPieChart.setNoDataText("");
    }

    private void initBarChart() {
        mAiStatisticBarChart.setTouchEnabled(false);
        mAiStatisticBarChart.setDrawBarShadow(false);
        mAiStatisticBarChart.setDrawValueAboveBar(true);
        //图表描述内容的样式
        Description description = mAiStatisticBarChart.getDescription();
        description.setTextColor(Color.parseColor("#AEAEAE"));
        description.setTextSize(12f);

        mAiStatisticBarChart.setMaxVisibleValueCount(60);

        // 是否绘制背景
        mAiStatisticBarChart.setDrawGridBackground(false);
        //绘制没有数据的时候的文字
        mAiStatisticBarChart.setNoDataText("");

        XAxis xAxis = mAiStatisticBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Six labels, one per age bucket.
        xAxis.setLabelCount(6);//设置标签个数
        //设置坐标线的颜色
        xAxis.setAxisLineColor(Color.parseColor("#f0f0f0"));
        xAxis.setDrawAxisLine(true);
        xAxis.setTextColor(Color.parseColor("#AEAEAE"));
        //设置Label的值格式化接口
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Bars sit at x positions 0 to 5, so the value is cast to a bucket index. Any
                // position outside the table, such as -1 or 6, gets an empty label.
                int index = (int) value;
                if (index >= 0 && index < age.length) {
                    return age[index];
                }
                return "";
            }
        });

        YAxis leftAxis = mAiStatisticBarChart.getAxisLeft();
        leftAxis.setEnabled(true);
        //Y轴显示值的个数
        leftAxis.setLabelCount(5, false);
        leftAxis.setDrawAxisLine(false);//设置是否绘制轴线
        leftAxis.enableGridDashedLine(10f, 5f, 0f);
        leftAxis.setGridColor(Color.parseColor("#f0f0f0"));//设置横线的颜色
        // The 15 percent headroom keeps the value text above the tallest bar inside the chart.
        leftAxis.setSpaceTop(15f);//设置顶部留白的百分比
        leftAxis.setTextSize(0);
        leftAxis.setTextColor(Color.parseColor("#ffffff"));
        // The axis starts at 0, so bars rise from the baseline even when every count is zero.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = mAiStatisticBarChart.getAxisRight();
        rightAxis.setEnabled(false);

        mAiStatisticBarChart.getLegend().setEnabled(false);
    }

    private void setData(ArrayList<BarEntry> valueList) {
        BarDataSet set1 = new BarDataSet(valueList, "sdf");
        set1.setColor(Color.parseColor("#7ACEF4"));
        set1.setDrawIcons(false);
        set1.setValueTextColor(Color.parseColor("#aeaeae"));
        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

                // Zero counts print no text above their bar. Any other count is rounded, so 12.0
                // prints "12".
                if ((int) value == 0) {
                    return "";
                } else {
                    return String.valueOf(Math.round(value));
                }
            }
        });

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        // Bars are half as wide as the unit spacing between bucket positions.
        data.setBarWidth(0.5f);
        data.setValueTextSize(10f);
        // Replaces any previous data set; invalidate triggers the recalculation and redraw.
        mAiStatisticBarChart.setData(data);

        //执行一个计算和运行无效的刷新
        mAiStatisticBarChart.invalidate();
    }

    private void setPieData(ArrayList<PieEntry> pieEntryList) {

        PieDataSet dataSet = new PieDataSet(pieEntryList, "Election Results");
        dataSet.setDrawIcons(false);

        ArrayList<Integer> colorList = new ArrayList<>();
        // Colors apply by entry order: the first entry (female) is pink and the second (male) is
        // blue. Callers of setPieData must keep that order.
        colorList.add(Color.parseColor("#FF9DC6"));
        colorList.add(Color.parseColor("#7ACEF4"));

        dataSet.setColors(colorList);
        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(0);
        pieData.setValueTextColor(Color.WHITE);

        mAiStatisticPieChart.setData(pieData);
        mAiStatisticPieChart.invalidate();
    }

    @Override
    public void initView(AiStatisticVisitorDistributionBean data, int loadType) {
        // A null bean resets both charts to the empty state.
        if (data == null) {
            onEmptyStatistic();
            return;
        }
        // Both empty hints are hidden first. A chart with no data shows its hint again through
        // emptyPieChart or emptyBarChart.
        tvEmptyView.setVisibility(View.GONE);
        tvEmptyView1.setVisibility(View.GONE);
        boolean isPieChartNonData = true;
        // The flag stays true only when sex counts exist and at least one is nonzero. For example,
        // male 3 and female 0 draws a full blue ring.
        if (data.sex_count == null || (data.sex_count.male == 0 && data.sex_count.female == 0)) {
            isPieChartNonData = false;
        }
        if (isPieChartNonData) { //饼状图
            ArrayList<PieEntry> entries1 = new ArrayList<>();
            if (data.sex_count.female == 0 && data.sex_count.male == 0) {
                entries1.add(new PieEntry(1, ""));
            } else {
                // Female goes first to line up with the pink color at index 0.
                entries1.add(new PieEntry(data.sex_count.female, ""));//图一的第一组的值（饼状图中这一组的百分比）
            }
            entries1.add(new PieEntry(data.sex_count.male, ""));//图一的第二组的值（饼状图中这一组的百分比）
            //把数据加载图表中
            setPieData(entries1);
            // The label joins the gender text, the count and the unit text. The empty state writes
            // the count 0 without the unit.
            tvMaleTotal.setText(context.getString(R.string.GENDER_MALE) + data.sex_count.male + context.getString(R.string.UNIT_PEOPLE));
            tvFemaleTotal.setText(context.getString(R.string.GENDER_FEMALE) + data.sex_count.female + context.getString(R.string.UNIT_PEOPLE));
        } else {
            emptyPieChart();
        }

        //柱状图
        boolean isBarChartNonData = true;
        List<AiStatisticVisitorDistributionBean.AgeCount> ageCounts = data.age_count;
        if (ageCounts == null || ageCounts.size() == 0) {
            isBarChartNonData = false;
        }
        if (isBarChartNonData) { //柱状图
            int[] barChartDatas = new int[6];
            for (AiStatisticVisitorDistributionBean.AgeCount item : ageCounts) {
                // Counts are summed per bucket, so entries with ages 18 and 22 both add to slot 1.
                barChartDatas[getAgeIndex(item.age)] += item.number;
            }
            ArrayList<BarEntry> indexs = new ArrayList<>();
            // All six bars are always added, zeros included, so every age label stays on the axis.
            for (int n = 0, len = 6; n < len; n++) {
                indexs.add(new BarEntry(n, barChartDatas[n], "labal"));
            }

            setData(indexs);

        } else {
            emptyBarChart();
        }
    }

    @Override
    public void onEmptyStatistic() {
        emptyPieChart();
        emptyBarChart();
    }

    /**
     * Six zero-height bars keep the axis and its labels drawn while the hint text is shown.
     */
    private void emptyBarChart() {
        //空状态显示
        ArrayList<BarEntry> indexs = new ArrayList<>();
        for (int n = 0, len = 6; n < len; n++) {
            indexs.add(new BarEntry(n, 0, "labal"));
        }
        setData(indexs);
        tvEmptyView.setVisibility(View.VISIBLE);
    }

    private void emptyPieChart() {
        ArrayList<PieEntry> entries1 = new ArrayList<>();
        // A 0 and 100 pair draws the whole ring in the second (blue) color instead of leaving the
        // chart blank.
        entries1.add(new PieEntry(0f, ""));//图一的第一组的值（饼状图中这一组的百分比）
        entries1.add(new PieEntry(100f, ""));//图一的第二组的值（饼状图中这一组的百分比）
        //把数据加载图表中
        setPieData(entries1);
        tvMaleTotal.setText(context.getString(R.string.GENDER_MALE) + "0");
        tvFemaleTotal.setText(context.getString(R.string.GENDER_FEMALE) + "0");
        tvEmptyView1.setVisibility(View.VISIBLE);
    }

    /**
     * Maps an age to its bar slot by upper bounds. For example, 25 gives 2 ("25~29") and 50 or
     * more gives 5. Negative ages fall into slot 0.
     */
    private int getAgeIndex(int age) {
        if (age <= 17) {
            return 0;
        }
        if (age <= 24) {
            return 1;
        }
        if (age <= 29) {
            return 2;
        }
        if (age <= 39) {
            return 3;
        }
        if (age <= 49) {
            return 4;
        }
        return 5;
    }
}
