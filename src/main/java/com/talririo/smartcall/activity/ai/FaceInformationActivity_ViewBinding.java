/*
 * Binds FaceInformationActivity's views to its fields and routes taps on the picture, the name
 * row, delete and remember to its handler methods. Each clickable view is kept in a field of its
 * own so that unbind can remove its listener after clearing the activity's fields.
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
import com.talririo.smartcall.widget.CircleImageView;
import com.talririo.smartcall.widget.ConfigItemLayout;

public class FaceInformationActivity_ViewBinding implements Unbinder {
  private FaceInformationActivity target;

  private View mUserPictureView;

  private View mUserNameView;

  private View mDeleteView;

  private View mRememberPersonView;

  @UiThread
  public FaceInformationActivity_ViewBinding(FaceInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceInformationActivity_ViewBinding(final FaceInformationActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent from the source view, so every bound id must
    // exist in the layout.
    view = Utils.findRequiredView(source, R.id.user_picture, "field 'userPicture' and method 'showBigPicture'");
    target.userPicture = Utils.castView(view, R.id.user_picture, "field 'userPicture'", CircleImageView.class);
    mUserPictureView = view;
    // A debounced listener drops extra taps that arrive before the first one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBigPicture();
      }
    });
    target.userAlias = Utils.findRequiredViewAsType(source, R.id.user_alias, "field 'userAlias'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_name, "field 'userName' and method 'editUserName'");
    target.userName = Utils.castView(view, R.id.user_name, "field 'userName'", ConfigItemLayout.class);
    mUserNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editUserName();
      }
    });
    // The attention switch, star and tips are bound without click handlers; the activity sets the
    // switch listener itself.
    target.mUserAttention = Utils.findRequiredViewAsType(source, R.id.user_attention, "field 'mUserAttention'", ConfigItemLayout.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'deleteFace'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", TextView.class);
    mDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteFace();
      }
    });
    view = Utils.findRequiredView(source, R.id.remember_person, "field 'mRememberPerson' and method 'rememberPerson'");
    target.mRememberPerson = Utils.castView(view, R.id.remember_person, "field 'mRememberPerson'", TextView.class);
    mRememberPersonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rememberPerson();
      }
    });
    target.mAttentionStar = Utils.findRequiredViewAsType(source, R.id.attention_star, "field 'mAttentionStar'", ImageView.class);
    target.mUserAttentionTips = Utils.findRequiredViewAsType(source, R.id.user_attention_tips, "field 'mUserAttentionTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userPicture = null;
    target.userAlias = null;
    target.userName = null;
    target.mUserAttention = null;
    target.delete = null;
    target.mRememberPerson = null;
    target.mAttentionStar = null;
    target.mUserAttentionTips = null;

    // Removing the listeners stops the views from holding the activity.
    mUserPictureView.setOnClickListener(null);
    mUserPictureView = null;
    mUserNameView.setOnClickListener(null);
    mUserNameView = null;
    mDeleteView.setOnClickListener(null);
    mDeleteView = null;
    mRememberPersonView.setOnClickListener(null);
    mRememberPersonView = null;
  }
}
