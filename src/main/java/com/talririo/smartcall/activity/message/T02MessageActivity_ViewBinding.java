/*
 * Binds T02MessageActivity's views by id to its fields and wires the select-all and delete buttons
 * to their handlers. unbind undoes this once. The two clicked views are kept so their listeners
 * can be removed.
 */
package com.talririo.smartcall.activity.message;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class T02MessageActivity_ViewBinding implements Unbinder {
  private T02MessageActivity target;

  /**
   * Kept so unbind can remove this view's click listener.
   */
  private View delAllClickedView;

  private View delMsgClickedView;

  @UiThread
  public T02MessageActivity_ViewBinding(T02MessageActivity target) {
    // The window's decor view is the root that all ids below are looked up in.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public T02MessageActivity_ViewBinding(final T02MessageActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.allBtn = Utils.findRequiredViewAsType(source, R.id.all_rb, "field 'allBtn'", RadioButton.class);
    target.tabRg = Utils.findRequiredViewAsType(source, R.id.tab_rg, "field 'tabRg'", RadioGroup.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.faceBtn = Utils.findRequiredViewAsType(source, R.id.face_rb, "field 'faceBtn'", RadioButton.class);
    target.outlineBtn = Utils.findRequiredViewAsType(source, R.id.outline_rb, "field 'outlineBtn'", RadioButton.class);
    target.carBtn = Utils.findRequiredViewAsType(source, R.id.car_rb, "field 'carBtn'", RadioButton.class);
    target.cryBtn = Utils.findRequiredViewAsType(source, R.id.cry_rb, "field 'cryBtn'", RadioButton.class);
    target.moveBtn = Utils.findRequiredViewAsType(source, R.id.move_rb, "field 'moveBtn'", RadioButton.class);
    target.animalBtn = Utils.findRequiredViewAsType(source, R.id.animal_rb, "field 'animalBtn'", RadioButton.class);
    target.cellphoneBtn = Utils.findRequiredViewAsType(source, R.id.cellphone_rb, "field 'cellphoneBtn'", RadioButton.class);
    target.helmetBtn = Utils.findRequiredViewAsType(source, R.id.helmet_rb, "field 'helmetBtn'", RadioButton.class);
    target.decibelBtn = Utils.findRequiredViewAsType(source, R.id.decibel_rb, "field 'decibelBtn'", RadioButton.class);
    target.deleteLayout = Utils.findRequiredViewAsType(source, R.id.delete_layout, "field 'deleteLayout'", LinearLayout.class);
    // The view is looked up once, then cast for the field and also given the listener, so both use
    // the same instance.
    view = Utils.findRequiredView(source, R.id.del_all_msg, "field 'mDelAllView' and method 'selectAllClick'");
    target.mDelAllView = Utils.castView(view, R.id.del_all_msg, "field 'mDelAllView'", Button.class);
    delAllClickedView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a double tap calls selectAllClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAllClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDelMsg' and method 'delMsg'");
    target.mDelMsg = Utils.castView(view, R.id.delete, "field 'mDelMsg'", Button.class);
    delMsgClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delMsg(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T02MessageActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allBtn = null;
    target.tabRg = null;
    target.container = null;
    target.faceBtn = null;
    target.outlineBtn = null;
    target.carBtn = null;
    target.cryBtn = null;
    target.moveBtn = null;
    target.animalBtn = null;
    target.cellphoneBtn = null;
    target.helmetBtn = null;
    target.decibelBtn = null;
    target.deleteLayout = null;
    target.mDelAllView = null;
    target.mDelMsg = null;

    // The listeners are removed so these views no longer reach the activity through the click
    // handlers.
    delAllClickedView.setOnClickListener(null);
    delAllClickedView = null;
    delMsgClickedView.setOnClickListener(null);
    delMsgClickedView = null;
  }
}
