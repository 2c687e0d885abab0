/*
 * Finds SearchActivity's views by id under a root view, stores them in the activity's fields, and
 * routes clicks on search_icon, cancle_btn and clear_icon to onViewClicked through debouncing
 * listeners. unbind reverses this by nulling the fields and detaching the listeners. It may run
 * only once, because a second call finds target null and throws IllegalStateException.
 */
package com.talririo.smartcall.activity.main;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null means the bindings have been cleared.
   */
  private SearchActivity target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View searchIconView;
  private View cancleBtnView;
  private View clearIconView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, using this text to name the field and method
    // in the message.
    view = Utils.findRequiredView(source, R.id.search_icon, "field 'searchIcon' and method 'onViewClicked'");
    target.searchIcon = Utils.castView(view, R.id.search_icon, "field 'searchIcon'", ImageView.class);
    searchIconView = view;
    // The debouncing listener filters rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cancle_btn, "field 'cancleBtn' and method 'onViewClicked'");
    target.cancleBtn = Utils.castView(view, R.id.cancle_btn, "field 'cancleBtn'", TextView.class);
    cancleBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.resultList = Utils.findRequiredViewAsType(source, R.id.result_list, "field 'resultList'", RecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty_tips, "field 'empty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clear_icon, "field 'clearIcon' and method 'onViewClicked'");
    target.clearIcon = Utils.castView(view, R.id.clear_icon, "field 'clearIcon'", ImageView.class);
    clearIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after target is set to null, so a repeat call
    // fails on the check.
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchIcon = null;
    target.searchInput = null;
    target.cancleBtn = null;
    target.resultList = null;
    target.empty = null;
    target.clearIcon = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // listeners.
    searchIconView.setOnClickListener(null);
    searchIconView = null;
    cancleBtnView.setOnClickListener(null);
    cancleBtnView = null;
    clearIconView.setOnClickListener(null);
    clearIconView = null;
  }
}
