/*
 * Connects the activity's two views to its fields and callbacks: text changes in the serial input
 * call onTextChanged, and clicks on the clear icon call clearInput. The found views are kept so
 * unbind can remove the listeners again. unbind can run only once; a second call throws
 * IllegalStateException.
 */
package com.talririo.smartcall.activity.add;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class InputDeviceNameActivity_ViewBinding implements Unbinder {
  private InputDeviceNameActivity target;

  private View etAddDeviceInputView;
  private TextWatcher etAddDeviceInputTextWatcher;
  private View ivClearIconView;

  @UiThread
  public InputDeviceNameActivity_ViewBinding(InputDeviceNameActivity target) {
    // Uses the window's decor view as the root to search, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputDeviceNameActivity_ViewBinding(final InputDeviceNameActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the text names the field and method for the
    // error message.
    view = Utils.findRequiredView(source, R.id.et_add_device_input, "field 'etAddDeviceInput' and method 'onTextChanged'");
    target.etAddDeviceInput = Utils.castView(view, R.id.et_add_device_input, "field 'etAddDeviceInput'", EditText.class);
    etAddDeviceInputView = view;
    // Forwards only onTextChanged; the before and after callbacks do nothing.
    etAddDeviceInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(etAddDeviceInputTextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_clear_icon, "field 'ivClearIcon' and method 'clearInput'");
    target.ivClearIcon = Utils.castView(view, R.id.iv_clear_icon, "field 'ivClearIcon'", ImageView.class);
    ivClearIconView = view;
    // The debouncing listener drops rapid repeated clicks, so one tap clears the field once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clearInput(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InputDeviceNameActivity target = this.target;
    // A null target marks bindings that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAddDeviceInput = null;
    target.ivClearIcon = null;

    ((TextView) etAddDeviceInputView).removeTextChangedListener(etAddDeviceInputTextWatcher);
    // The watcher is removed before the references are dropped, so the EditText stops calling into
    // the activity.
    etAddDeviceInputTextWatcher = null;
    etAddDeviceInputView = null;
    ivClearIconView.setOnClickListener(null);
    ivClearIconView = null;
  }
}
