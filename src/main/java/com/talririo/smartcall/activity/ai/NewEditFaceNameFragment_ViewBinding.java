/*
 * Attaches the views of NewEditFaceNameFragment's layout to the fragment's fields and sends clicks
 * on the right button and the back icon to its methods. The constructor does all the wiring in one
 * pass, and unbind later undoes it. The two clickable views are kept in fields of this class so
 * that unbind can remove their listeners after the fragment's references are gone.
 */
package com.talririo.smartcall.activity.ai;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.EditDelText;

public class NewEditFaceNameFragment_ViewBinding implements Unbinder {
  private NewEditFaceNameFragment target;

  private View rightButtonView;

  private View backIcoView;

  @UiThread
  public NewEditFaceNameFragment_ViewBinding(final NewEditFaceNameFragment target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleview, "field 'titleView'", TextView.class);
    // This one view fills the rightButton field and also carries the click handler, so it is
    // looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.right_btn, "field 'rightButton' and method 'sureEditPersonName'");
    target.rightButton = Utils.castView(view, R.id.right_btn, "field 'rightButton'", TextView.class);
    rightButtonView = view;
    // DebouncingOnClickListener drops a second click that comes in straight after the first, so
    // sureEditPersonName does not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sureEditPersonName();
      }
    });
    target.editDelText = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'editDelText'", EditDelText.class);
    target.mTitleBackground = Utils.findRequiredViewAsType(source, R.id.title_background, "field 'mTitleBackground'", ImageView.class);
    // The back icon is only looked up so it can get a click handler. No fragment field keeps it,
    // which is why unbind clears only backIcoView for it.
    view = Utils.findRequiredView(source, R.id.ico_back, "method 'onBackViewClicked'");
    backIcoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewEditFaceNameFragment target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.rightButton = null;
    target.editDelText = null;
    target.mTitleBackground = null;

    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    backIcoView.setOnClickListener(null);
    backIcoView = null;
  }
}
