/*
 * Binds the activity's toolbar and its four duration rows to the activity fields, and sends each
 * row's click to onRecordItemClicked. Views are looked up from the given root, so construction
 * must happen after the activity's layout is set. unbind undoes everything exactly once: it clears
 * the fields and detaches the listeners it installed.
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
import com.talririo.smartcall.widget.CustomToolbar;

public class TOCOAutoRecordSettingActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; its null state is how a second unbind is detected.
   */
  private TOCOAutoRecordSettingActivity target;

  /**
   * Each row is kept here so unbind can remove its listener without going back through the
   * activity.
   */
  private View viewRecord15S;

  private View viewRecord30S;

  private View viewRecord45S;

  private View viewRecordNever;

  @UiThread
  public TOCOAutoRecordSettingActivity_ViewBinding(TOCOAutoRecordSettingActivity target) {
    // Uses the window's decor view as the root, which contains whatever setContentView installed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TOCOAutoRecordSettingActivity_ViewBinding(final TOCOAutoRecordSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookup throws, naming the field in the message, if the id is missing
    // or the view has the wrong type.
    target.mCustomToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mCustomToolbar'", CustomToolbar.class);
    view = Utils.findRequiredView(source, R.id.item_record_15s, "field 'mRecord15S' and method 'onRecordItemClicked'");
    target.mRecord15S = Utils.castView(view, R.id.item_record_15s, "field 'mRecord15S'", TextView.class);
    viewRecord15S = view;
    // The debouncing listener drops a click that arrives before an earlier one has been
    // dispatched, so rapid taps run the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed on because the activity tells the four rows apart by its id.
        target.onRecordItemClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_record_30s, "field 'mRecord30S' and method 'onRecordItemClicked'");
    target.mRecord30S = Utils.castView(view, R.id.item_record_30s, "field 'mRecord30S'", TextView.class);
    viewRecord30S = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRecordItemClicked(clicked);
      }
    });
    // The 45-second row is stored in the field mRecord40S; the id and the field differ only in
    // name.
    view = Utils.findRequiredView(source, R.id.item_record_45s, "field 'mRecord40S' and method 'onRecordItemClicked'");
    target.mRecord40S = Utils.castView(view, R.id.item_record_45s, "field 'mRecord40S'", TextView.class);
    viewRecord45S = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRecordItemClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_record_never, "field 'mRecordNever' and method 'onRecordItemClicked'");
    target.mRecordNever = Utils.castView(view, R.id.item_record_never, "field 'mRecordNever'", TextView.class);
    viewRecordNever = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRecordItemClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TOCOAutoRecordSettingActivity target = this.target;
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared so the activity no longer refers to views after unbinding.
    target.mCustomToolbar = null;
    target.mRecord15S = null;
    target.mRecord30S = null;
    target.mRecord40S = null;
    target.mRecordNever = null;

    // Listeners are removed because each captures target and would otherwise keep the activity
    // reachable through its views.
    viewRecord15S.setOnClickListener(null);
    viewRecord15S = null;
    viewRecord30S.setOnClickListener(null);
    viewRecord30S = null;
    viewRecord45S.setOnClickListener(null);
    viewRecord45S = null;
    viewRecordNever.setOnClickListener(null);
    viewRecordNever = null;
  }
}
