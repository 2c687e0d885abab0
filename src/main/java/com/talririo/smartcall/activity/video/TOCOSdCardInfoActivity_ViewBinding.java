/*
 * Assigns TOCOSdCardInfoActivity's pie chart and two size labels from its view tree, and sends
 * clicks on the format row to onFormatSdCardClicked. unbind clears the fields and detaches the
 * listener.
 */
package com.talririo.smartcall.activity.video;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

import lecho.lib.hellocharts.view.PieChartView;

public class TOCOSdCardInfoActivity_ViewBinding implements Unbinder {
  private TOCOSdCardInfoActivity target;

  /**
   * Keeps the format row so unbind can remove its click listener.
   */
  private View view7f0902e1;

  @UiThread
  public TOCOSdCardInfoActivity_ViewBinding(TOCOSdCardInfoActivity target) {
    // Searches from the window's decor view, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TOCOSdCardInfoActivity_ViewBinding(final TOCOSdCardInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mSdCardPieChartView = Utils.findRequiredViewAsType(source, R.id.pcv_sdcard, "field 'mSdCardPieChartView'", PieChartView.class);
    target.mSdCardUsed = Utils.findRequiredViewAsType(source, R.id.tv_used, "field 'mSdCardUsed'", TextView.class);
    target.mScCardFree = Utils.findRequiredViewAsType(source, R.id.tv_free, "field 'mScCardFree'", TextView.class);
    // The format row is only a click target and is not stored in any activity field.
    view = Utils.findRequiredView(source, R.id.lLayout_format_sd, "method 'onFormatSdCardClicked'");
    view7f0902e1 = view;
    // DebouncingOnClickListener ignores rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFormatSdCardClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TOCOSdCardInfoActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSdCardPieChartView = null;
    target.mSdCardUsed = null;
    target.mScCardFree = null;

    view7f0902e1.setOnClickListener(null);
    view7f0902e1 = null;
  }
}
