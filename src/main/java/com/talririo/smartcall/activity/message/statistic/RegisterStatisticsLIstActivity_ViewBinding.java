/*
 * Fills the list activity's view fields from a root view and sends clicks on the confirm button to
 * the activity's onClick through a debouncing listener. The one-argument constructor uses the
 * decor view, so it must run after the content view is set. Every lookup is required, so a missing
 * id or a view of the wrong class throws. The button view is kept so that unbind can remove its
 * listener. After that, every field is nulled, and a second unbind throws.
 */
package com.talririo.smartcall.activity.message.statistic;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.SwitchMultiButton;

public class RegisterStatisticsLIstActivity_ViewBinding implements Unbinder {
  private RegisterStatisticsLIstActivity target;

  /**
   * Holds the confirm button so that unbind can detach its click listener.
   */
  private View view2131296557;

  @UiThread
  public RegisterStatisticsLIstActivity_ViewBinding(RegisterStatisticsLIstActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterStatisticsLIstActivity_ViewBinding(final RegisterStatisticsLIstActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvEmptyLayout = Utils.findRequiredViewAsType(source, R.id.tv_empty_view, "field 'tvEmptyLayout'", TextView.class);
    target.periodDes = Utils.findRequiredViewAsType(source, R.id.tv_data_period_des, "field 'periodDes'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_register_list, "field 'recyclerView'", RecyclerView.class);
    target.switchMultiButton = Utils.findRequiredViewAsType(source, R.id.switch_menu, "field 'switchMultiButton'", SwitchMultiButton.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.net_work_error_root, "field 'errorLayout'", ConstraintLayout.class);
    // The button is looked up once and used both for the btnConfirm field and for the listener.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.confirm, "field 'btnConfirm'", Button.class);
    view2131296557 = view;
    // The debouncing listener drops rapid repeat taps, so one tap leads to one retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.errorText = Utils.findRequiredViewAsType(source, R.id.net_work_error_picture, "field 'errorText'", TextView.class);
    target.loadingRoot = Utils.findRequiredViewAsType(source, R.id.loading_root, "field 'loadingRoot'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterStatisticsLIstActivity target = this.target;
    // target is cleared before the fields are nulled, which is how a second unbind is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEmptyLayout = null;
    target.periodDes = null;
    target.recyclerView = null;
    target.switchMultiButton = null;
    target.errorLayout = null;
    target.btnConfirm = null;
    target.errorText = null;
    target.loadingRoot = null;

    // Removing the listener drops its reference to the activity held through the captured target.
    view2131296557.setOnClickListener(null);
    view2131296557 = null;
  }
}
