/*
 * Wires the six view fields of AiStatisticPieHelper to views found by id under a source view, and
 * sets them back to null on unbind.
 */
package com.talririo.smartcall.activity.message.statistic.help;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.DogBarChart;
import com.github.mikephil.charting.charts.PieChart;

public class AiStatisticPieHelper_ViewBinding implements Unbinder {
    private AiStatisticPieHelper target;

    @UiThread
    public AiStatisticPieHelper_ViewBinding(AiStatisticPieHelper target, View source) {
        this.target = target;

        target.mAiStatisticBarChart = Utils.findRequiredViewAsType(source, R.id.ai_statistic_bar_chart, "field 'mAiStatisticBarChart'", DogBarChart.class);
        target.mAiStatisticPieChart = Utils.findRequiredViewAsType(source, R.id.ai_statistic_pie_chart, "field 'mAiStatisticPieChart'", PieChart.class);
        target.tvMaleTotal = Utils.findRequiredViewAsType(source, R.id.tv_male_total, "field 'tvMaleTotal'", TextView.class);
        target.tvFemaleTotal = Utils.findRequiredViewAsType(source, R.id.tv_female_total, "field 'tvFemaleTotal'", TextView.class);
        target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'tvEmptyView'", TextView.class);
        target.tvEmptyView1 = Utils.findRequiredViewAsType(source, R.id.tv_empty_view1, "field 'tvEmptyView1'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read and cleared before the fields, so a second unbind finds null and
        // throws instead of running twice.
        AiStatisticPieHelper target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the helper's view fields are null, so the helper must not use them.
        target.mAiStatisticBarChart = null;
        target.mAiStatisticPieChart = null;
        target.tvMaleTotal = null;
        target.tvFemaleTotal = null;
        target.tvEmptyView = null;
        target.tvEmptyView1 = null;
    }
}
