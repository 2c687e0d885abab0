/*
 * Binds five TextView fields of an AiStatisticTableHelper to views found by id under a root view,
 * and releases them again. The constructor looks up and casts each view before returning. unbind
 * reads and clears the stored target before nulling the fields, so each binding can be cleared
 * only once.
 */
package com.talririo.smartcall.activity.message.statistic.help;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class AiStatisticTableHelper_ViewBinding implements Unbinder {
  /**
   * Holds the helper until unbind; null means the bindings are already cleared.
   */
  private AiStatisticTableHelper target;

  @UiThread
  public AiStatisticTableHelper_ViewBinding(AiStatisticTableHelper target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent from source or is not a TextView; the quoted text
    // names the field in that error.
    target.mTotalTextTitle = Utils.findRequiredViewAsType(source, R.id.total_text_title, "field 'mTotalTextTitle'", TextView.class);
    target.mAverageTextTitle = Utils.findRequiredViewAsType(source, R.id.average_text_title, "field 'mAverageTextTitle'", TextView.class);
    target.mRegisterTextTitle = Utils.findRequiredViewAsType(source, R.id.register_text_title, "field 'mRegisterTextTitle'", TextView.class);
    target.mUnregisterTextTitle = Utils.findRequiredViewAsType(source, R.id.unregister_text_title, "field 'mUnregisterTextTitle'", TextView.class);
    target.totalTextDes = Utils.findRequiredViewAsType(source, R.id.total_text_desc, "field 'totalTextDes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AiStatisticTableHelper target = this.target;
    // A second unbind call ends here with an exception instead of touching the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTotalTextTitle = null;
    target.mAverageTextTitle = null;
    target.mRegisterTextTitle = null;
    target.mUnregisterTextTitle = null;
    target.totalTextDes = null;
  }
}
