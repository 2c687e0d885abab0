/*
 * ButterKnife-style binder for AiStatisticDetailHelper. The constructor finds each required view
 * by id under source, casts it, and stores it in the target's fields. The two clickable views get
 * debouncing listeners that forward to onClickView. unbind clears those fields and listeners, and
 * a second call throws.
 */
package com.talririo.smartcall.activity.message.statistic.help;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class AiStatisticDetailHelper_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null afterwards marks the binding as released.
     */
    private AiStatisticDetailHelper target;

    /**
     * Keeps the iv_more_icon view so unbind can remove its listener after the target's field is
     * cleared.
     */
    private View view2131296977;

    /**
     * Keeps the btn_check_more view for the same listener removal in unbind.
     */
    private View view2131296465;

    @UiThread
    public AiStatisticDetailHelper_ViewBinding(AiStatisticDetailHelper target, View source) {
        this.target = target;

        View view;
        target.tvDataPeriodDes = Utils.findRequiredViewAsType(source, R.id.tv_data_period_des, "field 'tvDataPeriodDes'", TextView.class);
        target.rvRegisterList = Utils.findRequiredViewAsType(source, R.id.rv_regitster_details, "field 'rvRegisterList'", RecyclerView.class);
        // A required lookup fails with an exception naming the field and method when the id is not
        // under source.
        view = Utils.findRequiredView(source, R.id.iv_more_icon, "field 'ivMoreIcon' and method 'onClickView'");
        target.ivMoreIcon = Utils.castView(view, R.id.iv_more_icon, "field 'ivMoreIcon'", TextView.class);
        view2131296977 = view;
        // The debouncing listener drops clicks that arrive right after a previous one, so one tap
        // does not open the list screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'tvEmptyView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_check_more, "field 'btnCheckMore' and method 'onClickView'");
        target.btnCheckMore = Utils.castView(view, R.id.btn_check_more, "field 'btnCheckMore'", Button.class);
        view2131296465 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AiStatisticDetailHelper target = this.target;
        // A second unbind throws rather than silently clearing an already released target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDataPeriodDes = null;
        target.rvRegisterList = null;
        target.ivMoreIcon = null;
        target.tvEmptyView = null;
        target.btnCheckMore = null;

        // Listeners are removed so the views stop holding references to the released target.
        view2131296977.setOnClickListener(null);
        view2131296977 = null;
        view2131296465.setOnClickListener(null);
        view2131296465 = null;
    }
}
