/*
 * Looks up the three views of one history list item inside the item's root view and stores them in
 * the holder's fields; unbind clears them again and may run only once per binding.
 */
package com.talririo.smartcall.activity.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class TOCOHistoryVideoActivity$HistoryViewHolder_ViewBinding implements Unbinder {
  private TOCOHistoryVideoActivity.HistoryViewHolder target;

  @UiThread
  public TOCOHistoryVideoActivity$HistoryViewHolder_ViewBinding(TOCOHistoryVideoActivity.HistoryViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException, naming the field, when the id is absent
    // from source or the view has another class.
    target.mPlaceHolder = Utils.findRequiredViewAsType(source, R.id.place_holder, "field 'mPlaceHolder'", ImageView.class);
    target.mDateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'mDateText'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mDuration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TOCOHistoryVideoActivity.HistoryViewHolder target = this.target;
    // A second unbind fails here because the first one set target to null; the local copy still
    // lets the fields be cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlaceHolder = null;
    target.mDateText = null;
    target.mDuration = null;
  }
}
