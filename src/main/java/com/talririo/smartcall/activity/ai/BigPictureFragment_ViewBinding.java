/*
 * Connects a BigPictureFragment to its inflated layout. The constructor finds the picture and root
 * views by id and writes them into the fragment's fields. It also puts a debounced click listener
 * on the root view that calls onRootViewClicked. unbind reverses all of this and may be called
 * only once.
 */
package com.talririo.smartcall.activity.ai;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.photoview.PhotoView;

public class BigPictureFragment_ViewBinding implements Unbinder {
  private BigPictureFragment target;

  private View rootViewClickTarget;

  @UiThread
  public BigPictureFragment_ViewBinding(final BigPictureFragment target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field if the id is missing from the layout or has the wrong
    // view type.
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", PhotoView.class);
    view = Utils.findRequiredView(source, R.id.root_view, "field 'rootView' and method 'onRootViewClicked'");
    target.rootView = Utils.castView(view, R.id.root_view, "field 'rootView'", ConstraintLayout.class);
    // Kept only so that unbind can remove the click listener afterwards.
    rootViewClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRootViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before anything else, so a second unbind call hits the null check and
    // throws.
    final BigPictureFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.picture = null;
    target.rootView = null;

    rootViewClickTarget.setOnClickListener(null);
    rootViewClickTarget = null;
  }
}
