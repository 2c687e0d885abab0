/*
 * Connects VarifyAccountActivity's annotated fields and handlers to the views in its layout. The
 * constructor looks up each view by id and assigns the four fields. It then attaches a text
 * watcher and debounced click listeners that forward to onTextChanged, onClick and clearInput.
 * unbind undoes all of this and clears the target, so it can succeed only once per instance.
 */
package com.talririo.smartcall.activity.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talririo.jiafeigou.R;

public class VarifyAccountActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. A null value is how unbind detects that bindings were
   * already cleared.
   */
  private VarifyAccountActivity target;

  /**
   * The views are kept here so their listeners can be detached in unbind, even after the target's
   * fields are set to null.
   */
  private View etVarifyCodeView;
  private TextWatcher etVarifyCodeTextWatcher;
  private View btnSendCodeView;
  private View ivClearIconView;
  private View btnConfirmView;

  @UiThread
  public VarifyAccountActivity_ViewBinding(VarifyAccountActivity target) {
    // Searches the whole window decor view, so the layout must already be set. onCreate calls
    // setContentView before ButterKnife.bind for this reason.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VarifyAccountActivity_ViewBinding(final VarifyAccountActivity target, View source) {
    this.target = target;

    View view;
    target.tvSendCodeTips = Utils.findRequiredViewAsType(source, R.id.send_code_tips, "field 'tvSendCodeTips'", TextView.class);
    // findRequiredView fails when the id is not in the layout. The description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.varify_code_input, "field 'etVarifyCode' and method 'onTextChanged'");
    target.etVarifyCode = Utils.castView(view, R.id.varify_code_input, "field 'etVarifyCode'", EditText.class);
    etVarifyCodeView = view;
    // Only onTextChanged forwards to the activity. The other two callbacks are required by
    // TextWatcher and do nothing.
    etVarifyCodeTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(etVarifyCodeTextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'btnSendCode' and method 'onClick'");
    target.btnSendCode = Utils.castView(view, R.id.btn_send_code, "field 'btnSendCode'", Button.class);
    btnSendCodeView = view;
    // The send button and the confirm button share target.onClick, which tells them apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_icon, "field 'ivClearIcon' and method 'clearInput'");
    target.ivClearIcon = Utils.castView(view, R.id.iv_clear_icon, "field 'ivClearIcon'", ImageView.class);
    ivClearIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearInput();
      }
    });
    // The confirm button has no field on the target, only a click listener.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VarifyAccountActivity target = this.target;
    // A second call throws here, before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSendCodeTips = null;
    target.etVarifyCode = null;
    target.btnSendCode = null;
    target.ivClearIcon = null;

    ((TextView) etVarifyCodeView).removeTextChangedListener(etVarifyCodeTextWatcher);
    etVarifyCodeTextWatcher = null;
    etVarifyCodeView = null;
    btnSendCodeView.setOnClickListener(null);
    btnSendCodeView = null;
    ivClearIconView.setOnClickListener(null);
    ivClearIconView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
