/*
 * ButterKnife-style binder that finds the required chart and empty text by id under source and
 * stores them in the AiStatisticLineHelper's fields. unbind nulls both fields, and calling it a
 * second time throws.
 */
package com.talririo.smartcall.activity.message.statistic.help;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.DogLineChart;

public class AiStatisticLineHelper_ViewBinding implements Unbinder {
    private AiStatisticLineHelper target;

    @UiThread
    public AiStatisticLineHelper_ViewBinding(AiStatisticLineHelper target, View source) {
        this.target = target;

        target.mAiStatisticLineChart = Utils.findRequiredViewAsType(source, R.id.ai_statistic_line_chart, "field 'mAiStatisticLineChart'", DogLineChart.class);
        target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'tvEmptyView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AiStatisticLineHelper target = this.target;
        // A second unbind throws rather than clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAiStatisticLineChart = null;
        target.tvEmptyView = null;
    }
}
