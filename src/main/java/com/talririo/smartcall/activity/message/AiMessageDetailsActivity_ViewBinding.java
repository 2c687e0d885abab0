/*
 * Attaches the views of an AiMessageDetailsActivity layout to the activity's fields and click
 * handlers, and detaches them on unbind. The constructor looks up each required view by id, casts
 * it to the field type and installs debounced listeners. unbind nulls that same set of fields and
 * listeners. Back-to-top, delete and delete-all all call the same onViewClicked with the clicked
 * view, so that method must tell them apart by the view it receives. The close and setting views
 * of the language tip each have their own handler.
 */
package com.talririo.smartcall.activity.message;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.DogScrollView;
import com.google.android.material.tabs.TabLayout;

public class AiMessageDetailsActivity_ViewBinding implements Unbinder {
  private AiMessageDetailsActivity target;

  private View view7f0900af;

  private View view7f090161;

  private View view7f090162;

  private View view7f090116;

  private View view7f0904cb;

  @UiThread
  public AiMessageDetailsActivity_ViewBinding(AiMessageDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AiMessageDetailsActivity_ViewBinding(final AiMessageDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not of the given class;
    // the quoted field name appears in that error.
    target.root = Utils.findRequiredViewAsType(source, R.id.root1, "field 'root'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    target.messageList = Utils.findRequiredViewAsType(source, R.id.message_list, "field 'messageList'", RecyclerView.class);
    target.deleterLayout = Utils.findRequiredViewAsType(source, R.id.delete_layout, "field 'deleterLayout'", LinearLayout.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", DogScrollView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    // For views that are both a field and a click target, the view is looked up once and cast for
    // the field, and the uncast view is kept for later listener removal.
    view = Utils.findRequiredView(source, R.id.back_top, "field 'imageView' and method 'onViewClicked'");
    target.imageView = Utils.castView(view, R.id.back_top, "field 'imageView'", ImageView.class);
    view7f0900af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through so that onViewClicked can branch on it.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.del, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = Utils.castView(view, R.id.del, "field 'btnDelete'", Button.class);
    view7f090161 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", FrameLayout.class);
    target.mSetLanguageTipsContainer = Utils.findRequiredViewAsType(source, R.id.set_language_tips, "field 'mSetLanguageTipsContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.del_all_msg, "field 'mDelAllView' and method 'onViewClicked'");
    target.mDelAllView = Utils.castView(view, R.id.del_all_msg, "field 'mDelAllView'", Button.class);
    view7f090162 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The close and setting views are not stored on the activity; only this binding keeps
    // references to them.
    view = Utils.findRequiredView(source, R.id.close, "method 'onAreaTipCloseClicked'");
    view7f090116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAreaTipCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "method 'onAreaTipSettingClicked'");
    view7f0904cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAreaTipSettingClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first so the activity fields can still be cleared after this.target is
    // nulled; a second call throws.
    AiMessageDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.tabLayout = null;
    target.fragmentContainer = null;
    target.messageList = null;
    target.deleterLayout = null;
    target.bottomLine = null;
    target.scrollView = null;
    target.swipeRefreshLayout = null;
    target.emptyLayout = null;
    target.imageView = null;
    target.btnDelete = null;
    target.bottomLayout = null;
    target.mSetLanguageTipsContainer = null;
    target.mDelAllView = null;

    // Removing the listeners drops the anonymous classes that capture the activity.
    view7f0900af.setOnClickListener(null);
    view7f0900af = null;
    view7f090161.setOnClickListener(null);
    view7f090161 = null;
    view7f090162.setOnClickListener(null);
    view7f090162 = null;
    view7f090116.setOnClickListener(null);
    view7f090116 = null;
    view7f0904cb.setOnClickListener(null);
    view7f0904cb = null;
  }
}
